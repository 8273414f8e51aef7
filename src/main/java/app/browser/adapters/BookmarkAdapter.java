/*
 * Lists bookmarks as title and url rows and tracks a multi-selection in a SparseBooleanArray keyed
 * by adapter position. Each bind sets the texts and attaches an options, a click and a long-click
 * listener that hold this adapter and the bound position, and the two click listeners also hold
 * the holder. The bind then calls updateSelection to draw the row as selected or not. The
 * listeners treat a nonzero getSelectedCount as selection mode: taps then toggle rows instead of
 * opening them.
 */
package app.browser.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppUtils;

import app.browser.model.StringPair;

import com.renlario.fast.web.browser.R;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter {

    public BookmarkCallbacks callbacks;
    public Context context;
    public List<StringPair> items;
    /**
     * -1 means no pending position; updateSelection resets it to -1 whenever the row at that
     * position is redrawn.
     */
    public int selectedPosition;
    /**
     * size() counts stored keys, so getSelectedCount equals the number of selected rows only while
     * deselected positions are deleted rather than stored as false.
     */
    public SparseBooleanArray selectedItems;

    public BookmarkAdapter(Context context, List<StringPair> items) {
        this.selectedPosition = -1;
        this.context = context;
        this.items = items;
        this.selectedItems = new SparseBooleanArray();
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    /**
     * A position with no entry reads as unselected through the false default. Both branches clear
     * selectedPosition when it names this row: with selectedPosition 3, binding row 3 sets it to
     * -1, while binding row 2 leaves it at 3.
     */
    public void updateSelection(BookmarkViewHolder bookmarkViewHolder, int position) {
        // Selected rows hide the letter image and show the checked background.
        if (this.selectedItems.get(position, false)) {
            bookmarkViewHolder.letterImage.setVisibility(View.GONE);
            bookmarkViewHolder.checkedLayout.setBackgroundResource(R.drawable.list_checked);
            if (this.selectedPosition == position) {
                this.selectedPosition = -1;
                return;
            }
            return;
        }
        // VISIBLE restores the unselected look.
        bookmarkViewHolder.letterImage.setVisibility(View.VISIBLE);
        bookmarkViewHolder.checkedLayout.setBackgroundResource(R.drawable.history_image_bg);
        if (this.selectedPosition == position) {
            this.selectedPosition = -1;
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        BookmarkViewHolder bookmarkViewHolder = (BookmarkViewHolder) holder;
        bookmarkViewHolder.titleText.setText(this.items.get(position).title);
        bookmarkViewHolder.subtitleText.setText(this.items.get(position).url);
        bookmarkViewHolder.optionsButton.setOnClickListener(new BookmarkOptionsClickListener(this, position));
        bookmarkViewHolder.parentLayout.setOnClickListener(new BookmarkClickListener(this, bookmarkViewHolder, position));
        bookmarkViewHolder.parentLayout.setOnLongClickListener(new BookmarkLongClickListener(this, bookmarkViewHolder, position));
        // Called last on every bind because holders are recycled, so a reused view must drop the
        // selected look left over from the row it showed before.
        updateSelection(bookmarkViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = AppUtils.inflate(parent, R.layout.custom_bookmarks, parent, false);
        return new BookmarkViewHolder(view);
    }

    public interface BookmarkCallbacks {
    }

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitleText;
        public TextView titleText;
        public AppCompatImageView letterImage;
        public ImageView optionsButton;
        public LinearLayout parentLayout;
        public LinearLayout checkedLayout;

        public BookmarkViewHolder(View view) {
            super(view);

            this.titleText = view.findViewById(R.id.textTitle);
            this.subtitleText = view.findViewById(R.id.textHistory);
            this.parentLayout = view.findViewById(R.id.parent);
            this.checkedLayout = view.findViewById(R.id.checked);
            this.letterImage = view.findViewById(R.id.image_letter);
            this.optionsButton = view.findViewById(R.id.editOptions);
        }
    }
}
