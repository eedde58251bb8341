/*
 * Draws a pickup locker as a grid of cells and reports taps on them. setBoxes or setDeskLayout
 * turn Box data into up to three layout strings. layoutCells parses each string into DeskCell
 * entries stacked as one column, stores a pixels-per-weight ratio for each column and fixes each
 * cell's pixel bounds. onDraw paints every cell as an outline or a head image, then fills it from
 * the matching Box status or highlights the selected box, depending on mode. The gesture listener
 * hit-tests those same bounds, so cells must be laid out before taps map to box numbers.
 */
package com.example.diyi.view.desk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.example.diyi.DeskStyleables;
import com.example.diyi.R;
import com.example.diyi.domain.Box;
import com.example.diyi.facade.DeskConfigFacade;
import com.example.diyi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类 描 述：取件柜灵活模拟图
 */
public class DyCommonDesk extends View {
    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Pixel width of every column, set by layoutCells from viewWidth minus the gaps, divided by
     * the column count.
     */
    private int cellWidth;

    private int gap = 2;    // 单元格间距

    private int deskType;
    private int deskKind;
    /**
     * Box count after which a head cell is inserted; -1 turns insertion off, because the running
     * count starts at 0.
     */
    private int splitIndex = -1;
    /**
     * Pixels kept free above the cells for the head area; it is non-zero only when deskType is 4,
     * where it is two fifths of the view height.
     */
    private int topOffset;

    /**
     * Letter cells take their span from this string: 'a' spans 1 and 'c' spans 3, while a
     * character not in it gives 0.
     */
    private String alphabet = "abcdefghijklmnopqrstuvwxyz";

    private int lineColor;
    private int backgroundColor;

    /**
     * 0 shows each box's status from boxes; 1 only fills the cell whose boxNum equals
     * selectedIndex.
     */
    private int mode = 0;
    /**
     * Layout strings, each drawn as one column from top to bottom: a digit is a box of that many
     * weight units, a letter is a head cell, and blanks are skipped.
     */
    private String rowOne = "";
    private String rowTwo = "";
    private String rowThree = "";
    private int selectedIndex = 0;

    // 行索引 -> 系数建图
    private SparseArray<Double> ratios = new SparseArray<>();

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * textPaint is shared by labels, status fills and highlights, so each drawing method sets its
     * color before use.
     */
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<DeskCell> cells = new ArrayList<>();
    private List<Box> boxes = new ArrayList<>();

    /**
     * One bitmap cache serves the head images and the empty-state picture; cachedResId records
     * which resource it holds, so switching between them reloads it.
     */
    private Bitmap cachedBitmap;
    private int cachedResId;
    private Context context;

    private GestureDetector gestureDetector;
    private CellGestureListener gestureListener;

    private BoxClickListener clickListener;
    private BoxLongClickListener longClickListener;

    public interface BoxClickListener {
        void onBoxClick(int boxNum);
    }

    public interface BoxLongClickListener {
        void onBoxLongClick(int boxNum);
    }

    public DyCommonDesk(Context context) {
        this(context, null);
    }

    /**
     * Like getCellTop but adds the span, so a cell covers weight range weight to weight + span,
     * scaled by its column's ratio, while the gap term spaces cells by index.
     */
    public int getCellBottom(int position) {
        return (int) (topOffset + gap * cells.get(position).index + (cells.get(position).weight + cells.get(position).span) * ratios.get(cells.get(position).row));
    }

    /**
     * Right edge of the cell's column: with cellWidth 97 and gap 2, column 1 ends at (2 + 97) * 2
     * = 198.
     */
    public int getCellRight(int position) {
        return (gap + cellWidth) * (cells.get(position).row + 1);
    }

    /**
     * Example: topOffset 0, ratio 61.25, index 2, weight 2 gives 0 + 2 * 2 + 2 * 61.25 = 126.5,
     * truncated to 126.
     */
    public int getCellTop(int position) {
        return (int) (topOffset + gap * cells.get(position).index + cells.get(position).weight * ratios.get(cells.get(position).row));
    }

    /**
     * Neither this setter nor setMode invalidates; the value takes effect at the next onDraw.
     */
    public DyCommonDesk setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public DyCommonDesk setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are refreshed on every draw so the empty-state picture uses the current view size.
        viewWidth = getWidth();
        viewHeight = getHeight();

        {
            canvas.drawColor(backgroundColor);
        }

        for (int position = 0; position < cells.size(); position++) {
            // Head cells (kind 1) get an image instead of an outline: icon_main_desk_2 when
            // deskType is not 4 and deskKind is at most 4, box_head otherwise.
            if (cells.get(position).kind == 1) {
                // 头
                if (cachedBitmap == null || cachedBitmap.isRecycled()
                        || cachedResId != ((deskType != 4 && deskKind <= 4) ? R.drawable.icon_main_desk_2 : R.drawable.box_head)) {
                    if (deskType != 4 && deskKind <= 4) {
                        cachedBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.icon_main_desk_2)).getBitmap();
                        cachedResId = R.drawable.icon_main_desk_2;
                    } else {
                        cachedBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.box_head)).getBitmap();
                        cachedResId = R.drawable.box_head;
                    }
                }
                if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                    Rect rectSrc = new Rect(0, 0, cachedBitmap.getWidth(), cachedBitmap.getHeight());
                    // The whole bitmap is scaled into the cell bounds.
                    Rect rectDst = new Rect(cells.get(position).left, cells.get(position).top, cells.get(position).right, cells.get(position).bottom);
                    canvas.drawBitmap(cachedBitmap, rectSrc, rectDst, null);
                }
            } else {
                canvas.drawRect(cells.get(position).left, cells.get(position).top, cells.get(position).right, cells.get(position).bottom, strokePaint);
            }

            {
                // Status fills and the highlight cover the outline, and the label comes last so it
                // stays visible on top of them.
                if (mode == 0) {

                    // 同步当前单元格格的状态
                    syncCellState(position);

                    // 显示状态标记
                    drawMarks(canvas, position);

                } else if (mode == 1) {

                    // 高亮
                    if (selectedIndex == cells.get(position).boxNum) {
                        drawHighlight(canvas, position);
                    }
                }

                drawCellLabel(canvas, position);

            }
        }

        // With an empty box list, the default picture is drawn over everything painted above.
        if (boxes != null && boxes.size() <= 0) {
            // 没有箱格时显示默认图
            if (cachedBitmap == null || cachedBitmap.isRecycled() || cachedResId != R.drawable.main) {
                cachedBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.main)).getBitmap();
                cachedResId = R.drawable.main;
            }
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                // Source and destination are both the view size, so a view-sized region from the
                // picture's top-left corner is copied without scaling.
                Rect rectSrc = new Rect(0, 0, viewWidth, viewHeight);
                Rect rectDst = new Rect(0, 0, viewWidth, viewHeight);
                canvas.drawBitmap(cachedBitmap, rectSrc, rectDst, null);
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        viewWidth = getWidth();
        viewHeight = getHeight();

        // Cells are rebuilt on every layout pass, since ratios and cellWidth depend on the final
        // size.
        layoutCells();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec),
                h = MeasureSpec.getSize(heightMeasureSpec),
                widthMode = MeasureSpec.getMode(widthMeasureSpec),
                heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Under AT_MOST the view keeps a size it already knows or falls back to 300 by 500 pixels;
        // other modes take the given size.
        if (widthMode == MeasureSpec.AT_MOST) {
            w = viewWidth == 0 ? 300 : viewWidth;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            h = viewHeight == 0 ? 500 : viewHeight;
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnClickListenrtBox(BoxClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListenerBox(BoxLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public DyCommonDesk(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Attribute values are read by position in DeskStyleables.DyCommonDesk, so these indices
        // must match that array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, DeskStyleables.DyCommonDesk);

        try {
            mode = typedArray.getInt(7, 0); // 默认为0 查看柜子
            selectedIndex = typedArray.getInt(1, -1); // 默认不选中
            // getString yields null for an attribute that is not set.
            rowOne = typedArray.getString(2); // 第1行
            rowThree = typedArray.getString(6); // 第3行
            rowTwo = typedArray.getString(5); // 第2行
            lineColor = typedArray.getColor(3, getResources().getColor(R.color.white));
            backgroundColor = typedArray.getColor(0, getResources().getColor(R.color.greens));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // recycle runs in finally, so the TypedArray is released even when a read throws.
            typedArray.recycle();
        }
    }

    private void layoutCells() {

        // Desk type 4 puts the head above the columns. It forces deskKind to 4, turns off the
        // inline head and reserves topOffset. It also shrinks viewHeight so the ratios only cover
        // what remains: a height of 500 leaves 300 for the cells.
        if (deskType == 4) {
            deskKind = 4;
            splitIndex = -1;
            topOffset = 2 * viewHeight / 5;
            viewHeight -= topOffset;
        } else {
            topOffset = 0;
            // Kind 5 is laid out with the span of kind 4.
            if (deskKind == 5) {
                deskKind = 4;
            }
        }

        cells.clear();          // 清空所有单元格
        double weight = .0;     // 记录当前行位置
        int row = 0;            // 记录行号

        // rowCells numbers boxes across all three strings, so the second column continues after
        // the first; colCells restarts at 1 in each column.
        int rowCells = 0;       // 箱格编号
        int colCells = 0;       // 行内序号

        // 布局第一行
        if (StringUtils.isNotBlank(rowOne)) {
            colCells = 1;
            for (int i = 0; i < rowOne.length(); ) {

                // When the running box count equals splitIndex, a head cell of span deskKind goes
                // before the next character; splitIndex 3, for example, puts it right after box 3.
                if (rowCells == splitIndex) {
                    cells.add(new DeskCell(-1, deskKind, 1, row, colCells, weight));
                    weight += cells.get(cells.size() - 1).span;
                    colCells++;
                }

                String c = rowOne.substring(i, i + 1);
                // A digit becomes a box of that span with the next box number.
                if (StringUtils.isDigits(c)) {

                    rowCells++;
                    cells.add(new DeskCell(rowCells, Integer.parseInt(c), 0, row, colCells, weight));
                    colCells++;
                    weight += cells.get(cells.size() - 1).span;
                    i++;
                    continue;
                }
                if (StringUtils.isBlank(c) || "".equals(c)) {
                    i++;
                    continue;
                }
                // Any other character becomes a head cell spanning its alphabet position.
                cells.add(new DeskCell(-1, alphabet.indexOf(c.toLowerCase()) + 1, 1, row, colCells, weight));
                colCells++;
                weight += cells.get(cells.size() - 1).span;
                i++;
            }
            // 计算每一个单元格的系数
            if (weight > 0) {
                // Pixels per weight unit for this column: the height minus one gap per character
                // plus one, over the total weight. Height 500 with "2222" gives (500 - 5 * 2) / 8
                // = 61.25; every character counts toward the gaps, blanks included.
                ratios.put(row, (viewHeight - (rowOne.length() + 1) * gap) / weight);

                // 维护当前行索引和下一行起始位置的坐标
                row++;
                // Only a column with positive weight gets a ratio and advances row.
                weight = .0;
            }
        }

        // 布局第二行
        if (StringUtils.isNotBlank(rowTwo)) {
            // Parsed like the first string, with the box numbering carried over.
            colCells = 1;
            for (int i = 0; i < rowTwo.length(); ) {

                if (rowCells == splitIndex) {
                    cells.add(new DeskCell(-1, deskKind, 1, row, colCells, weight));
                    weight += cells.get(cells.size() - 1).span;
                    colCells++;
                }

                String c = rowTwo.substring(i, i + 1);
                if (StringUtils.isDigits(c)) {

                    rowCells++;
                    cells.add(new DeskCell(rowCells, Integer.parseInt(c), 0, row, colCells++, weight));
                    weight += cells.get(cells.size() - 1).span;
                    i++;
                    continue;
                }
                if (StringUtils.isBlank(c) || "".equals(c)) {
                    i++;
                    continue;
                }
                cells.add(new DeskCell(-1, alphabet.indexOf(c.toLowerCase()) + 1, 1, row, colCells, weight));
                colCells++;
                weight += cells.get(cells.size() - 1).span;
                i++;
            }
            if (weight > 0) {
                ratios.put(row, (viewHeight - (rowTwo.length() + 1) * gap) / weight);
                row++;
                weight = .0;
            }
        }

        // 布局第三行
        if (StringUtils.isNotBlank(rowThree)) {
            // Third string, parsed the same way; row is not reset afterwards because it becomes
            // the column count.
            colCells = 1;
            for (int i = 0; i < rowThree.length(); ) {

                if (rowCells == splitIndex) {
                    cells.add(new DeskCell(-1, deskKind, 1, row, colCells, weight));
                    weight += cells.get(cells.size() - 1).span;
                    colCells++;
                }

                String c = rowThree.substring(i, i + 1);
                if (StringUtils.isDigits(c)) {

                    rowCells++;
                    cells.add(new DeskCell(rowCells, Integer.parseInt(c), 0, row, colCells++, weight));
                    weight += cells.get(cells.size() - 1).span;
                    i++;
                    continue;
                }
                if (StringUtils.isBlank(c) || "".equals(c)) {
                    i++;
                    continue;
                }
                cells.add(new DeskCell(-1, alphabet.indexOf(c.toLowerCase()) + 1, 1, row, colCells, weight));
                colCells++;
                weight += cells.get(cells.size() - 1).span;
                i++;
            }
            if (weight > 0) {
                ratios.put(row, (viewHeight - (rowThree.length() + 1) * gap) / weight);
                row++;
            }
        }

        // 列数
        int columns = row;

        /**
         * 顺序构建每一个单元格的边界
         */
        if (columns > 0) {

            // 绘制的时候预留分隔线空间 gap
            cellWidth = (viewWidth - (columns + 1) * gap) / columns;

            // 每一个单元格的布局
            for (int i = 0; i < cells.size(); i++) {
                // cellWidth here is, for example, (300 - 4 * 2) / 3 = 97 for width 300 and three
                // columns; bounds are passed in setBounds order left, top, bottom, right.
                cells.get(i).setBounds(getCellLeft(i), getCellTop(i), getCellBottom(i), getCellRight(i));
            }

            // Added after the bounds loop, so that loop does not overwrite these head bounds.
            if (deskType == 4) {
                // The head cell is appended at the end and gets the head area.
                cells.add(new DeskCell(-1, deskKind, 1, 0, 0, .0));
                cells.get(cells.size() - 1).setBounds(gap, gap, topOffset + gap, viewWidth - gap);
            }
        }
    }

    /**
     * Each column starts after row + 1 gaps and row full widths, so column 1 with cellWidth 97
     * starts at 2 * 2 + 97 = 101.
     */
    public int getCellLeft(int position) {
        return (cells.get(position).row + 1) * gap + cells.get(position).row * cellWidth;
    }

    /**
     * The other constructors end here. Attributes are read before the paints are configured so
     * strokePaint picks up lineColor; without attrs, lineColor and backgroundColor stay 0 unless
     * the size constructor sets them.
     */
    public DyCommonDesk(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        if (attrs != null) {
            readAttributes(context, attrs);
        }
        this.context = context;

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        strokePaint.setColor(lineColor);
        strokePaint.setStrokeWidth(1f);
        strokePaint.setStyle(Paint.Style.STROKE);

        markPaint.setColor(Color.RED);
        markPaint.setAntiAlias(true);
        markPaint.setDither(true);
        markPaint.setTextAlign(Paint.Align.LEFT);
        markPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // 手势监听
        gestureListener = new CellGestureListener();
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    /**
     * Fills open boxes red and occupied ones green, with open taking precedence; closed empty
     * boxes keep only the outline. Locked and failure add 5-pixel dots 10 pixels in from the
     * bottom-left corner, and the failure dot moves 13 pixels right when both apply.
     */
    public void drawMarks(Canvas canvas, int position) {
        if (cells.get(position).kind == 1) {
            return;
        }
        boolean open = false;
        boolean occupy = false;
        boolean locked = false;
        boolean failure = false;

        if (cells.get(position).getOpen() == 1) {
            textPaint.setColor(getResources().getColor(R.color.red));
            open = true;
        } else if (cells.get(position).getOccupy() == 0) {

        } else { // 柜门有物品
            textPaint.setColor(getResources().getColor(R.color.green_text));
            occupy = true;
        }
        if (cells.get(position).getLocked() == 1) {  // 加锁
            locked = true;
        }
        if (cells.get(position).getFailure() == 1) { // 遇故障
            failure = true;

        }

        if (open || occupy) {
            canvas.drawRect(cells.get(position).left, cells.get(position).top, cells.get(position).right, cells.get(position).bottom, textPaint);
        }

        if (locked) {
            markPaint.setColor(getResources().getColor(R.color.default_pic));
            canvas.drawCircle(cells.get(position).left + 10, cells.get(position).bottom - 10, 5, markPaint);
            if (failure) {
                markPaint.setColor(getResources().getColor(R.color.shit_yellow));
                canvas.drawCircle(cells.get(position).left + 10 + 13, cells.get(position).bottom - 10, 5, markPaint);
            }
        } else if (failure) {
            markPaint.setColor(getResources().getColor(R.color.shit_yellow));
            canvas.drawCircle(cells.get(position).left + 10, cells.get(position).bottom - 10, 5, markPaint);
        }
    }

    /**
     * Copies the given boxes into the view's own list, then builds the layout from the first box
     * and the grouping by boxLocation.
     */
    public void setBoxes(List<Box> boxes) {
        if (this.boxes != null) {
            this.boxes.clear();
            this.boxes.addAll(boxes);
        }
        if (this.boxes != null && this.boxes.size() > 0) {
            // deskAB 2 takes the head span from DeskConfigFacade for this desk number; otherwise
            // deskKind is 0.
            if (this.boxes.get(0).getDeskAB() == 2) {
                deskKind = DeskConfigFacade.getScreenSizeByPlace(context, this.boxes.get(0).getDeskNo());
            } else {
                deskKind = 0;
            }

            // Consecutive boxes with the same location form one string, and each change of
            // location starts a new one with ';'. Locations 1,1,2 with sizes 2,2,3 give ";22;3",
            // and setDeskLayout skips the empty leading part.
            int location = 0;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < this.boxes.size(); i++) {
                if (this.boxes.get(i).getBoxLocation() != location) {
                    location = this.boxes.get(i).getBoxLocation();
                    sb.append(";");
                }
                sb.append(this.boxes.get(i).getBoxSize());
            }


            setDeskLayout(this.boxes.get(0).getDeskType(), this.boxes.get(0).getScreenBehind(), sb.toString().split(";"));
        } else {
            // With no boxes only a redraw is requested; the existing cells stay and onDraw paints
            // the default picture over them.
            invalidate();
        }
    }

    /**
     * 布局必要参数设置
     */
    public void setDeskLayout(int deskType, int screenBehind, String[] deskRows) {
        // 柜子类型
        this.deskType = deskType;

        // 分隔符
        splitIndex = (screenBehind == 0) ? -1 : screenBehind;

        // 初始化
        this.rowOne = "";
        this.rowTwo = "";
        this.rowThree = "";

        // 布局行字符串
        for (String deskRow : deskRows) {
            // The first three non-blank strings fill the columns in order; blank entries and any
            // after the third are ignored.
            if (StringUtils.isBlank(rowOne) && StringUtils.isNotBlank(deskRow)) {
                rowOne = deskRow;
            } else if (StringUtils.isBlank(rowTwo) && StringUtils.isNotBlank(deskRow)) {
                rowTwo = deskRow;
            } else if (StringUtils.isBlank(rowThree) && StringUtils.isNotBlank(deskRow)) {
                rowThree = deskRow;
            }
        }

        // Uses the current viewWidth and viewHeight, which can still be 0 before the view is laid
        // out, until onLayout runs layoutCells again.
        layoutCells();
        invalidate();
    }

    /**
     * For views built in code: sets the sizes that onMeasure and layoutCells use before the first
     * layout, plus the colors that attributes would otherwise supply.
     */
    public DyCommonDesk(Context context, int viewWidth, int viewHeight) {
        this(context);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.lineColor = context.getResources().getColor(R.color.white);
        this.strokePaint.setColor(lineColor);
        this.backgroundColor = context.getResources().getColor(R.color.greens);
    }

    /**
     * Copies the four status values from the first box whose deskBoxNum equals the cell's boxNum;
     * a cell with no match keeps the values it held before.
     */
    public void syncCellState(int position) {
        if (boxes == null || boxes.size() <= 0) {
            return;
        }
        for (int i = 0; i < boxes.size(); i++) {
            if (cells.get(position).boxNum == boxes.get(i).getDeskBoxNum()) {
                cells.get(position).setOpen(boxes.get(i).getOpen());
                cells.get(position).setOccupy(boxes.get(i).getOccupy());
                cells.get(position).setLocked(boxes.get(i).getLocked());
                cells.get(position).setFailure(boxes.get(i).getFailure());
                break;
            }
        }
    }

    /**
     * Labels box cells only, and only while boxes is non-empty.
     */
    public void drawCellLabel(Canvas canvas, int position) {
        // 头部单元格不写标签
        if (cells.get(position).kind != 1) {
            if (boxes.size() <= 0) {
                return;
            }
            RectF rectF = new RectF(cells.get(position).left, cells.get(position).top, cells.get(position).right, cells.get(position).bottom);
            textPaint.setTextSize(10f);
            textPaint.setColor(lineColor);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Baseline that centers the text vertically, using center plus half the font height
            // minus the descent: with top -10 and bottom 3 it sits 3.5 pixels below the center.
            float baseLine = rectF.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
            // The label is the first box's deskNo, a dash, then the cell's box number.
            canvas.drawText(boxes.get(0).getDeskNo() + "-" + cells.get(position).boxNum, rectF.centerX(), baseLine, textPaint);
        }
    }

    /**
     * Replaces the box data and redraws without rebuilding cells, so status changes show while the
     * layout from setBoxes stays.
     */
    public void refreshBoxes(List<Box> boxes) {
        if (this.boxes != null) {
            this.boxes.clear();
            this.boxes.addAll(boxes);
        }
        invalidate();
    }

    /**
     * Clears boxes and cells only when a bitmap is cached; dropping the reference makes the next
     * onDraw reload its image.
     */
    public void reset() {
        if (cachedBitmap != null) {
            cachedBitmap = null;
            boxes.clear();
            cells.clear();
        }
    }

    /**
     * Fills the whole cell yellow; onDraw calls this in mode 1 for the selected box.
     */
    public void drawHighlight(Canvas canvas, int position) {
        DeskCell deskCell = cells.get(position);
        textPaint.setColor(getResources().getColor(R.color.yellow));
        canvas.drawRect(deskCell.left, deskCell.top, deskCell.right, deskCell.bottom, textPaint);
    }

    /**
     * Maps taps to box numbers using the bounds from layoutCells; head cells absorb a tap without
     * any callback.
     */
    public class CellGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down lets the detector keep receiving the gesture; without it,
            // taps and double taps would not be reported.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (clickListener == null) {
                return super.onSingleTapConfirmed(e);
            }
            // GestureDetector hands this callback the down event of the tap, so this check passes
            // for normal taps.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                float x = e.getX();
                float y = e.getY();
                for (int i = 0; i < cells.size(); i++) {
                    // Strict comparisons, so a touch on an edge or in a gap matches no cell; the
                    // first cell hit ends the search.
                    if (x > cells.get(i).left && x < cells.get(i).right && y > cells.get(i).top && y < cells.get(i).bottom) {
                        if (clickListener != null && cells.get(i).kind != 1) {
                            clickListener.onBoxClick(cells.get(i).boxNum);
                        }
                        break;
                    }
                }
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Without a long-click listener, a double tap is reported as a single tap.
            if (longClickListener == null) {
                onSingleTapConfirmed(e);
                return super.onSingleTapConfirmed(e);
            }
            // A double tap, not a press and hold, reaches the long-click listener; the event here
            // is the first tap's down.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                float x = e.getX();
                float y = e.getY();
                for (int i = 0; i < cells.size(); i++) {
                    if (x > cells.get(i).left && x < cells.get(i).right && y > cells.get(i).top && y < cells.get(i).bottom) {
                        if (longClickListener != null && cells.get(i).kind != 1) {
                            longClickListener.onBoxLongClick(cells.get(i).boxNum);
                        }
                        break;
                    }
                }
            }
            return super.onDoubleTap(e);
        }
    }
}
