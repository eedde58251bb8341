/*
 * Draws an outline holding four equal filled boxes in a row, with a caption above them naming
 * boxCount. Both constructors set up the paints; the geometry comes from the width, height and
 * boxCount fields, which only the four-argument constructor fills. Every onDraw recomputes the
 * whole layout from those fields.
 */
package com.example.diyi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.example.diyi.R;

public class ShowBoxDistenceView extends View{
	/**
	 * Drawing uses these fields rather than getWidth and getHeight, so they should match the size
	 * the view is laid out at.
	 */
	private int height,width;
	//边框画笔
	private Paint borderPaint;
	//填充画笔
	private Paint fillPaint;
	//文本画笔
	private Paint textPaint;
	//边框颜色
	private int lineColor;
	private int marginX = 0,marginY = 0;
	private int boxCount;

	public ShowBoxDistenceView(Context context,AttributeSet attributeSet,int defStyle) {
		super(context,attributeSet,defStyle);
		initPaints(context);
	}
	
	private void initPaints(Context context) {
		 //获取边框线条颜色
        lineColor = context.getResources().getColor(R.color.white);
        //初始化边框画笔
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(1f);
        borderPaint.setColor(lineColor);
        borderPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.greens));
        // Paint text size is in pixels, so the caption is 15 px at any screen density.
        textPaint.setTextSize(15);
        textPaint.setAntiAlias(true);
        //初始化填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(context.getResources().getColor(R.color.greens));
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBoxes(canvas);
	}


	/**
	 * Only this constructor sets the size; both constructors set the paints.
	 */
	public ShowBoxDistenceView(Context context, int width, int height, int boxCount) {
		super(context);
        this.width = width;
        this.height = height;
        this.boxCount = boxCount;
		// 初始化画笔
        initPaints(context);
	}

	/**
	 * 绘制
	 * @param canvas
	 */
	private void drawBoxes(Canvas canvas){
		// Outline inset: with width 400 and height 400, marginX is 10 and marginY is 5.
		marginX = width / 40;
		marginY = height / 80;
		//绘制矩形轮廓
		canvas.drawLine(marginX,marginY,width-marginX,marginY, borderPaint);
		// The bottom edge runs from marginX to width - marginX, and the right edge is vertical
		// at width - marginX, so the outline is a closed rectangle.
		canvas.drawLine(marginX,height-marginY,width-marginX,height-marginY, borderPaint);
		canvas.drawLine(marginX,marginY,marginX,height-marginY, borderPaint );
		canvas.drawLine(width-marginX,marginY,width-marginX,height-marginY, borderPaint );

		//绘制矩形
		int divide = 10;
		// Ten marginX units are reserved: 2 before the first box, 2 in each of the three gaps and
		// 2 after the last; the rest is split in four. For width 400 each box is (400 - 100) / 4 =
		// 75 wide, spanning 20-95, 115-190, 210-285 and 305-380, from height/2 down to height/4*3.
		canvas.drawRect(marginX * 2, height/2,  ((width - marginX * divide) / 4 + marginX * 2),    height/4 * 3,      fillPaint);
		canvas.drawRect(marginX * 4 + ((width - marginX * divide) / 4), height/2, ((width - marginX * divide) / 2 + marginX * 4),     height/4 * 3,     fillPaint);
		canvas.drawRect(marginX * 6 + ((width - marginX * divide) / 2), height/2, (((width - marginX * divide) / 4) * 3 + marginX * 6), height/4 * 3, fillPaint);
		canvas.drawRect(marginX * 8 + (((width - marginX  * divide) / 4) * 3), height/2, (width - marginX * divide + marginX * 8),      height/4 * 3,    fillPaint);

		//文本区域
		Rect rect =new Rect();
		String text = "中间" + boxCount + "个副柜";
		textPaint.getTextBounds(text,0,text.length(),rect);
		// getTextBounds supplies the caption size; x centers it and shifts it left by marginX,
		// while the baseline y is half of (height - marginY - text height) minus 10, just above
		// the boxes' top at height/2.
		canvas.drawText(text,(width - rect.width())/2 - marginX ,(height - marginY - rect.height())/2 - (10),textPaint);
	}
}
