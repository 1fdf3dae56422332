/*
 * Draws a capture-guide overlay whose shape depends on currentModel. For the A4, B5, card and
 * plane-ticket models it draws orange corner brackets around the frame rectangle mBigOval, plus a
 * full side line for each edge flagged 1 through upDateEdge. For the VAT model it fills a
 * translucent dark quadrilateral from four points given to unDateRect, which maps image
 * coordinates into view coordinates using svRate and svWidth. Therefore setSvRate must be called
 * before unDateRect. The ORI model and any other value draw nothing. Every setter calls invalidate
 * to request a redraw.
 */
package com.peltavan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.peltavan.utils.MyRectUtils;
import com.peltavan.utils.ScreenUtils;

public class MySurfaceView extends SurfaceView {
    /**
     * Reused on each VAT draw; reset before new points are added.
     */
    Path path = new Path();//用来画多边形
    /**
     * Length in pixels of each corner arm; side lines are also inset by this amount at both ends.
     */
    private int rectwidth=40;

    private boolean[] mUseCenters;

    private float mStart;
    private static final float START_INC = 0;
    private float mSweep;
    private static final float SWEEP_INC = 2;
    private Paint[] mPaints;
    private RectF[] mOvals;
    private Paint mFramePaint;
    private Paint rectPaint;
    /**
     * 取景框区域
     */
    private RectF mBigOval;

    private int mBigIndex;
    /**
     * Divisor in unDateRect that scales image coordinates down to view pixels.
     */
    private float svRate;// surfaceview显示的图片和bitmap大小的比例
    private int svWidth;
    private Context mContext;
    /**
     * Horizontal corner arms start this far outside the corner so they cover half the 4-pixel
     * stroke of the vertical arm.
     */
    private int halfPaintWidth=2;//边框矩形画笔的一半，坐标调整
    /**
     * Quadrilateral corners in view space, written only by unDateRect.
     */
    private float x1,y1,x2,y2,x3,y3,x4,y4;
    /**
     * Edge flags set by upDateEdge; only the value 1 draws that side.
     */
    private int getLeft=0;
    private int getRight;
    private int getTop;
    private int getBottomn;
    private boolean isDrawBase=false;
    private float width, height;
    public  static   int MODEL_A4=0;
    public  static   int MODEL_B5=1;
    public  static   int MODEL_CARD=2;
    public  static   int MODEL_ORI=3;
    public  static   int MODEL_VAT=4;
    public    static   int MODEL_PLANE_TICKET=5;  //机票\火车票
    /**
     * Starts in A4 mode; onDraw picks its branch from this value.
     */
    public int currentModel=MODEL_A4;
    private String TAG=getClass().getSimpleName();

    public MySurfaceView(Context context) {
        super(context);

        // Fixed frame in pixels; the paint color is left at the Paint default.
        mBigOval=new RectF(120,166,960,1354);

        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mFramePaint.setStrokeWidth(200);

    }

    public MySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);


        float previewWidth = ScreenUtils.getScreenWidth(context);
        float preesiew=previewWidth*3264/2448;
        // Guide height is screen width times 3264/2448, a 4:3 ratio: a 1080-pixel width gives
        // 1440.
        mBigOval=MyRectUtils.getguideRect(context,ScreenUtils.getScreenWidth(context),ScreenUtils.getScreenWidth(context)*3264/2448, MyRectUtils.MODELA4);

        // Cached frame size, recomputed whenever setShape replaces the rectangle.
        width = mBigOval.right - mBigOval.left;
        height = mBigOval.bottom - mBigOval.top;

        mFramePaint = new Paint();
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(4);
        mFramePaint.setColor(0xffe9722b);
        mContext=context;
        svWidth=ScreenUtils.getScreenWidth(mContext);
    }
    //矩形的绘制
    public void setSvRate(float svRate) {
        this.svRate = svRate;
    }
    public void setShape(RectF rect) {
        // Stores the caller's RectF itself, so later changes the caller makes to it appear on the
        // next draw.
        mBigOval = rect;
        width = mBigOval.right - mBigOval.left;
        height = mBigOval.bottom - mBigOval.top;
        invalidate();
    }
    /**
     * 切截图换边框规格
     * @param model
     */
    public void setModel(int model){
        this.currentModel=model;
        invalidate();
    }

    /**
     * 用户滑动传来边条数值
     * @param left
     * @param top
     * @param right
     * @param bottomn
     */
    public void upDateEdge(int left ,int top, int right,int bottomn ){
        getLeft=left;
        getRight=right;
        getTop=top;
        getBottomn=bottomn;
        invalidate();
    }

    //画多边形的坐标转换
    public void unDateRect(float x1, float y1,float x2,float y2,float x3,float y3,float x4,float y4) {
        // Swaps axes and mirrors x against the view width, and takes input point 3 as output point
        // 1. With svRate 2, svWidth 1080 and (x3,y3)=(400,100): x1 = 1080-50 = 1030, y1 = 200.
        this.x1 = svWidth-y3/svRate;
        this.y1 = x3/svRate;
        this.x2 = svWidth-y1/svRate;
        this.y2 = x1/svRate;
        this.x3 = svWidth-y2/svRate;
        this.y3 = x2/svRate;
        this.x4 = svWidth-y4/svRate;
        this.y4 = x4/svRate;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(currentModel==MODEL_A4||currentModel==MODEL_B5||currentModel==MODEL_CARD||currentModel==MODEL_PLANE_TICKET){
            // Color is set on every frame because the VAT branch overwrites it on the shared
            // paint.
            mFramePaint.setColor(0xffe9722b);
            drawBaseShape(canvas);
            if(getLeft==1){
                // Runs from top+rectwidth to bottom-rectwidth, joining the two corner arms into
                // one continuous side.
                canvas.drawLine(mBigOval.left, mBigOval.top+rectwidth, mBigOval.left, mBigOval.bottom-rectwidth, mFramePaint);  //左边线
            }
            if(getTop==1){
                canvas.drawLine(mBigOval.left+rectwidth, mBigOval.top, mBigOval.right-rectwidth, mBigOval.top, mFramePaint);//上边线

            }
            if(getRight==1){
                canvas.drawLine(mBigOval.right, mBigOval.top+rectwidth, mBigOval.right, mBigOval.bottom-rectwidth, mFramePaint);  //右边线
            }
            if(getBottomn==1){
                canvas.drawLine(mBigOval.left+rectwidth, mBigOval.bottom, mBigOval.right-rectwidth, mBigOval.bottom, mFramePaint);//下边线

            }
        }else if(currentModel==MODEL_ORI){
        }else if(currentModel==MODEL_VAT){
            // Fills the polygon instead of outlining it.
            mFramePaint.setStyle(Paint.Style.FILL);
            path.reset();
            path.moveTo(x1, y1);
            path.lineTo(x2, y2);
            path.lineTo(x3, y3);
            path.lineTo(x4, y4);
            path.close();//使这些点构成封闭的多边形
            // Alpha 0x88 gives a half-transparent black shade over the marked region.
            mFramePaint.setColor(Color.parseColor("#88000000"));
            canvas.drawPath(path, mFramePaint);
        }
    }
    /**
     * 画传统的带角方框
     *
     */
    private void drawBaseShape(Canvas canvas) {
        // Draws two arms per corner, eight lines in all. With left 120, top 166 and rectwidth 40,
        // the top-left horizontal arm spans x 118..160 and the vertical arm spans y 168..206.
        canvas.drawLine(mBigOval.left-halfPaintWidth, mBigOval.top, mBigOval.left+rectwidth, mBigOval.top, mFramePaint);//左上点
        canvas.drawLine(mBigOval.left,mBigOval.top+halfPaintWidth,mBigOval.left,mBigOval.top+rectwidth,mFramePaint);
        canvas.drawLine(mBigOval.left, mBigOval.bottom-halfPaintWidth, mBigOval.left, mBigOval.bottom-rectwidth, mFramePaint);//左下点
        canvas.drawLine(mBigOval.left-halfPaintWidth, mBigOval.bottom, mBigOval.left+rectwidth, mBigOval.bottom, mFramePaint);
        canvas.drawLine(mBigOval.right,mBigOval.top+halfPaintWidth,mBigOval.right,mBigOval.top+rectwidth,mFramePaint);//右上点
        canvas.drawLine(mBigOval.right+halfPaintWidth, mBigOval.top, mBigOval.right-rectwidth, mBigOval.top, mFramePaint);
        canvas.drawLine(mBigOval.right,mBigOval.bottom-halfPaintWidth,mBigOval.right,mBigOval.bottom-rectwidth,mFramePaint);//右下点
        canvas.drawLine(mBigOval.right+halfPaintWidth, mBigOval.bottom, mBigOval.right-rectwidth, mBigOval.bottom, mFramePaint);
    }


}
