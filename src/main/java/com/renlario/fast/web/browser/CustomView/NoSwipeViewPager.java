/*
 * Stops a ViewPager from reacting to touch: both touch hooks return false, so swipes are neither
 * handled nor intercepted, while pages can still be changed from code, for example with
 * setCurrentItem.
 */
package com.renlario.fast.web.browser.CustomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSwipeViewPager extends ViewPager {
  public NoSwipeViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return false;
  }
}
