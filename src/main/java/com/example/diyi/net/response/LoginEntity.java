/*
 * Holds the data returned for a logged-in user: account id and type, account fee, counts, an
 * overtime value, user account details, express company lists, and per-cell-type counts and prices
 * in CellCountListBean entries. Each field is stored and returned as given; nothing is computed.
 */
package com.example.diyi.net.response;

import com.example.diyi.domain.CompanyVO;

import java.util.List;

public class LoginEntity {
    /**
     * AccountId : 21
     * CellCountList : [{"CellAvailableCount":9,"CellCount":10,"CellPrice":0.01,"CellType":2,"RentCellAvailableCount":9},{"CellAvailableCount":14,"CellCount":5,"CellPrice":0.02,"CellType":3,"RentCellAvailableCount":14},{"CellAvailableCount":1,"CellCount":5,"CellPrice":0.01,"CellType":1,"RentCellAvailableCount":1}]
     * MsgSendFailureOrderCount : 0
     * RetentionCount : 16
     * UserType : 1
     * accountFee : 0.0
     * expressCompanyList : [{"CompanyId":1,"CompanyLogo":"other","CompanyName":"邮政"}]
     * overTime : 24
     * userExpressCompany : 1
     */

    private int AccountId;
    private int MsgSendFailureOrderCount;
    private int RetentionCount;
    private int UserType;
    /**
     * HistoryMobileList and IdNumbers are single Strings despite their plural names, so any
     * splitting into items is left to the caller.
     */
    private String HistoryMobileList;
    private String IdNumbers;
    /**
     * accountFee is a double, so a fee such as 0.01 is not stored exactly.
     */
    private double accountFee;
    /**
     * overTime is an int; the sample shows 24, and this class fixes no unit for it.
     */
    private int overTime;
    private String userAccount;
    /**
     * userExpressCompany is a String, while the sample's company entries carry a numeric
     * CompanyId, so matching the two needs a conversion.
     */
    private String userExpressCompany;
    private String userName;
    private String userPassword;
    private CompanyVO expressCompany;
    private List<CompanyVO> expressCompanyList;
    private List<CellCountListBean> CellCountList;
    public double getAccountFee() {
        return accountFee;
    }

    public int getAccountId() {
        return AccountId;
    }

    /**
     * Returns the stored list itself, and returns null until setCellCountList runs.
     */
    public List<CellCountListBean> getCellCountList() {
        return CellCountList;
    }

    public List<CompanyVO> getExpressCompanyList() {
        return expressCompanyList;
    }

    public String getHistoryMobileList() {
        return HistoryMobileList;
    }

    public String getIdNumbers() {
        return IdNumbers;
    }

    public int getMsgSendFailureOrderCount() {
        return MsgSendFailureOrderCount;
    }

    public int getOverTime() {
        return overTime;
    }

    public int getRetentionCount() {
        return RetentionCount;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getUserExpressCompany() {
        return userExpressCompany;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public int getUserType() {
        return UserType;
    }

    public void setAccountFee(double accountFee) {
        this.accountFee = accountFee;
    }

    public void setAccountId(int accountId) {
        AccountId = accountId;
    }

    public void setCellCountList(List<CellCountListBean> cellCountList) {
        CellCountList = cellCountList;
    }

    public void setHistoryMobileList(String historyMobileList) {
        HistoryMobileList = historyMobileList;
    }

    public void setIdNumbers(String idNumbers) {
        IdNumbers = idNumbers;
    }

    public void setMsgSendFailureOrderCount(int msgSendFailureOrderCount) {
        MsgSendFailureOrderCount = msgSendFailureOrderCount;
    }

    public void setOverTime(int overTime) {
        this.overTime = overTime;
    }

    public void setRetentionCount(int retentionCount) {
        RetentionCount = retentionCount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public void setUserExpressCompany(String userExpressCompany) {
        this.userExpressCompany = userExpressCompany;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    /**
     * A static nested class, so it can be created without a LoginEntity instance. Each entry
     * describes one CellType; the sample list holds types 2, 3 and 1 in that order, so the list is
     * not sorted by type.
     */
    public static class CellCountListBean {
        /**
         * CellAvailableCount : 9
         * CellCount : 10
         * CellPrice : 0.01
         * CellType : 2
         * RentCellAvailableCount : 9
         */

        private int CellAvailableCount;
        /**
         * No check ties the counts together: in the sample, type 3 has CellCount 5 and
         * CellAvailableCount 14.
         */
        private int CellCount;
        /**
         * CellPrice is a double; the sample prices 0.01 and 0.02 are not exact in binary floating
         * point.
         */
        private double CellPrice;
        private int CellType;
        private int RentCellAvailableCount;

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

        public int getRentCellAvailableCount() {
            return RentCellAvailableCount;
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

        public void setRentCellAvailableCount(int rentCellAvailableCount) {
            RentCellAvailableCount = rentCellAvailableCount;
        }
    }
}
