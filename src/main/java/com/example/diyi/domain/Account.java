/*
 * Holds one courier account's data in public fields and can pass through Java serialization
 * because it implements Serializable.
 */
package com.example.diyi.domain;

import java.io.Serializable;

/**
 * @类名：Account
 * @用处：快递员账户类
 **/
public class Account implements Serializable {
    public int id;
    public String userAccount;
    public String userPassword;
    public String userName;
    public String userExpressCompany;
    public int overTime;
    public int accountFee;
    public String IdNumbers;
    public String IcNumbers;
    public String expressCompany;
    public String usualcompany;


    public int userType;

    /**
     * Leaves every field at 0 or null so the public fields can be filled one by one.
     */
    public Account() {
    }

    /**
     * Fills every field except id, which stays 0 until assigned directly.
     */
    public Account(String userAccount, String userPassword, String userName, String userExpressCompany,
                   int overTime, int accountFee, String IdNumbers, String IcNumbers, String expressCompany, String usualcompany, int userType) {
        this.userAccount = userAccount;
        this.userPassword = userPassword;
        this.userName = userName;
        this.userExpressCompany = userExpressCompany;
        this.overTime = overTime;
        this.accountFee = accountFee;
        this.IdNumbers = IdNumbers;
        this.IcNumbers = IcNumbers;
        this.expressCompany = expressCompany;
        this.usualcompany = usualcompany;
        this.userType = userType;
    }
}
