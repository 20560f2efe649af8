package com.belbenix.mirroreffectsphotoeditor.adapters;

import android.content.Context;

/**
 * Colour swatches as tall as the list that shows them.
 */
public class ColorAdapter2 extends ColorAdapter {

    public ColorAdapter2(String[] colors, Context context, int height) {
        super(colors, context, height);
    }
}
