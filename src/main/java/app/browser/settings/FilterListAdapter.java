/*
 * List adapter for the ad-block filter chooser. Each row is a radio button for one entry in
 * SettingsActivity.filters, checked when its url equals the "ab_hosts" preference. Checking a row
 * stores that url in "ab_hosts", and clicking any row dismisses the activity's current dialog.
 */
package app.browser.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.SettingsActivity;

public class FilterListAdapter extends BaseAdapter {
    public final SettingsActivity settingsActivity;

    public FilterListAdapter(SettingsActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public int getCount() {
        return settingsActivity.filters.size();
    }

    @Override
    public Object getItem(int position) {
        return settingsActivity.filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated for every position, and convertView is not reused.
        final View filterListElement = settingsActivity.getLayoutInflater().inflate(R.layout.custom_ad_blocking_filter_dialog, null);
        RadioButton filterRadioButton = filterListElement.findViewById(R.id.filterRadioButton);
        filterRadioButton.setText(settingsActivity.filters.get(position).title);
        // When "ab_hosts" is unset, the built-in default list address counts as the selection.
        String selectedUrl = settingsActivity.defaultPreferences.getString("ab_hosts", "https://raw.githubusercontent.com/StevenBlack/hosts/master/hosts");
        filterRadioButton.setChecked(false);
        // The change listener is attached only after this call, so setting the initial checked
        // state never writes the preference.
        filterRadioButton.setChecked(settingsActivity.filters.get(position).url.equals(selectedUrl));
        filterRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the transition to checked writes a value, and unchecking is ignored.
                if (isChecked) {
                    settingsActivity.defaultPreferences.edit().putString("ab_hosts",
                            settingsActivity.filters.get(position).url).apply();
                }
            }
        });
        filterRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's dialog must be non-null when a row is clicked.
                settingsActivity.dialog.dismiss();
            }
        });
        return filterListElement;
    }
}
