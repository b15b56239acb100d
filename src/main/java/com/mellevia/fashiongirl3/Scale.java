package com.mellevia.fashiongirl3;

import android.view.View;

/**
 * Fits the content, laid out at the design size of 480 x 800, inside the root, keeping its
 * proportions and centring it.
 */
public class Scale {

    public static void scaleContents(View content, View root) {
        // The smaller ratio keeps the whole content inside the root. With a 720 x 1280 root and
        // 480 x 800 content: min(1.5, 1.6) = 1.5.
        float scale = Math.min((float) root.getWidth() / content.getWidth(), (float) root.getHeight() / content.getHeight());
        // Scaling from the top-left corner lets the centring below use plain sizes.
        content.setPivotX(0);
        content.setPivotY(0);
        content.setScaleX(scale);
        content.setScaleY(scale);
        // The space left over is split evenly on both sides. In the example, 1280 - 800 x 1.5 =
        // 80, so the content moves 40 down and 0 across.
        content.setTranslationX((root.getWidth() - content.getWidth() * scale) / 2);
        content.setTranslationY((root.getHeight() - content.getHeight() * scale) / 2);
    }
}
