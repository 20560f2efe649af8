/*
 * Shows each colour string as a plain view filled with that colour, and keeps GalleryAdapter's
 * sizing and tap handling.
 */
package com.belbenix.mirroreffectsphotoeditor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Swatches of "#rrggbb" colours.
 */
public class ColorAdapter extends GalleryAdapter {

    public ColorAdapter(String[] colors, Context context) {
        super(colors, context, 0);
    }

    protected ColorAdapter(String[] colors, Context context, int height) {
        super(colors, context, height);
    }

    @Override
    protected View createItemView() {
        return new View(context);
    }

    @Override
    protected void bindItem(View view, String item) {
        // Color.parseColor throws IllegalArgumentException on a malformed string, so every entry
        // must be a valid colour.
        view.setBackgroundColor(Color.parseColor(item));
    }
}
