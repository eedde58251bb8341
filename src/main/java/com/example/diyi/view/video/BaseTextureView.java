/*
 * Sizes a TextureView so that its content keeps the aspect ratio of a video. setVideoSize stores
 * the video's pixel size and requests a layout. onMeasure then fits that size into the parent's
 * measure specs, swapping them at 90 or 270 degrees of rotation. setRotation also requests a
 * layout, so the swap takes effect after a rotation change.
 */
package com.example.diyi.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class BaseTextureView extends TextureView {
    /**
     * Both stay 0 until setVideoSize is called; while either is 0, onMeasure keeps the
     * getDefaultSize result.
     */
    private int videoWidth;
    private int videoHeight;

    public BaseTextureView(Context context) {
        super(context);
    }

    public BaseTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // The size is stored, and a layout requested, when width or height differs from the stored
        // values.
        if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float videoRotation = this.getRotation();
        // Only exactly 90 or 270 swaps the specs; values such as -90 or 450 do not.
        if (videoRotation == 90.0F || videoRotation == 270.0F) {
            int temp = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = temp;
        }

        int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // 1073741824 is the value of MeasureSpec.EXACTLY and -2147483648 that of
            // MeasureSpec.AT_MOST.
            if (widthMode == 1073741824 && heightMode == 1073741824) {
                width = widthSize;
                height = heightSize;
                // Both sides fixed: the side that would overflow the ratio shrinks. A 1920x1080
                // video in a 1000x1000 spec has 1920*1000 > 1000*1080, so height = 1000*1080/1920
                // = 562.
                if (this.videoWidth * heightSize < widthSize * this.videoHeight) {
                    width = heightSize * this.videoWidth / this.videoHeight;
                } else if (this.videoWidth * heightSize > widthSize * this.videoHeight) {
                    height = widthSize * this.videoHeight / this.videoWidth;
                }
            } else if (widthMode == 1073741824) {
                width = widthSize;
                height = widthSize * this.videoHeight / this.videoWidth;
                if (heightMode == -2147483648 && height > heightSize) {
                    height = heightSize;
                    width = heightSize * this.videoWidth / this.videoHeight;
                }
            } else if (heightMode == 1073741824) {
                height = heightSize;
                width = heightSize * this.videoWidth / this.videoHeight;
                if (widthMode == -2147483648 && width > widthSize) {
                    width = widthSize;
                    height = widthSize * this.videoHeight / this.videoWidth;
                }
            } else {
                // Neither side is fixed, so it starts from the video's own size and shrinks it to
                // fit an AT_MOST height, then an AT_MOST width.
                width = this.videoWidth;
                height = this.videoHeight;
                if (heightMode == -2147483648 && height > heightSize) {
                    height = heightSize;
                    width = heightSize * this.videoWidth / this.videoHeight;
                }

                if (widthMode == -2147483648 && width > widthSize) {
                    width = widthSize;
                    height = widthSize * this.videoHeight / this.videoWidth;
                }
            }
        }

        this.setMeasuredDimension(width, height);
    }

    @Override
    public void setRotation(float rotation) {
        // Skipping unchanged values avoids needless layout passes; a real change triggers
        // onMeasure so the spec swap above is applied.
        if (rotation != this.getRotation()) {
            super.setRotation(rotation);
            this.requestLayout();
        }
    }

}
