/*
 * Describes one box by its desk number, its address number on that desk and its open status,
 * together with a compileResult.
 */
package com.example.diyi.vo;


public class CompileBoxVO {

    private int deskNo;
    private int deskBoxAddressNo;
    private int boxOpenStatus;
    /**
     * Public with no accessor, so callers read and write it directly; the three-argument
     * constructor sets it to 0, while the four-argument one takes it from the caller.
     */
    public int compileResult;

    public CompileBoxVO(int deskNo, int deskBoxAddressNo, int boxOpenStatus) {
        this.deskNo = deskNo;
        this.deskBoxAddressNo = deskBoxAddressNo;
        this.boxOpenStatus = boxOpenStatus;
        this.compileResult = 0;
    }

    public int getBoxOpenStatus() {
        return boxOpenStatus;
    }

    public int getDeskBoxAddressNo() {
        return deskBoxAddressNo;
    }

    public int getDeskNo() {
        return deskNo;
    }

    public void setBoxOpenStatus(int boxOpenStatus) {
        this.boxOpenStatus = boxOpenStatus;
    }

    public void setDeskBoxAddressNo(int deskBoxAddressNo) {
        this.deskBoxAddressNo = deskBoxAddressNo;
    }

    public void setDeskNo(int deskNo) {
        this.deskNo = deskNo;
    }

    public CompileBoxVO(int deskNo, int deskBoxAddressNo, int boxOpenStatus, int compileResult) {
        this.deskNo = deskNo;
        this.deskBoxAddressNo = deskBoxAddressNo;
        this.boxOpenStatus = boxOpenStatus;
        this.compileResult = compileResult;
    }
}
