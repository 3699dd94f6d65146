/*
 * Builds a dialog from the webviewdialog layout and starts loading the given URL in its WebView;
 * the caller still has to call show.
 */
package com.jmgame.zjh;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.syrevex.sz.R;

/** Shows an event page. */
public class WebViewDialog extends Dialog {
	public WebViewDialog(Context context, String url) {
		super(context);
		setContentView(R.layout.webviewdialog);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(url);
	}
}
