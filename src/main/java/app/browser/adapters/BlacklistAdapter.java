/*
 * Shows a list of ValueHolder entries in a RecyclerView, one row per entry, each inflated from
 * custom_black_list with its value in the domain text. Each bind attaches a
 * BlacklistRemoveListener that holds this adapter and the row's position, and a
 * BlacklistRowClickListener that holds only this adapter. The public callbacks field is assigned
 * from outside and is typed by the empty BlacklistCallbacks interface.
 */
package app.browser.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;

import app.browser.model.ValueHolder;

import com.renlario.fast.web.browser.R;

import java.util.List;

public class BlacklistAdapter extends RecyclerView.Adapter {

    public BlacklistCallbacks callbacks;
    /**
     * The list passed to the constructor is kept as is, so edits the caller makes to that list
     * show up here once the rows are rebound.
     */
    public List<ValueHolder> items;

    public BlacklistAdapter(List<ValueHolder> domains) {
        this.items = domains;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BlacklistViewHolder viewHolder = (BlacklistViewHolder) holder;
        viewHolder.domainText.setText(items.get(position).value);
        // The listener keeps the position from bind time, so rows must be rebound after items are
        // added or removed for that index to still match the right entry.
        viewHolder.removeButton.setOnClickListener(new BlacklistRemoveListener(this, position));
        viewHolder.parentLayout.setOnClickListener(new BlacklistRowClickListener(this));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppUtils.inflate(parent, R.layout.custom_black_list, parent, false);
        return new BlacklistViewHolder(view);
    }

    public interface BlacklistCallbacks {
    }

    public static class BlacklistViewHolder extends RecyclerView.ViewHolder {
        public final TextView domainText;
        public final ImageView removeButton;
        public final LinearLayout parentLayout;

        public BlacklistViewHolder(View view) {
            super(view);
            this.domainText = view.findViewById(R.id.blacklisted_domain);
            this.removeButton = view.findViewById(R.id.remove_blacklist);
            this.parentLayout = view.findViewById(R.id.blacklist_parent);
        }
    }
}
