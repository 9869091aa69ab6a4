/*
 * Implements the callbacks of its screens: day selection, notifications, table taps, sharing and
 * the reactions bubble state. Each one leads to a fragment change or an action. Every screen
 * change goes through the support fragment manager into R.id.content and hides the left menu.
 * Pushes are read both in onCreate and in onNewIntent. onCreate shows Matches only when no push
 * opened a page and there is no saved state. readPosts lives as long as the activity and reaches
 * the screens through getReadPosts.
 */
package com.garvonor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvonor.app.common.BoundedMap;
import com.garvonor.app.follow.FollowFragment;
import com.garvonor.app.share.ShareListener;
import com.garvonor.data.model.Article;
import com.garvonor.data.model.FeedItem;
import com.garvonor.data.model.Notifications;
import com.garvonor.data.model.TeamRanking;
import com.garvonor.tottenham.R;

/**
 * The main screen: a left menu over the content area that holds the chosen screen, and a layer
 * over both for the reactions bubble. A push's extras open its post or its match page.
 */
public class MainActivity extends FragmentActivity implements OnDaySelectedListener, NotificationsHost,
		TablesCallbacks, ShareListener, CheerDialogListener, AdapterView.OnItemClickListener {

	/**
	 * Indexed by share's target: entry 0 has no package, so it always goes to the chooser, while 1
	 * and 2 each name one app.
	 */
	private static final String[] SHARE_PACKAGES = {null, "com.twitter.android", "com.facebook.katana"};
	/**
	 * One map for the activity's lifetime, so read marks survive screen changes.
	 */
	private final BoundedMap<String, Boolean> readPosts = new BoundedMap<String, Boolean>(16, 100);
	private ListView leftMenu;
	/**
	 * Written through setCheerVisible and read by dispatchTouchEvent on every touch.
	 */
	private boolean cheerVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		leftMenu = (ListView) findViewById(R.id.left_menu);
		leftMenu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.menu_items)));
		leftMenu.setOnItemClickListener(this);
		// With home enabled, the action bar button reaches onOptionsItemSelected, which toggles
		// the left menu.
		if (getActionBar() != null)
			getActionBar().setDisplayHomeAsUpEnabled(true);
		// With saved state, the fragment manager restores the content screen itself, so showing
		// Matches would replace it.
		if (!openFromPush(getIntent()) && savedInstanceState == null)
			showScreen(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return this push for any later reads.
		setIntent(intent);
		openFromPush(intent);
	}

	/**
	 * A post push carries url, post_id and title; a match push carries match_id. True when it
	 * opened one, so Matches, whose load would end after its removal, is not shown first.
	 */
	private boolean openFromPush(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras == null)
			return false;
		// url is checked first, so a push carrying both url and match_id opens the post.
		if (extras.getString("url") != null) {
			Bundle args = new Bundle(3);
			args.putString("url", extras.getString("url"));
			args.putString("post_id", extras.getString("post_id"));
			args.putString("title", extras.getString("title"));
			// onNotificationSelected uses the same runnable and argument keys.
			new PostsFragmentRunnable(this, args).run();
		} else if (extras.getString("match_id") != null) {
			// fromPush true keeps this page out of the back stack.
			openMatches(new String[]{extras.getString("match_id")}, true);
		} else
			return false;
		return true;
	}

	/**
	 * Menu order: Matches, Tables, Notifications, Follow, Settings. Settings lies over the current
	 * screen, so closing it shows that screen again.
	 */
	private void showScreen(int position) {
		Fragment screen;
		switch (position) {
			case 1:
				screen = TablesFragment.getInstance();
				break;
			case 2:
				screen = NotificationsFragment.getInstance();
				break;
			case 3:
				screen = FollowFragment.getInstance();
				break;
			case 4:
				screen = SettingsFragment.getInstance();
				// Added rather than replaced, and only once, so repeated taps do not stack copies
				// over the current screen.
				if (!screen.isAdded())
					getSupportFragmentManager().beginTransaction().add(R.id.content, screen).commit();
				onPostsShown();
				return;
			// Position 0, and any position outside 1 to 4, shows Matches.
			default:
				screen = MatchesFragment.getInstance();
				break;
		}
		// replace removes everything in the content area, including a Settings screen lying over
		// the current one.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, screen).commit();
		onPostsShown();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showScreen(position);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Toggles the menu: state 1 (shown) hides it, state 0 shows it.
			leftMenu.setVisibility(getCurrentState() == 1 ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 1 while the left menu shows, else 0.
	 */
	public int getCurrentState() {
		return leftMenu.getVisibility() == View.VISIBLE ? 1 : 0;
	}

	public void onPostsShown() {
		leftMenu.setVisibility(View.GONE);
	}

	/**
	 * Shows the match page of the first id. Back returns to the screen below, which a page opened
	 * from a push doesn't have.
	 */
	public void openMatches(String[] matchIds, boolean fromPush) {
		// Only matchIds[0] is used; an empty array throws ArrayIndexOutOfBoundsException.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, MatchPageFragment.newInstance(matchIds[0]));
		if (!fromPush)
			transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Forwards the day to the pager of the MatchesFragment singleton; the cast holds only while
	 * getInstance returns a MatchesFragment.
	 */
	@Override
	public void onDaySelected(int position) {
		((MatchesFragment) MatchesFragment.getInstance()).selectPage(position);
	}

	public BoundedMap<String, Boolean> getReadPosts() {
		return readPosts;
	}

	@Override
	public void onNotificationSelected(Notifications.Notification notification) {
		// Same keys as a post push, with the notification's message used as the title.
		Bundle args = new Bundle(3);
		args.putString("url", notification.getUrl());
		args.putString("post_id", notification.getPostId());
		args.putString("title", notification.getMsg());
		new PostsFragmentRunnable(this, args).run();
	}

	/**
	 * Shows the reaction now stored for the article on the open post's reaction icon.
	 */
	public static void onReactionsClosed(Activity activity, String articleId) {
		// The post screen is found by its "posts" tag; the cast requires a FragmentActivity.
		Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("posts");
		// Only refreshes when the open post is the article the reactions were for; in every other
		// case it does nothing.
		if (fragment instanceof PostsFragment && ((PostsFragment) fragment).article != null
				&& ((PostsFragment) fragment).article.getId().equals(articleId)) {
			// The article is wrapped in a new FeedItem because setReactionIcon takes a FeedItem.
			FeedItem feedItem = new FeedItem();
			feedItem.setArticle(((PostsFragment) fragment).article);
			ReactionsFragment.setReactionIcon(((PostsFragment) fragment).reactionIcon, feedItem, activity);
		}
	}

	@Override
	public void setCheerVisible(boolean visible) {
		cheerVisible = visible;
	}

	/**
	 * While the reactions bubble is open, every touch asks it to close if the touch is outside it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only the down event of a gesture sends the broadcast, with Y to be considered and raw
		// screen coordinates; the touch is still dispatched normally afterwards.
		if (cheerVisible && event.getAction() == MotionEvent.ACTION_DOWN)
			ReactionsFragment.sendCloseBroadcast(this, true, (int) event.getRawY(), (int) event.getRawX());
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Sends the article's title, link and the reaction as text, to the chosen app when it is
	 * installed, else through the chooser.
	 */
	@Override
	public void share(Article article, int target, String reactionText) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, article.getTitle() + "\n" + article.getArticleUrl() + "\n" + reactionText);
		// Example: target 1 sets the first app's package; if that app is missing, resolveActivity
		// returns null and the intent falls back to the chooser. Target 0 sets a null package and
		// goes straight to the chooser.
		send.setPackage(SHARE_PACKAGES[target]);
		if (send.getPackage() == null || send.resolveActivity(getPackageManager()) == null) {
			// The package is cleared before wrapping so the chooser lists every app that takes
			// plain text.
			send.setPackage(null);
			send = Intent.createChooser(send, null);
		}
		startActivity(send);
	}

	@Override
	public void onTeamSelected(TeamRanking team) {
		// Only records the tap with its team name in analytics; the screen does not change.
		AnalyticsTracker.getInstance().trackEventWithValue(this, "Tables", "User tapped on team", team.getName());
	}
}
