/*
 * Lists offline history entries, inflating offline_custom rows once and reusing them through a
 * holder stored in each row's tag. The same list is handed to the ArrayAdapter superclass and kept
 * as items, so both read one list and see the same contents.
 */
package app.browser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.model.HistoryEntry;

import com.renlario.fast.web.browser.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class OfflineAdapter extends ArrayAdapter<HistoryEntry> {

    public final Context context;
    public final List<HistoryEntry> items;
    public final int layoutRes;

    public OfflineAdapter(Context context, List<HistoryEntry> list) {
        super(context, R.layout.offline_custom, list);

        this.context = context;
        layoutRes = R.layout.offline_custom;
        items = list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        OfflineViewHolder vHolder;

        // A recycled view already carries its holder in its tag, so inflation and view lookups
        // happen only for new rows.
        if (view == null) {

            LayoutInflater lInflater = LayoutInflater.from(context);
            view = lInflater.inflate(layoutRes, viewGroup, false);

            vHolder = new OfflineViewHolder();
            vHolder.titleView = (TextView) view.findViewById(R.id.off_title);
            vHolder.logoView = (ImageView) view.findViewById(R.id.off_logo);
            vHolder.sizeView = (TextView) view.findViewById(R.id.off_time);
            vHolder.dateView = (TextView) view.findViewById(R.id.off_times);

            view.setTag(vHolder);
        } else vHolder = (OfflineViewHolder) view.getTag();

        HistoryEntry offlineEntry = items.get(i);
        // Dates render as month, day and 12-hour time with no AM or PM marker, for example "Mar
        // 05/02:30" in an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd/hh:mm", Locale.getDefault());

        vHolder.titleView.setText(offlineEntry.title);
        // iconRes is passed as a drawable resource id, so it must hold one.
        vHolder.logoView.setImageResource(offlineEntry.iconRes);
        vHolder.sizeView.setText(offlineEntry.size);
        vHolder.dateView.setText(sdf.format(offlineEntry.lastModified));

        return view;
    }

    /**
     * Plain holder kept in each row's tag; it has no behaviour of its own.
     */
    public static class OfflineViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView sizeView;
        public ImageView logoView;
    }
}
