/*
 * Stand-in for JazzyViewPager (com.jfeinstein.jazzyviewpager), which is not served: a small working replacement
 * with the members the promo wall calls. It keeps the page object of each position, and turns the pages while
 * they scroll (Tablet) or leaves them flat (Standard).
 */
package com.jfeinstein.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet
    }

    private static final float TABLET_ANGLE = 30f;

    private HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.Tablet) {
            setPageTransformer(false, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    page.setPivotX(page.getWidth() * 0.5f);
                    page.setPivotY(page.getHeight() * 0.5f);
                    if (position > -1 && position < 1) {
                        page.setRotationY(-TABLET_ANGLE * position);
                    } else {
                        page.setRotationY(0);
                    }
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    public View findViewFromObject(int position) {
        Object obj = objects.get(position);
        if (obj == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }
}
