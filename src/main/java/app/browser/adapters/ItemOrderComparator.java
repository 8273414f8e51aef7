package app.browser.adapters;

import java.util.Comparator;

/**
 * Orders suggestions by matchIndex ascending, and ties compare equal. Both arguments must be
 * Suggestion or the cast throws.
 */
public final class ItemOrderComparator implements Comparator {
        public static final ItemOrderComparator INSTANCE = new ItemOrderComparator();

        @Override
        public final int compare(Object obj, Object obj2) {
            SuggestionAdapter.Suggestion suggesstion = (SuggestionAdapter.Suggestion) obj;
            SuggestionAdapter.Suggestion suggesstion2 = (SuggestionAdapter.Suggestion) obj2;
            int order = SuggestionAdapter.SuggestionFilter.DEFAULT_ORDER;
            return Integer.compare(suggesstion.matchIndex, suggesstion2.matchIndex);
        }
    }
