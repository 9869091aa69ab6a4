/*
 * Runs the settings screen: account sign in or out, team and language switching, notification
 * toggles and the app version label. A single shared instance is handed out by getInstance. Button
 * taps that leave the screen only record a pendingAction (1 for the sign in or out flow, 2 for
 * team choice) and close the fragment; onDestroyView then performs that action and resets it to 0.
 * Checkbox changes are logged, written to the prefs and followed by a SettingsRefreshTask, while
 * the language dialog hands the choice to LanguageChoiceListener, which writes the locale field.
 */
package com.garvonor.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.garvonor.app.common.CommonUtils;
import com.garvonor.app.common.ImageLoader;
import com.garvonor.app.common.TaskRunner;
import com.garvonor.data.model.Account;
import com.garvonor.data.model.Team;
import com.garvonor.tottenham.R;

import java.util.Locale;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView imageAvatar;
	private TextView userNameView;
	private TextView connectButton;
	private boolean signedIn;
	/**
	 * Set by LanguageChoiceListener from the user's pick; this class only declares it.
	 */
	Locale locale;
	private TextView changeLangButton;
	private TextView langText;
	private static SettingsFragment instance;
	/**
	 * 0 means nothing to do when the view is destroyed, 1 runs handleAuthAction and 2 opens
	 * ChooseTeamActivity.
	 */
	private int pendingAction;

	/**
	 * Returns the cached fragment, creating it on first use; this class never clears the
	 * reference.
	 */
	public static Fragment getInstance() {
		if (instance == null) {
			instance = new SettingsFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initLayout(inflater, container, R.layout.settings_fragment, "Settings");
		showAppVersion(getRootView());
		imageAvatar = (ImageView) getRootView().findViewById(R.id.image_user);
		userNameView = (TextView) getRootView().findViewById(R.id.user_name);
		connectButton = (TextView) getRootView().findViewById(R.id.button_connect);
		changeLangButton = (TextView) getRootView().findViewById(R.id.button_change_lang);
		langText = (TextView) getRootView().findViewById(R.id.lang);
		LinearLayout liveMatchViewParent = (LinearLayout) getRootView().findViewById(R.id.live_match_layout);
		LinearLayout topNewsViewParent = (LinearLayout) getRootView().findViewById(R.id.top_news_layout);

		getRootView().findViewById(R.id.button_change_team).setOnClickListener(this);
		getRootView().findViewById(R.id.close).setOnClickListener(this);
		connectButton.setOnClickListener(this);
		changeLangButton.setOnClickListener(this);
		
		CheckBox liveMatchCheckBox = (CheckBox) getRootView().findViewById(R.id.checkbox_live_match_notifications);
		// The listener is attached after the saved state is restored, so that restoring it logs no
		// event, saves no prefs and starts no refresh task.
		liveMatchCheckBox.setChecked(getPrefs().isMatchNotificationsEnabled());
		liveMatchCheckBox.setOnCheckedChangeListener(this);

		CheckBox topNewsCheckBox = (CheckBox) getRootView().findViewById(R.id.checkbox_top_news_notifications);
		topNewsCheckBox.setChecked(getPrefs().isPostNotificationsEnabled());
		topNewsCheckBox.setOnCheckedChangeListener(this);

		// The same extra size, taken from a dimension resource, widens all four sides of each
		// checkbox's touch area; the runnables are posted to the parent layouts' queues instead of
		// being run right away.
		int delegateSize = (int) getResources().getDimension(R.dimen.extra_deligate_touch);
		liveMatchViewParent.post(createDelegateTouchRunnable(liveMatchViewParent, liveMatchCheckBox, delegateSize, delegateSize, delegateSize, delegateSize));
		topNewsViewParent.post(createDelegateTouchRunnable(topNewsViewParent, topNewsCheckBox, delegateSize, delegateSize, delegateSize, delegateSize));

		// Opens any cached Facebook session without showing a login UI; SessionStatusCallback
		// receives the state changes.
		Session.openActiveSession(getParentActivity(), false, new SessionStatusCallback(this));
		return getRootView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on every resume rather than once in onCreateView, so state changed while
		// another activity was on top shows when this screen returns.
		setSignedInState(getDataStore().isSignedIn());
		ImageView teamLogo = (ImageView) getView().findViewById(R.id.image_team);
		TextView name = (TextView) getView().findViewById(R.id.team_name);
		Team t = getDataStore().getTeam();
		try {
			// A NullPointerException from the logo load is caught and logged with the team name so
			// the rest of the screen still fills in.
			ImageLoader.getInstance(getParentActivity()).loadLogo(t.getLogoUrl(), teamLogo,getParentActivity().getAssets());
		} catch (NullPointerException e) {
			CommonUtils.logLogoUrlCrash(t.getName());
		}
		name.setText(t.getName());
		// Only en, de, es and it have labels; any other code leaves langText with its layout text.
		String language = getDataStore().getLanguage();
			if(language.equals("en")){
				langText.setText(getParentActivity().getString(R.string.english));
			}else if(language.equals("de")){
				langText.setText(getParentActivity().getString(R.string.german));
			}else if(language.equals("es")){
				langText.setText(getParentActivity().getString(R.string.spanish));
			}else if(language.equals("it")){
				langText.setText(getParentActivity().getString(R.string.italian));
			}

	}

	@Override
	public void onStop() {
		super.onStop();
		com.urbanairship.push.d.b().a(Application.getContext());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_connect:
			// The connect or sign-out flow is deferred to onDestroyView, which calls
			// handleAuthAction.
			pendingAction = 1;
			closeFragment();
			break;
		case R.id.button_change_team:
			AnalyticsTracker.getInstance().trackEventWithValue(getParentActivity(), "Settings", "User tapped to switch team", getDataStore().getTeam().getName());
			closeFragment();
			pendingAction = 2;
			break;
		case R.id.button_change_lang:
			AnalyticsTracker.getInstance().trackEventWithValue(getParentActivity(), "Settings", "User tapped to switch language", getDataStore().getTeam().getName());
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParentActivity());
			alertDialog.setTitle(getParentActivity().getResources().getString(R.string.choose_you_lang));
			// Items come from the lang array resource; LanguageChoiceListener maps their indexes 0
			// to 3 to language codes.
			alertDialog.setItems(R.array.lang,new LanguageChoiceListener(this));
			alertDialog.show();
			break;
		case R.id.close:
			closeFragment();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Both checkboxes follow the same steps: log the new on or off value, then hand it to the
		// matching save method.
		switch (buttonView.getId()) {
		case R.id.checkbox_live_match_notifications:
			if (isChecked) {
				AnalyticsTracker.getInstance().trackEventWithValue(getParentActivity(), "Settings", "User switched Live Match notifications", "on");
			} else {
				AnalyticsTracker.getInstance().trackEventWithValue(getParentActivity(), "Settings", "User switched Live Match notifications", "off");
			}
			saveLiveMatchNotifications(isChecked);
			break;
		case R.id.checkbox_top_news_notifications:
			if (isChecked) {
				AnalyticsTracker.getInstance().trackEventWithValue(getParentActivity(), "Settings", "User switched Top News notifications", "on");
			} else {
				AnalyticsTracker.getInstance().trackEventWithValue(getParentActivity(), "Settings", "User switched Top News notifications", "off");
			}
			saveTopNewsNotifications(isChecked);
			break;
		}
	}

	/**
	 * When signed in, asks for confirmation and leaves the sign-out itself to SignOutListener;
	 * otherwise opens ConnectActivity with the from_settings extra set.
	 */
	private void handleAuthAction() {

		if (signedIn) {
			AnalyticsTracker.getInstance().trackEventWithValue(getParentActivity(), "Settings", "User tapped signout", getDataStore().getTeam().getName());
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getParentActivity());
			alertDialog.setMessage(R.string.sure_to_sign_out);
			alertDialog.setPositiveButton(android.R.string.yes, new SignOutListener(this));
			alertDialog.setNegativeButton(android.R.string.no, null);
			alertDialog.show();
		} else {
			AnalyticsTracker.getInstance().trackEventWithValue(getParentActivity(), "Settings", "User tapped connect", getDataStore().getTeam().getName());
			Intent connect = new Intent(getParentActivity(), ConnectActivity.class);
			connect.putExtra("from_settings", true);  
			startActivity(connect);
		}

	}

	/**
	 * Also called by SignOutListener after a sign-out; when state is true the account from the
	 * data store supplies the avatar and name, and the button text switches between sign out and
	 * connect.
	 */
	void setSignedInState(boolean state) {
		signedIn = state;
		if (signedIn) {
			Account account = getDataStore().getAccount();
			ImageLoader.getInstance(getParentActivity()).loadImage(account.getUser()
					.getImage(), imageAvatar);
			userNameView.setText(account.getUser().getName());
			connectButton.setText(R.string.sign_out);
		} else {
			imageAvatar.setImageResource(R.drawable.settings_avatar);
			userNameView.setText(R.string.guest_user);
			connectButton.setText(R.string.connect);
		}

	}

	/**
	 * The preference is saved before SettingsRefreshTask is queued, so the new value is already
	 * persisted when the task starts.
	 */
	private void saveLiveMatchNotifications(boolean value)
	{
		getPrefs().setMatchNotificationsEnabled(value);
		getPrefs().save();
		TaskRunner.execute(new SettingsRefreshTask(this));
	}

	private void saveTopNewsNotifications(boolean value)
	{
		getPrefs().setPostNotificationsEnabled(value);
		getPrefs().save();
		TaskRunner.execute(new SettingsRefreshTask(this));
	}

	/**
	 * Appends the installed versionName to the label text already in the layout, then adds a space
	 * and the dev_level string unless it is prod; if the package lookup fails, the label loses its
	 * layout text and shows at most the dev level.
	 */
	private void showAppVersion(View settingsView)
	{
		TextView version = (TextView) settingsView.findViewById(R.id.version);
		PackageManager packageManager = getParentActivity().getPackageManager();
		PackageInfo info;
		String versionName = "";
		try {
			info = packageManager.getPackageInfo(getParentActivity().getPackageName(), 0);
			versionName += version.getText().toString() + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String devLevel = getString(R.string.dev_level);

		if (!devLevel.equals("prod")) {
			versionName += " " + devLevel;
		}

		version.setText(versionName);
	}

	private static Runnable createDelegateTouchRunnable(final View parentView, final View childView, final int extraTop, final int extraBottom, final int extraLeft, final int extraRight) {
		return new TouchDelegateRunnable(childView, extraTop, extraBottom, extraLeft, extraRight, parentView);
	}

	@Override
	public void onDestroyView(View v) {
		// Runs the action the tapped button recorded, then resets it so a later destroy without a
		// tap does nothing.
		if (pendingAction == 1) {
			handleAuthAction();
		} else if (pendingAction == 2) {
			Intent chooseTeam = new Intent(getParentActivity(), ChooseTeamActivity.class);
			chooseTeam.putExtra("from_settings", true);  
			startActivity(chooseTeam);
		}
		pendingAction = 0;
		super.onDestroyView(v);
	}
}
