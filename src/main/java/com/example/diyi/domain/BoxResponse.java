/*
 * Carries the result reported for one box: where it sits, its type, its cell position and whether
 * the operation succeeded. All seven values come from the single constructor, since there is no
 * no-argument one, and each can be read and changed through a getter and setter.
 */
package com.example.diyi.domain;

public class BoxResponse {
  private int BoxNo;
  private int BoxType;
  private int DeskNo;
  private int DeskBoxNo;
  private int DeskAB;
  private int CellPosition;
  private boolean IsSuccess;

  /**
   * Arguments follow field order; deskBoxNo, deskAB and cellPosition are all ints, so swapping
   * them compiles without error.
   */
  public BoxResponse(int boxNo, int boxType, int deskNo,
                     int deskBoxNo, int deskAB, int cellPosition, boolean isSuccess) {
    BoxNo = boxNo;
    BoxType = boxType;
    DeskNo = deskNo;
    DeskBoxNo = deskBoxNo;
    DeskAB = deskAB;
    CellPosition = cellPosition;
    IsSuccess = isSuccess;
  }

  public int getBoxNo() {
    return BoxNo;
  }

  public int getBoxType() {
    return BoxType;
  }

  public int getCellPosition() {
    return CellPosition;
  }

  public int getDeskAB() {
    return DeskAB;
  }

  public int getDeskBoxNo() {
    return DeskBoxNo;
  }

  public int getDeskNo() {
    return DeskNo;
  }

  /**
   * The boolean accessor pair isSuccess and setSuccess reads and writes the IsSuccess field.
   */
  public boolean isSuccess() {
    return IsSuccess;
  }

  public void setBoxNo(int boxNo) {
    BoxNo = boxNo;
  }

  public void setBoxType(int boxType) {
    BoxType = boxType;
  }

  public void setCellPosition(int cellPosition) {
    CellPosition = cellPosition;
  }

  public void setDeskAB(int deskAB) {
    DeskAB = deskAB;
  }

  public void setDeskBoxNo(int deskBoxNo) {
    DeskBoxNo = deskBoxNo;
  }

  public void setDeskNo(int deskNo) {
    DeskNo = deskNo;
  }

  public void setSuccess(boolean success) {
    IsSuccess = success;
  }

}
