package app.browser.model;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlario.fast.web.browser.CustomView.AnimatingProgressBar;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the views of one tab row together with that tab's id, title, url and timestamp.
 */
public class TabViewHolder {
    public int tabId;
    public TextView titleView;
    public TextView dateView;
    public TextView urlView;
    public TextView sizeView;
    public RoundedImageView thumbnailView;
    public ImageView faviconView;
    public ImageView closeButton;
    public AnimatingProgressBar progressBar;
    public ProgressBar loadingBar;
    public String title;
    public String url;
    public long timestamp;
}
