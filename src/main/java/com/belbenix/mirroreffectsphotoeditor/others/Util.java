package com.belbenix.mirroreffectsphotoeditor.others;

import android.view.View;

public class Util {

    public static final String FONT_MAIN = "fonts/Roboto-Regular.ttf";
    public static final String ALBUM = "MirrorEffects";
    // Which action waits on the storage permission: 1 gallery, 2 camera, 3 save.
    public static int KIND_REQUEST = 0;

    /**
     * The view's left edge in its window: its own left plus that of every parent.
     */
    public static int getRelativeLeft(View view) {
        if (!(view.getParent() instanceof View)) {
            return view.getLeft();
        }
        return view.getLeft() + getRelativeLeft((View) view.getParent());
    }

    public static int getRelativeTop(View view) {
        if (!(view.getParent() instanceof View)) {
            return view.getTop();
        }
        return view.getTop() + getRelativeTop((View) view.getParent());
    }
}
