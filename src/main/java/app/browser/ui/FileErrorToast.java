/*
 * Runnable that shows a short toast saying a file could not be created and asking the user to
 * check storage space. It shows the toast through the application context.
 */
package app.browser.ui;

import android.widget.Toast;

import com.renlario.fast.web.browser.MainBrowser;

public class FileErrorToast implements Runnable {
            public final MainBrowser browser;
            public FileErrorToast(MainBrowser browser) {
                this.browser = browser;
            }
            @Override
            public void run(){
                Toast.makeText(browser.getApplicationContext(),"Failed to create file please check your device storage space",Toast.LENGTH_SHORT).show();
            }
        }
