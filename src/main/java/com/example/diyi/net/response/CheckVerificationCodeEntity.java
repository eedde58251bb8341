/*
 * Holds a check result: an IsRight flag, a message, a password string and an order count, with
 * plain accessors.
 */
package com.example.diyi.net.response;

public class CheckVerificationCodeEntity {

    /**
     * Accessed as isRight/setRight, so the property name drops the Is prefix; it reads false until
     * set.
     */
    private boolean IsRight;
    private String CheckMsg;
    private String Password;
    private int OrderCount;

    public String getCheckMsg() {
        return CheckMsg;
    }

    public int getOrderCount() {
        return OrderCount;
    }

    public String getPassword() {
        return Password;
    }

    public boolean isRight() {
        return IsRight;
    }

    public void setCheckMsg(String checkMsg) {
        CheckMsg = checkMsg;
    }

    public void setOrderCount(int orderCount) {
        OrderCount = orderCount;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setRight(boolean right) {
        IsRight = right;
    }
}
