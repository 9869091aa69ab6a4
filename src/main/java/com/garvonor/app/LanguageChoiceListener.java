/*
 * Handles a pick from the language list dialog that SettingsFragment opens: the chosen row index
 * becomes a Locale stored on the fragment, and when its language code differs from the one the
 * data store holds, a confirm dialog asks about restarting the app, with RestartListener and
 * CancelClickListener receiving the answer.
 */
package com.garvonor.app;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.garvonor.tottenham.R;

import java.util.Locale;

class LanguageChoiceListener implements DialogInterface.OnClickListener{

	final SettingsFragment settingsFragment;

	LanguageChoiceListener(SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Row indexes 0 to 3 map to en, de, es and it; any other index falls to the default
		// branch.
		switch (which) {
		case 0:
			settingsFragment.locale = new Locale("en");
			break;
		case 1:
			settingsFragment.locale = new Locale("de");
			break;
		case 2:
			settingsFragment.locale = new Locale("es");
			break;
		case 3:
			settingsFragment.locale = new Locale("it");
			break;
		default:
			settingsFragment.locale = new Locale(Locale.getDefault().getDisplayLanguage());
			break;
		}
		if(!settingsFragment.locale.getLanguage().equals(settingsFragment.getDataStore().getLanguage())){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(settingsFragment.getParentActivity());
			alertDialog.setTitle(settingsFragment.getString(R.string.alert));
			alertDialog.setMessage(settingsFragment.getString(R.string.app_will_now_restart));
			alertDialog.setPositiveButton(settingsFragment.getString(R.string.ok), new RestartListener(this));
			alertDialog.setNegativeButton(settingsFragment.getString(R.string.cancel), new CancelClickListener(this));
			alertDialog.show();
		}
	}
}
