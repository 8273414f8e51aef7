/*
 * Backs a history RecyclerView that draws two kinds of row from one list of RecentSite: date
 * headers and visited entries. getItemViewType picks the kind, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the row and attaches click, long-click and
 * header-check listeners that capture its position. Each row's selected look is read from
 * selectedItems, keyed by adapter position, so a rebind shows whatever selection state is stored
 * there.
 */
package app.browser.adapters;

import app.browser.model.RecentSite;

import android.annotation.SuppressLint;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.AppUtils;

/**
 * Holds date headers and visited entries in one items list. listener must be a HistoryActivityCallback,
 * since the row listeners cast it.
 */
public class HistoryAdapter extends RecyclerView.Adapter {
    public String filter;
    /**
     * Assigned from outside. The row listeners cast it to HistoryActivityCallback, and the entry
     * click listener ignores taps while it is null.
     */
    public HistoryAdapterCallback listener;
    /**
     * -1 means none. Binding any row at this position resets it to -1, whether or not that row is
     * selected.
     */
    public int selectedPosition = -1;
    /**
     * Maps adapter position to selected state; a position with no entry reads as unselected
     * through the false default.
     */
    public SparseBooleanArray selectedItems = new SparseBooleanArray();
    /**
     * Filled only by the constructor, with one lastVisit per site passed in.
     */
    public List<Long> timestamps = new ArrayList();
    /**
     * The constructor reads its list only for timestamps and never fills items, so items must be
     * assigned before any row can appear.
     */
    public List<RecentSite> items = new ArrayList();

    public interface HistoryAdapterCallback { }

    public static abstract class HistoryBaseViewHolder extends RecyclerView.ViewHolder {
        public HistoryBaseViewHolder(View view) {
            super(view);
        }
    }

    public static class HistoryItemViewHolder extends HistoryBaseViewHolder {
        public TextView timeView;
        public TextView titleView;
        public ImageView letterView;
        public LinearLayout checkedLayout;
        public LinearLayout parentLayout;
        public TextView urlView;

        public HistoryItemViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.textTitle);
            this.urlView = (TextView) view.findViewById(R.id.textHistory);
            this.parentLayout = (LinearLayout) view.findViewById(R.id.parent);
            this.checkedLayout = (LinearLayout) view.findViewById(R.id.checked);
            this.timeView = (TextView) view.findViewById(R.id.time);
            this.letterView = (ImageView) view.findViewById(R.id.image_letter);
        }
    }

    public static class HistoryTimeViewHolder extends HistoryBaseViewHolder {
        public TextView timeView;
        public AppCompatImageView checkView;

        public HistoryTimeViewHolder(View view) {
            super(view);
            this.timeView = (TextView) view.findViewById(R.id.time);
            this.checkView = (AppCompatImageView) view.findViewById(R.id.select_from_time);
        }
    }

    /**
     * Every element must be a RecentSite, since each is cast to read its lastVisit.
     */
    public HistoryAdapter(List list) {
        for (int i = 0; i < list.size(); i++) {
            timestamps.add(Long.valueOf(((RecentSite) list.get(i)).lastVisit));
        }
    }

    /**
     * Counts the stored positions in selectedItems, which the listeners treat as the number of
     * selected rows; a non-zero count switches taps into selection mode.
     */
    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Repaints one entry row from selectedItems. A selected row hides its letter image and uses
     * the checked background, and an unselected row shows the letter over the normal history
     * background.
     */
    public void updateSelectionView(HistoryItemViewHolder holder, int position) {
        if (this.selectedItems.get(position, false)) {
            holder.letterView.setVisibility(View.GONE);
            holder.checkedLayout.setBackgroundResource(R.drawable.list_checked);
            if (this.selectedPosition == position) {
                this.selectedPosition = -1;
            }
        } else {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.checkedLayout.setBackgroundResource(R.drawable.history_image_bg);
            if (this.selectedPosition == position) {
                this.selectedPosition = -1;
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * A null address throws here, so every item needs a non-null address.
     */
    @Override
    public int getItemViewType(int i) {
        // An empty address marks a date header (type 1), and anything else is an entry (type 0). A
        // null address throws.
        return this.items.get(i).address.equals("") ? 1 : 0;
    }

    /**
     * Binds either kind of row; the holder's own class, set by onCreateViewHolder, decides which
     * branch runs.
     */
    @Override
    @android.annotation.SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @android.annotation.SuppressLint("RecyclerView") int position) {
        HistoryBaseViewHolder baseHolder = (HistoryBaseViewHolder) holder;
        // Both formats use the device locale. Headers get weekday, day, month and year, and
        // entries get a 12-hour time with AM/PM.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, dd MMM yyy", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        if (baseHolder instanceof HistoryItemViewHolder) {
            HistoryItemViewHolder itemHolder = (HistoryItemViewHolder) baseHolder;
            // The position is read from the holder, and the listeners created below keep that
            // value until the row is bound again.
            final int pos = itemHolder.getAdapterPosition();
            // titleView gets the pageTitle and urlView gets the address.
            itemHolder.titleView.setText(this.items.get(pos).pageTitle);
            itemHolder.urlView.setText(this.items.get(pos).address);
            itemHolder.timeView.setText(timeFormat.format(Long.valueOf(this.items.get(pos).lastVisit)));
            itemHolder.parentLayout.setOnClickListener(new HistoryItemClickListener(this, baseHolder, pos));
            itemHolder.parentLayout.setOnLongClickListener(new HistoryItemLongClickListener(this, baseHolder, pos));
            updateSelectionView(itemHolder, pos);
        } else {
            HistoryTimeViewHolder timeHolder = (HistoryTimeViewHolder) baseHolder;
            final int pos = timeHolder.getAdapterPosition();
            // A header shows the date of the lastVisit stored in its own item.
            timeHolder.timeView.setText(dateFormat.format(Long.valueOf(this.items.get(pos).lastVisit)));
            timeHolder.checkView.setOnClickListener(new HistoryCheckClickListener(this, timeHolder, pos));
            // A header's check icon reflects selectedItems at the header's own position, just as
            // entry rows do.
            if (this.selectedItems.get(pos, false)) {
                timeHolder.checkView.setImageResource(R.drawable.ic_check_circle);
                if (this.selectedPosition == pos) {
                    this.selectedPosition = -1;
                }
            } else {
                timeHolder.checkView.setImageResource(R.drawable.ic_unchecked);
                if (this.selectedPosition == pos) {
                    this.selectedPosition = -1;
                }
            }
        }
    }

    /**
     * viewType 0 is an entry row and any other value a date header, matching the values
     * getItemViewType returns.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.view.View view;
        if (viewType == 0) {
            view = AppUtils.inflate(parent, R.layout.mock_layout, parent, false);
            return new HistoryItemViewHolder(view);
        } else {
            view = AppUtils.inflate(parent, R.layout.time, parent, false);
            return new HistoryTimeViewHolder(view);
        }
    }
}
