/*
 * A dialog with no title that can't be cancelled, showing the loading_dialog layout; setText
 * changes its line of text.
 */
package com.renbevio.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.renbevio.pay.R;

/** A full-screen wait with a line of text. */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The back button can't close it, so it stays until code dismisses it.
		setCancelable(false);
		setContentView(R.layout.loading_dialog);
	}

	public void setText(String text) {
		((TextView) findViewById(R.id.loading_text)).setText(text);
	}
}
