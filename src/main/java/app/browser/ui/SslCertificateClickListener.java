/*
 * Shows the current tab's SSL certificate in a dialog, or a short toast when the WebView reports
 * none. The issuer and subject distinguished names and the validity dates are logged. They are
 * also written into four text views of the inflated ssl_cert_dialog layout, which becomes the
 * dialog's content.
 */
package app.browser.ui;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslCertificate;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import logging.core.AppLog;

import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.R;

import java.util.Objects;

public class SslCertificateClickListener implements View.OnClickListener {

  public final MainBrowser browser;

  public SslCertificateClickListener(MainBrowser browser) {
    this.browser = browser;
  }

  @Override
  public void onClick(View v) {
    // This check comes first because every certificate read below dereferences the result, and the
    // WebView returns null for a page with no certificate.
    if (browser.currentTab.webView.getCertificate() == null) {
      Toast.makeText(browser, "Ssl certificate not available", Toast.LENGTH_SHORT).show();
      return;
    } 

    AlertDialog dialog;

    LayoutInflater inflater = LayoutInflater.from(browser);
    View view = inflater.inflate(R.layout.ssl_cert_dialog, null, false);

    TextView issuedByText = view.findViewById(R.id.issuedBy);
    TextView issuedToText = view.findViewById(R.id.issuedTo);
    TextView validFrom = view.findViewById(R.id.validFrom);
    TextView expireOn = view.findViewById(R.id.expireOn);

    SslCertificate certificate = browser.currentTab.webView.getCertificate();

    String issuedBy = certificate.getIssuedBy().getDName();
    String issuedTo = certificate.getIssuedTo().getDName();
    // Both dates are rendered with Date.toString(), so they appear in the device's default time
    // zone and in that method's fixed format.
    String valid = certificate.getValidNotBeforeDate().toString();
    String expire = certificate.getValidNotAfterDate().toString();

    AppLog.log("issuedBy = " + issuedBy + " issuedTo = " + issuedTo + " validFrom = " + valid + " expireOn = " + expire);

    issuedByText.setText(issuedBy);
    issuedToText.setText(issuedTo);
    validFrom.setText(valid);
    expireOn.setText(expire);

    AlertDialog.Builder builder = new AlertDialog.Builder(browser);
    builder.setView(view);
    dialog = builder.create();

    // requireNonNull turns a missing window into an immediate NullPointerException instead of a
    // failure on the next line.
    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.popupAnimation;
    // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
    // visible behind the content.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

    dialog.show();
  }
}
