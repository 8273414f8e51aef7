/*
 * Shows bookmarks as a grid of shortcut cards, each with a title and an icon taken from app
 * assets, a built-in add image, or the site's favicon fetched by Glide. The adapter also holds
 * state that its click and dialog listeners read and change: the items list, the HistoryDao, the
 * edit dialog, the popup and its rows, and the popup position. Half a second after construction a
 * posted AddHomepageRunnable receives this adapter, so its work runs after the constructor
 * returns.
 */
package app.browser.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.handlers.BrowserUtils;
import app.browser.menu.InputDialog;
import app.browser.model.Bookmark;
import app.browser.navigation.db.HistoryDao;
import app.common.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renlario.fast.web.browser.R;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeAdapter extends RecyclerView.Adapter {

    public HomeItemListener itemListener;
    public List<Bookmark> items;
    public Context context;
    public AssetManager assets;
    public PopupWindow popup;
    public InputDialog editDialog;
    public int popupPosition;
    public HistoryDao bookmarkDb;
    public int popupHeight;
    public LinearLayout newTabRow;
    public LinearLayout privateTabRow;
    public LinearLayout removeAllRow;
    public LinearLayout removeRow;
    public SharedPreferences prefs;

    public HomeAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // The bookmark table lives in this HistoryDao; BookmarkSaveListener opens it, writes to
        // it, reloads items from it and closes its helper.
        bookmarkDb = new HistoryDao(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assets = context.getAssets();
        // Handler() binds to the constructing thread's looper, so the adapter must be built on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new AddHomepageRunnable(this), 500);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {

        HomeViewHolder holder = (HomeViewHolder) viewHolder;
        // Rows are read by holder position, while the click listener below is given the position
        // argument.
        int currentPosition = holder.getAdapterPosition();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd/hh:mm", Locale.getDefault());

        holder.titleView.setText(items.get(currentPosition).title);

        // An entry with an iconFile takes its icon from assets under images/. An entry without one
        // loads its url plus /favicon.ico.
        if (items.get(currentPosition).iconFile != null) {
            // An entry with exactly this url gets the add icon, tinted with icon_tint, instead of
            // an asset image.
            if (items.get(currentPosition).url.equals("zzzzzzzzzzzzz")) {
                Glide.with(context).load(R.drawable.ic_add_24dp).into(holder.iconView);
                holder.iconView.setColorFilter(context.getResources().getColor(R.color.icon_tint));
            } else {
                InputStream is = null;
                try {
                    is = assets.open("images/" + items.get(currentPosition).iconFile);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the asset cannot be opened, is stays null and decodeStream returns null, so
                // the request below gets a null bitmap.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                RequestBuilder<Drawable> builder = Glide.with(context).asDrawable();
                builder = builder.load(bitmap);
                // The bitmap is already in memory, so disk caching is turned off for it.
                builder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(holder.iconView);
            }
        } else {
            RequestManager requestManager = Glide.with(context);
            // The suffix is appended as is, so a url that ends with a slash yields a double slash
            // before favicon.ico.
            String faviconUrl = AppUtils.concat(new StringBuilder(), items.get(currentPosition).url, "/favicon.ico");
            RequestBuilder<Drawable> builder = requestManager.asDrawable();
            builder = builder.load(faviconUrl);
            // home_page_default shows until the favicon loads.
            builder.placeholder(R.drawable.home_page_default).into(holder.iconView);
        }

        holder.cardLayout.setOnClickListener(new BookmarkItemClickListener
                (this, holder, position));
        holder.cardLayout.setOnLongClickListener(new HomeCardLongClickListener(this, holder));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = AppUtils.inflate(parent, R.layout.home_custom, parent, false);

        HomeViewHolder holder = new HomeViewHolder(view);

        // The context must be an Activity, because its window supplies the display size.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);

        int width = displaymetrics.widthPixels;
        // Each card gets a quarter of the screen width, cut by integer division, minus dpToPx of
        // 10: on a 1082 px screen 1082 / 4 is 270, and if dpToPx returns 30 the card is 240 px
        // wide.
        view.getLayoutParams().width = (int) (width / 4 - BrowserUtils.dpToPx(context, 10.0F));

        return holder;
    }

    public interface HomeItemListener {

    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;
        public LinearLayout cardLayout;

        public HomeViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.titl);
            iconView = (ImageView) view.findViewById(R.id.favCon);
            cardLayout = (LinearLayout) view.findViewById(R.id.cardView1);
        }
    }
}
