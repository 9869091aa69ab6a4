/*
 * Shows every league table as a page of a tabbed pager whose tabs carry league logos. onCreateView
 * reads the saved table id JSON from prefs and starts a LoadTablesTask; onStop cancels it, and
 * onResume starts a new one if the load was cancelled before loaded was set. populateTables
 * expects leaguesTables to be filled, builds the logo list and the pager, and opens the page of
 * the league the data store has selected. A single shared instance is handed out by getInstance
 * and dropped in onDestroyView.
 */
package com.garvonor.app;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.astuetz.viewpager.extensions.CustomViewPager;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.garvonor.app.common.CommonUtils;
import com.garvonor.app.common.ImageLoader;
import com.garvonor.app.common.TaskRunner;
import com.garvonor.data.model.LeaguesTables;
import com.garvonor.tottenham.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TablesFragment extends BaseFragment {

	private static TablesFragment instance;

	public static Fragment getInstance() {
		if (instance == null) {
			instance = new TablesFragment();
		}
		return instance;
	}

	private LoadTablesTask loadTask;
	private  PagerSlidingTabStrip tabStrip;
	private CustomViewPager viewPager;
	ImageView shadowLeft;
	ImageView shadowRight;
	ProgressBar progressBar;
	private PagerAdapter pagerAdapter;
	boolean loaded;
	private String savedIdsJson;
	int savedIndex;
	public LeaguesTables leaguesTables;
	/**
	 * Static, so the parsed ids outlive the instance that onDestroyView drops.
	 */
	private static int[] tableIds;
	/**
	 * Number of league tables, set in populateTables after the logos are collected.
	 */
	int tableCount = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initLayout(inflater, container, R.layout.tables_fragment, "Tables");

		viewPager = (CustomViewPager) getRootView().findViewById(R.id.pager);
		tabStrip=(PagerSlidingTabStrip) getRootView().findViewById(R.id.tabs);
		shadowLeft = (ImageView) getRootView().findViewById(R.id.shadow_left);
	 	shadowRight = (ImageView) getRootView().findViewById(R.id.shadow_right);
	 	progressBar = (ProgressBar) getRootView().findViewById(R.id.progressbar);
		savedIdsJson = getPrefs().getTableIdsJson();
		loaded = false;
		// LOAD TABLES TASK is preforming the loading of the Leage tables
		loadTask = new LoadTablesTask(this);
		TaskRunner.execute(loadTask);
		return getRootView();
	}

	/**
	 * A load that onStop cancelled before it finished is started again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!loaded && loadTask.isCancelled()) {
			loadTask = new LoadTablesTask(this);
			TaskRunner.execute(loadTask);
		}
	}

	@Override
	public void onStop() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		super.onStop();
	}

	final void populateTables(){
		Type intArray = new IntArrayTypeToken(this).getType();
		tableIds = new int[tableCount];
		tableIds = getGson().fromJson(savedIdsJson,intArray);
		List<Drawable> drawables = new ArrayList<Drawable>();
		// One ImageView is reused for every logo; its drawable is read right after each load,
		// before the next load replaces it.
		ImageView image=new ImageView(getParentActivity());
		for (int i = 0; i < leaguesTables.getLeaguesTables().size(); i++) {
			try{
				ImageLoader.getInstance(getParentActivity()).loadLogo(leaguesTables.getLeaguesTables().get(i).getLeagueInformation().getLogoUrl(), image,getParentActivity().getAssets());
				drawables.add(image.getDrawable());
			}catch(NullPointerException e1){
				// A null entry keeps the drawable list aligned with the table list when a logo
				// cannot be loaded.
				drawables.add(null);
				CommonUtils.logLogoUrlCrash(leaguesTables.getLeaguesTables().get(i).getLeagueInformation().getName());
			}
		}
		tableCount = leaguesTables.getLeaguesTables().size();
		viewPager.setWithImage(true);
		viewPager.setIsImageAboveText(true);
		viewPager.setDrawableList(drawables);
		int screenWidthPx = getPrefs().getScreenWidth();
		// Screens wider than 700 pixels keep six pages on each side of the current one alive,
		// narrower ones three.
		if (screenWidthPx > 700){
			viewPager.setOffscreenPageLimit(6);
		}else{
			viewPager.setOffscreenPageLimit(3);
		}
		viewPager.setPageMargin((int) getResources().getDimension(R.dimen.jazzy_pager_margin));

		pagerAdapter = new TablesPagerAdapter(this,getParentActivity().getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);

		final ViewPager.OnPageChangeListener pageChangeListener = new TablePageChangeListener(this);

		tabStrip.setOnPageChangeListener(pageChangeListener);
		// Called by hand because setting the listener does not report the page already shown, so
		// page 0 gets its selection handling before any swipe.
		pageChangeListener.onPageSelected(0);
		tabStrip.setTabPaddingLeftRight(CommonUtils.dpToPx(getParentActivity(), 24.0F));
		tabStrip.setDividerPadding(CommonUtils.dpToPx(getParentActivity(), 12.0F));
		// Each tab is a third of the saved screen width, so three tabs fill a row.
		tabStrip.setTabWidthInPx(screenWidthPx / 3);
		tabStrip.setViewPager(viewPager);
		tabStrip.setIndicatorColorResource(R.color.bg_left_menu);
		tabStrip.setTextColor(Color.WHITE);
		tabStrip.setShoudSmoothAnimteWhenTabPressed(true);
		viewPager.setCurrentItem(findSelectedTableIndex());
	}

	/**
	 * Returns the position of the selected league id in the saved ids, or 0 when the ids are null
	 * or lack it; for ids [8, 35, 23] and a selected id of 35 the result is 1. A non-numeric
	 * league id makes parseInt throw NumberFormatException.
	 */
	private int findSelectedTableIndex() {
		int selectedIndex = 0;

		int selectedLeagueId = Integer.parseInt(getDataStore().getLeague().getId());
		for (int i = 0; tableIds != null && i < tableIds.length; i++) {
			if (tableIds[i] == selectedLeagueId) {
				selectedIndex = i;
				break;
			}

		}
		return selectedIndex;
	}

	@Override
	public void onDestroyView(View v) {
		// Detaches the adapter before the view goes, then clears the static instance so the next
		// getInstance builds a new fragment.
		viewPager.setAdapter(null);
		super.onDestroyView(v);
		instance = null;
	}

}
