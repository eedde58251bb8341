/*
 * Callback interface with one method that receives an integer key code.
 */
package com.example.diyi.listener;

/**
 * 描述: 业务处理回调
 **/
public interface KeyCodeCallback {

    void sendKeyCode(int keyCode);
}
