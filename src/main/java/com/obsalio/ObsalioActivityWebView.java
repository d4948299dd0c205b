package com.obsalio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The web widget screen: shows the URL in a WebView whose page talks to the app through
 * WebAppInterface (JavaScript name "Obsalio"); the page's close_webview closes it.
 */
public class ObsalioActivityWebView extends Activity implements WebActionListener {

  static final String KEY_URL = "key.url";

  static Intent newIntent(Context context, String url) {
    return new Intent(context, ObsalioActivityWebView.class).putExtra(KEY_URL, url);
  }

  @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WebView webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.addJavascriptInterface(new WebAppInterface(this, NMSDKModule.getRequestSender(), this,
        NMSDKModule.getLogger(), getIntent().getStringExtra(KEY_URL)), "Obsalio");
    setContentView(webView);
    webView.loadUrl(getIntent().getStringExtra(KEY_URL));
  }

  @Override
  public void onActionTriggered(String action) {
    if ("close".equals(action)) {
      finish();
    }
  }
}
