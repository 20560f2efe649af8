/*
 * Previews each font asset path as the same white sample text set in that typeface; a tap reports
 * the path.
 */
package com.belbenix.mirroreffectsphotoeditor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A sample word in each font of assets/fonts.
 */
public class FontAdapter extends GalleryAdapter {

    public FontAdapter(String[] fonts, Context context) {
        super(fonts, context, 0);
    }

    @Override
    protected View createItemView() {
        // The sample text is set once when the view is made. Binding only swaps the typeface, so
        // recycled views still show the right font.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setText("Abc");
        return textView;
    }

    @Override
    protected void bindItem(View view, String item) {
        ((TextView) view).setTypeface(Typeface.createFromAsset(context.getAssets(), item));
    }
}
