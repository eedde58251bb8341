/*
 * Empty interface with no methods; LocalVideoDisplayView implements it.
 */
package com.example.diyi.view.video;

public interface VideoListener {
}
