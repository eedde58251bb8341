/*
 * Mutable holder for one int, read and written directly through its public field.
 */
package com.example.diyi.model.pair;

public class IntBox {
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
