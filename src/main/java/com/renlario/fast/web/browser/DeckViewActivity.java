/*
 * Shows the tab manager screen. The parent layout is set at once, and the tab_manager layout is
 * inflated off the main thread by AsyncLayoutInflater. DeckViewSetup then receives the inflated
 * view along with this activity. Back returns to MainBrowser through nextActivity.
 */
package com.renlario.fast.web.browser;

import app.browser.ui.DeckTabFragment;
import app.browser.ui.DeckViewSetup;
import app.browser.ui.SecretTabFragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.renlario.fast.web.browser.CustomView.NoSwipeViewPager;

public class DeckViewActivity extends ActivityCreator implements View.OnClickListener {

    public ImageView backButton;
    public NoSwipeViewPager tabPager;
    public SecretTabFragment privateTabsFragment;
    public ImageView closeIcon, newTabIcon;
    public AppCompatImageView homeIcon;
    public LinearLayout tabContentLayout;
    public DeckTabFragment normalTabsFragment;

    @Override
    public void onBackPressed() {
        // MainBrowser is stored in the inherited nextActivity field before finish(), so the next
        // screen is chosen before this one closes.
        nextActivity = MainBrowser.class;
        finish();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_manager_parent);

        tabContentLayout = findViewById(R.id.tab_manager_content);


        // The null parent leaves the view unattached, and the callback runs later on the main
        // thread, so views from tab_manager are not available when onCreate returns.
        new AsyncLayoutInflater(this).inflate(R.layout.tab_manager, null, new DeckViewSetup(this));

    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
