/*
 * Shows a small borderless dialog whose only content is an image that spins in 30-degree steps.
 * LoadingDialog builds its SpinnerDialog once in the constructor and then only forwards show() and
 * dismiss() to it, so one instance can be shown and hidden repeatedly. SpinnerView starts its
 * redraw loop when it is attached to the dialog window and stops rescheduling it when detached, so
 * the spinning follows the dialog's visibility.
 */
package com.calvilin.towermodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calvilin.towermodule.R;
import com.calvilin.towermodule.util.DimensionUtil;

/**
 * 加载动画
 */

public class LoadingDialog {

    private Context context;
    private SpinnerDialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog() {
        dialog = new SpinnerDialog(context);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public class SpinnerDialog extends Dialog {

        SpinnerDialog(@NonNull final Context context) {
            super(context);
            setupLayout();
        }

        private void setupLayout() {
            // requestWindowFeature has to come before setContentView, which is why it is the first
            // step here.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final LinearLayout ll = new LinearLayout(getContext());
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // Black at about 69% opacity (alpha 0xB1 = 177 of 255) fills the rounded 10 px
            // rectangle behind the spinner.
            int color = 0xB1000000;
            drawable.setColor(color);
            drawable.setCornerRadius(10f);
            ll.setBackground(drawable);
            ll.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimensionUtil.dpToPx(getContext(), 80.0F),
                    DimensionUtil.dpToPx(getContext(), 80.0F));
            layoutParams.gravity = Gravity.CENTER;
            ll.setLayoutParams(layoutParams);

            SpinnerView spinnerView = new SpinnerView(getContext());
            ll.addView(spinnerView);
            ll.setGravity(Gravity.CENTER);

            setContentView(ll);

            // addView gave the spinner default LinearLayout params, so the cast holds; they are
            // then resized to 50 dp square with 5 px margins.
            LinearLayout.LayoutParams loadingIconParam = (LinearLayout.LayoutParams) spinnerView.getLayoutParams();
            loadingIconParam.gravity = Gravity.CENTER;
            loadingIconParam.setMargins(5, 5, 5, 5);
            loadingIconParam.height = DimensionUtil.dpToPx(getContext(), 50.0F);
            loadingIconParam.width = DimensionUtil.dpToPx(getContext(), 50.0F);
            spinnerView.setLayoutParams(loadingIconParam);

            // The window itself is 70 dp square; dimAmount 0 keeps FLAG_DIM_BEHIND from darkening
            // what lies behind the dialog.
            WindowManager.LayoutParams param = getWindow().getAttributes();
            param.dimAmount = 0;
            param.height = DimensionUtil.dpToPx(getContext(), 70.0F);
            param.width = DimensionUtil.dpToPx(getContext(), 70.0F);
            getWindow().setAttributes(param);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    class SpinnerView extends AppCompatImageView {

        public SpinnerView(Context context) {
            super(context);
            init();
        }

        /**
         * Frame interval in ms: 1000 / 12 is 83 with integer division, so about 12 steps a second;
         * at 30 degrees a step one full turn takes 12 steps, roughly one second.
         */
        private int delay;

        private boolean running;

        private Runnable spinRunnable;
        private float rotationAngle;

        private void init() {
            setImageResource(R.drawable.ic_progress_dialog_spin);
            delay = 1000 / 12;
            spinRunnable = new Runnable() {
                @Override
                public void run() {
                    rotationAngle += 30;
                    // Keeps the angle within 0 to 330: after 330 the sum is 360, which wraps to 0.
                    rotationAngle = rotationAngle < 360 ? rotationAngle : rotationAngle - 360;
                    invalidate();
                    // The runnable reposts itself only while attached; once onDetachedFromWindow
                    // clears running, the next run ends the loop.
                    if (running)
                        postDelayed(this, delay);
                }
            };
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Size comes from the parent's spec and the suggested minimum, not from the image, so
            // the 50 dp layout params set above decide it.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Rotating the canvas about the view centre before the image draws turns the image by
            // rotationAngle.
            canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);
            super.onDraw(canvas);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            running = true;
            post(spinRunnable);
        }

        @Override
        protected void onDetachedFromWindow() {
            running = false;
            super.onDetachedFromWindow();
        }
    }
}
