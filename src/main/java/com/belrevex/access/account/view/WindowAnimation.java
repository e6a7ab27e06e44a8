/*
 * Animation that changes no transformation itself. On each frame it passes the interpolated time
 * and the start value given at construction to a callback, which does the actual movement.
 */
package com.belrevex.access.account.view;

import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Transformation;

public class WindowAnimation extends Animation{
    int m_start;
    AnimationCallback m_callback;
    public WindowAnimation(AnimationCallback callback, int iStart){
        super();
        m_callback = callback;
        m_start = iStart;
    }
    protected void applyTransformation(float interpolatedTime, Transformation t){
        if(m_callback != null){
            m_callback.callback(interpolatedTime, m_start);
        }
    }
    /**
     * The framework calls initialize before the first frame. The 500 ms bounce settings therefore
     * replace any duration or interpolator set earlier.
     */
    public void initialize(int width, int height, int parentWidth, int parentHeight){
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(500);
        setInterpolator(new BounceInterpolator());
        setRepeatCount(0);
    }

    // 实际回调函数
    public interface AnimationCallback{
        void callback(float interpolatedTime, int iStart);
    }

}
