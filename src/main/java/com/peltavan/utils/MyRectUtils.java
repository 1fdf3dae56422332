/*
 * Computes camera guide-frame rectangles for document templates: it sizes each frame from the
 * screen dimensions and the template's aspect ratio, centres it in a parent area, and shifts it up
 * by 25dp. getResultRect maps that frame into a 2448-by-3264 image space.
 */
package com.peltavan.utils;

import android.content.Context;
import android.graphics.RectF;

public  class MyRectUtils {
    public static final int MODEL_PLANETICKET = 6;
    //a4模版
    public static  int MODELA4=1;
    //b5模版
    public static  int MODELB5=2;
    //名片
    public static int MODELCARD=3;
    //增值税
    public static int MODELVAT=4;




    /**
     * Width is 4/5 of the screen width for a card and 17/24 of it otherwise; a plane ticket
     * instead starts from 3/5 of the screen height. With a 1080 px wide screen, A4 gives width 765
     * and height 297*765/210 ≈ 1081.9. MODELVAT (4) matches no case, so its height stays 0.
     */
    public static RectF getguideRect(Context context, float parentWidth, float parentHeight,int MODEL){

        float guideTop= ScreenUtils.dip2px(context,25);

        final RectF rectF=new RectF();
        float width;
        float height=0;
        if(MODEL==MODELCARD){
            width=ScreenUtils.getScreenWidth(context)*4f/5f;
        }else{
        width=ScreenUtils.getScreenWidth(context)*17f/24f;}
        if(MODEL== MODEL_PLANETICKET){
            //比例100:237
            height=ScreenUtils.getScreenHeight(context)*3f/5f;

        }else if(MODEL!=MODELCARD){ width=ScreenUtils.getScreenWidth(context)*17f/24f;}

        switch (MODEL){
            // The case labels are the literal values of MODELA4, MODELB5, MODELCARD and
            // MODEL_PLANETICKET.
            case 1:
                height =297*width/210f;
                break;
            case 2:
                height =250*width/176f;
                break;
            case 3:
                height=54*width/85.6f;
                break;
            case 6:
                width=100*height/237f;
                break;


        }



        float left=(parentWidth-width)/2f;
        float right=left+width;
        float top=(parentHeight-height)/2f;
        float bottomn=top+height;
        rectF.left=left;
        rectF.right=right;
        // Both top and bottom move up by guideTop, so the height is unchanged.
        rectF.top=top-guideTop;
        rectF.bottom=bottomn-guideTop;
        return rectF;
    }

    /**返回预览框的高度
     *
     * @param context
     * @param rate
     * @return
     */

    public static float getPreviewHeight(Context context,float rate){
        // Uses rate/5 of the screen width at the A4 ratio; a rate of 4 matches the A4 frame height
        // when the frame is 4/5 of the screen wide.
        float height=ScreenUtils.getScreenWidth(context)*rate/5f*297/210f;
        return height;
    }

    public static RectF getResultRect(Context context,int MODEL){
        final RectF rectF=new RectF();
        // The parent is the screen width wide and 3264/2448 of it tall, a 3:4 portrait area.
        RectF rectF1=getguideRect(context,ScreenUtils.getScreenWidth(context),ScreenUtils.getScreenWidth(context)*3264/2448,MODEL);
        float rate=2448f/(float)ScreenUtils.getScreenWidth(context);
        // Swaps the axes while scaling: left takes the frame's top and top takes its left, while
        // right and bottom receive the scaled frame height and width rather than far edges.
        rectF.left=rectF1.top*rate;
        rectF.top=rectF1.left*rate;
        rectF.bottom=(rectF1.right-rectF1.left)*rate;
        rectF.right=(rectF1.bottom-rectF1.top)*rate;
        return rectF;
    }
}
