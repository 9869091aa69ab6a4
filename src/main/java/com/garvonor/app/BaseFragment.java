/*
 * Common base for MainActivity's content screens. Subclasses must call initLayout from
 * onCreateView, because it stores the root view that getRootView, onLoadFailed and the
 * onDestroyView(View) hook later read. The host is captured in onAttach. Shared helpers are handed
 * out from here: the ApiClient and ScreenHelper come from their own singletons, while Gson and
 * AQuery are created lazily, once per fragment.
 */
package com.garvonor.app;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.garvonor.data.ApiClient;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;

/**
 * Base of the screens shown in MainActivity's content area.
 */
public abstract class BaseFragment extends Fragment {

	private View rootView;
	private Gson gson;
	private AQuery aQuery;
	private MainActivity parentActivity;

	/**
	 * Inflates the screen's layout as its root view, applies the fonts and records the screen.
	 */
	protected View initLayout(LayoutInflater inflater, ViewGroup container, int layoutId, String screenName) {
		// The view is not attached to the container here; the fragment manager attaches the
		// returned view.
		rootView = inflater.inflate(layoutId, container, false);
		FontManager.getInstance(getActivity()).applyFonts(rootView);
		AnalyticsTracker.getInstance().trackScreen(screenName);
		return rootView;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Keeps the host, so a closed screen still reaches it (SettingsFragment acts after its removal).
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a MainActivity, or this cast throws ClassCastException when the
		// fragment attaches.
		parentActivity = (MainActivity) context;
	}

	public MainActivity getParentActivity() {
		return parentActivity;
	}

	public ApiClient getDataStore() {
		return Application.getApiClient();
	}

	public ScreenHelper getPrefs() {
		return ScreenHelper.getInstance(getActivity());
	}

	public Gson getGson() {
		if (gson == null)
			gson = new Gson();
		return gson;
	}

	public AQuery getAQuery() {
		if (aQuery == null)
			aQuery = new AQuery(getActivity());
		return aQuery;
	}

	/**
	 * Removes this screen; the removal runs after the current work on the main thread.
	 */
	public void closeFragment() {
		// The commit is asynchronous, so the fragment stays added until the main thread runs the
		// transaction.
		getFragmentManager().beginTransaction().remove(this).commit();
	}

	/**
	 * Shows the screen without data: its progress bars are hidden.
	 */
	public void onLoadFailed() {
		// A layout may hold any, all or none of these three ids; hide skips the ones that are
		// absent.
		hide(rootView.findViewById(R.id.progress_bar));
		hide(rootView.findViewById(R.id.small_progressbar));
		hide(rootView.findViewById(R.id.progressbar));
	}

	private static void hide(View view) {
		if (view != null)
			view.setVisibility(View.GONE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hands the stored root view to subclasses, which may not otherwise have a reference to
		// their inflated layout.
		onDestroyView(rootView);
	}

	/**
	 * Called with the root view when the screen's view goes away.
	 */
	public void onDestroyView(View view) {
	}
}
