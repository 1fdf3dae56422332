/*
 * Shows a site plan as a background bitmap and places one crane view and one name label per crane
 * on top of it, positioned from design coordinates. setBackground must run before setCranes, since
 * crane placement reads the scaled bitmap. setCranes merges each list into three maps keyed by
 * crane id: unseen ids get new views, moved cranes are rebuilt, and cranes that only turned are
 * animated in place. Children are laid out by hand when created, so onLayout does nothing.
 */
package com.calvilin.towermodule.widget.tower;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvilin.towermodule.callback.AddressClickListener;
import com.calvilin.towermodule.entity.TowerImageEntity;
import com.calvilin.towermodule.util.DimensionUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 塔吊监控视图（含塔机）
 */

public class TowerCraneMonitorView extends ViewGroup {

    /**
     * 自定义监控视图时设计图的宽高
     */
    private float designWidth = 984f;
    /**
     * Crane X and Y are read as positions in this 984 by 720 design space; createCraneView maps
     * them proportionally onto the scaled background.
     */
    private float designHeight = 720f;

    // 视图背景图
    private Bitmap background;

    /**
     * These maps are keyed by crane id. containsKey on addressBeans decides whether a crane is new
     * or already shown.
     */
    private HashMap<Integer, TowerImageEntity.DataBean.AddressListBean> addressBeans;
    private HashMap<Integer, TowerCraneEquipmentView> craneViews;
    private HashMap<Integer, TextView> labelViews;

    /**
     * 视图DP常量
     */
    private float dpScale;

    /**
     * Each crane's click handler calls this listener, so it needs setting before any crane is
     * tapped.
     */
    private AddressClickListener clickListener;

    /**
     * 构造方法
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public TowerCraneMonitorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TowerCraneMonitorView(Context context) {
        this(context, null);
    }

    public TowerCraneMonitorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a background is set, the view takes exactly the scaled bitmap's size and ignores
        // the parent's specs.
        if (null != background) {
            setMeasuredDimension(background.getWidth(), background.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void init() {
        // dpScale serves both as the background's target width in px and in the crane size ratio.
        dpScale = DimensionUtil.getDpScale(getContext());
        addressBeans = new HashMap<>();
        craneViews = new HashMap<>();
        labelViews = new HashMap<>();
    }

    /**
     * 子视图在创建时已自行布局，此处不做处理
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * 新增塔机
     *
     * @param address
     */
    public void setCranes(final TowerImageEntity.DataBean.PhototPathBean imgInfo, List<TowerImageEntity.DataBean.AddressListBean> address) {
        // Sorts the caller's list in place, longest arm first. Later children draw on top, so
        // shorter cranes appear above longer ones. Only equal arm lengths compare equal.
        Collections.sort(address, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByArm((TowerImageEntity.DataBean.AddressListBean)o1, (TowerImageEntity.DataBean.AddressListBean)o2);
            }

            //根据塔机起重臂长由长到短排序
            public int compareByArm(TowerImageEntity.DataBean.AddressListBean address1, TowerImageEntity.DataBean.AddressListBean address2) {
                return Double.compare(address2.getArmFor(), address1.getArmFor());
            }
        });
        // Each crane is handled by whether its id is known and, if so, whether its position or
        // only its angle changed; an unchanged crane is left alone.
        for (final TowerImageEntity.DataBean.AddressListBean addressBean : address) {
            if (!this.addressBeans.containsKey(addressBean.getId())) {
                this.addressBeans.put(addressBean.getId(), addressBean);
                final TowerCraneEquipmentView craneView = createCraneView(imgInfo, addressBean);
                this.craneViews.put(addressBean.getId(), craneView);
                // A new crane turns from 0 to its angle.
                animateRotation(craneView, 0, (float) addressBean.getAngle());
                craneView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps report the bean captured here; only a rebuild after a move captures
                        // a newer one.
                        clickListener.onAddressClick(v, addressBean);
                    }
                });
            } else {
                TowerImageEntity.DataBean.AddressListBean _addressBean = this.addressBeans.get(addressBean.getId());
                // Positions are compared exactly, so any change rebuilds the view and label. The
                // new views are appended, so a moved crane then draws above all others whatever
                // its arm length.
                if ((_addressBean.getX() != addressBean.getX()) || (_addressBean.getY() != addressBean.getY())) {
                    removeView(this.craneViews.get(addressBean.getId()));
                    removeView(this.labelViews.get(addressBean.getId()));
                    final TowerCraneEquipmentView craneView = createCraneView(imgInfo, addressBean);
                    this.craneViews.put(addressBean.getId(), craneView);
                    this.addressBeans.put(addressBean.getId(), addressBean);
                    animateRotation(craneView, (float) _addressBean.getAngle(), (float) addressBean.getAngle());
                    craneView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onAddressClick(v, addressBean);
                        }
                    });
                } else if (_addressBean.getAngle() != addressBean.getAngle()) {
                    // Only the angle changed: the existing view turns, and the stored bean is
                    // replaced so the next update animates from this angle.
                    animateRotation(this.craneViews.get(_addressBean.getId()), (float) _addressBean.getAngle(), (float) addressBean.getAngle());
                    this.addressBeans.put(addressBean.getId(), addressBean);
                }
            }
        }
    }

    /**
     * 旋转动画
     *
     * @param view
     * @param fromDegree
     * @param toDegree
     */
    private void animateRotation(View view, float fromDegree, float toDegree) {
        // Targets are offset by -90 to line up with the -90 rotation the crane view sets for
        // itself. Example: a new crane at 45 degrees animates from -90 to -45 over 1000 ms.
        ObjectAnimator turnAnimator = ObjectAnimator.ofFloat(view, "rotation", fromDegree - 90, toDegree - 90);
        turnAnimator.reverse();
        turnAnimator.setDuration(1000);
        turnAnimator.start();
    }

    private TowerCraneEquipmentView createCraneView(TowerImageEntity.DataBean.PhototPathBean imgInfo, TowerImageEntity.DataBean.AddressListBean addressBean) {
        // armFor is truncated to an int radius in px; zero or negative arms fall back to 55 so the
        // bitmap side stays positive.
        int realRadius = (int) addressBean.getArmFor();
        if (realRadius <= 0) {
            realRadius = 55;
        }

        //在线状态取自onlineTime字段
        TowerCraneEquipmentView craneView = new TowerCraneEquipmentView(getContext(), realRadius, addressBean.getOnlineTime().equals("在线"));
        addView(craneView);

        //塔吊的实际大小
        int realWidth = (int) Math.round((double) realRadius * (dpScale / Float.parseFloat(imgInfo.getLength())));

        //塔机在背景的位置
        int left = (int) Math.round(background.getWidth() * (addressBean.getX() / designWidth));
        int top = (int) Math.round(background.getHeight() * (addressBean.getY() / designHeight));

        // Laid out directly, centred on the mapped point, without a measure pass.
        craneView.layout(left - realWidth, top - realWidth, left + realWidth, top + realWidth);

        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(13);
        textView.setText(addressBean.getName());
        addView(textView);
        labelViews.put(addressBean.getId(), textView);

        // UNSPECIFIED on both axes lets the label take its natural text size; it starts at the
        // crane's centre x, 2 px below its centre y.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = w;
        textView.measure(w, h);
        textView.layout(left, top + 2, left + textView.getMeasuredWidth(), top + 2 + textView.getMeasuredHeight());

        return craneView;
    }

    /**
     * 设置视图背景
     *
     * @param background
     */
    @Override
    public void setBackground(Drawable background) {
        // The drawable needs a positive intrinsic size. The bitmap is scaled so its width becomes
        // dpScale px and its aspect ratio is kept; for example, 2000 by 1000 with dpScale 1000
        // becomes 1000 by 500. dpScale is read here if init() has not run yet.
        if (this.dpScale == 0) {
            this.dpScale = DimensionUtil.getDpScale(getContext());
        }
        Bitmap bitmap = this.drawableToBitmap(background);
        this.background = scaleBitmap(bitmap, this.dpScale / bitmap.getWidth(), false);
        setMeasuredDimension(this.background.getWidth(), this.background.getHeight());

        super.setBackground(new BitmapDrawable(getContext().getResources(), this.background));
    }

    /**
     * 将Drawable资源转换成bitmap位图
     *
     * @param drawable
     * @return
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Renders the drawable at its intrinsic size, so both dimensions must be positive or
        // createBitmap throws. Opaque drawables use RGB_565, which has no alpha; all others use
        // ARGB_8888.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放位图
     * @param origin
     * @param scale
     * @param restoration
     * @return
     */
    public Bitmap scaleBitmap(Bitmap origin, float scale, boolean restoration) {
        // restoration only picks the pivot, centre or top-left; createBitmap re-bases the
        // transformed result to its own bounds, so both give the same size. Filtering is on.
        Matrix matrix = new Matrix();
        if (restoration) {
            matrix.postScale(scale, scale, origin.getWidth() / 2, origin.getHeight() / 2);
        } else {
            matrix.postScale(scale, scale, 0, 0);
        }
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
    }

    public void setOnTowerCraneClickListener(AddressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * getViewHeight and getViewWidth report the scaled background's size and need setBackground to
     * have run first.
     */
    public int getViewHeight(){
        return background.getHeight();
    }

    public int getViewWidth(){
        return background.getWidth();
    }
}
