/*
 * Shows the app's name as the screen's only content, in a plain TextView built in code with no
 * layout file.
 */
package com.renlario.fast.web.browser;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The about screen the settings name; its row there stays disabled.
 */
public class About extends ActivityCreator {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.app_name);
        setContentView(text);
    }
}
