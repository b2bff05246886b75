/*
 * Builds a title bar in code: a left button always labelled Back, and a right button labelled from
 * android:text. Both buttons exist once the constructor finishes, so callers can attach click
 * handlers right after inflation. Neither button has a handler until a caller sets one.
 */
package com.privavio.catfaceimage.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavio.catfaceimage.R;

/**
 * The screens' title bar: a back button on the left and, when android:text names it, the
 * screen's action on the right.
 */
public class CommonTitleBar extends RelativeLayout {
    private TextView leftBtn;
    private TextView rightBtn;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A one-entry attribute array, so index 0 below is android:text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence rightText = a.getText(0);
        // Released straight after reading, as TypedArray requires.
        a.recycle();
        setBackgroundResource(R.color.primary);

        leftBtn = addButton("Back", RelativeLayout.ALIGN_PARENT_LEFT);
        rightBtn = addButton(rightText, RelativeLayout.ALIGN_PARENT_RIGHT);
        // Without android:text the right button is GONE and takes no space, though its listener
        // can still be set.
        rightBtn.setVisibility(rightText == null ? View.GONE : View.VISIBLE);
    }

    private TextView addButton(CharSequence text, int rule) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // 16 dp of side padding. The button fills the bar's height and sits at the edge that the
        // rule names.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(button, params);
        return button;
    }

    public void setLeftBtnOnclickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setRightBtnOnclickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }
}
