/*
 * Shows completed downloads in a RecyclerView over the public files list, which callers fill or
 * replace and then notify. Binding is delegated to the Listener. The two click handlers look up
 * the row's file at click time and pass the holder or the clicked view along with its position.
 */
package com.renlario.fast.web.browser.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.R;

import java.util.ArrayList;
import java.util.List;

import app.browser.model.DownloadEntry;

/**
 * Rows for the finished files. The listener fills each row in onBindFile and handles the row tap
 * and the options button.
 */
public class CompletedDownloadsAdapter extends RecyclerView.Adapter<CompletedDownloadsAdapter.ViewHolder> {

    /**
     * DownloadActivity implements this and is passed in as listener.
     */
    public interface Listener {
        void onFileClick(ViewHolder holder, int position, DownloadEntry file);

        void onFileMenu(View view, int position, DownloadEntry file);

        void onBindFile(ViewHolder holder, int position);
    }

    public final Listener listener;
    /**
     * Starts empty, so getItemCount is 0 until a caller fills or replaces it.
     */
    public List<DownloadEntry> files = new ArrayList<>();

    public CompletedDownloadsAdapter(Listener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_completed_task, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listener fills the views first. The click handlers are then set again on every bind,
        // replacing those of the row's previous item.
        listener.onBindFile(holder, position);
        holder.parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so rows
                // moved by later inserts or removals still report their current file.
                int at = holder.getAdapterPosition();
                listener.onFileClick(holder, at, files.get(at));
            }
        });
        holder.options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int at = holder.getAdapterPosition();
                listener.onFileMenu(view, at, files.get(at));
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView infoText;
        public ImageView iconImage;
        public ImageView options;
        public View parent;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.fileNameD);
            infoText = view.findViewById(R.id.sizeD);
            iconImage = view.findViewById(R.id.thumbnail);
            options = view.findViewById(R.id.options);
            parent = view.findViewById(R.id.parentD);
        }
    }
}
