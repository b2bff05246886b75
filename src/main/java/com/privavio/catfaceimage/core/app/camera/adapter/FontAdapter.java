/*
 * Builds a grid of text cells, one per typeface loaded from the app's font assets, each showing
 * the same sample string in its own typeface. The list is empty until loadFonts runs; that call
 * refills the list and refreshes the grid. Cells are plain TextViews made in code, and a tap
 * passes the bound typeface to the FontListener given at construction.
 */
package com.privavio.catfaceimage.core.app.camera.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the sample word, one cell per font the app ships in assets/fonts, each cell drawn in
 * its font. A tap hands that cell's typeface to the listener.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    private static final String FONT_FOLDER = "fonts";

    private final Context context;
    private final String sample;
    private final FontListener listener;
    /**
     * Filled only by loadFonts. Its order is the order of the cells.
     */
    private final List<Typeface> fonts = new ArrayList<>();

    public FontAdapter(Context context, String sample, FontListener listener) {
        this.context = context;
        this.sample = sample;
        this.listener = listener;
    }

    /**
     * Fills the list with every font file in assets/fonts, in the order the asset manager lists
     * them, and redraws the grid.
     */
    public void loadFonts() {
        // Clearing first lets loadFonts be called again without adding each font twice.
        fonts.clear();
        try {
            for (String name : context.getAssets().list(FONT_FOLDER)) {
                fonts.add(Typeface.createFromAsset(context.getAssets(), FONT_FOLDER + "/" + name));
            }
        } catch (IOException e) {
            // If the folder cannot be listed, the list stays empty and the grid is still refreshed
            // below.
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 12 dp converted to pixels, for example 24 px at density 2.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        return new FontHolder(cell);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        final Typeface typeface = fonts.get(position);
        holder.label.setText(sample);
        holder.label.setTypeface(typeface);
        // Set on every bind, so a recycled cell reports the typeface of its current position
        // rather than the one it was first bound to.
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFontSelected(typeface);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    static class FontHolder extends RecyclerView.ViewHolder {
        TextView label;

        FontHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    public interface FontListener {
        void onFontSelected(Typeface typeface);
    }
}
