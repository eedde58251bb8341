/*
 * Extends the platform KeyboardView to paint a focus highlight over one key, chosen by index, on
 * top of the normal keyboard drawing. Callers move the highlight with setLastKeyIndex and trigger
 * a redraw. onDraw reloads the keyboard and key list on every pass and sizes a text paint from the
 * key's label.
 */
package com.example.diyi.util.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.example.diyi.R;

import java.util.ArrayList;
import java.util.List;

public class MyKeyboardView extends KeyboardView {

    private List<Keyboard.Key> keys = new ArrayList<>();
    private int lastKeyIndex = 0;
    private Keyboard.Key currentKey;
    private Keyboard keyboard;


    //构造函数
    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While the keyboard is shifted, uppercases labels shorter than three characters that start
     * with a lowercase letter: "q" becomes "Q", but a three-letter label is left alone. It reads
     * the keyboard field, so it works only after onDraw has set it.
     */
    private CharSequence adjustCase(CharSequence label) {
        if (keyboard.isShifted() && label!=null && label.length()<3 && Character.isLowerCase(label.charAt(0))) {
            label = label.toString().toUpperCase();
        }
        return label;
    }

    public int getLastKeyIndex() {
        return lastKeyIndex;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        keyboard = getKeyboard();
        keys = keyboard.getKeys();
        // lastKeyIndex starts at 0 and must be a valid index into the current keyboard's keys, or
        // get throws.
        currentKey = keys.get(lastKeyIndex);
        String label = currentKey.label == null ? null : adjustCase(currentKey.label).toString();
        NinePatchDrawable npd = (NinePatchDrawable) getResources().getDrawable(R.drawable.keyboard_letter_focus);
        npd.setBounds(0, 0, currentKey.width, currentKey.height);
        // The nine-patch is bounded at 0,0 with the key's size, so moving the canvas to the key's
        // origin places the highlight over that key.
        canvas.translate(currentKey.x, currentKey.y);
        npd.draw(canvas);
        Paint paint = new Paint();
        if (label != null) {
            paint.setTextSize(28);
            // Labels longer than one character use a smaller bold size, 21 instead of 28.
            if (label.toString().length()>1){
                paint.setTextSize(21);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.WHITE);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
            int offY = currentKey.height - (int) fontTotalHeight;
        }

    }


    public void setLastKeyIndex(int post) {
        this.lastKeyIndex = post;

    }


}
