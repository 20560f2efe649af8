package com.belbenix.mirroreffectsphotoeditor.adapters;

import android.content.Context;

/**
 * Asset thumbnails as tall as the list (height 0: the default size).
 */
public class EffectAdapter extends GalleryAdapter {

    public EffectAdapter(String[] items, Context context, int height) {
        super(items, context, height);
    }
}
