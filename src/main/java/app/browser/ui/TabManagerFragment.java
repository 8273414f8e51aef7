/*
 * Hosts the tab switcher: a pager holds a normal-tab deck at page 0 and a private-tab deck at page
 * 1, with buttons to add a tab, close the switcher, close all tabs and toggle private mode. The
 * "Private_br" preference records which page is shown; onResume and recreatePages move to page 1
 * and tint the incognito button when it is true. tabCallback is copied into both child fragments
 * in onCreateView, so it must be set before then.
 */
package app.browser.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import app.browser.adapters.TabPagerAdapter;
import app.browser.menu.InputDialog;
import app.browser.tabs.BrowserTab;
import app.browser.tabs.DeckViewListener;
import app.common.AppUtils;
import com.renlario.fast.web.browser.CustomView.NoSwipeViewPager;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

public class TabManagerFragment extends Fragment implements View.OnClickListener {

    public ImageView cancelTabButton;
    public ImageView incognitoButton;
    public  ImageView addTabButton;
    public SharedPreferences prefs;
    /**
     * These hold the same objects as normalTabFragment and secretTabFragment, typed as
     * DeckViewListener.
     */
    public DeckViewListener normalTabs, secretTabs;
    public NoSwipeViewPager pager;
    public AppCompatImageView clearAllButton;
    public BrowserTab.Callback tabCallback;
    public DeckTabFragment normalTabFragment;
    public SecretTabFragment secretTabFragment;

    /**
     * Rebuilds both child fragments and a new adapter; it must run after onCreateView, since
     * pager, prefs and incognitoButton are assigned there.
     */
    public void recreatePages() {
        normalTabFragment = null;
        secretTabFragment = null;

        // Detaching the old adapter first drops the pager's hold on the old fragments before the
        // new ones are attached.
        if (pager != null)
            pager.setAdapter(null);

        normalTabFragment = new DeckTabFragment();
        secretTabFragment = new SecretTabFragment();

        TabPagerAdapter adapter = new TabPagerAdapter(requireActivity().getSupportFragmentManager());
        adapter.fragments.add(normalTabFragment);
        adapter.fragments.add(secretTabFragment);
        normalTabFragment.host = tabCallback;
        secretTabFragment.browser = tabCallback;
        secretTabs = secretTabFragment;
        normalTabs = normalTabFragment;

        pager.setAdapter(adapter);
        Log.d("TabManager", "Creating Views");
        // Only the true case is handled; when it is false, nothing here resets the page or clears
        // the tint.
        if(prefs.getBoolean("Private_br", false)) {
            pager.setCurrentItem(1);
            incognitoButton.setColorFilter(Color.parseColor("#ff3c8cf0"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_manager, container, false);
        normalTabFragment = new DeckTabFragment();
        secretTabFragment = new SecretTabFragment();
        // prefs is set here, before onResume() and onClick read it.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());

        TabPagerAdapter adapter = new TabPagerAdapter(requireActivity().getSupportFragmentManager());
        adapter.fragments.add(normalTabFragment);
        adapter.fragments.add(secretTabFragment);
        normalTabFragment.host = tabCallback;
        secretTabFragment.browser = tabCallback;
        secretTabs = secretTabFragment;
        normalTabs = normalTabFragment;

        pager = v.findViewById(R.id.viewPager);
        pager.setAdapter(adapter);
        addTabButton = v.findViewById(R.id.addTab);
        clearAllButton = v.findViewById(R.id.clear_al);
        cancelTabButton = v.findViewById(R.id.cancelTab);
        incognitoButton = v.findViewById(R.id.incognito_mode);
        LinearLayout layout = v.findViewById(R.id.b_nav);

        AppCompatImageView more = v.findViewById(R.id.more);
        more.setOnClickListener(this);
        layout.setOnClickListener(this);
        addTabButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        incognitoButton.setOnClickListener(this);
        cancelTabButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TabManager", "Creating Views");
        // Repeats the check from recreatePages, so returning to the fragment lands on the private
        // page if private mode was left on.
        if(prefs.getBoolean("Private_br", false)) {
            pager.setCurrentItem(1);
            incognitoButton.setColorFilter(Color.parseColor("#ff3c8cf0"));
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The switcher is closed first, then a new tab is opened with a null argument.
            case R.id.addTab: {
                MainBrowser main = ((MainBrowser)tabCallback);
                main.closeTabsView();
                main.addNewTab(null);
                break;
            }

            case R.id.cancelTab: {
                ((MainBrowser)tabCallback).hideFragment("Tabs");
                ((MainBrowser)tabCallback).closeTabsView();
                break;
            }

            case R.id.clear_al: {
                // TabCloseListener receives the dialog result along with this fragment; here
                // okButton is labelled "Cancel" and cancelButton "Yes".
                InputDialog dialog = new InputDialog(getActivity(), new TabCloseListener(this));
                dialog.titleView.setText("Close all tabs?");
                dialog.messageView.setText("All tabs will be closed, are you sure you want to do this");
                dialog.okButton.setText("Cancel");
                dialog.cancelButton.setText("Yes");
                dialog.dialog.show();
                break;
            }

            case R.id.incognito_mode:
                // The toggle follows the pager's current page rather than the stored flag. Page 0
                // moves to the private page, stores true and adds the tint; any other page clears
                // the tint, returns to page 0 and stores false.
                if(pager.getCurrentItem() == 0) {
                    pager.setCurrentItem(1, true);
                    AppUtils.putBoolean(prefs, "Private_br", true);
                    incognitoButton.setColorFilter(Color.parseColor("#ff3c8cf0"));
                } else {
                    incognitoButton.clearColorFilter();
                    pager.setCurrentItem(0, true);
                    AppUtils.putBoolean(prefs, "Private_br", false);
                }
                break;
        }
    }

}
