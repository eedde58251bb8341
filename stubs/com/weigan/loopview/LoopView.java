// Stand-in for com.weigan.loopview.LoopView (the LoopView library, not served): a wheel of text items, dragged up and
// down; on release it settles on the nearest item and reports it to the listener.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE = 5;
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private boolean loop = true;
    private int selectedItem;
    private float dragOffset;
    private float lastY;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextSize(36);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.GRAY);
        outerPaint.setTextSize(28);
        outerPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The wheel stops at the first and the last item instead of wrapping round. */
    public void setNotLoop() {
        loop = false;
    }

    public void setItems(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
        selectedItem = 0;
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    private float itemHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE : 1;
    }

    private int normalize(int index) {
        int n = items.size();
        if (n == 0) {
            return 0;
        }
        return loop ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float center = getHeight() / 2f;
        int shift = Math.round(-dragOffset / h);
        for (int k = -VISIBLE / 2 - 1; k <= VISIBLE / 2 + 1; k++) {
            int index = selectedItem + shift + k;
            if (items.isEmpty() || (!loop && (index < 0 || index >= items.size()))) {
                continue;
            }
            float y = center + (k + shift) * h + dragOffset;
            Paint paint = k == 0 ? centerPaint : outerPaint;
            canvas.drawText(items.get(normalize(index)), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedItem = normalize(selectedItem + Math.round(-dragOffset / itemHeight()));
                dragOffset = 0;
                invalidate();
                if (listener != null && !items.isEmpty()) {
                    listener.onItemSelected(selectedItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
