/*
 * Describes one kind of box by a code, a display name and four size numbers. It can be built empty
 * and filled through setters, or built whole with the six-argument constructor.
 */
package com.example.diyi.domain;

public class BoxType{
    private int boxType;
    private String typeName;
    private int height;
    private int width;
    private int depth;
    private int interval;

    public BoxType(){

    }

    public int getBoxType() {
        return boxType;
    }

    public int getDepth() {
        return depth;
    }

    public int getHeight() {
        return height;
    }

    public int getInterval() {
        return interval;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getWidth() {
        return width;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Arguments follow field order; height, width, depth and interval are all ints, so swapping
     * them compiles without error.
     */
    public BoxType(int boxType, String typeName, int height, int width, int depth, int interval) {
        this.boxType = boxType;
        this.typeName = typeName;
        this.height = height;
        this.width = width;
        this.depth = depth;
        this.interval = interval;
    }
}
