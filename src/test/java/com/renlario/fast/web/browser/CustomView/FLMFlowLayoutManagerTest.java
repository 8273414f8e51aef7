/*
 * Lays out a RecyclerView with FLMFlowLayoutManager in a 400 x 300 px box and checks where items
 * land after scrolling and after the item count drops. Items are plain views of a chosen width and
 * 50 px height, so the number per row follows from the width. Three items of 100 px share one row,
 * while items of 300 px stand one to a row. layout() runs after every adapter change, because
 * nothing else measures the list in these tests.
 */
package com.renlario.fast.web.browser.CustomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wrapping layout of the address bar panel's recent chips, in a 400 x 300 px list of 50 px high items. */
@RunWith(RobolectricTestRunner.class)
public class FLMFlowLayoutManagerTest {

    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Not final, so a test can shrink the list and then notify the adapter.
         */
        int count;
        final int width;

        Items(int count, int width) {
            this.count = count;
            this.width = width;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = new View(parent.getContext());
            item.setLayoutParams(new RecyclerView.LayoutParams(width, 50));
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private static RecyclerView list(int count, int width, int padding) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setPadding(0, padding, 0, padding);
        list.setLayoutManager(new FLMFlowLayoutManager(RecyclerView.VERTICAL, Gravity.START, 0, 0));
        list.setAdapter(new Items(count, width));
        layout(list);
        return list;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 300);
    }

    @Test
    public void contentThatFitsStaysPutWhenDraggedTowardTheEnd() {
        RecyclerView list = list(3, 100, 0);
        // Three 100 px items fill one 50 px row, far less than 300 px, so there is nothing to
        // scroll and the first item stays at top 0.
        list.scrollBy(0, 50);
        assertEquals(0, list.getChildAt(0).getTop());
    }

    @Test
    public void afterItemsBelowTheFirstShownOneAreRemovedTheRestAreLaidOutFromTheTop() {
        RecyclerView list = list(30, 300, 0);
        // Thirty one-per-row items are 1500 px high, so scrolling 1000 px leaves position 5 or
        // later first. Shrinking to 5 items then removes every item from the first shown one
        // onward.
        list.scrollBy(0, 1000);
        assertTrue(list.getChildAdapterPosition(list.getChildAt(0)) >= 5);
        Items items = (Items) list.getAdapter();
        items.count = 5;
        items.notifyDataSetChanged();
        layout(list);
        assertEquals(5, list.getChildCount());
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
    }

    @Test
    public void scrollingToEitherEndStopsAtThePadding() {
        // With 20 px padding at top and bottom, scrolling far past either end must stop at the
        // padding: item 0 at top 20, and item 29 ending at 300 - 20 = 280.
        RecyclerView list = list(30, 300, 20);
        list.scrollBy(0, 200);
        list.scrollBy(0, -1000);
        assertEquals(0, list.getChildAdapterPosition(list.getChildAt(0)));
        assertEquals(20, list.getChildAt(0).getTop());
        list.scrollBy(0, 5000);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(29, list.getChildAdapterPosition(last));
        assertEquals(280, last.getBottom());
    }
}
