/*
 * Image button that animates its scale to 0.9 on a press and back to 1 on release or cancel, each
 * over 100 ms, then hands every touch event to ImageButton so click listeners still fire.
 */
package com.mellevia.fashiongirl3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * Image button that shrinks a little while pressed. Clicks are passed on as usual.
 */
public class AnimationButton extends ImageButton {

    public AnimationButton(Context context) {
        super(context);
    }

    public AnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            animate().scaleX(0.9f).scaleY(0.9f).setDuration(100);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Undoing on cancel as well as on up keeps a press that is dragged away or taken by a
            // parent from leaving the button shrunk.
            animate().scaleX(1f).scaleY(1f).setDuration(100);
        }
        return super.onTouchEvent(event);
    }
}
