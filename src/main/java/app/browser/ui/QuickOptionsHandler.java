/*
 * Carries out the quick-options menu actions on the browser's current tab. onMenuItemSelected
 * takes an index from QuickOptionsPopup and runs one branch. The branches save the page as an MHT
 * web archive, print it to PDF through the system print service, inflate the find-in-page bar, or
 * reload the page through the translate.goog proxy. Others open the bookmark dialog or toggle the
 * page's domain in a filter list. Each branch reads the shared MainBrowser and the current tab's
 * WebView at the moment of the call.
 */
package app.browser.ui;

import android.content.Context;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.widget.Toast;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import app.browser.dialogs.DialogHelper;
import app.browser.dialogs.DialogHelper;
import app.browser.handlers.BrowserUtils;
import app.browser.menu.QuickOptionsPopup;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import java.io.File;

import logging.core.AppLog;

/**
 * Host for the quick-options popup; each action index maps to one operation on the current tab.
 */
public final class QuickOptionsHandler implements QuickOptionsPopup.QuickOptionsHost
{
    /**
     * Activity whose current tab, preferences and dialogs every action uses.
     */
    public final MainBrowser browser;

    public QuickOptionsHandler(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onMenuItemSelected(int action)
    {

        // Only codes 0 to 6 are handled; any other value does nothing.
        switch (action) {
            case 0: {
                // Save the current tab as MHT
                try {
                    // String.valueOf turns a null title into "null", so such a page is saved as
                    // null.mht. A title "a/b" becomes "a_b".
                    String title = browser.currentTab.getWebTitle();
                    // A slash in the title would make folders of it; the name stays one file in Documents.
                    title = String.valueOf(title).replace('/', '_');
                    // The archive is named after the page title, placed in the app's Documents
                    // folder and also kept in browser.offlinePageFile. A failed save is only printed,
                    // so the user sees nothing.
                    browser.offlinePageFile = new File(browser.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), title + ".mht");
                    browser.currentTab.webView.saveWebArchive(browser.offlinePageFile.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 1: {
                // Create the PDF file
                try {
                    String fileName = (BrowserUtils.buildFileName(browser.currentTab.getWebUrl()));
                    // Unlike the MHT archive, the PDF goes to the shared public Documents folder,
                    // with its name built from the page URL by buildFileName.
                    final File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), fileName + ".pdf");
                    // The target path is stored under "pdf_path" before printing starts.
                    browser.prefs.edit().putString("pdf_path", outFile.getPath()).apply();
                    // The job name is the file name without its extension, so "page.pdf" gives
                    // "page".
                    String jobName = outFile.getName().replace(".pdf", "");
                    // Create the print job
                    PrintManager printManager = (PrintManager) browser.getSystemService(Context.PRINT_SERVICE);
                    // No attributes are set, so the print dialog supplies the page settings.
                    PrintAttributes attrs = new PrintAttributes.Builder().build();
                    // The adapter's document name is fileName, which matches jobName unless
                    // fileName itself contains ".pdf".
                    PrintDocumentAdapter printAdapter = browser.currentTab.webView.createPrintDocumentAdapter(fileName);
                    printManager.print(jobName, printAdapter, attrs);
                } catch (Exception e) {
                    // On failure "pdf_create" is reset to false; commit() writes it synchronously.
                    browser.prefs.edit().putBoolean("pdf_create", false).commit();
                    e.printStackTrace();
                }
                break;
            }
            case 2: {
                // Show the "Find In Page" bar
                AsyncLayoutInflater inflater = new AsyncLayoutInflater(browser);
                // AsyncLayoutInflater inflates the layout off the main thread with no parent, and
                // SearchBarInflater receives the view once it is ready.
                inflater.inflate(R.layout.find_on_page, null, new SearchBarInflater(browser));
                break;
            }
            case 3: {
                // Start the translation process using Google, generate a template URL and parse in
                String url = browser.currentTab.webView.getUrl();
                int hostStart, pathStart;
                // If the URL has no "//", indexOf returns -1 and hostStart becomes 1, which the
                // check below uses to skip that URL.
                hostStart = url.indexOf("//") + 2;
                pathStart = url.indexOf("/", hostStart);
                // An address with no path after its host, like https://example.com, has an empty rest.
                if (pathStart == -1) pathStart = url.length();

                if (hostStart != 1) {
                    String scheme = "";
                    if (url.startsWith("https://")) {
                        scheme = url.substring(0, hostStart);
                    } else if (url.startsWith("http://")) {
                        scheme = url.substring(0, hostStart);
                    }
                    String host = url.substring(hostStart, pathStart);
                    String rest = url.substring(pathStart);

                    AppLog.log("Second = " + host + " restOfUrl = " + rest);
                    // Dots become dashes, so "example.com" turns into "example-com".
                    host = host.replace(".", "-").replace("http://", "").replace("https://", "").replace("/", "");
                    host = "https://" + host + ".translate.goog" + rest + (rest.contains("?") ? "&" : "?") + "gws_rd=ssl&_x_tr_sl=en&_x_tr_tl=hi&_x_tr_hl=en-US";
                    browser.currentTab.webView.loadUrl(host);
                }
                break;
            }
            case 4: {
                // Actions 4 and 5 open the same bookmark dialog and differ only in the boolean
                // flag.
                browser.showAddBookmarkDialog(8, true);
                break;
            }
            case 5: {
                browser.showAddBookmarkDialog(8, false);
                break;
            }
            case 6: {
                // Add or remove a domain filter to the current page
                if (DialogHelper.isInFilter(browser.currentTab.webView.getUrl())) {
                    // The filter state is checked against the current URL on each press, so a
                    // second press on the same page undoes the first.
                    DialogHelper.removeFromFilter(browser.getApplicationContext(), browser.currentTab.webView.getUrl());
                    Toast.makeText(browser, "Domain remove from filter", Toast.LENGTH_SHORT).show();
                } else {
                    DialogHelper.addToFilter(browser.getApplicationContext(), browser.currentTab.webView.getUrl());
                    Toast.makeText(browser, "Domain added to filter", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
