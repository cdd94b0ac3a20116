/*
 * Animates a sliding-up panel's height from 0 to a given size over the given duration, laying the
 * panel out again on every frame.
 */
package com.allator.rockalpalo.anim;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class SlidingUpPanelResizeAnimation extends Animation {
    private SlidingUpPanelLayout mLayout;
    private float mFrom = 0, mTo;

    public SlidingUpPanelResizeAnimation(SlidingUpPanelLayout mLayout, float size, int duration) {
        this.mLayout = mLayout;
        mTo = size;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolated time: a size of 200 at 0.25 gives a height of 50.
        mLayout.setPanelHeight((int) (mFrom + (mTo - mFrom) * interpolatedTime));
        mLayout.requestLayout();
    }
}
