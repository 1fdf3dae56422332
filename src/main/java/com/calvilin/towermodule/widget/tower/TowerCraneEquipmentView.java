/*
 * Draws one tower crane as an image view measured at a fixed 300 by 300 px, with a square
 * background bitmap whose side is twice the radius. At construction it decodes an online or
 * offline status image and a selected image, draws each turned by -90 degrees into its own square
 * bitmap and keeps both as drawables; setSelected then swaps the background between them. The view
 * itself is also rotated by -90 degrees.
 */
package com.calvilin.towermodule.widget.tower;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.calvilin.towermodule.R;

/**
 * 塔机视图
 *
 */

public class TowerCraneEquipmentView extends AppCompatImageView {

    private Bitmap statusBitmap, selectedBitmap;

    private BitmapDrawable normalDrawable, selectedDrawable;

    private int radius;

    private boolean selected;

    //是否在线
    private boolean online;

    /**
     * radius is the half-side in px of the generated bitmaps and must be positive, since
     * createBitmap rejects a zero side; online is read once, in buildDrawables, to pick the status
     * image.
     */
    public TowerCraneEquipmentView(Context context, int radius, boolean online) {
        this(context, null, radius, online);
    }

    private TowerCraneEquipmentView(Context context, @Nullable AttributeSet attrs, int radius, boolean online) {
        this(context, attrs, 0, radius, online);
    }

    private TowerCraneEquipmentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int radius, boolean online) {
        super(context, attrs, defStyleAttr);
        this.radius = radius;
        this.online = online;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always reports 300 by 300 px, whatever the specs or the radius.
        setMeasuredDimension(300, 300);
    }

    /**
     * 初始化方法
     */
    private void init() {
        buildDrawables();
        // Rotates the whole view; TowerCraneMonitorView's rotation animation later sets this
        // property again.
        setRotation(-90);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selected = selected;
        // Until the first call here, the background is the raw status bitmap set at the end of
        // buildDrawables, not normalDrawable.
        setBackgroundDrawable(selected ? selectedDrawable : normalDrawable);
    }

    public void buildDrawables() {
        Bitmap normalBackground = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);
        Bitmap selectedBackground = Bitmap.createBitmap(radius * 2, radius * 2, Bitmap.Config.ARGB_8888);

        Canvas normalCanvas = new Canvas(normalBackground);
        Canvas selectedCanvas = new Canvas(selectedBackground);

        Paint paint = new Paint();

        if (online) {
            this.statusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_tower_crane_online);
        } else {
            this.statusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_tower_crane_offline);
        }
        this.selectedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_tower_crane_selected);

        // Rotating about the square's centre before drawing turns the image a quarter turn
        // counter-clockwise, and the source is stretched to fill the square. Example: radius 55
        // gives a 110 px side.
        normalCanvas.rotate(-90, normalCanvas.getWidth() / 2, normalCanvas.getHeight() / 2);
        normalCanvas.drawBitmap(statusBitmap,
                new Rect(0, 0, statusBitmap.getWidth(), statusBitmap.getHeight()),
                new Rect(0, 0, radius * 2, radius * 2),
                paint
        );
        normalCanvas.save(Canvas.ALL_SAVE_FLAG);
        normalCanvas.restore();

        selectedCanvas.rotate(-90, selectedCanvas.getWidth() / 2, selectedCanvas.getHeight() / 2);
        selectedCanvas.drawBitmap(selectedBitmap,
                new Rect(0, 0, selectedBitmap.getWidth(), selectedBitmap.getHeight()),
                new Rect(0, 0, radius * 2, radius * 2),
                paint
        );
        selectedCanvas.save(Canvas.ALL_SAVE_FLAG);
        selectedCanvas.restore();

        normalDrawable = new BitmapDrawable(getResources(), normalBackground);
        selectedDrawable = new BitmapDrawable(getResources(), selectedBackground);

        // The initial background is the unscaled, unrotated status image; calling buildDrawables
        // again resets the background to it.
        setBackgroundDrawable(new BitmapDrawable(statusBitmap));
    }
}
