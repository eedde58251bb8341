/*
 * Holds two package counts, refused and awaiting acceptance, as ints that read 0 until set. The
 * setters accept any value, negative ones included.
 */
package com.example.diyi.net.response;

public class StatisticsEntity {
    private int RefuseCount;//拒收包裹数量
    private int WaitAcceptCount;//待接收数量
    public int getRefuseCount() {
        return RefuseCount;
    }
    public int getWaitAcceptCount() {
        return WaitAcceptCount;
    }
    public void setRefuseCount(int refuseCount) {
        RefuseCount = refuseCount;
    }
    public void setWaitAcceptCount(int waitAcceptCount) {
        WaitAcceptCount = waitAcceptCount;
    }

}
