/*
 * Mutable pair of ints whose public fields are set by the constructor and can be reassigned
 * freely.
 */
package com.example.diyi.model.pair;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
