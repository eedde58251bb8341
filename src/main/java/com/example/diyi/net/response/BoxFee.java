/*
 * Holds four int amounts readable only through getters. No method here writes them, so each reads
 * 0 unless set by some means other than this class's own methods.
 */
package com.example.diyi.net.response;

public class BoxFee {

    private int small;
    private int middle;
    private int large;
    private int larger;

    public int getLarge() {
        return large;
    }

    public int getLarger() {
        return larger;
    }

    public int getMiddle() {
        return middle;
    }

    public int getSmall() {
        return small;
    }
}
