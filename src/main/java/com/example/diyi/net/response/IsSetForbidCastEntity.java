/*
 * Wraps one IsSet flag, false until setIsSet stores a value.
 */
package com.example.diyi.net.response;

public class IsSetForbidCastEntity {


    /**
     * IsSet : true
     */

    private boolean IsSet;

    public boolean isIsSet() {
        return IsSet;
    }

    public void setIsSet(boolean isSet) {
        IsSet = isSet;
    }

}
