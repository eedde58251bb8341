/*
 * Base class for animated loading drawables that delegates drawing and animator creation to
 * subclasses. start() builds the subclass's animators once, attaches any update listeners
 * registered through setUpdateListener, starts them and invalidates; stop() strips listeners and
 * ends the started animators. Bounds from the view system are copied into the protected bounds
 * rect, which subclasses read through getWidth and getHeight while drawing with the shared paint.
 */
package com.example.diyi.view;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *  LoadingDrawable
 *  绘制基类
 */
public abstract class LoadingDrawable extends Drawable implements Animatable {

    /**
     * Shared zero-size rect used until the first bounds change, so getWidth and getHeight return 0
     * before layout.
     */
    private static final Rect EMPTY_BOUNDS = new Rect();

    private ArrayList<ValueAnimator> animators;

    /**
     * Listeners are only stored here and are attached to their animator each time startAnimators
     * runs.
     */
    private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();

    private boolean initialized;

    private int alpha = 0xff;

    protected Rect bounds = EMPTY_BOUNDS;

    //画笔
    private Paint paint;

    //初始化画笔
    public LoadingDrawable() {
        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }


    /**
     * initialized is set even if createAnimators returns null, so a null result is kept and
     * start() stays a no-op afterwards.
     */
    private void ensureAnimators() {
        if (!initialized) {
            //获取动画
            animators = createAnimators();
            initialized = true;
        }
    }

    public abstract ArrayList<ValueAnimator> createAnimators();


    /**
     * Only the first animator decides; an empty list yields false.
     */
    private boolean isAnimatorStarted() {
        for (ValueAnimator animator : animators) {
            //只判断第一个动画
            return animator.isStarted();
        }
        return false;
    }


    private void startAnimators() {
        for (int i = 0; i < animators.size(); i++) {
            //获取Animator
            ValueAnimator animator = animators.get(i);
            //获取对应的监听器
            final ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);
            //判断监听器不为空的话
            if (null != updateListener) {
                //添加监听器
                animator.addUpdateListener(updateListener);
            }
            //启动Animator
            animator.start();
        }
    }


    private void endAnimators() {
        if (null != animators) {
            //循环Animators
            for (ValueAnimator animator : animators) {
                //判断动画是否启动
                if (null != animator && animator.isStarted()) {
                    // Removing listeners here lets the next start re-add the stored ones without
                    // registering them twice.
                    animator.removeAllUpdateListeners();
                    animator.end();
                }
            }
        }
    }

    public void setUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
        //存放到监听器
        updateListeners.put(animator, updateListener);
    }

    public void setColor(int color) {
        //设置画笔颜色
        paint.setColor(color);
    }

    public void updateBounds(Rect bounds) {
        //获取大小
        setRectBounds(bounds.left,
                bounds.top,
                bounds.right,
                bounds.bottom);
    }

    /**
     * A new Rect is made each call, so the shared empty rect is never modified.
     */
    public void setRectBounds(int left, int top, int right, int bottom) {
        //赋值
        this.bounds = new Rect(left, top, right, bottom);
    }

    public int getWidth() {
        //返回宽度
        return bounds.width();
    }

    public int getHeight() {
        return bounds.height();
    }

    public void refresh() {
        invalidateSelf();
    }


    public abstract void drawContent(Canvas canvas, Paint paint);

    //绘图
    @Override
    public void draw(Canvas canvas) {
        //绘制
        drawContent(canvas, paint);
    }

    //设置Alpha
    @Override
    public void setAlpha(int i) {
        //保存Alpha
        this.alpha = i;
    }

    //获取Alpha
    @Override
    public int getAlpha() {
        //返回Alpha
        return alpha;
    }

    //颜色过滤器
    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    //获取不透明度
    @Override
    public int getOpacity() {
        //不透明
        return PixelFormat.OPAQUE;
    }

    /**
     * Animators are created before the null check so that a subclass returning null makes start()
     * return quietly; the started check keeps a second start() from restarting running animators.
     */
    @Override
    public void start() {
        //初始化动画
        ensureAnimators();
        //判断动画是否没值
        if (null == animators) {
            return;
        }
        //判断动画是否启动
        if (isAnimatorStarted()) {
            return;
        }
        //启动动画
        startAnimators();
        //刷新
        invalidateSelf();
    }

    @Override
    public void stop() {
        endAnimators();
    }

    /**
     * As in isAnimatorStarted, only the first animator's state is reported, and false is returned
     * before start() has run.
     */
    @Override
    public boolean isRunning() {
        if (null == animators) {
            return false;
        }
        for (ValueAnimator animator : animators) {
            return animator.isRunning();
        }
        return false;
    }

    /**
     * Keeps the protected bounds in step with setBounds so subclasses size their drawing from the
     * latest area.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        //更新大小
        updateBounds(bounds);
    }
}
