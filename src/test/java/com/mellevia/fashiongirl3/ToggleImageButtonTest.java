/*
 * Checks, under Robolectric, that ToggleImageButton's Select puts its ActiveDrawable in as the
 * background and marks the button selected, and that Deselect puts back its NormalDrawable and
 * clears the selection.
 */
package com.mellevia.fashiongirl3;

import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToggleImageButtonTest {

    @Test
    public void selectAndDeselectSwapTheBackground() {
        ToggleImageButton button = new ToggleImageButton(RuntimeEnvironment.getApplication());
        button.NormalDrawable = new ColorDrawable(0xFF777777);
        button.ActiveDrawable = new ColorDrawable(0xFFE91E63);
        button.Select();
        // assertSame compares identity, so the background must be that very drawable, not just one
        // of the same color.
        assertSame(button.ActiveDrawable, button.getBackground());
        assertTrue(button.isSelected());
        button.Deselect();
        assertSame(button.NormalDrawable, button.getBackground());
        assertFalse(button.isSelected());
    }
}
