/*
 * Pairs an express number with its password; the constructor sets both, and the setters can later
 * replace either one with no check, null included.
 */
package com.example.diyi.net.response;

public class OrderPassword {


    private String ExpressNum;
    private String PassWord;

    public OrderPassword(String ExpressNum, String PassWord) {
        this.ExpressNum = ExpressNum;
        this.PassWord = PassWord;
    }

    public String getExpressNum() {
        return ExpressNum;
    }

    public String getPassWord() {
        return PassWord;
    }

    public void setExpressNum(String expressNum) {
        ExpressNum = expressNum;
    }

    public void setPassWord(String passWord) {
        PassWord = passWord;
    }
}
