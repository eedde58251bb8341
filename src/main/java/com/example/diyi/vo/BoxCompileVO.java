/*
 * Record for one box number, with isChoiced starting true and compileStatus starting 0.
 */
package com.example.diyi.vo;

public class BoxCompileVO {
    public int boxNo;
    public boolean isChoiced;
    public int compileStatus;

    public BoxCompileVO(int boxNo) {
        this.boxNo = boxNo;
        isChoiced = true;
        this.compileStatus = 0;
    }
}
