/*
 * Stand-in for net.margaritov.preference.colorpicker.ColorPickerDialog (the colour picker library,
 * not served): own code, a dialog of colour swatches. Only the members the app calls.
 */
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the starting colour and a palette as swatches; a tap on a swatch reports its colour to
 * the listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog {
    private static final int PER_ROW = 5;
    private static final int[] PALETTE = {
            Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.WHITE, Color.DKGRAY, Color.BLACK
    };

    private final int initialColor;
    private boolean alphaAllowed;
    private OnColorChangedListener listener;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        this.initialColor = initialColor;
    }

    /**
     * Alpha allowed: a colour is reported as it is; otherwise it is reported opaque.
     */
    public void setAlphaSliderVisible(boolean alphaAllowed) {
        this.alphaAllowed = alphaAllowed;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a colour");
        LinearLayout grid = new LinearLayout(getContext());
        grid.setOrientation(LinearLayout.VERTICAL);
        // A light grey ground, so white and black swatches both show.
        grid.setBackgroundColor(0xFFBDBDBD);
        LinearLayout row = null;
        for (int i = 0; i <= PALETTE.length; i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            int color = i == 0 ? initialColor : PALETTE[i - 1];
            row.addView(swatch(color));
        }
        setContentView(grid);
    }

    private View swatch(final int color) {
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        lp.setMargins(size / 8, size / 8, size / 8, size / 8);
        View swatch = new View(getContext());
        swatch.setLayoutParams(lp);
        swatch.setBackgroundColor(color);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorChanged(alphaAllowed ? color : color | 0xFF000000);
                dismiss();
            }
        });
        return swatch;
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
