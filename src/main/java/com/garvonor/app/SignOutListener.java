/*
 * Completes sign-out after the user confirms in the settings dialog: an active Facebook session is
 * closed with its token cleared and its cookies removed, the settings screen switches to the guest
 * state, the stored account is cleared, a toast confirms, and the settings fragment is removed.
 */
package com.garvonor.app;

import android.content.DialogInterface;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.internal.Utility;
import com.garvonor.tottenham.R;

class SignOutListener implements DialogInterface.OnClickListener {

	final SettingsFragment settingsFragment;

	SignOutListener(SettingsFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.closeAndClearTokenInformation();
			Utility.clearFacebookCookies(settingsFragment.getParentActivity());
		}
		settingsFragment.setSignedInState(false);
		Application.getApiClient().clearAccount();
		Toast.makeText(settingsFragment.getParentActivity(), R.string.sign_out_success, Toast.LENGTH_LONG).show();
		settingsFragment.getParentActivity().getSupportFragmentManager().beginTransaction().remove(settingsFragment).commit();
	}
}
