/*
 * Renders a cabinet of compartments as one or two columns of stacked cells, with each cell's
 * height given in units by topCounts for the left column and bottomCounts for the right, and turns
 * taps into cell numbers. onDraw recomputes margins and column width in computeLayout, then picks
 * a layout by displayMode; each layout calls updateScales to turn units into pixels per unit and
 * drawRowCells to draw separators, fills and labels. Touch dispatch reuses the margins, width and
 * scales left by the last draw, so hit testing depends on a draw having happened. Cells are
 * numbered from 1 down the left column and continue in the right column after topCounts.length,
 * and a gap of gap units can be inserted before the selected cell and filled with highlightBitmap.
 */
package com.example.diyi.view;

import android.content.Context;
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

import java.util.List;

public class VisualDevice extends View {

	/**
	 * 左列每个格口的高度（单位格数），从上到下
	 */
	private int[] topCounts;
	/**
	 * 右列每个格口的高度（单位格数），从上到下
	 */
	private int[] bottomCounts;

	/**
	 * 格口填色方式：1是闪烁高亮highlightIndex格口，2是根据格口的开门、占用、故障、锁定状态显示颜色，3只显示开门状态，其他值不绘制格口号
	 */
	private int highlightMode = 0;
	/**
	 * 格口号标记，0是从1开始的数字，1是实际数字加括号，2是对端格口，其他值不绘制格口号
	 */
	private int labelMode = 0;
	/**
	 * 括号中格口号的偏移
	 */
	private int labelOffset = 0;

	/**
	 * 间隔及上部区域绘制的图片
	 */
	private Bitmap highlightBitmap;

	/**
	 * 高亮（闪烁）的格口号，从1开始
	 */
	private int highlightIndex = 0;

	/**
	 * 闪烁状态，为true时绘制高亮
	 */
	private boolean blinkOn = false;

	/**
	 * 是否持续闪烁
	 */
	private boolean blinking = false;

	/**
	 * 是否响应点击
	 */
	private boolean touchEnabled = false;

	private Paint linePaint = new Paint();
	/**
	 * Shared for cell fills and label text; each fill branch resets the color to white so the
	 * label drawn afterwards is white.
	 */
	private Paint textPaint = new Paint();

	private int width;
	private int height;

	/**
	 * 显示模式：4上部整块加左右两列，5交替模式，其他为默认左右两列
	 */
	private int displayMode = 0;
	private int horizontalMargin;
	private int verticalMargin;
	/**
	 * Width of one column between the margins; computeLayout doubles it to the whole inner width
	 * when there is no right column.
	 */
	private int cellWidth;

	/**
	 * 左列每单位高度的像素数
	 */
	private float topScale = 0;
	/**
	 * 右列每单位高度的像素数
	 */
	private float bottomScale = 0;

	/**
	 * 选中格口前插入的间隔高度（单位格数）
	 */
	private int gap = 0;

	/**
	 * 按下的时间记录，单位毫秒
	 */
	private Long pressTime = 0l;
	/**
	 * 是否长按
	 */
	private boolean longPress = false;
	/**
	 * Both listeners are called without null checks, so they must be set before touch is enabled.
	 */
	private OnBoxClickListener normalListener;
	private OnBoxLongClickListener longPressListener;

	/**
	 * 选中格口的索引，从0开始，间隔插在它之前
	 */
	private int selectedIndex;

	private List<Box> boxes;

	public VisualDevice(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 每500毫秒切换一次闪烁状态
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each message flips blinkOn and invalidates, so highlightMode 1 alternates
				// between filled and unfilled every 500 ms; reposting stops once blinking is
				// false.
				blinkOn = !blinkOn;
				invalidate();
				if (blinking) {
					sendEmptyMessageDelayed(100, 500L);
				}
			}
		};
	}

	// 默认布局：左右两列各占一半
	public void drawDefault(Canvas canvas) {
		// Height available to cells is the full height minus top and bottom margins; updateScales
		// divides it by each column's unit total.
		int offset = height - verticalMargin * 2;
		updateScales(offset);
		// 绘制总外框
		drawHorizontalLine(canvas, horizontalMargin, width - horizontalMargin, verticalMargin);//上横线
		drawHorizontalLine(canvas, horizontalMargin, width - horizontalMargin, height - verticalMargin);//底横线
		drawVerticalLine(canvas, verticalMargin, height - verticalMargin, horizontalMargin);//左竖线
		drawVerticalLine(canvas, verticalMargin, height - verticalMargin, width - horizontalMargin);//右竖线
		// A column with no counts leaves its scale at zero, so the other column is drawn across
		// the full inner width.
		boolean singleSide = topScale <=0 || bottomScale <= 0;
		if (singleSide) {
			if (topScale > 0)
				drawRowCells(canvas, 1, topCounts, horizontalMargin, width - horizontalMargin, verticalMargin, topScale, gap > 0 ? selectedIndex : -1);
			else if (bottomScale > 0)
				drawRowCells(canvas, 1, bottomCounts, horizontalMargin, width - horizontalMargin, verticalMargin, bottomScale, gap > 0 ? selectedIndex : -1);
		} else {
			drawVerticalLine(canvas, verticalMargin, height - verticalMargin, horizontalMargin + cellWidth);//中竖线
			// selectedIndex counts across both columns, so it goes to the left column only when
			// inside it and is rebased by topCounts.length for the right; with 5 left cells,
			// selectedIndex 7 puts the gap before the third right cell.
			drawRowCells(canvas, 1, topCounts, horizontalMargin, horizontalMargin + cellWidth, verticalMargin, topScale, gap > 0 && selectedIndex < topCounts.length ? selectedIndex : -1);
			drawRowCells(canvas, topCounts.length + 1, bottomCounts, horizontalMargin + cellWidth, width - horizontalMargin, verticalMargin, bottomScale, gap > 0 && selectedIndex >= topCounts.length ? selectedIndex - topCounts.length : -1);
		}
	}

	// 由格口列表拼接格口大小配置，两列之间用分号分隔
	public void getBoxSizeConfigFromBoxList() {
		if (boxes == null || boxes.size() == 0) {
			return;
		}
		StringBuilder result = new StringBuilder("");
		boolean inserted = false;
		for (Box box : boxes) {
			// Only the first box with location 1 adds the separator, so sizes before it form the
			// first segment and every later size the second, whatever its location.
			if (box.getBoxLocation() == 1 && !inserted) {
				result.append(";");
				inserted = true;
			}
			result.append(box.getBoxSize());
		}
		result.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getResources().getColor(R.color.greens));
		// Layout is recomputed on every draw so size changes are picked up and the verticalMargin
		// shift made by drawSplit is undone first.
		computeLayout();
		if (displayMode == 4)
			drawSplit(canvas);
		else if (displayMode == 5)
			drawAlternate(canvas);
		else
			drawDefault(canvas);
	}

	// 返回true表示事件被处理，否则交给父类处理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEnabled && event.getAction() == MotionEvent.ACTION_DOWN) {
			// 记录按下时间，消费down事件才能收到后续的up事件
			pressTime = System.currentTimeMillis();
			return true;
		} else if (touchEnabled && event.getAction() == MotionEvent.ACTION_UP) {
			// A press counts as long when more than 1500 ms pass between down and up; it is kept
			// in a field because the dispatch methods read it to pick the listener.
			longPress = System.currentTimeMillis() - pressTime > 1500;
			float x = event.getX();
			float y = event.getY();
			// Taps are routed by the same displayMode as onDraw, so hit testing matches the
			// geometry last drawn.
			switch (displayMode) {
				case 4:
					dispatchSplitTap(x, y);
					break;
				case 5:
					dispatchAlternateTap(x, y);
					break;
				default:
					dispatchTapDefault(x, y);
			}
			return true;
		} else
			return super.onTouchEvent(event);
	}

	public interface OnBoxClickListener {
		public void onBoxClick(int index);
	}

	public interface OnBoxLongClickListener {
		public void onBoxLongClick(int index);
	}

	// 上部40%为整块区域，其余部分分左右两列格口
	public void drawSplit(Canvas canvas) {
		// The top block takes two fifths of the inner height; height 800 with margin 10 gives 780
		// * 2 / 5 = 312 px, leaving 468 px for the cells.
		int topHeight = (height - verticalMargin * 2) * 2 / 5;
		drawBitmapRect(canvas, horizontalMargin, verticalMargin, cellWidth * 2, topHeight + verticalMargin);//上框，矩形

		int offset = height - verticalMargin * 2 - topHeight;
		updateScales(offset);

		drawHorizontalLine(canvas, horizontalMargin, width - horizontalMargin, verticalMargin + topHeight);//上部区域底横线
		drawHorizontalLine(canvas, horizontalMargin, width - horizontalMargin, height - verticalMargin);//底横线
		drawVerticalLine(canvas, verticalMargin, height - verticalMargin, horizontalMargin);//左竖线
		// The middle line starts below the top block, so the block spans both columns.
		drawVerticalLine(canvas, verticalMargin + topHeight, height - verticalMargin, horizontalMargin + cellWidth);
		drawVerticalLine(canvas, verticalMargin, height - verticalMargin, width - horizontalMargin);//右竖线
		// No gap is passed here, and updateScales leaves the gap out when displayMode is 4, so
		// cell heights and hit tests agree.
		drawRow(canvas, 1, topCounts, horizontalMargin, horizontalMargin + cellWidth, verticalMargin + topHeight, topScale);
		//下方起始值
		int diff = topCounts.length + 1;
		// After this verticalMargin is moved down by topHeight so dispatchSplitTap and the hit
		// tests measure from the top of the cells; computeLayout resets it on the next draw.
		drawRow(canvas, diff, bottomCounts, horizontalMargin + cellWidth, width - horizontalMargin, verticalMargin + topHeight, bottomScale);
		// 点击判断从上部区域下方开始
		verticalMargin += topHeight;
	}

	public void computeLayout() {
		width = getWidth();
		height = getHeight();
		// Margins are 1/40 of the width and 1/80 of the height; a 400 by 800 view gives 10 px
		// each, and two columns of (400 - 20) / 2 = 190 px.
		horizontalMargin = width / 40;
		verticalMargin = height / 80;
		cellWidth = (width - horizontalMargin * 2) / 2;
		if (bottomCounts == null || bottomCounts.length == 0)
			cellWidth *= 2;
	}

	// 交替模式：只在选中格口所在的一列留出间隔
	public void drawAlternate(Canvas canvas) {
		int offset = height - verticalMargin * 2;
		updateScales(offset);
		// 绘制总外框
		drawHorizontalLine(canvas, horizontalMargin, width - horizontalMargin, verticalMargin);//上横线
		drawHorizontalLine(canvas, horizontalMargin, width - horizontalMargin, height - verticalMargin);//底横线
		drawVerticalLine(canvas, verticalMargin, height - verticalMargin, horizontalMargin);//左竖线
		drawVerticalLine(canvas, verticalMargin, height - verticalMargin, width - horizontalMargin);//右竖线
		// The single-column branch is taken only when bottomCounts is null.
		if (bottomCounts == null) {//无右列，单列模式
			if (topCounts != null && topCounts.length > 0)
				drawRowCells(canvas, 1, topCounts, horizontalMargin, width - horizontalMargin, verticalMargin, topScale, selectedIndex);
		} else {
			drawVerticalLine(canvas, verticalMargin, height - verticalMargin, horizontalMargin + cellWidth);//中竖线
			// Unlike drawDefault, the selected index is passed whether or not gap is positive;
			// with gap 0 the inserted space has zero height.
			if (selectedIndex < topCounts.length) {
				//选中格口在左列
				drawRowCells(canvas, 1, topCounts, horizontalMargin, horizontalMargin + cellWidth, verticalMargin, topScale, selectedIndex);
				//右列不留间隔
				drawRowCells(canvas, topCounts.length + 1, bottomCounts, horizontalMargin + cellWidth, width - horizontalMargin, verticalMargin, bottomScale, -1);
			} else {
				//选中格口在右列
				drawRowCells(canvas, 1, topCounts, horizontalMargin, horizontalMargin + cellWidth, verticalMargin, topScale, -1);
				drawRowCells(canvas, topCounts.length + 1, bottomCounts, horizontalMargin + cellWidth, width - horizontalMargin, verticalMargin, bottomScale, selectedIndex - topCounts.length);
			}
		}
	}

	public void drawHorizontalLine(Canvas canvas, float srcX, float dstX, float height) {
		canvas.drawLine(srcX, height, dstX, height, linePaint);
	}


	public void drawVerticalLine(Canvas canvas, float srcY, float dstY, float width) {
		canvas.drawLine(width, srcY, width, dstY, linePaint);
	}

	/**
	 * 交替模式的点击处理
	 *
	 * @param tapX 手指的x坐标，用来判断所在的列
	 * @param tapY 手指的y坐标，用来判断列中的第几个格口
	 */
	public void dispatchAlternateTap(float tapX, float tapY) {
		if (tapX < horizontalMargin || tapX > width - horizontalMargin)
			return;
		if (tapY < verticalMargin || tapY > height - verticalMargin)
			return;
		if (tapX >= horizontalMargin && tapX <= horizontalMargin + cellWidth) {
			// When the selected cell is in the right column the left column has no gap, so a tap
			// there cannot land on one.
			if (selectedIndex >= topCounts.length) {
				int index = hitTestIndex(tapY, topCounts, -1);
				if (!longPress)
					normalListener.onBoxClick(index);
				else
					longPressListener.onBoxLongClick(index);
			} else {
				int index = hitTestIndex(tapY, topCounts, selectedIndex);
				if (index == -1)
					return;
				if (!longPress)
					normalListener.onBoxClick(index);
				else
					longPressListener.onBoxLongClick(index);
			}
		} else if (tapX > horizontalMargin + cellWidth && tapX < width - horizontalMargin) {
			if (selectedIndex >= topCounts.length) {
				// The result is a position within the right column; adding topCounts.length gives
				// the overall number, so 4 left cells and position 2 report cell 6.
				int index = hitTestIndexBottom(tapY, bottomCounts, selectedIndex - topCounts.length);
				if (index == -1)
					return;
				if (!longPress)
					normalListener.onBoxClick(topCounts.length + index);
				else
					longPressListener.onBoxLongClick(topCounts.length + index);
			} else {
				int index = hitTestIndexBottom(tapY, bottomCounts, -1);
				if (!longPress)
					normalListener.onBoxClick(topCounts.length + index);
				else
					longPressListener.onBoxLongClick(topCounts.length + index);
			}
		}
	}

	public void drawCenteredText(Canvas canvas, String text, float x, float y) {
		Rect bounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), bounds);
		// Adding half the text bounds height moves the baseline down so glyphs sit roughly centred
		// on y; horizontal centring comes from Align.CENTER.
		canvas.drawText(text, x, y + bounds.height() / 2, textPaint);
	}

	/**
	 * y坐标起始值固定，缩放后，算出当前点的格口值
	 *
	 * @param tapY    手指的y坐标
	 * @param counts  每个格口的高度（单位格数）
	 * @param hideIdx 间隔插入的格口位置，-1表示不间隔
	 * @return 返回第几个格口，从1开始；点在间隔上返回-1，未命中返回0
	 */

	public int hitTestIndex(float tapY, int[] counts, int hideIdx) {
		// cursor sums units, and a cell ends at verticalMargin + topScale * cursor; the first cell
		// ending below tapY is the hit. With counts {2,3}, scale 50, margin 10: tapY 90 is above
		// 110, giving cell 1; tapY 200 passes 110 but is above 260, giving cell 2.
		int cursor = 0;
		for (int i = 0; i < counts.length; i++) {
			if (gap > 0 && i == hideIdx) {
				// When the gap sits before cell i, a tap above the gap's lower edge yields -1
				// instead of a cell.
				if (verticalMargin + topScale * (cursor + gap) > tapY)
					return -1;
				cursor += counts[i] + gap;
			} else
				cursor += counts[i];
			if (verticalMargin + topScale * cursor > tapY)//第i+1个格口
				return i + 1;
		}
		return 0;
	}

	public void drawRow(Canvas canvas, int startIdx, int[] counts, int left, int right, int top, float scale) {
		drawRowCells(canvas, startIdx, counts, left, right, top, scale, -1);
	}

	/**
	 * @param scale   每单位高度的像素数
	 * @param top     起始y值
	 * @param counts  每个格口的高度（单位格数）
	 * @param hideIdx 间隔插入的格口位置，-1表示不间隔
	 */
	public void drawRowCells(
			Canvas canvas,
			int startIdx,
			int[] counts, int left, int right, int top, float scale, int hideIdx) {
		textPaint.setTextAlign(Paint.Align.CENTER);//文字居中
		// cursor is the bottom of the current cell in units from top; its pixel y is top + scale *
		// cursor.
		int cursor = 0;
		for (int i = 0; i < counts.length; i++) {
			if (i == hideIdx) {
				//在选中格口前的间隔处绘制图片
				if (highlightBitmap != null && !highlightBitmap.isRecycled()) {
					Rect srcRect = new Rect(0, 0, highlightBitmap.getWidth(), highlightBitmap.getHeight());
					// The bitmap fills the gap slot, from the end of the previous cell down gap
					// units.
					Rect dstRect = new Rect(left, (int) (top + scale * cursor), right, (int) (top + scale * (cursor + gap)));
					canvas.drawBitmap(highlightBitmap, srcRect, dstRect, null);
				}
				//加中间间距
				cursor += gap;
			}
			//画格口分隔横线
			cursor += counts[i];
			// The last cell needs no separator because the outer frame's bottom line closes the
			// column.
			if (i < counts.length - 1) {
				drawHorizontalLine(canvas, left, right, top + scale * cursor);
			}
			if (highlightMode == 1) {
				//画满框
				if (highlightIndex == startIdx + i && blinkOn) {
					// The fill is inset 1 px on each side so frame and separator lines stay
					// visible.
					Rect fillRect = new Rect(left + 1, (int) (top + scale * (cursor - counts[i])) + 1, right - 1, (int) (top + scale * cursor) - 1);
					textPaint.setStyle(Paint.Style.FILL);
					textPaint.setColor(getResources().getColor(R.color.yellow));
					canvas.drawRect(fillRect, textPaint);
					textPaint.setColor(getResources().getColor(R.color.white));
				}
			} else if (highlightMode == 2) {
				//画满框
				if (boxes != null && boxes.size() >= startIdx + i) {
					Box box = boxes.get(startIdx + i - 1);
					textPaint.setStyle(Paint.Style.FILL);
					Rect fillRect = new Rect(left + 1, (int) (top + scale * (cursor - counts[i])) + 1, right - 1, (int) (top + scale * cursor) - 1);
					// Only the first matching state is painted, in the order open, occupied,
					// failure, locked.
					if (box.getOpen() == 1) {
						textPaint.setColor(getResources().getColor(R.color.red));
						canvas.drawRect(fillRect, textPaint);
					} else if (box.getOccupy() == 1) {
						textPaint.setColor(getResources().getColor(R.color.green_text));
						canvas.drawRect(fillRect, textPaint);
					} else if (box.getFailure() == 1) {
						textPaint.setColor(getResources().getColor(R.color.shit_yellow));
						canvas.drawRect(fillRect, textPaint);
					} else if (box.getLocked() == 1) {
						textPaint.setColor(getResources().getColor(R.color.default_pic));
						canvas.drawRect(fillRect, textPaint);
					}
					textPaint.setColor(getResources().getColor(R.color.white));
				}
			} else if (highlightMode == 3) {
				//画开格框
				if (boxes != null && boxes.size() >= startIdx + i) {
					Box box = boxes.get(startIdx + i - 1);
					textPaint.setStyle(Paint.Style.FILL);
					Rect fillRect = new Rect(left + 1, (int) (top + scale * (cursor - counts[i])) + 1, right - 1, (int) (top + scale * cursor) - 1);
					if (box.getOpen() == 1) {
						textPaint.setColor(getResources().getColor(R.color.red));
						canvas.drawRect(fillRect, textPaint);
					}
					textPaint.setColor(getResources().getColor(R.color.white));
				}
			} else {
				// For highlight modes other than 1 to 3 the label is skipped too, leaving only
				// separators.
				continue;
			}
			String numberText = String.valueOf(startIdx + i);
			if (labelMode == 1) {
				if (labelOffset > 0) {
					// The bracketed number is the cell number plus labelOffset minus 1, so cell 3
					// with offset 10 shows 3(12).
					numberText = String.valueOf(startIdx + i) + "(" + String.valueOf(startIdx + i + labelOffset - 1) + ")";
				}
			} else if (labelMode == 2) {
				if (boxes != null && boxes.size() >= startIdx + i) {
					Box box = boxes.get(startIdx + i - 1);
					numberText = String.valueOf(startIdx + i) + "-->" + box.getDeskAddressBoxNo() + "?";
				}
			} else if (labelMode != 0) {
				continue;
			}
			float textY = top + scale * cursor;//当前格口底边
			// Text goes at the column's horizontal centre and midway between the cell's top and
			// bottom edges.
			drawCenteredText(canvas, numberText, right - (float) (right - left) / 2, textY - (textY - (top + (cursor - counts[i]) * scale)) / 2);
		}
	}

	public void updateScales(int offset) {
		if (topCounts != null && topCounts.length > 0) {
			int cellSize = 0;
			for (int item : topCounts) {
				cellSize += item;
			}
			// The gap joins the left column's unit total only when the selected cell lies there
			// and the mode is not 4, matching where drawing inserts it; units summing to 10 with
			// gap 2 over 600 px give 50 px per unit.
			int colums = cellSize + (gap > 0 && selectedIndex < topCounts.length && displayMode != 4 ? gap : 0);
			topScale = offset / (colums * 1f);

		}
		if (bottomCounts != null && bottomCounts.length > 0) {
			int cellSize = 0;
			for (int item : bottomCounts) {
				cellSize += item;
			}
			// The right column counts the gap when selectedIndex falls at or after its first cell.
			int colums = cellSize + (gap > 0 && selectedIndex >= topCounts.length && selectedIndex <= topCounts.length + bottomCounts.length && displayMode != 4 ? gap : 0);
			bottomScale = offset / (colums * 1f);
		}
	}

	/**
	 * 默认模式的点击处理
	 *
	 * @param tapX 手指的x坐标，用来判断所在的列
	 * @param tapY 手指的y坐标，用来判断列中的第几个格口
	 */
	public void dispatchTapDefault(float tapX, float tapY) {
		if (tapX < horizontalMargin || tapX > width - horizontalMargin)
			return;
		if (tapY < verticalMargin || tapY > height - verticalMargin)
			return;
		// Single-column case: the left column is tried first, then the right, and a miss (0) or
		// gap (-1) is ignored.
		if (topScale <= 0 || bottomScale <= 0) {
			int index = topCounts != null ? hitTestIndex(tapY, topCounts, gap > 0 && selectedIndex < topCounts.length ? selectedIndex : -1) : 0;
			if (index <= 0)
				index = bottomCounts != null ? hitTestIndexBottom(tapY, bottomCounts, gap > 0 ? selectedIndex : -1) : 0;
			if (index > 0) {
				if (!longPress)
					normalListener.onBoxClick(index);
				else
					longPressListener.onBoxLongClick(index);
			}
		} else if (tapX >= horizontalMargin && tapX <= horizontalMargin + cellWidth) {
			int index = hitTestIndex(tapY, topCounts, gap > 0 && selectedIndex < topCounts.length ? selectedIndex : -1);
			if (index <= 0)
				return;
			if (!longPress)
				normalListener.onBoxClick(index);
			else
				longPressListener.onBoxLongClick(index);
		} else if (tapX > horizontalMargin + cellWidth && tapX < width - horizontalMargin) {
			int index = hitTestIndexBottom(tapY, bottomCounts, gap > 0 && selectedIndex >= topCounts.length ? selectedIndex - topCounts.length : -1);
			if (index <= 0)
				return;
			if (!longPress)
				normalListener.onBoxClick(topCounts.length + index);
			else
				longPressListener.onBoxLongClick(topCounts.length + index);
		}
	}

	public void dispatchSplitTap(float tapX, float tapY) {
		if (tapX < horizontalMargin || tapX > width - horizontalMargin)
			return;
		// verticalMargin here holds the value shifted by drawSplit, so taps on the top block are
		// dropped.
		if (tapY < verticalMargin)
			return;
		if (tapX >= horizontalMargin && tapX <= horizontalMargin + cellWidth) {
			if (!longPress)
				normalListener.onBoxClick(hitTestIndex(tapY, topCounts, -1));
			else
				longPressListener.onBoxLongClick(hitTestIndex(tapY, topCounts, -1));
		} else if (tapX > horizontalMargin + cellWidth && tapX < width - horizontalMargin) {
			if (!longPress)
				normalListener.onBoxClick(topCounts.length + hitTestIndexBottom(tapY, bottomCounts, -1));
			else
				longPressListener.onBoxLongClick(topCounts.length + hitTestIndexBottom(tapY, bottomCounts, -1));
		}
	}

	/**
	 * Same walk as hitTestIndex but scaled by bottomScale, so right-column positions use the right
	 * column's own pixels per unit.
	 */
	public int hitTestIndexBottom(float tapY, int[] counts, int hideIdx) {
		int cursor = 0;
		for (int i = 0; i < counts.length; i++) {
			if (gap > 0 && i == hideIdx) {
				if (verticalMargin + bottomScale * (cursor + gap) > tapY)
					return -1;
				cursor += counts[i] + gap;
			} else
				cursor += counts[i];
			if (verticalMargin + bottomScale * cursor > tapY)
				return i + 1;
		}
		return 0;
	}

	public void drawBitmapRect(Canvas canvas, int left, int top, int right, int bottom) {
		// Nothing is drawn when the bitmap is absent or recycled, since drawing a recycled bitmap
		// throws.
		if (highlightBitmap != null && !highlightBitmap.isRecycled()) {
			Rect srcRect = new Rect(0, 0, highlightBitmap.getWidth(), highlightBitmap.getHeight());
			Rect dstRect = new Rect(left, top, right, bottom);
			canvas.drawBitmap(highlightBitmap, srcRect, dstRect, null);
		}
	}
}
