/*
 * Wraps one express company name in a field whose getter and setter pass values through unchanged.
 */
package com.example.diyi.net.response;

public class SmartBoxExpressCompanyEntity {
    private String ExpressCompanyName;//快递公司名

    public String getExpressCompanyName() {
        return ExpressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        ExpressCompanyName = expressCompanyName;
    }
}
