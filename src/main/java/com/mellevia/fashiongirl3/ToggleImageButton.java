/*
 * Button whose background switches between two drawables. Select shows ActiveDrawable and Deselect
 * shows NormalDrawable, and each also records the flag that isSelected reports.
 */
package com.mellevia.fashiongirl3;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

public class ToggleImageButton extends AnimationButton {
    /**
     * Both drawables should be assigned before Select or Deselect is called. Passing null to the
     * background setters removes the background.
     */
    public Drawable NormalDrawable;
    public Drawable ActiveDrawable;
    private boolean isSelected;

    public void Deselect()
    {
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(NormalDrawable);
        }
        else
            setBackground(NormalDrawable);
        isSelected = false;
    }
    
    public void Select()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(ActiveDrawable);
        }
        else
            setBackground(ActiveDrawable);
        isSelected = true;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only the flag is stored, without calling super, so the background and the View's own
     * selected state do not change. Use Select or Deselect for the visual switch.
     */
    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ToggleImageButton(Context context) {
        super(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
