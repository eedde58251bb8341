/*
 * Holds an account summary: a wallet amount, two order counts and a list of per-cell-type counts
 * held as nested CellCountListBean objects. The outer toString prints the list through
 * List.toString, which calls each bean's own toString, so a one-element list yields
 * CellCountList=[CellCountListBean{...}]. Neither class checks values; unset numbers read 0 or 0.0
 * and an unset list is null.
 */
package com.example.diyi.net.response;

import java.util.List;

public class AccountInformationEntity {

    /**
     * Kept as a double, so amounts are binary floating point and a value such as 0.1 is held only
     * approximately.
     */
    private double WalletAmount;
    private int MsgSendFailureOrderCount;
    private int LingerOrderCount;
    /**
     * The getter hands back this same list reference, so adding to it changes the entity; the list
     * is null when never set.
     */
    private List<CellCountListBean> CellCountList;

    public List<CellCountListBean> getCellCountList() {
        return CellCountList;
    }

    public int getLingerOrderCount() {
        return LingerOrderCount;
    }

    public int getMsgSendFailureOrderCount() {
        return MsgSendFailureOrderCount;
    }

    public double getWalletAmount() {
        return WalletAmount;
    }

    public void setCellCountList(List<CellCountListBean> cellCountList) {
        CellCountList = cellCountList;
    }

    public void setLingerOrderCount(int lingerOrderCount) {
        LingerOrderCount = lingerOrderCount;
    }

    public void setMsgSendFailureOrderCount(int msgSendFailureOrderCount) {
        MsgSendFailureOrderCount = msgSendFailureOrderCount;
    }

    public void setWalletAmount(double walletAmount) {
        WalletAmount = walletAmount;
    }

    @Override
    public String toString() {
        // A null list prints as CellCountList=null rather than an empty pair of brackets.
        return "AccountInformationEntity{" +
                "WalletAmount=" + WalletAmount +
                ", MsgSendFailureOrderCount=" + MsgSendFailureOrderCount +
                ", LingerOrderCount=" + LingerOrderCount +
                ", CellCountList=" + CellCountList +
                '}';
    }

    /**
     * A per-type cell tally; nothing here keeps CellAvailableCount at or below CellCount.
     */
    public static class CellCountListBean {

        private int CellType;
        private double CellPrice;
        private int CellCount;
        private int CellAvailableCount;

        public int getCellAvailableCount() {
            return CellAvailableCount;
        }

        public int getCellCount() {
            return CellCount;
        }

        public double getCellPrice() {
            return CellPrice;
        }

        public int getCellType() {
            return CellType;
        }

        public void setCellAvailableCount(int cellAvailableCount) {
            CellAvailableCount = cellAvailableCount;
        }

        public void setCellCount(int cellCount) {
            CellCount = cellCount;
        }

        public void setCellPrice(double cellPrice) {
            CellPrice = cellPrice;
        }

        public void setCellType(int cellType) {
            CellType = cellType;
        }

        @Override
        public String toString() {
            return "CellCountListBean{" +
                    "CellType=" + CellType +
                    ", CellPrice=" + CellPrice +
                    ", CellCount=" + CellCount +
                    ", CellAvailableCount=" + CellAvailableCount +
                    '}';
        }
    }
}
