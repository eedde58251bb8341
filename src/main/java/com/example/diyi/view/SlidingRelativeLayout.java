/*
 * A RelativeLayout that is shifted by a fraction of its own size and consumes every touch that
 * reaches it. A fraction set while the view still has no size is stored and applied by a one-shot
 * pre-draw listener once layout gives it a width or height.
 */
package com.example.diyi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SlidingRelativeLayout extends RelativeLayout {

	private float yFraction = 0;
	private float xFraction = 0;
	
	/**
	 * Both setters share this field and it is never reset to null, so at most one deferred
	 * listener is ever registered for this view.
	 */
	private ViewTreeObserver.OnPreDrawListener preDrawListener = null;
	
	public float getXFraction() {
		return xFraction;
	}
	
	public float getYFraction() {
		return yFraction;
	}
	
	public void setXFraction(float x) {
		this.xFraction = x;

		if (getWidth() == 0) {
			if (preDrawListener == null) {
				preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						
						getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
						// Reapplies the latest stored fraction rather than the one passed when the
						// listener was added; returning true lets the pending draw go ahead.
						setXFraction(xFraction);
						return true;
					}
				};
				
				getViewTreeObserver().addOnPreDrawListener(preDrawListener);
			}
		} 
		else
		{
			// For width 480 and x = -1 the layout moves 480 px left, entirely outside its own
			// bounds.
			setTranslationX(getWidth() * x);
		}
	}

	public void setYFraction(float y) {
		this.yFraction = y;
		if(getHeight() == 0) {
			if(preDrawListener == null) {
				preDrawListener  = new ViewTreeObserver.OnPreDrawListener(){
					@Override
					public boolean onPreDraw() {
						getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
						setYFraction(yFraction);
						return true;
					}
				};
				getViewTreeObserver().addOnPreDrawListener(preDrawListener);
			}
		} else {
			setTranslationY(getHeight() * y);
		}
	}
	
	/**
	 * Returning true claims every touch, so sibling views behind this one do not receive it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public SlidingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlidingRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlidingRelativeLayout(Context context) {
		super(context);
	}

	
}
