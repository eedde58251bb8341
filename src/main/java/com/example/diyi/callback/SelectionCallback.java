/*
 * Callback interface with one method reporting a cell number, a data string and a last key.
 */
package com.example.diyi.callback;

public interface SelectionCallback {

    void onResult(int cellNo, String strData, String lastKey);
}
