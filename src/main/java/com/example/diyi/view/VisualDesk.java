/*
 * Draws a plan of numbered segments in one or two columns (a left track and a right track) on a
 * green background, and reports touched segments to a SegmentListener. Each segment's height is
 * proportional to its count. onDraw calls layoutBoard to derive margins and column width from the
 * view size, then picks a layout by mode: a plain board, a header bitmap over the board (4), or
 * the bitmap inserted 4 units tall before the segment at splitIndex (5). The scales and margins
 * set while drawing are reused by the touch handlers, which map a y coordinate to a segment
 * through findSegment. Left segments are numbered from 1 and right ones continue after
 * leftCounts.length.
 */
package com.example.diyi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.diyi.R;
import com.example.diyi.domain.Box;

import java.util.ArrayList;

public class VisualDesk extends View {
	/** 显示模式：4为顶箱平面图，5为带顶箱图片的分割平面图，其余为单轨平面图 */	
	private int mode=0;
	/** 插入顶箱图片的区段位置 */	
	private int splitIndex = 2;
	/**
	 * textPaint also fills the highlight and status rectangles, so its style and color change
	 * mid-draw and are set back to white after each fill.
	 */
	private Paint linePaint = new Paint(), textPaint = new Paint();
	/** 左右轨的列宽 */
	private int columnWidth;
	/** 左轨数据 */  
	private int []leftCounts;
	/** 左轨参数 */
	private float leftScale=0;
	/** 右轨数据 */  
	private int []rightCounts;
	/** 右轨参数 */
	private float rightScale=0;
	/** 边界 */
	private int marginY;  // Y边界
	/**
	 * layoutBoard recomputes both margins on every draw; drawHeaderBoard then moves marginY down,
	 * and that value stays until the next layoutBoard call.
	 */
	private int marginX;  // X边界
	private int viewWidth;
	private int viewHeight;
	/** 默认高亮显示的区段 */
	private int highlightIndex = 0;
	/** 是否显示区段编号或者是不显示*/
	private boolean showLabels = true;
	/** 是否显示区段的箱子状态 */
	private boolean showBoxes = false;
	/**
	 * Indexed by segment number minus 1, so right-track entries follow the left-track ones; a
	 * segment with no entry at that index gets no status fill.
	 */
	private ArrayList<Box> boxes;
	/** 图形上是否闪烁 */
	private boolean blinking = false;
	/** 是否显示为黄色 */
	private boolean blinkOn = false; 
	/** 是否支持触摸 */
	private boolean touchEnabled = false;
	/** 资源 */
	private Resources resources = getResources();
	/**
	 * Touch handlers call this without a null check, so it must be set before touchEnabled is
	 * turned on.
	 */
	private SegmentListener listener;
	/** 剩余空位数，-1为不显示 */
	private int remainingCount = -1;
	/**
	 * When on, every drawn segment adds 1 to remainingCount after its label, so consecutive
	 * segments show consecutive values.
	 */
	private boolean showRemaining = false;
	/**
	 * Drawn in modes 4 and 5 only while non-null and not recycled.
	 */
	private Bitmap headerBitmap;

	/** 区段点击回调 */
	public interface SegmentListener{
		/**
		 * The index is the 1-based segment number, with right-track segments offset by
		 * leftCounts.length; a y below every segment yields 0, or leftCounts.length on the right
		 * track.
		 */
		void onSegmentSelected(int index);
	}


	/**
	 * Each constructor builds a Handler that flips blinkOn, redraws, and re-sends message 100
	 * every 500 ms while blinking is true, giving the highlighted segment a yellow flash on
	 * alternate ticks.
	 */
	public VisualDesk(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 闪烁用的Handler
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				blinkOn=!blinkOn;
				invalidate();  // 重绘
				if(blinking){
					// Once blinking is false when a message arrives, nothing further is queued and
					// the flashing stops.
					sendEmptyMessageDelayed(100, 500); // 每500毫秒发消息
				}
			}
		};
	}

	/**
	 * Passes 0 as the default style attribute.
	 */
	public VisualDesk(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// 闪烁用的Handler
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				blinkOn=!blinkOn;
				invalidate();  // 重绘
				if(blinking){
					sendEmptyMessageDelayed(100, 500); // 每500毫秒发消息
				}
			}
		};
	}

	public VisualDesk(Context context) {
		super(context, null);
		// 闪烁用的Handler
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				blinkOn=!blinkOn;
				invalidate();  // 重绘
				if(blinking){
					sendEmptyMessageDelayed(100, 500); // 每500毫秒发消息
				}
			}
		};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制背景颜色
		canvas.drawColor(resources.getColor(R.color.greens));

		// Must run before any draw method, because all of them read the sizes and margins it sets.
		layoutBoard();    //设定边界
		switch (mode) {
		case 4:
			drawHeaderBoard(canvas);
			break;
		case 5:
			drawSplitBoard(canvas);
			break;
		default:
			drawBoard(canvas);  // 单轨 
			break;
		}

		// 显示剩余空位数时，每次重绘减去箱子数量
		if(remainingCount != -1 && showRemaining) {
			if (boxes!=null) 
				remainingCount = remainingCount-boxes.size();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEnabled) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){  // 点击
				float x=event.getX();
				float y=event.getY();
				// 根据不同的模式进行不同的操作
				switch (mode) {
				case 4:
					handleHeaderTouch(x,y);
					break;
				case 5:
					handleSplitTouch(x,y);
					break;
				default:
					handleTouch(x,y);  //单轨
					break;
				}
			}
		}

		return super.onTouchEvent(event);

	}

	/** 解析区段点击事件 */
	public void handleTouch(float x, float y) {
		// 只处理点击区域
		if(x<marginX || x>viewWidth-marginX || y<marginY||y>viewHeight-marginY){
			return;
		}
		// 左右轨未同时显示
		if(leftScale<=0 || rightScale<=0){
			// With a single track, the left counts are tried first and a result of 0 falls through
			// to the right counts. Numbering starts at 1 either way, matching drawBoard's
			// lone-track numbering.
			int index=0;
			if(leftCounts!=null){
				index=findSegment(y,leftCounts,-1);
			}
			if(index<=0 && rightCounts!=null){
				index=findSegment(y,rightCounts,-1);
			}
			// In this branch the listener fires only for a real segment.
			if(index>0){
				listener.onSegmentSelected(index);
			}
			return;
		}
		// 处理左轨
		if(x>=marginX && x<=marginX+columnWidth){
			listener.onSegmentSelected(findSegment(y,leftCounts,-1));
			return;
		} 
		if(x>marginX+columnWidth && x<viewWidth-marginX){
			// Right results are offset by the left count. Example: with 6 left segments, a tap in
			// the third right segment reports 9.
			listener.onSegmentSelected(leftCounts.length+findSegment(y,rightCounts,-1));
			return;
		}

	}

	@SuppressLint("DrawAllocation")
	public void drawBoard(Canvas canvas) {
		// Scale is the inner height divided by the summed counts. Example: height 800, marginY 10
		// and counts {2,3,5} give 780/10 = 78, so segment 2 spans y 166 to 400.
		computeScales();
		// 画边框 上下左右的边线
		canvas.drawLine(marginX, marginY, viewWidth - marginX, marginY, linePaint);
		canvas.drawLine(marginX, viewHeight - marginY, viewWidth - marginX,viewHeight - marginY, linePaint);
		canvas.drawLine(marginX, marginY, marginX, viewHeight - marginY,linePaint);
		canvas.drawLine(viewWidth - marginX, marginY, viewWidth - marginX,viewHeight- marginY, linePaint);

		//分割线 当左右轨都存在才划线
		if(leftScale>0 && rightScale>0){
			//画分割线
			canvas.drawLine(marginX+columnWidth, marginY, marginX+columnWidth, viewHeight-marginY, linePaint);  //中间线
			// 左轨
			drawSection(canvas,1,leftCounts,marginX,marginX+columnWidth,leftScale);
			// 右轨
			drawSection(canvas,leftCounts.length+1,rightCounts,marginX+columnWidth,viewWidth-marginX,rightScale);

		}else if(leftScale>0){
			// 左轨
			drawSection(canvas,1,leftCounts,marginX,viewWidth-marginX,leftScale);
		}else if(rightScale>0){
			// A right track shown alone is numbered from 1, not after the left track.
			drawSection(canvas,1,rightCounts,marginX,viewWidth-marginX,rightScale);
		}

	}

	/** 在分割位置插入顶箱图片的平面图 */
	public void drawSplitBoard(Canvas canvas) {
		// computeScales adds the image's 4 units to whichever column holds splitIndex, so that
		// column still fits the height.
		computeScales();
		// 画边框 上下左右的边线
		canvas.drawLine(marginX, marginY, viewWidth - marginX, marginY, linePaint);
		canvas.drawLine(marginX, viewHeight - marginY, viewWidth - marginX,viewHeight - marginY, linePaint);
		canvas.drawLine(marginX, marginY, marginX, viewHeight - marginY,linePaint);
		canvas.drawLine(viewWidth - marginX, marginY, viewWidth - marginX,viewHeight- marginY, linePaint);

		// With no right track, the image appears only if splitIndex is below leftCounts.length;
		// otherwise no segment index matches it.
		if(rightCounts==null){
			// 只有左轨
			drawSplitSection(canvas,1,leftCounts,marginX,viewWidth-marginX,leftScale,splitIndex);
		}else{
			//中间线
			canvas.drawLine(marginX+columnWidth, marginY, marginX+columnWidth, viewHeight-marginY, linePaint);
			// A splitIndex at or past the left length moves the image to the right column at local
			// index splitIndex - leftCounts.length. Example: 4 left segments and splitIndex 5 put
			// it before right segment 6. The other column gets -1, meaning no image.
			if(splitIndex>=leftCounts.length){
				// 顶箱图片在右轨
				drawSplitSection(canvas,1,leftCounts,marginX,marginX+columnWidth,leftScale,-1);
				drawSplitSection(canvas,leftCounts.length+1,rightCounts,marginX+columnWidth,viewWidth-marginX,rightScale,splitIndex-leftCounts.length);
			}else{
				// 顶箱图片在左轨
				drawSplitSection(canvas,1,leftCounts,marginX,marginX+columnWidth,leftScale,splitIndex);
				drawSplitSection(canvas,leftCounts.length+1,rightCounts,marginX+columnWidth,viewWidth-marginX,rightScale,-1);
			}
		}
	}

	//顶箱平面图
	@SuppressLint("DrawAllocation")
	public void drawHeaderBoard(Canvas canvas) {
		// 绘制顶箱图片
		if(headerBitmap!=null && !headerBitmap.isRecycled()){
			Rect src=new Rect(0,0,headerBitmap.getWidth(),headerBitmap.getHeight());
			// The image takes the top 2/5 of the inner height.
			Rect dst=new Rect(marginX,marginY,viewWidth-marginX,marginY+(viewHeight-2*marginY)*2/5);
			canvas.drawBitmap(headerBitmap, src, dst, null);
		}

		int segMaxY=marginY+(viewHeight-2*marginY)*2/5;  // 区段平面图最上侧的位置

		if(leftCounts!=null && leftCounts.length>0){
			int totalLeft=0;
			for(int i:leftCounts){
				totalLeft+=i;
			}
			// Segments share the remaining 3/5. Example: inner height 780 and counts totalling 10
			// give 780*3/50 = 46.8 per unit, so 468 pixels in all.
			leftScale=(viewHeight-2*marginY)*3/(totalLeft*1.0f*5);
		}

		if(rightCounts!=null && rightCounts.length>0){
			int totalRight=0;
			for(int i:rightCounts){
				totalRight+=i;
			}
			rightScale=(viewHeight-2*marginY)*3/(totalRight*1.0f*5);
		}

		// 画边框 上下左右的边线
		canvas.drawLine(marginX, segMaxY, viewWidth - marginX, segMaxY, linePaint);
		canvas.drawLine(marginX, viewHeight - marginY, viewWidth - marginX,viewHeight - marginY, linePaint);
		canvas.drawLine(marginX, segMaxY, marginX, viewHeight - marginY,linePaint);
		canvas.drawLine(viewWidth - marginX, segMaxY, viewWidth - marginX,viewHeight- marginY, linePaint);

		//中间线
		canvas.drawLine(marginX+columnWidth,segMaxY,marginX+columnWidth, viewHeight-marginY, linePaint);
		// 左轨
		marginY+=(viewHeight-2*marginY)*2/5;
		// marginY now equals segMaxY, so drawSection starts below the image. handleHeaderTouch and
		// findSegment also measure from this shifted value until the next draw.
		if(leftCounts!=null) drawSection(canvas,1,leftCounts,marginX,marginX+columnWidth,leftScale);
		// 右轨
		if(rightCounts!=null) drawSection(canvas,(leftCounts==null?0:leftCounts.length)+1,rightCounts,marginX+columnWidth,viewWidth-marginX,rightScale);

	}

	// 画板边界
	public void layoutBoard(){
		viewWidth=getWidth();
		viewHeight=getHeight();
		// Example: an 800x800 view gives marginX 20, marginY 10 and columnWidth 380.
		int width=viewWidth/40;
		marginY=viewHeight/80;
		marginX=width;
		columnWidth=(viewWidth-2*marginX)/2;
	}

	/** 绘制一列区段 */
	public void drawSection(Canvas canvas,int start,int[] counts,int left,int right,float scale){	
		// Only the height of this sample text is used, to centre labels vertically.
		Rect bounds = new Rect();
		if(remainingCount != -1 && showRemaining) {
			textPaint.getTextBounds("22(222)", 0, 6, bounds);
		}else {
			textPaint.getTextBounds("22", 0, 2, bounds);
		}

		textPaint.setTextAlign(Paint.Align.CENTER);
		// y is the running count total, so segment i spans marginY+(y-counts[i])*scale to
		// marginY+y*scale.
		int y=0;
		for(int i=0;i<counts.length;i++){
			y+=counts[i];

			// 画区段分割线
			if(i<counts.length-1){
				// Lines are drawn only between segments; the outer border comes from the caller.
				canvas.drawLine(left,marginY+y*scale,right,marginY+y*scale,linePaint);
			}

			// 绘制文字
			int num=start+i;
			// The yellow fill appears only on blinkOn ticks, while the label is drawn on every
			// draw.
			if(num==highlightIndex && showLabels) {
				textPaint.setStyle(Paint.Style.FILL); // FILL：填充，stroke：线条颜色，默认填充
				// 画高亮的背景
				Rect hlFill = new Rect(left+1, (int) (marginY+(y-counts[i])*scale)+1,
						right-1, (int) ((marginY+y*scale))-1);
				if (blinkOn) {
					textPaint.setColor(resources.getColor(R.color.yellow));  // 只变颜色
					canvas.drawRect(hlFill, textPaint);
					textPaint.setColor(resources.getColor(R.color.white));
				}
				// 添加区段后面的数据
				if(remainingCount != -1 && showRemaining) {
					String str = String.valueOf(num) + "("+ String.valueOf(remainingCount) + ")";
					// x is the column centre; y is the segment's midpoint plus half the text
					// height. Example: a segment spanning 166 to 400 with 20-pixel text puts the
					// baseline at 293.
					canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
				}else {
					String str = String.valueOf(num);
					canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);

				}

			} else if(showLabels){
				if(remainingCount != -1 && showRemaining) {
					String str = String.valueOf(num) + "("+ String.valueOf(remainingCount) + ")";
					canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
				}else {
					String str = String.valueOf(num);
					canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
				}
			}

			// 绘制箱子状态
			if(showBoxes && boxes != null && num - 1<boxes.size()){
				Box box=boxes.get(num-1);
				textPaint.setStyle(Paint.Style.FILL); // FILL：填充，stroke：线条颜色，默认填充
				Rect hlFill=new Rect(left+1, (int) (marginY+(y-counts[i])*scale)+1,
						right-1, (int) ((marginY+y*scale))-1);
				if (box.getOpen() == 1) {  // open ：设备状态
					textPaint.setColor(resources.getColor(R.color.jiuhong));
					canvas.drawRect(hlFill, textPaint);
					textPaint.setColor(resources.getColor(R.color.white));
					if(remainingCount != -1 && showRemaining) {
						String str = String.valueOf(num) + "("+ String.valueOf(remainingCount) + ")";
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
					}else {
						String str = String.valueOf(num);
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);					
					}
				}else if(box.getFailure() == 1){
					textPaint.setColor(resources.getColor(R.color.red));
					canvas.drawRect(hlFill, textPaint);
					textPaint.setColor(resources.getColor(R.color.white));
					if(remainingCount != -1 && showRemaining) {
						String str = String.valueOf(num) + "("+ String.valueOf(remainingCount) + ")";
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
					}else {
						String str = String.valueOf(num);
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);					
					}

				}else if(box.getOccupy() == 1){
					textPaint.setColor(resources.getColor(R.color.green_text));
					canvas.drawRect(hlFill, textPaint);
					textPaint.setColor(resources.getColor(R.color.white));
					if(remainingCount != -1 && showRemaining) {
						String str = String.valueOf(num) + "("+ String.valueOf(remainingCount) + ")";
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
					}else {
						String str = String.valueOf(num);
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);					
					}

				}
			}

			// Counts up even when no label is shown, as long as showRemaining is set.
			if(showRemaining) {
				remainingCount ++;
			}

		}
	}

	/** 绘制一列区段，在分割位置插入顶箱图片 */
	public void drawSplitSection(Canvas canvas,int start,int[] counts,int left,int right,float scale,int split){	

		Rect bounds = new Rect();
		if(remainingCount != -1 && showRemaining) {
			textPaint.getTextBounds("22(222)", 0, 6, bounds);
		}else {
			textPaint.getTextBounds("22", 0, 2, bounds);
		}
		textPaint.setTextAlign(Paint.Align.CENTER);
		int y=0;
		for(int i=0;i<counts.length;i++){

			// 在分割位置画顶箱图片
			if(i==split){
				if(headerBitmap!=null && !headerBitmap.isRecycled()){
					Rect src=new Rect(0,0,headerBitmap.getWidth(),headerBitmap.getHeight());
					// The image is 4 units tall at the column's scale, the same scale findSegment
					// uses for hit testing.
					Rect dst=new Rect(left,(int) (marginY+y*scale),right,(int) (marginY+scale*(y+4)));
					canvas.drawBitmap(headerBitmap, src, dst, null);
				}
				y+=4;  // 对齐后面的数据
			}

			y+=counts[i];
			int num=start+i;

			// 画区段分割线
			if(i<counts.length-1){
				canvas.drawLine(left,marginY+y*scale,right,marginY+y*scale,linePaint);
			}

			// 绘制文字

			if(num==highlightIndex && showLabels) {

				textPaint.setStyle(Paint.Style.FILL); // FILL：填充，stroke：线条颜色，默认填充

				// 画高亮的背景
				Rect hlFill=new Rect(left+1, (int) (marginY+(y-counts[i])*scale)+1,
						right-1, (int) ((marginY+y*scale))-1);
				if (blinkOn) {
					textPaint.setColor(resources.getColor(R.color.yellow));  // 只变颜色
					canvas.drawRect(hlFill, textPaint);
					textPaint.setColor(resources.getColor(R.color.white));
				}

				// 添加区段后面的数据
				if(remainingCount != -1 && showRemaining) {
					String str = String.valueOf(num) + "("+ String.valueOf(remainingCount) + ")";
					canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
				}else {
					String str = String.valueOf(num);
					canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);

				}

			} else if(showLabels){
				if(remainingCount != -1 && showRemaining) {
					String str = String.valueOf(num) + "("+ String.valueOf(remainingCount) + ")";
					canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
				}else {
					String str = String.valueOf(num);
					canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
				}
			}

			// 绘制箱子状态
			if(showBoxes && boxes != null && num - 1<boxes.size()){
				Box box=boxes.get(num-1);
				textPaint.setStyle(Paint.Style.FILL); // FILL：填充，stroke：线条颜色，默认填充
				Rect hlFill=new Rect(left+1, (int) (marginY+(y-counts[i])*scale)+1,
						right-1, (int) ((marginY+y*scale))-1);

				if (box.getOpen() == 1) {  // open ：设备状态
					textPaint.setColor(resources.getColor(R.color.jiuhong));
					canvas.drawRect(hlFill, textPaint);
					textPaint.setColor(resources.getColor(R.color.white));
					if(remainingCount != -1 && showRemaining) {
						String str = String.valueOf(num) + "("+ String.valueOf(remainingCount) + ")";
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
					}else {
						String str = String.valueOf(num);
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);					
					}
				}else if(box.getFailure() == 1){
					textPaint.setColor(resources.getColor(R.color.red));
					canvas.drawRect(hlFill, textPaint);
					textPaint.setColor(resources.getColor(R.color.white));
					if(remainingCount != -1 && showRemaining) {
						String str = String.valueOf(num) + "("+ String.valueOf(remainingCount) + ")";
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
					}else {
						String str = String.valueOf(num);
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);					
					}

				}else if(box.getOccupy() == 1){
					textPaint.setColor(resources.getColor(R.color.green_text));
					canvas.drawRect(hlFill, textPaint);
					textPaint.setColor(resources.getColor(R.color.white));
					if(remainingCount != -1 && showRemaining) {
						String str = String.valueOf(num) + "("+ String.valueOf(remainingCount) + ")";
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);
					}else {
						String str = String.valueOf(num);
						canvas.drawText(str, (right - ((right - left) / 2)),(marginY+y*scale) - ((marginY+y*scale)-(marginY+(y-counts[i])*scale)) / 2+ bounds.height() / 2, textPaint);					
					}

				}
			}

			if(showRemaining) {
				remainingCount ++;
			}

		}
	}

	/** Find out which part user clicked on; -1 when the header image was hit */
	public int findSegment(float y,int[] counts,int split) {
		int total=0;
		// The scale is chosen by comparing the array reference with rightCounts; any other array
		// uses leftScale.
		float scale = counts==rightCounts ? rightScale : leftScale;
		for(int i=0;i<counts.length;i++){
			// 添加顶箱平面图的条件
			if(i==split){
				if(this.marginY+(total+4)*scale>y){
					return -1;
				}
				total+=counts[i]+4;  // 为了对齐数据
				if (this.marginY+total*scale>y) {
					return i+1;
				}
			}else{
				total+=counts[i];
				if (this.marginY+total*scale>y) {
					return i+1;
				}
			}
		}
		// Reached when y lies below the last segment.
		return 0;
	}

	public void computeScales() {
		if (leftCounts != null && leftCounts.length > 0) {
			int totalLeft = 0;
			for (int i : leftCounts)
				totalLeft += i;
			// 添加顶箱平面图  ==对齐数据
			if(mode==5 && splitIndex<leftCounts.length){
				totalLeft+=4;
			}
			leftScale = (viewHeight - 2 * marginY) / (totalLeft * 1.0f);
		}
		if (rightCounts != null && rightCounts.length > 0) {
			int totalRight = 0;
			for (int i : rightCounts)
				totalRight += i;
			// 顶箱图片在右轨时  ==对齐数据
			if(mode==5 && splitIndex>=leftCounts.length && splitIndex<=leftCounts.length+rightCounts.length){
				totalRight+=4;
			}
			rightScale = (viewHeight - 2 * marginY) / (totalRight * 1.0f);
		}
	}

	/**
	 * Handle user's clicking
	 */
	public void handleSplitTouch(float x,float y) {
		// 只处理点击区域
		if(x<marginX || x>viewWidth-marginX || y<marginY||y>viewHeight-marginY){
			return;
		}

		// 处理左轨
		if((x>=marginX && x<=marginX+columnWidth) || rightCounts==null){
			 if(splitIndex >= leftCounts.length) {
				listener.onSegmentSelected(findSegment(y,leftCounts,-1)); 
			}else { // splitIndex < leftCounts.length
				int index=findSegment(y,leftCounts,splitIndex);
				if(index==-1)return;
				listener.onSegmentSelected(index);
			}
		} 
		if(rightCounts!=null && x>marginX+columnWidth && x<viewWidth-marginX){
			if(splitIndex >= leftCounts.length) {
				// The split is converted to the right column's local index before the lookup, and
				// the result gets the left-count offset.
				int index=findSegment(y,rightCounts,splitIndex - leftCounts.length);
				if(index==-1)return;
				listener.onSegmentSelected(index+leftCounts.length);
			}else { // splitIndex < leftCounts.length
				listener.onSegmentSelected(findSegment(y,rightCounts,-1)+leftCounts.length);
			}
		}

	}

	/**添加头箱的平面图的触发事件  **/
	public void handleHeaderTouch(float x,float y){
		// 只处理点击区域
		if(x<marginX || x>viewWidth-marginX || y<marginY){
			return;
		}

		// 处理左轨
		if(x>=marginX && x<=marginX+columnWidth){
			if(leftCounts!=null) listener.onSegmentSelected(findSegment(y,leftCounts,-1));
			return;
		} 
		if(x>marginX+columnWidth && x<viewWidth-marginX){
			// Right-track results are offset by the left count, or by 0 when there is no left
			// track.
			if(rightCounts!=null) listener.onSegmentSelected((leftCounts==null?0:leftCounts.length)+findSegment(y,rightCounts,-1));
			return;
		}

	}

}
