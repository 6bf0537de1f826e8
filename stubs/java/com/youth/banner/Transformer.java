// Stand-in for Banner 1.4.x (not served): written from this project's callers.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Banner 的翻页动画。 */
public class Transformer {

    public static Class<? extends ViewPager.PageTransformer> Accordion = AccordionTransformer.class;

    /** 手风琴：页面沿水平方向压缩。 */
    public static class AccordionTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) return;
            page.setPivotX(position < 0 ? 0 : page.getWidth());
            page.setScaleX(position < 0 ? 1f + position : 1f - position);
        }
    }
}
