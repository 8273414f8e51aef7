/*
 * Handles a long press on a home card by recording which item was pressed and showing one shared
 * options popup beneath the card. The popup, its four rows, their listeners and popupHeight all
 * live on the adapter and are built once, then reused for every card. The row listeners (new tab,
 * private tab, remove all, remove) read adapter.popupPosition when tapped, so this handler must
 * run before any of them. When the popup would run past the bottom of the display, it is lifted
 * just enough to fit.
 */
package app.browser.adapters;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.browser.handlers.BrowserUtils;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import java.util.Objects;

/**
 * Long-click handler for a home card. It records the pressed position in adapter.popupPosition so the
 * popup rows know which item to act on.
 */
public final class HomeCardLongClickListener implements View.OnLongClickListener {
    public final HomeAdapter adapter;
    /**
     * The holder is queried at press time, not construction time, because its adapter position
     * changes as items move.
     */
    public final HomeAdapter.HomeViewHolder holder;

    @Override
    public final boolean onLongClick(View v) {
        HomeAdapter adapter = this.adapter;
        HomeAdapter.HomeViewHolder holder = this.holder;
        Objects.requireNonNull(adapter);
        // getAdapterPosition reflects pending adapter changes, so it can differ from the position
        // the card was bound at.
        int position = holder.getAdapterPosition();
        // A card being removed or laid out again has no position yet; its long press does nothing.
        if (position < 0) return true;
        // Stored before the placeholder check, so even a placeholder long-click overwrites the
        // previous position.
        adapter.popupPosition = position;
        // the placeholder entry gets no popup
        if (adapter.items.get(position).url.equals("zzzzzzzzzzzzz")) {
            return true;
        } else {
            // The popup and its four row listeners are built on the first long click only, then
            // reused for every card.
            if (adapter.popup == null) {
                // The same inflated view and rows serve every card, so the row listeners get only
                // the adapter and learn the item from popupPosition.
                View popupView = View.inflate(adapter.context, R.layout.popup_settings, null);
                adapter.newTabRow = (LinearLayout) popupView.findViewById(R.id.newTabOpen);
                adapter.privateTabRow = (LinearLayout) popupView.findViewById(R.id.newTabOpenIn);
                adapter.removeAllRow = (LinearLayout) popupView.findViewById(R.id.remove_all);
                adapter.removeRow = (LinearLayout) popupView.findViewById(R.id.remove);
                // Rows from newTabOpen, newTabOpenIn, remove_all and remove are wired to their
                // listeners here, each holding the same adapter.
                adapter.newTabRow.setOnClickListener(new NewTabClickListener(adapter));
                adapter.privateTabRow.setOnClickListener(new PrivateTabClickListener(adapter));
                adapter.removeAllRow.setOnClickListener(new ClearBookmarksListener(adapter));
                adapter.removeRow.setOnClickListener(new BookmarkDeleteListener(adapter));
                adapter.popup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adapter.popup.setContentView(popupView);
                adapter.popup.setAnimationStyle(R.style.popupAnimation2);
                // Color 0 is fully transparent, so only the inflated layout is visible.
                adapter.popup.setBackgroundDrawable(new ColorDrawable(0));
                // Outside-touchable plus focusable lets a tap outside or the back key dismiss the
                // popup.
                adapter.popup.setOutsideTouchable(true);
                adapter.popup.setFocusable(true);
                // popupHeight holds the popup's height budget in pixels, 296dp. At density 2.0 that is
                // 592 px.
                adapter.popupHeight = (int) BrowserUtils.dpToPx(adapter.context, 296.0f);
            }
            int[] loc = {0, 0};
            // The card's top edge in window coordinates is compared below against the display
            // height in pixels.
            holder.cardLayout.getLocationInWindow(loc);
            int yAxis = loc[1];
            DisplayMetrics dm = new DisplayMetrics();
            ((MainBrowser) adapter.context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenHeight = dm.heightPixels;
            // shift the popup up when it would run past the bottom of the screen
            if (screenHeight - yAxis < adapter.popupHeight) {
                // The popup is pulled up by its overflow. For example, with screenHeight 1920,
                // yAxis 1500 and popupHeight 592, only 420 px remain, so the offset is -(592 -
                // 420) = -172 and the popup's bottom lines up with the display's.
                adapter.popup.showAsDropDown(holder.cardLayout, 0, -(adapter.popupHeight - (screenHeight - yAxis)));
            } else {
                // Enough room below the card, so the popup drops down directly under it with no
                // offset.
                adapter.popup.showAsDropDown(holder.cardLayout);
            }
            // Returning true consumes the event, so no plain click follows the long press.
            return true;
        }
    }

    public HomeCardLongClickListener(HomeAdapter homeAdapter, HomeAdapter.HomeViewHolder homeViewHolder) {
        this.adapter = homeAdapter;
        this.holder = homeViewHolder;
    }
}
