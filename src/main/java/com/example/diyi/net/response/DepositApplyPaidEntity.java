/*
 * Wraps a single paid flag for a deposit application, false until setIsPaid stores a value.
 */
package com.example.diyi.net.response;

public class DepositApplyPaidEntity {


    /**
     * IsPaid : true
     */

    private boolean IsPaid;

    public boolean isIsPaid() {
        return IsPaid;
    }

    public void setIsPaid(boolean isPaid) {
        IsPaid = isPaid;
    }

}
