/*
 * Draws eight dots evenly spaced on a ring and pulses each one in size and opacity, producing a
 * wave-like loading spinner. createAnimators builds two looping animators per dot whose listeners
 * write into the shared scales and alphas arrays and call refresh, and drawContent reads those
 * arrays on each redraw, so index i in both arrays is the dot at angle i times 45 degrees.
 */
package com.example.diyi.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

public class CircleSpinnerDrawable extends LoadingDrawable {  
    float[] scales = new float[]{1, 1, 1, 1, 1, 1, 1, 1};
    	final class Point{  
	    	  public float posX;  
	    	  public float posY;  
	    	  
	    	  public Point(float posX, float posY) {  
	    	    this.posX = posX;  
	    	    this.posY = posY;  
	    	  } 
	    } 	
    	/**
    	 * Returns the point at the given radius and angle in radians from the canvas centre; since
    	 * screen y grows downward, increasing angles go clockwise.
    	 */
    	Point getCirclePoint(int width, int height, float radius, double angle) {
    		//首先计算画布的中心点
    		double centerX = width / 2;
    		double centerY = height / 2;
        //然后计算旋转点
        double pointX = centerX + radius * Math.cos(angle);
        double pointY = centerY + radius * Math.sin(angle);
        return new Point((float) pointX, (float) pointY);
    }
    	int[] alphas = new int[] {255, 255, 255, 255, 255, 255, 255, 255};

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        // Dot radius is a tenth of the width and the ring radius is half the width minus that, so
        // outer dot edges touch the bounds; width 100 gives radius 10 on a ring of 40.
        float radius = getWidth() / 10;

        for (int i = 0; i < 8; i++) {
            canvas.save();

            Point point = getCirclePoint(getWidth(), getHeight(), getWidth() / 2 - radius,
                    Math.PI / 4 * i);
            // Drawing at the origin after translating makes the scale shrink each dot about its
            // own centre; save and restore undo both per dot.
            canvas.translate(point.posX, point.posY);

            canvas.scale(scales[i], scales[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);

            canvas.restore();
        }
    }

    @Override
	public ArrayList<ValueAnimator> createAnimators() {
        ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
        // Each dot starts 120 ms after the previous one, so the shrink travels round the ring once
        // per 1000 ms cycle.
        int[] delays = new int[]{0, 120, 240, 360, 480, 600, 720, 840};

        for (int i = 0; i < 8; i++) {
            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            setUpdateListener(scaleAnim,
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            scales[index] = (Float) animation.getAnimatedValue();
                            refresh();
                        }
                    });

            // Opacity follows the same period and delay as the scale, so the smallest dot is also
            // the faintest.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delays[i]);
            setUpdateListener(alphaAnim,
                    new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            alphas[index] = (Integer) animation.getAnimatedValue();
                            refresh();
                        }
                    });
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }
}
