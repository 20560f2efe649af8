package com.belbenix.mirroreffectsphotoeditor.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.View;

/**
 * One pane of the mirror grid: shows its bitmap stretched over the view as the background, and
 * slides inside its pane through a MultiTouchListener.
 */
public class PhotoView extends View implements BaseComponent {

    public PhotoView(Context context) {
        super(context);
    }

    public void setImage(Bitmap bitmap) {
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * type 1 slides horizontally, 2 vertically, 3 not at all; limit is half the overflow, and
     * the three PhotoViews are the panes that mirror each step.
     */
    public void setListener(Context context, int type, int limit, PhotoView pv1, PhotoView pv2, PhotoView pv3) {
        setOnTouchListener(new MultiTouchListener(new GestureDetector.SimpleOnGestureListener(),
                context, type, limit, pv1, pv2, pv3));
    }

    @Override
    public void setXY(int x, int y) {
        setX(x);
        setY(y);
    }

    @Override
    public View getView() {
        return this;
    }
}
