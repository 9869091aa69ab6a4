/*
 * Button handler of a dialog that only dismisses the dialog; no stored setting changes.
 */
package com.garvonor.app;

import android.content.DialogInterface;

/**
 * Cancel of the restart prompt: closes it and keeps the current language.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

	final LanguageChoiceListener languageChoiceListener;

	CancelClickListener(LanguageChoiceListener languageChoiceListener) {
		this.languageChoiceListener = languageChoiceListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
