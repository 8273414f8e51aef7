/*
 * Orders SuggestionAdapter.Suggestion objects by ascending matchIndex through the shared INSTANCE;
 * any other type fails the cast.
 */
package app.browser.adapters;

import java.util.Comparator;

public final class ItemOrderComparator implements Comparator {
        public static final ItemOrderComparator INSTANCE = new ItemOrderComparator();

        @Override
        public final int compare(Object o1, Object o2) {
            SuggestionAdapter.Suggestion first = (SuggestionAdapter.Suggestion) o1;
            SuggestionAdapter.Suggestion second = (SuggestionAdapter.Suggestion) o2;
            // Integer.compare cannot overflow the way subtracting extreme indices could.
            return Integer.compare(first.matchIndex, second.matchIndex);
        }
    }
