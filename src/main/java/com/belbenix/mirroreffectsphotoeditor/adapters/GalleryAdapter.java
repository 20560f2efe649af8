/*
 * A RecyclerView adapter over an array of strings that gives each item a square view of side size
 * and reports a tap with that item's string. onCreateViewHolder gets a view from createItemView
 * and sizes it, and onBindViewHolder fills it through bindItem and sets its click handler.
 * Subclasses override only those two hooks. By default each string is an asset path, decoded near
 * the item size into a centre-cropped image.
 */
package com.belbenix.mirroreffectsphotoeditor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbenix.mirroreffectsphotoeditor.bitmaps.BitmapLoader;
import com.belbenix.mirroreffectsphotoeditor.others.DisplayUtil;

/**
 * A row of asset thumbnails; a tap hands the item's string to the listener. The other adapters
 * change only how an item is made and shown.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, String resId);
    }

    protected final String[] items;
    protected final Context context;
    protected final int size;
    private OnRecyclerViewItemClickListener listener;

    public GalleryAdapter(String[] items, Context context) {
        this(items, context, 0);
    }

    // height 0: a default item size
    protected GalleryAdapter(String[] items, Context context, int height) {
        this.items = items;
        this.context = context;
        // Example: height 0 on a screen of density 2 gives dip2px(64) = 128 px; any positive
        // height is used as given, in pixels.
        this.size = height > 0 ? height : DisplayUtil.dip2px(context, 64);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    protected View createItemView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * Asks the loader for at most size by size pixels, so a large asset is sampled down before it
     * is shown. A failed decode gives null and leaves the image empty.
     */
    protected void bindItem(View view, String item) {
        ((ImageView) view).setImageBitmap(BitmapLoader.loadFromAsset(context, new int[]{size, size}, item));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = createItemView();
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String item = items[position];
        bindItem(holder.itemView, item);
        // The listener is read at tap time, so one set after binding still gets taps. With none
        // set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
