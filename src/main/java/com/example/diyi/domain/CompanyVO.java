/*
 * Read-only pair of an express company id and name, both set once in the constructor and exposed
 * through getters with no setters.
 */
package com.example.diyi.domain;

public class CompanyVO {
    private int ExpressCompanyId;
    private String ExpressCompanyName;

    public CompanyVO(int ExpressCompanyId, String ExpressCompanyName) {
        this.ExpressCompanyId = ExpressCompanyId;
        this.ExpressCompanyName = ExpressCompanyName;
    }

    public int getExpressCompanyId() {
        return ExpressCompanyId;
    }

    public String getExpressCompanyName() {
        return ExpressCompanyName;
    }
}
