/*
 * Wraps one ProgressDialog tied to the given context; it can be shown again with a new message,
 * and dismissing it when hidden does nothing.
 */
package com.cyrovik.android.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog {
	ProgressDialog dialog;

	public CustomProgressDialog(Context context) {
		dialog = new ProgressDialog(context);
	}

	public void showProgressDialog(String message, boolean cancelable) {
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
