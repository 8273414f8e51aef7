/*
 * Drives the text-size dialog's seek bar. Each progress change is stored on the browser as
 * pendingTextSize and resizes the preview text. It also updates the percentage label and writes
 * the value back to the bar. Touch start and stop are ignored.
 */
package app.browser.ui;

import android.annotation.SuppressLint;
import android.widget.SeekBar;
import android.widget.TextView;

import app.common.AppUtils;

import com.renlario.fast.web.browser.MainBrowser;

public class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final MainBrowser browser;
    public final TextView previewView;
    public final TextView percentView;

    public TextSizeSeekListener(MainBrowser browser, TextView previewView, TextView percentView) {
        this.browser = browser;
        this.previewView = previewView;
        this.percentView = percentView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress passes through pendingTextSize as a string. The preview size is progress / 6.5, so
        // 100 gives about 15.4 and the label reads "%100".
        browser.pendingTextSize = String.valueOf(progress);
        // The size is read back from the string just stored, so it always equals progress divided
        // by 6.5.
        float size = Float.parseFloat(browser.pendingTextSize) / 6.5f;
        previewView.setTextSize(size);
        // The label puts "%" before the number.
        percentView.setText(AppUtils.newBuilder("%").append(browser.pendingTextSize).toString());
        // The value written back equals the progress that was just reported, so the bar position
        // does not change.
        seekBar.setProgress(Integer.parseInt(browser.pendingTextSize));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
