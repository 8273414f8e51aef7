/*
 * Offers autocomplete suggestions built from recent sites, filtered by a typed query and shown
 * with a title, a url and an edit button. The constructor keeps only sites with a non-empty title
 * and address and removes duplicates, which also leaves allSuggestions in the HashSet's
 * unspecified order. Filtering marks each match with the position where the query was found;
 * publishing swaps that list in as visibleSuggestions, sorts it with ItemOrderComparator and
 * refreshes the list. Until the first filter pass publishes, no rows are shown.
 */
package app.browser.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import app.browser.model.RecentSite;

import com.renlario.fast.web.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class SuggestionAdapter extends BaseAdapter implements Filterable {

    public final Context context;
    public final SuggestionFilter filter = new SuggestionFilter();
    /**
     * Filtering never adds to or removes from this list, but it does set matchIndex on its
     * elements.
     */
    public final List<Suggestion> allSuggestions;
    public final int layoutResId;
    public SuggestionListener listener;

    /**
     * Each filter result replaces this list rather than changing it; getCount, getItem and getView
     * all read it.
     */
    public List<Suggestion> visibleSuggestions;

    public SuggestionAdapter(Context context, int resId, List<RecentSite> suggestions) {
        this.context = context;
        layoutResId = resId;

        allSuggestions = new ArrayList<Suggestion>();
        visibleSuggestions = new ArrayList<Suggestion>();

        for (RecentSite site : suggestions) {
            if (site.pageTitle != null && !site.pageTitle.isEmpty() && site.address != null && !site.address.isEmpty()) {
                allSuggestions.add(new Suggestion(site.pageTitle, site.address));
            }
        }


        // remove duplicate suggestions
        HashSet<Suggestion> suggestionSet = new HashSet<Suggestion>(allSuggestions);
        // Two sites with equal title and url collapse to one entry, as judged by Suggestion.equals
        // and hashCode.
        allSuggestions.clear();
        allSuggestions.addAll(suggestionSet);
    }

    @Override
    public int getCount() {
        return visibleSuggestions.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int i) {
        return visibleSuggestions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position in the visible list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SuggestionViewHolder sugHolder;

        if (view == null) {

            LayoutInflater lInflater = LayoutInflater.from(context);
            view = lInflater.inflate(layoutResId, null, false);

            sugHolder = new SuggestionViewHolder();
            sugHolder.titleView = (TextView) view.findViewById(R.id.filter_title);
            sugHolder.urlView = (TextView) view.findViewById(R.id.filter_url);
            sugHolder.editButton = (ImageView) view.findViewById(R.id.edit);

            view.setTag(sugHolder);
        } else sugHolder = (SuggestionViewHolder) view.getTag();

        Suggestion suggestion = visibleSuggestions.get(i);

        sugHolder.titleView.setText(suggestion.title);
        sugHolder.urlView.setText(suggestion.url);

        // A fresh listener on each bind ties the edit button to the suggestion now in this row.
        sugHolder.editButton.setOnClickListener(new SuggestionEditClickListener(this, suggestion));

        return view;
    }

    public static class SuggestionViewHolder {
        public TextView titleView;
        public TextView urlView;
        public ImageView editButton;
    }

    public interface SuggestionListener {

    }

    public class Suggestion {

        public final String title;
        public final String url;
        /**
         * Starts at the largest int, so an entry that no filter pass has matched carries no real
         * index.
         */
        public int matchIndex = Integer.MAX_VALUE;

        public Suggestion(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Suggestion) {
                Suggestion other = (Suggestion) obj;
                // Both fields are dereferenced; the constructor only admits non-empty titles and
                // addresses.
                return other.title.equals(title) && other.url.equals(url);
            } else return false;
        }

        @Override
        public int hashCode() {
            if (title == null || url == null) return 0;
            return title.hashCode() & url.hashCode();
        }
    }

    public class SuggestionFilter extends Filter {

        public static final int DEFAULT_ORDER = 0;

        public SuggestionFilter() {
            super();
        }

        @Override
        public FilterResults performFiltering(CharSequence query) {
            // The Filter framework runs this off the main thread; a null query yields results with
            // no list and a count of 0.
            if (query == null) return new FilterResults();

            // Collect suggestions whose title or url contains `query`
            List<Suggestion> filteredSuggestions = new ArrayList<>();
            // Matching is case sensitive: the query "ex" matches the title "Next" with matchIndex
            // 1, while "Ex" does not match it. The title is checked first, so a url index is
            // stored only when the title has no match.
            for (Suggestion suggestion : allSuggestions)
                if (suggestion.title.contains(query) || suggestion.url.contains(query)) {
                    if (suggestion.title.contains(query))
                        suggestion.matchIndex = suggestion.title.indexOf(query.toString());
                    else if (suggestion.url.contains(query))
                        suggestion.matchIndex = suggestion.url.indexOf(query.toString());

                    filteredSuggestions.add(suggestion);
                }

            FilterResults results = new FilterResults();
            results.values = filteredSuggestions;
            results.count = filteredSuggestions.size();

            return results;
        }

        @Override
        public void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the visible list with the filter result and sorts it in place before the
            // view refreshes.
            // A null query's empty result holds no list: nothing is shown.
            if (filterResults.values == null) filterResults.values = new ArrayList<Suggestion>();
            visibleSuggestions = (List<Suggestion>) filterResults.values;
            Collections.sort(visibleSuggestions, ItemOrderComparator.INSTANCE);
            notifyDataSetChanged();
        }
    }
}
