/*
 * Feeds a list view of filter entries from a caller-supplied list, drawing every cell with the
 * same photo thumbnail and that entry's name. The highlighted cell is tracked as a single index.
 * setSelectedPosition changes that index and asks the list to rebind, and getView then paints each
 * cell coloured or transparent by comparing its position with the index.
 */
package com.privavio.catfaceimage.core.app.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.app.camera.model.FilterItem;

import java.util.List;

/**
 * The filter strip's items: the photo's thumbnail and the filter name. The chosen item gets a
 * coloured background; the first (ORIGINAL) is chosen at the start.
 */
public class FilterAdapter extends BaseAdapter {
    private static final int SELECTED_COLOR = 0xFF3F51B5;

    private Context context;
    private List<FilterItem> filters;
    private Bitmap thumbnail;
    /**
     * An index into filters. It is 0 until setSelectedPosition is called, so the first cell starts
     * highlighted.
     */
    private int selectedPosition = 0;

    public FilterAdapter(Context context, List<FilterItem> filters, Bitmap thumbnail) {
        this.context = context;
        this.filters = filters;
        this.thumbnail = thumbnail;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public FilterItem getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false);
        }
        ((ImageView) view.findViewById(R.id.filter_thumbnail)).setImageBitmap(thumbnail);
        ((TextView) view.findViewById(R.id.filter_name)).setText(filters.get(position).getName());
        // Both branches are needed because convertView may be a recycled cell that was highlighted
        // before. For example, with selection 2, cells 0 and 1 are reset to transparent.
        view.setBackgroundColor(position == selectedPosition ? SELECTED_COLOR : Color.TRANSPARENT);
        return view;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds the visible cells so the old highlight goes and the new one appears.
        notifyDataSetChanged();
    }
}
