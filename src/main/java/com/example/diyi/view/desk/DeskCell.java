/*
 * Holds one cell of the desk view: its box number, the weight units it spans, its kind, the layout
 * string it came from, its order there and its start weight. It also keeps pixel bounds and four
 * status flags that DyCommonDesk copies from a Box and reads back when drawing.
 */
package com.example.diyi.view.desk;

/**
 * @类 描 述：单元格
 */
public class DeskCell {
    public int boxNum;
    public int span;
    public int kind;
    public int row;
    public int index;
    public double weight;
    public int left;
    public int top;
    public int bottom;
    public int right;

    private int open;
    private int occupy;
    private int locked;
    private int failure;

    public DeskCell(int boxNum, int span, int kind, int row, int index, double weight) {
        this.boxNum = boxNum;
        this.span = span;
        this.kind = kind;
        this.row = row;
        this.index = index;
        this.weight = weight;
    }

    public int getFailure() {
        return failure;
    }

    public int getLocked() {
        return locked;
    }

    public int getOccupy() {
        return occupy;
    }

    public int getOpen() {
        return open;
    }

    public void setFailure(int failure) {
        this.failure = failure;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setOccupy(int occupy) {
        this.occupy = occupy;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    /**
     * Parameter order is left, top, bottom, right, and every caller in DyCommonDesk follows that
     * order.
     */
    public void setBounds(int left, int top, int bottom, int right) {
        this.left = left;
        this.top = top;
        this.bottom = bottom;
        this.right = right;
    }
}
