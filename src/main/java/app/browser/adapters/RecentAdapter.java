/*
 * Shows recent entries as rows, each a SettingFlag whose key is the text shown. Each bind attaches
 * three listeners built around the holder: one for a tap, one for a long press that switches every
 * row into remove mode, and one for the row's remove icon. Those listeners cast listener to
 * SearchPanel, so it must be set to one before any row is touched.
 */
package app.browser.adapters;

import app.browser.navigation.db.HistoryDbHelper;
import app.browser.model.SettingFlag;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.AppUtils;

public class RecentAdapter extends RecyclerView.Adapter {
    /**
     * Each item's showRemove flag alone decides whether its row's remove icon is visible.
     */
    public List<SettingFlag> items = new ArrayList();
    public RecentAdapterCallback listener;

    public interface RecentAdapterCallback {
    }

    /**
     * The helper built here is not stored, and the context serves no other purpose.
     */
    public RecentAdapter(Context context) {
        new HistoryDbHelper(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int i) {
        RecentViewHolder recentViewHolder = (RecentViewHolder) viewHolder;
        // A long press sets showRemove on every item, and that flag alone decides whether the row's
        // remove icon shows.
        if (this.items.get(recentViewHolder.getAdapterPosition()).showRemove) {
            recentViewHolder.removeView.setVisibility(View.VISIBLE);
        } else {
            recentViewHolder.removeView.setVisibility(View.GONE);
        }
        new SimpleDateFormat("MMM dd/hh:mm", Locale.getDefault());
        // The row text is the item's key.
        recentViewHolder.titleView.setText(this.items.get(recentViewHolder.getAdapterPosition()).key);
        // The listeners get the holder rather than a position, so each reads the holder's current
        // adapter position when the event happens.
        recentViewHolder.rootView.setOnClickListener(new RecentItemClickListener(this, recentViewHolder));
        recentViewHolder.rootView.setOnLongClickListener(new RecentItemLongClickListener(this, recentViewHolder));
        recentViewHolder.removeView.setOnClickListener(new RecentItemRemoveListener(this, recentViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses R.layout.recent_custom; the adapter has a single view type.
        return new RecentViewHolder(AppUtils.inflate(viewGroup, R.layout.recent_custom, viewGroup, false));
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to its RecentAdapter.
     */
    public class RecentViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootView;
        public TextView titleView;
        public ImageView removeView;

        public RecentViewHolder(View view) {
            super(view);
            this.rootView = (LinearLayout) view.findViewById(R.id.root_view);
            this.titleView = (TextView) view.findViewById(R.id.recent_view);
            this.removeView = (ImageView) view.findViewById(R.id.remove_recent);
        }
    }
}
