// Stand-in for com.youth.banner.Transformer (the Youth Banner library, not served): the page transformers a banner
// can animate its pages with; ScaleInOut scales the page that leaves down and the page that comes up.
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> ScaleInOut = ScaleInOutTransformer.class;

    public static class ScaleInOutTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            float scale = position < 0 ? position + 1f : Math.abs(1f - position);
            scale = Math.max(0f, Math.min(1f, scale));
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
