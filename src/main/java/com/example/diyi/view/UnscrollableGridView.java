/*
 * A GridView that never scrolls and clicks an item only when the finger lifts on the item it
 * pressed. Every move event is swallowed before the list sees it, and the release position is
 * compared with the one recorded on press.
 */
package com.example.diyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 拦截移动事件、不可滚动的GridView
 */
public class UnscrollableGridView extends GridView {

	public UnscrollableGridView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public UnscrollableGridView(Context paramContext) {
		super(paramContext);
	}

	public UnscrollableGridView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}
	private int pressedPosition;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = (ev.getActionMasked()) & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			pressedPosition = this.pointToPosition((int) ev.getX(), (int) ev.getY());
			return super.dispatchTouchEvent(ev);
		case MotionEvent.ACTION_MOVE:  //拦截移动事件，不进行滚动
			// Returning true without calling super hides the drag from the list, so it never
			// scrolls.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			//抬起位置与按下位置的Item不同时，取消选中并刷新
			int move = pointToPosition((int) ev.getX(), (int) ev.getY());
			// Pressing item 3 and releasing on item 4 clears the pressed look and consumes the
			// release, so neither item is clicked.
			if (move != pressedPosition) {
				setPressed(false);
				this.invalidate();
				return true;
			}else {
				// A matching release reaches super once, below.
				break;
			}
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
