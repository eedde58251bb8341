package com.solbelix.devices.inter;

/**
 * Stand-in for the device library's capture callback: whether the picture was saved.
 */
public interface TakePictureListener {
    void onPicture(boolean success);
}
