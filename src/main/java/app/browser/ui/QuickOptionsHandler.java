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
    public final MainBrowser browser;

    public QuickOptionsHandler(MainBrowser browser) {
        this.browser = browser;
    }

    @Override
    public final void onMenuItemSelected(int action)
    {
        MainBrowser browser = this.browser;

        // Only codes 0 to 6 are handled; any other value does nothing.
        switch (action) {
            case 0: {
                // Save the current tab as MHT
                try {
                    String url = browser.currentTab.getWebTitle();
                    // A slash in the title would make folders of it; the name stays one file in Documents.
                    url = String.valueOf(url).replace('/', '_');
                    // The archive is named after the page title, placed in the app's Documents
                    // folder and also kept in browser.downloadDir. A failed save is only printed,
                    // so the user sees nothing.
                    browser.downloadDir = new File(browser.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), url + ".mht");
                    String offLocation = browser.downloadDir.getPath();
                    browser.currentTab.webView.saveWebArchive(offLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 1: {
                // Create the PDF file
                try {
                    String url = (BrowserUtils.buildFileName(browser.currentTab.getWebUrl()));
                    final File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), url + ".pdf");
                    // The target path is stored under "pdf_path" before printing starts.
                    browser.prefs.edit().putString("pdf_path", outFile.getPath()).apply();
                    // The job name is the file name without its extension, so "page.pdf" gives
                    // "page".
                    String jobName = outFile.getName().replace(".pdf", "");
                    // Create the print job
                    PrintManager printManager = (PrintManager) browser.getSystemService(Context.PRINT_SERVICE);
                    PrintAttributes attrs = new PrintAttributes.Builder().build();
                    PrintDocumentAdapter printAdapter = browser.currentTab.webView.createPrintDocumentAdapter(url);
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
                AsyncLayoutInflater builder = new AsyncLayoutInflater(browser);
                builder.inflate(R.layout.find_on_page, null, new SearchBarInflater(browser));
                break;
            }
            case 3: {
                // Start the translation process using Google, generate a template URL and parse in
                String url = browser.currentTab.webView.getUrl();
                int Second, First;
                Second = url.indexOf("//") + 2;
                First = url.indexOf("/", Second);
                // An address with no path after its host, like https://example.com, has an empty rest.
                if (First == -1) First = url.length();

                if (Second != 1) {
                    String Final = "";
                    if (url.startsWith("https://")) {
                        Final = url.substring(0, Second);
                    } else if (url.startsWith("http://")) {
                        Final = url.substring(0, Second);
                    }
                    String bc = url.substring(Second, First);
                    String rest = url.substring(First);

                    AppLog.log("Second = " + bc + " restOfUrl = " + rest);
                    bc = bc.replace(".", "-").replace("http://", "").replace("https://", "").replace("/", "");
                    bc = "https://" + bc + ".translate.goog" + rest + (rest.contains("?") ? "&" : "?") + "gws_rd=ssl&_x_tr_sl=en&_x_tr_tl=hi&_x_tr_hl=en-US";
                    browser.currentTab.webView.loadUrl(bc);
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
