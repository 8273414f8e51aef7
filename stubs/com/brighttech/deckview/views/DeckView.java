// Stand-in for the deck view library (com.brighttech.deckview), which no registry here serves: a
// RecyclerView showing the callback's getData() as a column of cards (DeckChildView). Each card is loaded
// through the callback's e(...) and unloaded through a(...) when recycled; a tap reports b(...), a swipe or
// the card's close button reports d(...), and c() follows when that leaves the deck empty.
package com.brighttech.deckview.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeckView<T> extends RecyclerView {

    /** The deck's data and events. */
    public interface d<T> {
        List<T> getData();

        /** Load the card's content, then call DeckChildView.a(...) on it. */
        void e(WeakReference<DeckChildView<T>> child, T item);

        /** The card showing item was recycled. */
        void a(T item);

        /** The card was tapped. */
        void b(T item);

        /** The last card was dismissed. */
        void c();

        /** The card was dismissed. */
        void d(T item);
    }

    private d<T> callback;

    public DeckView(Context context) {
        this(context, null);
    }

    public DeckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull ViewHolder from, @NonNull ViewHolder to) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull ViewHolder holder, int direction) {
                dismiss(holder.getBindingAdapterPosition());
            }
        }).attachToRecyclerView(this);
    }

    /** Initializes the deck with its callback. */
    public void f(d<T> callback) {
        this.callback = callback;
        setAdapter(new Cards());
    }

    /** Reloads every card from the callback's data. */
    public void g() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /** Scrolls to the card at position. */
    public void l(int position) {
        if (callback != null && position >= 0 && position < callback.getData().size()) {
            scrollToPosition(position);
        }
    }

    void dismiss(int position) {
        if (position == NO_POSITION || position >= callback.getData().size()) {
            return;
        }
        callback.d(callback.getData().get(position));
        g();
        if (callback.getData().isEmpty()) {
            callback.c();
        }
    }

    private class Cards extends Adapter<ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            DeckChildView<T> card = new DeckChildView<>(parent.getContext());
            ViewHolder holder = new ViewHolder(card) {};
            card.setOnClickListener(v -> {
                int position = holder.getBindingAdapterPosition();
                if (position != NO_POSITION) {
                    callback.b(callback.getData().get(position));
                }
            });
            card.close.setOnClickListener(v -> dismiss(holder.getBindingAdapterPosition()));
            return holder;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A card swiped away and then rebound comes back into place.
            holder.itemView.setTranslationX(0);
            callback.e(new WeakReference<>((DeckChildView<T>) holder.itemView), callback.getData().get(position));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            T item = ((DeckChildView<T>) holder.itemView).data;
            if (item != null) {
                callback.a(item);
            }
        }

        @Override
        public int getItemCount() {
            return callback.getData().size();
        }
    }
}
