/*
 * A dialog with no title that can't be cancelled, holding the pay_main layout from the moment it
 * is built.
 */
package com.renbevio.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.renbevio.pay.R;

/** The pay window; its content is set here, so PayMain can look up its views before show(). */
public class PayDialog extends Dialog {
	public PayDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		setContentView(R.layout.pay_main);
	}
}
