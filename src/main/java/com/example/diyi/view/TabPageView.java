/*
 * Draws a row of overlapping tab bitmaps and lets a tap choose which one is current. Tabs are
 * placed right to left from totalWidth, each overlapping its left neighbour by tabSpacing pixels.
 * The current tab is drawn last so it sits on top, and the touch handler uses each tab's right
 * edge to find the tab under the finger.
 */
package com.example.diyi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class TabPageView extends View { 

	private ArrayList<Tab> tabs = new ArrayList<Tab>();
	private int tabSpacing = 15;
	private int totalWidth = 0;
	/**
	 * Must stay below tabs.size() while any tab exists, because onDraw reads tabs.get(currentTab).
	 */
	private int currentTab = 1;
	private int maxHeight;
	public int getCurrentTab()
	{
		return currentTab;
	}
	
	class Tab
	{
		public Bitmap getBitmap() {
			return bitmap;
		}
		public int getRight() {
			return right;
		}
		private Bitmap bitmap;
		private int right;
		
		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int curX = totalWidth;
		if (tabs.size() <= 0) return;
		for(int i=0; i<tabs.size(); i++)
		{
			int tab = tabs.size()-1-i;
			Tab t = tabs.get(tab);
			if (tab != currentTab)
				canvas.drawBitmap(t.getBitmap(), curX-t.getBitmap().getWidth(), 0, null);
			// Each step moves left by the bitmap width minus tabSpacing: with totalWidth 290 and
			// two 150 px tabs, tab 1 covers 140-290 and tab 0 covers 5-155, overlapping by 15.
			curX = curX - t.getBitmap().getWidth() + tabSpacing;
		}
		Tab t = tabs.get(currentTab);
		
		canvas.drawBitmap(t.getBitmap(), t.getRight()-t.getBitmap().getWidth(), 0, null);
		
	}
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
	    maxHeight = 0;
	    for (Tab t : tabs)
	    {
	    	if (maxHeight<t.getBitmap().getHeight())
	    		maxHeight = t.getBitmap().getHeight();
	    }
	    // The measure specs are ignored here: width is totalWidth and height is the tallest
	    // bitmap, or 0 with no tabs.
	    setMeasuredDimension(totalWidth, maxHeight); 
	} 

	public TabPageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	public TabPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabPageView(Context context) {
		super(context);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			
			int touchX = (int) event.getX();
			
			for (int i=0; i< tabs.size(); i++ )
			{
				Tab t = tabs.get(i);
				// Tabs are scanned left to right, so the first right edge at or past the touch
				// marks the tab under the finger.
				if (touchX <= t.getRight()) //click on this tab.
				{
					if (i+1 == currentTab)  // next tab is the current one, drawn on top
					{
						// Example: tab 0 ends at 155 and tab 1 is current; a touch at 145 lies on
						// the 15 px overlap and stays with tab 1, while a touch at 100 selects tab
						// 0.
						if (tabs.get(i).getRight() - touchX < tabSpacing) //touch falls on the overlapping part
						{
							currentTab = i+1; //keep the current tab
						}
						else						
						{
							currentTab = i;  // select the clicked tab.
							invalidate();
						}
						break;
					}
					else
					{
						currentTab = i;
						invalidate();
						break;
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
}
