package app.browser.model;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renlario.fast.web.browser.CustomView.AnimatingProgressBar;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Holds the views of one active download row together with that download's id, URL, file name
 * and start time.
 */
public class TabViewHolder {
    public int downloadId;
    public TextView titleView;
    public TextView timeLeftView;
    public TextView infoView;
    public TextView speedView;
    public RoundedImageView thumbnailView;
    public ImageView statusView;
    public ImageView optionsButton;
    public AnimatingProgressBar progressBar;
    public ProgressBar loadingBar;
    public String downloadUrl;
    public String fileName;
    public long timestamp;
}
