/*
 * Carries a fee amount, a balance type code, a tip message and a low-balance reminder flag with
 * its message. Each has a plain getter and setter with no checks, and nothing is computed from the
 * values.
 */
package com.example.diyi.net.response;

public class SmartVerificationEntity {

    /**
     * AccountFee is a float, so amounts are binary approximations; for example, 0.1f is not stored
     * exactly, which matters when amounts are summed or compared.
     */
    private float AccountFee;
    private int BalanceType;
    private String MessageTip;
    /**
     * The getter and setter for this flag drop the Is prefix: they are isRemindBalanceNotEnough
     * and setRemindBalanceNotEnough.
     */
    private boolean IsRemindBalanceNotEnough;//是否提醒余额充值
    private String RemindBalanceNotEnoughMessage;//余额充值提醒语

    public float getAccountFee() {
        return AccountFee;
    }

    public int getBalanceType() {
        return BalanceType;
    }

    public String getMessageTip() {
        return MessageTip;
    }

    public String getRemindBalanceNotEnoughMessage() {
        return RemindBalanceNotEnoughMessage;
    }

    public boolean isRemindBalanceNotEnough() {
        return IsRemindBalanceNotEnough;
    }

    public void setAccountFee(float accountFee) {
        AccountFee = accountFee;
    }

    public void setBalanceType(int balanceType) {
        BalanceType = balanceType;
    }

    public void setMessageTip(String messageTip) {
        MessageTip = messageTip;
    }

    public void setRemindBalanceNotEnough(boolean remindBalanceNotEnough) {
        IsRemindBalanceNotEnough = remindBalanceNotEnough;
    }

    public void setRemindBalanceNotEnoughMessage(String remindBalanceNotEnoughMessage) {
        RemindBalanceNotEnoughMessage = remindBalanceNotEnoughMessage;
    }
}
