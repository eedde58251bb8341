/*
 * Callback for LocalVideoDisplayView's player setup and its integer state changes.
 */
package com.example.diyi.view.video;

public interface PlayerStateListener {

    void onPlayerInit();
    void onStateChanged(int status);
}
