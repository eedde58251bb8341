/*
 * Groups a box count, desk number, board count and status with a list of CompileResult entries,
 * and prints them all through toString.
 */
package com.example.diyi.vo;

import java.util.List;


public class CompileVO {

    public int boxNum;
    public int deskNo;
    public int boardNum;
    public int compileStatus;

    public List<CompileResult> list;

    /**
     * This constructor leaves list null and compileStatus at its default 0, so toString then shows
     * "list=null".
     */
    public CompileVO(int boxNum, int deskNo, int boardNum) {
        this.boxNum = boxNum;
        this.deskNo = deskNo;
        this.boardNum = boardNum;
    }

    @Override
    public String toString() {
        return "CompileVO{" +
                "boxNum=" + boxNum +
                ", deskNo=" + deskNo +
                ", boardNum=" + boardNum +
                ", compileStatus=" + compileStatus +
                ", list=" + list +
                '}';
    }

    public CompileVO(int boxNum, int deskNo, int boardNum, List<CompileResult> list) {
        this.boxNum = boxNum;
        this.deskNo = deskNo;
        this.boardNum = boardNum;
        this.compileStatus = 0;
        this.list = list;
        this.compileStatus = 0;
    }
}
