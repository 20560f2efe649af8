/*
 * Contract for placeable parts: set an integer position and return the backing View.
 */
package com.belbenix.mirroreffectsphotoeditor.others;

import android.view.View;

public interface BaseComponent {
    public void setXY(int x, int y);

    public View getView();
}
