/*
 * A floating view that follows the finger while dragged. It enlarges to 1.5x and fades to half
 * opacity while pressed, then animates back on release. A release within 100 ms of the press
 * counts as a tap and calls the registered MethodInterface.
 */
package com.galnovex.uap.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.uap.global.Global;
import com.galnovex.uap.util.MethodInterface;

public class MoveView extends View {

    private int x;
    private int y;
    private int l;
    private int t;
    private int r;
    private int b;
    
    MethodInterface methodInterface;
    
    /**
     * Time of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
     */
    long startTime ;

    public MoveView(Context context) {
        this(context, null);
    }

    public MoveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are relative to the view, so the MOVE branch adds its position to
        // convert them.
        x = (int) event.getX();
        y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                AnimatorSet setDown = new AnimatorSet();
                setDown.playTogether(
                        ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.5f),
                        ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.5f),
                        ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.5f));
                setDown.start();

                startTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:

                AnimatorSet setUp = new AnimatorSet();
                setUp.playTogether(
                        ObjectAnimator.ofFloat(this, "scaleX", 1.5f, 1.0f),
                        ObjectAnimator.ofFloat(this, "scaleY", 1.5f, 1.0f),
                        ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1.0f));
                setUp.start();
                
                // The check uses elapsed time only, not distance moved.
                if(System.currentTimeMillis() - startTime < 100) {
                	if(methodInterface != null) {
                		methodInterface.onclick();
                	}
                }

                break;
            case MotionEvent.ACTION_MOVE:

                // Centres the view under the finger in parent coordinates. For example, left 0,
                // translationX 200, width 100 and a touch at x 70 give 0 + 70 + 200 - 50 = 220.
                float xx = x + getLeft() + getTranslationX() - getWidth() / 2;
                float yy = y + getTop() + getTranslationY() - getHeight() / 2;

                // Keeps the right edge within Global.screen_w; the bottom is held within
                // Global.screen_h the same way below.
                if (xx > Global.screen_w - getWidth()) {
                    xx = Global.screen_w - getWidth();
                }

                setX(xx);

                if (yy > Global.screen_h - getHeight()) {
                    yy = Global.screen_h - getHeight();
                }
                setY(yy);

                break;
        }
        
        // Consumes every event so that MOVE and UP keep arriving after DOWN.
        return true;
    }
    
    public void setMethodInterface(MethodInterface methodInterface) {
    	this.methodInterface = methodInterface;
    }
}
