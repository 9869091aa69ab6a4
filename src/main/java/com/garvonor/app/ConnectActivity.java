/*
 * A button click opens an active session with UI allowed. ConnectSessionCallback then calls signIn
 * with the session's token, and SignInTask reports back through onSignInDone. Success finishes the
 * activity; failure shows a toast and leaves the button for another try.
 */
package com.garvonor.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.Session;
import com.garvonor.app.common.TaskRunner;
import com.garvonor.tottenham.R;

/**
 * Signs the user in: the Connect button opens a sign-in session with login UI, and the session's
 * token then fetches the user's account from the server, which keeps it. Finishes once signed in.
 */
public class ConnectActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connect);
		findViewById(R.id.button_connect).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// true lets the login UI show when no session can be opened without it.
		Session.openActiveSession(this, true, new ConnectSessionCallback(this));
	}

	/**
	 * Asks the server for the account that goes with the token.
	 */
	void signIn(String token) {
		TaskRunner.execute(new SignInTask(this), token);
	}

	void onSignInDone(boolean signedIn) {
		if (signedIn) {
			finish();
		} else {
			Toast.makeText(this, getString(R.string.cant_connect_to_server), Toast.LENGTH_LONG).show();
		}
	}
}
