/*
 * Edits a piece of text and saves it as a PNG image. The user types into textInput and adjusts it
 * with the public OnClick handlers, which take a View as Android's XML onClick attribute requires.
 * Style buttons replace spans on the text, or on the hint while the field is empty; gravity,
 * color, size and the font chosen in the grid set view properties. The save button pads the text
 * and switches the field to wrap-content. After the next layout pass it captures the view to
 * "save.png" through AppPaths and finishes with RESULT_OK.
 */
package com.privavio.catfaceimage.core.app.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privavio.catfaceimage.R;
import com.privavio.catfaceimage.core.app.camera.adapter.FontAdapter;
import com.privavio.catfaceimage.core.base.BaseActivity;
import com.privavio.catfaceimage.core.base.util.AppPaths;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import java.io.ByteArrayOutputStream;

public class TextEditActivity extends BaseActivity {
    /*text input*/
    EditText textInput;
    /*choose text color*/
    ImageView colorButton;
    /*display current text size*/
    TextView fontSizeLabel;
    /*text style span*/
    private Spannable styledText;
    /*available fonts recycler view*/
    private RecyclerView fontList;
    /*font list layout manager*/
    private LinearLayoutManager fontLayoutManager;
    /*font list adapter*/
    private FontAdapter fontAdapter;

    /*current text color*/
    int textColor = Color.WHITE;
    /*current text size*/
    int fontSize = 24;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);

        textInput = (EditText) findViewById(R.id.textInput);
        colorButton = (ImageView) findViewById(R.id.btnColor);
        fontSizeLabel = (TextView) findViewById(R.id.fontSizetxt);
        // apply default text color, size
        textInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // Set in code so the field starts at the values the color picker and size buttons step
        // from: white and 24 sp.
        textInput.setTextColor(textColor);
        // This only registers a listener; nothing is saved until the title bar's right button is
        // tapped.
        setupSaveButton();
        setupFontList();
    }

    private void setupSaveButton() {
        // click save text to image
        titleBar.setRightBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only typed text counts; with an empty field a toast asks for text and nothing is
                // saved.
                if (!textInput.getText().toString().isEmpty()) {
                    // Adds a space on each side, e.g. "Hi" becomes " Hi ". Editing in place
                    // keeps the spans from the style buttons; typeface, color and size are view
                    // properties and stay.
                    textInput.getText().insert(0, " ").append(" ");
                    // Wrap-content sizes the view to the padded text, so the capture is fitted to
                    // it. setLayoutParams also requests the layout pass that fires the listener
                    // below.
                    textInput.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Capture waits for this callback because the new size is only applied during
                    // layout. Capturing straight away would use the old bounds.
                    textInput.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            // Only the first relayout saves.
                            v.removeOnLayoutChangeListener(this);
                            // Hiding the cursor first keeps it out of the captured bitmap.
                            textInput.setCursorVisible(false);
                            saveTextImage();
                            // No data is attached to the result, so the image reaches the caller
                            // only through the saved file.
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                } else {
                    Toast.makeText(TextEditActivity.this, "Please insert text", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the fonts in a three-column grid, each previewed with the word "Sample". Picking one
     * changes only textInput's typeface, which the saved capture then shows. loadFonts runs after
     * the adapter is attached.
     */
    private void setupFontList() {
        // list font
        fontList = (RecyclerView) findViewById(R.id.recyclerFont);
        fontList.setHasFixedSize(true);
        fontLayoutManager = new GridLayoutManager(this, 3);
        fontList.setLayoutManager(fontLayoutManager);
        fontAdapter = new FontAdapter(this, "Sample",
                new FontAdapter.FontListener() {
                    @Override
                    public void onFontSelected(Typeface typeface) {
                        textInput.setTypeface(typeface);
                    }
                });
        fontList.setAdapter(fontAdapter);
        fontAdapter.loadFonts();
    }

    /**
     * Rebuilding from the plain String drops any earlier spans, so bold replaces italic or
     * bold-italic instead of adding to it. The span covers the whole string, for example 0 to 5
     * for "Hello". When the field is empty the hint gets the style, so the change shows before
     * typing.
     */
    public void OnClickBold(View view) {
        // make text to bold
        String text = textInput.getText().toString();
        if (text.isEmpty()) {
            text = textInput.getHint().toString();
        }
        styledText = new SpannableString(text);
        clearSpans(styledText);
        styledText.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_POINT_MARK_MASK);
        if (textInput.getText().length() > 0) {
            textInput.setText(styledText);
        } else {
            textInput.setHint(styledText);
        }
        textInput.requestLayout();
    }

    /**
     * Same flow as OnClickBold, with an italic span.
     */
    public void OnClickItalic(View view) {
        // make text to italic
        String text = textInput.getText().toString();
        if (text.isEmpty()) {
            text = textInput.getHint().toString();
        }
        styledText = new SpannableString(text);
        clearSpans(styledText);
        styledText.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spanned.SPAN_POINT_MARK_MASK);
        if (textInput.getText().length() > 0) {
            textInput.setText(styledText);
        } else {
            textInput.setHint(styledText);
        }
        textInput.requestLayout();
    }

    /**
     * Same flow as OnClickBold, with a bold-italic span.
     */
    public void OnClickBoldItalic(View view) {
        // make text to bold, italic
        String text = textInput.getText().toString();
        if (text.isEmpty()) {
            text = textInput.getHint().toString();
        }
        styledText = new SpannableString(text);
        clearSpans(styledText);
        styledText.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, text.length(), Spanned.SPAN_POINT_MARK_MASK);
        if (textInput.getText().length() > 0) {
            textInput.setText(styledText);
        } else {
            textInput.setHint(styledText);
        }
    }

    /**
     * Rebuilds from the current Editable (the hint when there is no text), then strips style,
     * strikethrough and underline spans.
     */
    public void OnClickNormal(View view) {
        // text normal style
        boolean hasText = textInput.getText().length() > 0;
        // SpannableString(CharSequence) copies the spans of the Editable or the hint, so
        // clearSpans has spans to remove here. Span types it does not handle are kept.
        styledText = new SpannableString(hasText ? textInput.getText() : textInput.getHint());
        clearSpans(styledText);
        if (hasText) {
            textInput.setText(styledText);
        } else {
            textInput.setHint(styledText);
        }
        textInput.requestLayout();
    }

    /**
     * Each of the three alignment handlers keeps Gravity.TOP and changes only the horizontal part,
     * so text stays at the top of the field.
     */
    public void OnClickLeft(View view) {
        // text gravity left
        textInput.setGravity(Gravity.LEFT | Gravity.TOP);
        textInput.requestLayout();
    }

    public void OnClickCenter(View view) {
        // text gravity center
        textInput.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        textInput.requestLayout();
    }

    public void OnClickRight(View view) {
        // text gravity right
        textInput.setGravity(Gravity.RIGHT | Gravity.TOP);
        textInput.requestLayout();
    }

    /**
     * The picker opens on the current color and shows an alpha slider, so the chosen color may be
     * translucent. Each change updates textColor, the text and the color button, which acts as a
     * swatch; the next picker opens on that color.
     */
    public void OnClickColor(View view) {
        // pick text color
        ColorPickerDialog colorPicker = new ColorPickerDialog(this, textColor);
        colorPicker.setAlphaSliderVisible(true);
        colorPicker.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                textColor = color;
                textInput.setTextColor(textColor);
                colorButton.setBackgroundColor(textColor);
            }
        });
        colorPicker.show();
    }

    /**
     * Size never drops below 1 sp. At 1, a click leaves the size at 1 and only refreshes the
     * label.
     */
    public void OnClickZoomOut(View view) {
        // decrease text size
        if (fontSize > 1) {
            fontSize--;
        }
        fontSizeLabel.setText("Font size: " + fontSize);
        textInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        textInput.requestLayout();
    }

    /**
     * There is no upper limit. Each click adds 1 sp, for example 24 becomes 25 and the label reads
     * "Font size: 25".
     */
    public void OnClickZoomIn(View view) {
        // increase text size
        fontSize++;
        fontSizeLabel.setText("Font size: " + fontSize);
        textInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        textInput.requestLayout();
    }

    /**
     * Removes every StyleSpan, StrikethroughSpan and UnderlineSpan across the whole text, in
     * place. Other span types stay.
     */
    public void clearSpans(Spannable spannable) {
        // remove text style
        StyleSpan[] styleSpans = spannable.getSpans(0, spannable.length(), StyleSpan.class);
        for (int i = 0; i < styleSpans.length; i++) {
            spannable.removeSpan(styleSpans[i]);
        }
        StrikethroughSpan[] strikethroughSpans = spannable.getSpans(0, spannable.length(), StrikethroughSpan.class);
        for (int i = 0; i < strikethroughSpans.length; i++) {
            spannable.removeSpan(strikethroughSpans[i]);
        }
        UnderlineSpan[] underlineSpans = spannable.getSpans(0, spannable.length(), UnderlineSpan.class);
        for (int i = 0; i < underlineSpans.length; i++) {
            spannable.removeSpan(underlineSpans[i]);
        }
    }

    /**
     * Runs inside the layout listener, after the field has its wrap-content size and the padded
     * text. PNG is lossless, so the quality argument 100 has no effect. The bytes go to
     * AppPaths.saveBytes under the fixed name "save.png".
     */
    private void saveTextImage() {
        // save text view to image
        Bitmap bmp = AppPaths.captureView(textInput);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
        AppPaths.saveBytes(this, stream.toByteArray(), "save.png");
    }
}
