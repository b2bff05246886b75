/*
 * Supplies a grid with square image cells, one per sticker name. Picasso loads each cell from the
 * pack's url prefix joined with the name. getStickerName and getUrlPrefix let a caller rebuild the
 * url of a tapped cell.
 */
package com.privavio.catfaceimage.core.app.camera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid cells of one sticker pack: each cell shows the image at urlPrefix + name.
 */
public class StickerAdapter extends BaseAdapter {

    private Context context;
    private List<String> names;
    private String urlPrefix;
    private int viewType;

    public StickerAdapter(Context context, List<String> names, String urlPrefix) {
        this.context = context;
        this.names = names;
        this.urlPrefix = urlPrefix;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * The pack's url prefix; a sticker's url is this plus its name.
     */
    public String getUrlPrefix() {
        return urlPrefix;
    }

    public String getStickerName(int position) {
        return names.get(position);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this method is where every cell of this adapter is created,
        // always as an ImageView.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            // 96 dp converted to pixels, for example 288 px at density 3, giving a fixed square
            // cell.
            int size = (int) (96 * context.getResources().getDisplayMetrics().density);
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // Runs on every bind. Picasso replaces any earlier request on a reused view, so the cell
        // ends up showing this position's image.
        Picasso.with(context).load(urlPrefix + names.get(position)).into(imageView);
        return imageView;
    }
}
