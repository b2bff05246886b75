/*
 * A vertical LinearLayout with a square icon above a centred label. setItem fills both and records
 * the index that a click anywhere on the view passes to the registered ItemListener.
 */
package com.privavio.catfaceimage.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * One sticker pack in the category strip: its icon over its name. A tap reports the pack's index.
 */
public class StickerItemView extends LinearLayout {

    public interface ItemListener {
        void onItemSelected(int index);
    }

    private ImageView iconView;
    private TextView labelView;
    private int index;
    private ItemListener listener;

    public StickerItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The icon side is 48 dp in pixels, and an eighth of it is used as padding on every side:
        // at density 3.0 the icon is 144 px and the padding 18 px.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int pad = size / 8;
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(size, size));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setListener is called, or after it is given null, does nothing.
                if (listener != null) {
                    listener.onItemSelected(index);
                }
            }
        });
    }

    public void setItem(String iconUrl, String label, int index) {
        this.index = index;
        labelView.setText(label);
        // Picasso loads the icon asynchronously, so the image can appear after setItem returns.
        Picasso.with(getContext()).load(iconUrl).into(iconView);
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }
}
