/*
 * Holds per-cell-type counts and a deposit price, each with a plain getter and setter.
 */
package com.example.diyi.net.response;

public class CellCountEntity {

    private int CellType;
    /**
     * A double, so prices are binary floating point values rather than exact decimals.
     */
    private double CellDepositPrice;
    private int CellCount;
    /**
     * No check ties CellAvailableCount or RentCellAvailableCount to CellCount, so a record
     * reporting 5 available out of 3 cells is stored as is.
     */
    private int CellAvailableCount;
    private int RentCellAvailableCount;

    public int getCellAvailableCount() {
        return CellAvailableCount;
    }

    public int getCellCount() {
        return CellCount;
    }

    public double getCellDepositPrice() {
        return CellDepositPrice;
    }

    public int getCellType() {
        return CellType;
    }

    public int getRentCellAvailableCount() {
        return RentCellAvailableCount;
    }

    public void setCellAvailableCount(int cellAvailableCount) {
        CellAvailableCount = cellAvailableCount;
    }

    public void setCellCount(int cellCount) {
        CellCount = cellCount;
    }

    public void setCellDepositPrice(double cellDepositPrice) {
        CellDepositPrice = cellDepositPrice;
    }

    public void setCellType(int cellType) {
        CellType = cellType;
    }

    public void setRentCellAvailableCount(int rentCellAvailableCount) {
        RentCellAvailableCount = rentCellAvailableCount;
    }
}
