/*
 * Binds completed-download rows in a RecyclerView, reading each row's name, size, date and file
 * type from the DownloadActivity held as itemListener rather than from this adapter's own items.
 * Binding picks an icon from the file type, formats size and date into one line, and attaches
 * click, options and long-click listeners that carry this adapter and the row position. The
 * context passed to the constructor is not kept.
 */
package app.browser.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.model.DownloadEntry;
import app.common.AppUtils;

import com.renlario.fast.web.browser.R;
import com.renlario.fast.web.browser.utils.DownloadActivity;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Rows for completed downloads. itemListener must be a DownloadActivity, because binding casts it
 * and reads that activity's downloadItems list.
 */
public class DownloadAdapter extends RecyclerView.Adapter {

    public DownloadItemListener itemListener;
    public List<DownloadEntry> items = new ArrayList<>();

    public DownloadAdapter(Context context) {
        
    }

    @Override
    public int getItemCount() {
        // The row count comes from items, but binding reads activity.downloadItems, so both lists
        // must keep the same length.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        DownloadViewHolder downloaderViewHolder = (DownloadViewHolder) viewHolder;

        // The holder's adapter position, not the i argument, indexes the row data, and the
        // listeners below capture it.
        final int currentPosition = downloaderViewHolder.getAdapterPosition();
        DownloadActivity activity = (DownloadActivity) itemListener;
        // A file whose size is "2 MB", modified at 2:30 PM on 5 March, renders as "2 MB | Mar
        // 05/02:30 PM" in an English locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd/hh:mm a", Locale.getDefault());
        String sizeAndTime = activity.downloadItems.get(currentPosition).size + " | " +
                sdf.format(activity.downloadItems.get(currentPosition).lastModified);

        downloaderViewHolder.titleView.setText(activity.downloadItems.get(currentPosition).name);

        if (activity.downloadItems.get(currentPosition).name != null) {
            String fileName = activity.downloadItems.get(currentPosition).name;
            String fileNameLower = fileName.toLowerCase();
            RoundedImageView iconImage = downloaderViewHolder.thumbnailView;
            // Element 1 of the returned array is compared with category names; a null result means
            // fileTypes does not know the name.
            String[] typeInfo = activity.fileTypes.getFileTypeInfo(fileNameLower);
            if (typeInfo != null) {
                String fileType = typeInfo[1];

                // Order matters: an audio type wins first, then an .apk name wins over the
                // remaining categories, and a Text file ending in .pdf gets the PDF icon. With no
                // type info, only an .apk name sets an icon here.
                if (fileType.equals("Audio")) {
                    iconImage.setImageResource(R.drawable.music);
                } else if (fileNameLower.endsWith(".apk")){
                    iconImage.setImageResource(R.drawable.file_apk);
                } else if (fileType.equals("Video")) {
                    iconImage.setImageResource(R.drawable.video);
                } else if (fileType.equals("Text")) {
                    if (fileNameLower.endsWith(".pdf")) {
                        iconImage.setImageResource(R.drawable.pdf);
                    } else
                        iconImage.setImageResource(R.drawable.file_txt);
                } else if (fileType.equals("Image")) {
                    iconImage.setImageResource(R.drawable.image);
                } else if (fileType.equals("Archive")) {
                    iconImage.setImageResource(R.drawable.zip);
                }
            } else if (fileNameLower.endsWith(".apk")){
                iconImage.setImageResource(R.drawable.file_apk);
            }

            // The size and date line is set only for rows whose name is not null.
            downloaderViewHolder.sizeView.setText(sizeAndTime);
        }

        // New listeners are built on every bind, so each one carries the position that is current
        // at bind time.
        downloaderViewHolder.parentLayout.setOnClickListener(new DownloadClickListener(this,
                currentPosition, downloaderViewHolder));
        downloaderViewHolder.optionsView.setOnClickListener(new DownloadOptionsClickListener(this,
                currentPosition));
        downloaderViewHolder.optionsView.setOnLongClickListener(new DownloadLongClickListener(this,
                currentPosition));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = AppUtils.inflate(parent, R.layout.custom_completed_task, parent, false);

        return new DownloadViewHolder(view);
    }

    /**
     * Caches the views of the custom_completed_task row so binding does not search the layout
     * again.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView sizeView;
        public ImageView optionsView;
        public RoundedImageView thumbnailView;
        public LinearLayout parentLayout;

        public DownloadViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.fileNameD);
            sizeView = (TextView) view.findViewById(R.id.sizeD);
            thumbnailView = (RoundedImageView) view.findViewById(R.id.thumbnail);
            parentLayout = (LinearLayout) view.findViewById(R.id.parentD);
            optionsView = (ImageView) view.findViewById(R.id.options);
        }
    }

    public interface DownloadItemListener {
        void onFileClick(DownloadViewHolder holder, int position, DownloadEntry item);

        void onFileMenu(View view, int position, DownloadEntry item);
    }
}
