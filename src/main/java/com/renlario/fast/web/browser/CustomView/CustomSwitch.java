package com.renlario.fast.web.browser.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.renlario.fast.web.browser.R;

/**
 * A {@link SwitchCompat} widget that uses the app's own
 * track and thumb drawables.
 */
public class CustomSwitch extends SwitchCompat {
  /**
   * The drawables are set after super, so they replace any track and thumb given in XML
   * attributes.
   */
  public CustomSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
    setTrackResource(R.drawable.switch_track);
    setThumbResource(R.drawable.switch_thumb);
  }
}
