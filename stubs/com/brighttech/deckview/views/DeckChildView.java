// Stand-in for the deck view library (com.brighttech.deckview): one card of a DeckView, built in code: a
// header with the title and a close button over the thumbnail. a(...) fills it; a private (dark) card
// has a dark header.
package com.brighttech.deckview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class DeckChildView<T> extends LinearLayout {

    T data;
    final LinearLayout header;
    final TextView title;
    final ImageButton close;
    final ImageView thumbnail;

    public DeckChildView(Context context) {
        super(context);
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.GRAY);
        // the grey shows as a frame around the header and thumbnail
        setPadding(dp, dp, dp, dp);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, 220 * dp);
        params.setMargins(12 * dp, 8 * dp, 12 * dp, 8 * dp);
        setLayoutParams(params);

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(context);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setPadding(8 * dp, 0, 8 * dp, 0);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setBackgroundColor(Color.TRANSPARENT);
        close.setContentDescription("Close tab");
        header.addView(close, new LayoutParams(40 * dp, 40 * dp));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        thumbnail = new ImageView(context);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setBackgroundColor(Color.WHITE);
        addView(thumbnail, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Shows item's thumbnail (none: blank) and title; dark styles a private card. */
    public void a(T item, Bitmap bitmap, String text, boolean dark) {
        data = item;
        thumbnail.setImageBitmap(bitmap);
        title.setText(text);
        header.setBackgroundColor(dark ? Color.DKGRAY : Color.WHITE);
        title.setTextColor(dark ? Color.WHITE : Color.BLACK);
    }
}
