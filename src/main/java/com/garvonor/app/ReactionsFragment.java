/*
 * Shows a bubble with five reactions for one article, passed in as JSON arguments. onAttach stores
 * the activity and requires it to implement ShareListener and CheerDialogListener; onCreate parses
 * the article and sizes the view arrays, and onCreateView binds views, positions the bubble, loads
 * the reaction images and plays the entry animation. A tap on a reaction starts a
 * ReactionVoteTask, and saveReaction stores chosen indexes in a static map persisted through
 * ScreenHelper, which setReactionIcon also reads. Closing goes through a local broadcast handled
 * by the receiver registered in onStart, and through dismissIfOutside and the exit animation.
 */
package com.garvonor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.garvonor.app.share.ShareListener;
import com.garvonor.app.common.BoundedMap;
import com.garvonor.app.common.CommonUtils;
import com.garvonor.data.model.Article;
import com.garvonor.data.model.FeedItem;
import com.garvonor.tottenham.R;
import com.google.gson.Gson;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Hashtable;

public class ReactionsFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key for the article JSON written by newInstance and read back in onCreate.
     */
    final static String ARTICLE_EXTRA = "article";
    /**
     * Broadcast action shared by sendCloseBroadcast and the receiver registered in onStart.
     */
    final static String KEY_RECIEVER = "key_close_reaction_fragment";
    private static final String Y_COORDINATE_EXTRA = "y_coordination_to_open_bubblr";
    /**
     * Static and shared by all instances. savedReactions maps an article id to the index, 0 to 4,
     * of the reaction stored for it.
     */
    private static ScreenHelper helper;
    private static BoundedMap<String, Integer> savedReactions;
    RelativeLayout progressLayout;
    String articleUrl;
    Article article;
    /**
     * Index 0 to 4 of the reaction chosen for this article, or null while none is chosen; loaded
     * from savedReactions and set on each reaction click.
     */
    Integer selectedReaction;
    TextView[] reactionPercentages;
    /**
     * When non-null in onStop, this id is sent with a ReactionSendTask.
     */
    String pendingReactionId;
    Activity activity;
    private LinearLayout reactionsButtonLayout;
    private LinearLayout percentageLayout;
    private LinearLayout[] reactionLayouts;
    private TextView[] reactionTexts;
    private String selectedReactionName;
    private ShareListener shareListener;
    private CheerDialogListener cheerDialogListener;
    /**
     * The vote task started last; onStop cancels it if it is still running.
     */
    private AsyncTask<String, Void, Hashtable<String, Integer>> reactionTask;
    private RelativeLayout cheerLayout;
    private CloseReceiver closeReceiver;

    public ReactionsFragment() {
    }

    public static ReactionsFragment newInstance(Article article) {
        // -1 means no vertical position is given, so the bubble keeps its layout margins.
        return newInstance(article, -1);
    }

    public static ReactionsFragment newInstance(Article article, int coordinateToOpenBubbleIn) {
        ReactionsFragment reactionsFragment = new ReactionsFragment();
        Bundle args;
        // Only non-negative positions are stored; adjustMargins reads an absent key as 0 and
        // treats an explicit 0 the same way.
        if (coordinateToOpenBubbleIn >= 0) {
            args = new Bundle(2);
            args.putInt(Y_COORDINATE_EXTRA, coordinateToOpenBubbleIn);
        } else
            args = new Bundle(1);
        Gson gson = new Gson();
        // Storing the article as JSON text lets the fragment be rebuilt from its arguments alone.
        args.putString(ARTICLE_EXTRA, gson.toJson(article));
        reactionsFragment.setArguments(args);
        return reactionsFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // The interface checks run before super.onAttach, so a host lacking ShareListener or
        // CheerDialogListener fails here with ClassCastException.
        attachListeners();
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static helper and map are replaced on every creation, so each instance starts from
        // the latest persisted reactions.
        helper = ScreenHelper.getInstance(activity);
        savedReactions = helper.getSavedReactions();
        Gson gson = new Gson();
        Bundle arguments = getArguments();
        selectedReactionName = "";
        article = gson.fromJson(arguments.getString(ARTICLE_EXTRA), Article.class);
        articleUrl = article.getArticleUrl();
        // The arrays are sized for exactly five reactions; bindViews fills them in onCreateView,
        // which runs after this.
        reactionTexts = new TextView[5];
        reactionPercentages = new TextView[5];
        reactionLayouts = new LinearLayout[5];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.reactions_layout, container, false);
        bindViews(view);
        adjustMargins(view);
        // Read before loadReactionImages, which chooses disabled and pressed images from it.
        selectedReaction = savedReactions.get(article.getId());
        loadReactionImages(view);
        populateReactionTexts();

        playEntryAnimation();

        // With a saved reaction a vote task starts with false and an empty id, unlike a click,
        // which passes true and the chosen reaction's id.
        if (selectedReaction != null) {
            reactionTask = new ReactionVoteTask(this, false).execute("");
        }
        FontManager.getInstance(activity).applyFonts(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        closeReceiver = new CloseReceiver(this);
        // Registered here and unregistered in onStop, so close broadcasts reach only a started
        // fragment.
        LocalBroadcastManager.getInstance(activity).registerReceiver(closeReceiver, new IntentFilter(KEY_RECIEVER));
    }

    @Override
    public void onStop() {

        // Reports the article id to MainActivity before the task and the receiver are cleaned up.
        MainActivity.onReactionsClosed(activity, article.getId());

        // A running task is cancelled. A pendingReactionId, if set, still goes to ReactionSendTask
        // as the bubble closes.
        if (reactionTask != null && reactionTask.getStatus() == AsyncTask.Status.RUNNING) {
            reactionTask.cancel(true);
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
        if (pendingReactionId != null)
            new ReactionSendTask(this).execute(pendingReactionId);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(closeReceiver);
        super.onStop();
    }

    private void playEntryAnimation() {
        // The cheer listener is told the bubble is visible before its scale-in and fade-in play
        // together.
        cheerDialogListener.setCheerVisible(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(createScaleInAnimation());
        animationSet.addAnimation(createFadeInAnimation());
        cheerLayout.startAnimation(animationSet);

    }

    private void adjustMargins(View reactionView) {
        int coordinationYToOpenBubbleAt = getArguments().getInt(Y_COORDINATE_EXTRA);
        // The bottom margin is screen height minus the touch y minus an offset of 85dp with a
        // saved reaction or 75dp without; with a 1920-pixel screen, y of 1000 and an offset of 150
        // pixels, the margin is 770.
        if (coordinationYToOpenBubbleAt != 0) {
            ScreenHelper screenHelper = ScreenHelper.getInstance(activity);
            Integer reactionSelected = screenHelper.getSavedReactions().get(article.getId());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reactionView.getLayoutParams();
            int bottomMargin;
            if (reactionSelected != null)
                bottomMargin = helper.getScreenHeight() - coordinationYToOpenBubbleAt - CommonUtils.dpToPx(activity, 85f);
            else
                bottomMargin = helper.getScreenHeight() - coordinationYToOpenBubbleAt - CommonUtils.dpToPx(activity, 75f);
            params.setMargins(0, 0, 0, bottomMargin);
            reactionView.setLayoutParams(params);
        }
    }

    private void populateReactionTexts() {
        for (int index = 0; index < reactionTexts.length; index++) {
            // Needs at least five reactions on the article; each text comes from the reaction at
            // the same index.
            reactionTexts[index].setText(article.getReactions().get(index).getText());
        }
    }

    private void playExitAnimation() {
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(createScaleOutAnimation());
        animationSet.addAnimation(createFadeOutAnimation());
        // Without a layout to animate the fragment is removed at once; otherwise
        // ExitAnimationListener is told when the exit animation ends.
        if (cheerLayout != null) {
            cheerLayout.startAnimation(animationSet);
            animationSet.setAnimationListener(new ExitAnimationListener(this));
        } else {
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    final void loadReactionImages(View layout) {
        if (layout == null)
            return;
        AQuery androidQuery = new AQuery(getActivity());
        ImageView[] imageViews = new ImageView[5];
        imageViews[0] = (ImageView) layout.findViewById(R.id.reaction_image_0);
        imageViews[1] = (ImageView) layout.findViewById(R.id.reaction_image_1);
        imageViews[2] = (ImageView) layout.findViewById(R.id.reaction_image_2);
        imageViews[3] = (ImageView) layout.findViewById(R.id.reaction_image_3);
        imageViews[4] = (ImageView) layout.findViewById(R.id.reaction_image_4);
        for (int imageNumber = 0; imageNumber < imageViews.length; imageNumber++) {
            // A throwaway ImageView fetches the pressed and idle images, and its drawable is read
            // right after each call, which is non-null only when the image was set at once.
            ImageView imageView = new ImageView(activity);
            androidQuery.id(imageView).image(article.getReactions().get(imageNumber).getImagePressedUrl());
            Drawable pressedDrawable = imageView.getDrawable();

            androidQuery.id(imageView).image(article.getReactions().get(imageNumber).getImageIdleUrl());
            Drawable idleDrawable = imageView.getDrawable();
            // With a saved reaction, all five show their disabled image, and after the loop the
            // chosen one switches to its pressed image.
            if (selectedReaction != null) {
                androidQuery.id(imageView).image(article.getReactions().get(imageNumber).getImageDisabledUrl());
                imageViews[imageNumber].setImageDrawable(imageView.getDrawable());
            } else {
                // The idle image is requested on the visible view first, so the button shows an
                // image even when the pressed and idle pair is not ready for a state list.
                androidQuery.id(imageViews[imageNumber]).image(article.getReactions().get(imageNumber).getImageIdleUrl());
                if (pressedDrawable != null && idleDrawable != null) {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[]{android.R.attr.state_pressed},
                            pressedDrawable);
                    // The empty state set matches every state, so it has to come after the pressed
                    // entry to leave the pressed image reachable.
                    states.addState(new int[]{},
                            idleDrawable);
                    imageViews[imageNumber].setImageDrawable(states);

                }
            }
        }
        if (selectedReaction != null) {
            androidQuery.id(imageViews[selectedReaction]).image(article.getReactions().get(selectedReaction).getImagePressedUrl());
        }
    }

    public void dismissIfOutside(boolean selectedMode, int y, int x) {
        // In selected mode the bubble closes whatever the touch position; otherwise only a touch
        // outside it closes it.
        if (selectedMode || !isInsideBubble(y, x)) {
            cheerDialogListener.setCheerVisible(false);
            playExitAnimation();
        }
    }

    private boolean isInsideBubble(int y, int x) {
        boolean isInside = false;
        View parent = getView();
        if (parent != null) {
            int[] location = new int[2];
            cheerLayout.getLocationOnScreen(location);
            // Bounds are exclusive and shrunk by 20dp at the bottom and right, and x uses the
            // fragment root's width from the bubble's left edge: with the bubble at (0, 500),
            // height 300, width 1080 and 20dp as 40 pixels, y must lie between 500 and 760 and x
            // between 0 and 1040.
            if (y > location[1]
                    && y < (location[1] + cheerLayout.getHeight() - CommonUtils.dpToPx(activity, 20f))
                    && x > location[0]
                    && x < (location[0] + parent.getWidth() - CommonUtils.dpToPx(activity, 20f)))
                isInside = true;
        }
        return isInside;
    }

    private void bindViews(View v) {
        cheerLayout = (RelativeLayout) v.findViewById(R.id.cheer_layout_to_animate);
        progressLayout = (RelativeLayout) v.findViewById(R.id.cheer_progressbar);
        v.findViewById(R.id.facebook_share).setOnClickListener(this);
        v.findViewById(R.id.twitter_share).setOnClickListener(this);
        v.findViewById(R.id.default_share).setOnClickListener(this);
        percentageLayout = (LinearLayout) v.findViewById(R.id.reactions_precentage_layout);
        reactionsButtonLayout = (LinearLayout) v.findViewById(R.id.reations_btn_layout);

        reactionLayouts[0] = (LinearLayout) v.findViewById(R.id.reaction_0);
        reactionLayouts[1] = (LinearLayout) v.findViewById(R.id.reaction_1);
        reactionLayouts[2] = (LinearLayout) v.findViewById(R.id.reaction_2);
        reactionLayouts[3] = (LinearLayout) v.findViewById(R.id.reaction_3);
        reactionLayouts[4] = (LinearLayout) v.findViewById(R.id.reaction_4);

        reactionTexts[0] = (TextView) v.findViewById(R.id.reaction_text_0);
        reactionTexts[1] = (TextView) v.findViewById(R.id.reaction_text_1);
        reactionTexts[2] = (TextView) v.findViewById(R.id.reaction_text_2);
        reactionTexts[3] = (TextView) v.findViewById(R.id.reaction_text_3);
        reactionTexts[4] = (TextView) v.findViewById(R.id.reaction_text_4);

        reactionPercentages[0] = (TextView) v.findViewById(R.id.reaction_precentage_0);
        reactionPercentages[1] = (TextView) v.findViewById(R.id.reaction_precentage_1);
        reactionPercentages[2] = (TextView) v.findViewById(R.id.reaction_precentage_2);
        reactionPercentages[3] = (TextView) v.findViewById(R.id.reaction_precentage_3);
        reactionPercentages[4] = (TextView) v.findViewById(R.id.reaction_precentage_4);

        // Each reaction layout routes its tap to onClick, which maps the view id to an index 0 to
        // 4.
        for (LinearLayout reactionLayout : reactionLayouts)
            reactionLayout.setOnClickListener(this);
    }

    private ScaleAnimation createScaleInAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.15f, 1f, 0.15f, 1f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setInterpolator(new OvershootInterpolator(1.1f));
        scaleAnimation.setDuration(200);

        return scaleAnimation;
    }

    private ScaleAnimation createScaleOutAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation.setInterpolator(new AccelerateInterpolator());
        scaleAnimation.setDuration(200);

        return scaleAnimation;
    }

    private AlphaAnimation createFadeInAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0.15f, 1f);
        animation.setDuration(200);
        return animation;
    }

    private AlphaAnimation createFadeOutAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.15f);
        animation.setDuration(200);
        return animation;
    }

    @Override
    public void onClick(View view) {
        // Stays -1 for the share buttons, so only reaction buttons start a vote below.
        int selectedButton = -1;
        switch (view.getId()) {
            case R.id.reaction_0:
                selectedButton = 0;
                break;

            case R.id.reaction_1:
                selectedButton = 1;
                break;

            case R.id.reaction_2:
                selectedButton = 2;
                break;

            case R.id.reaction_3:
                selectedButton = 3;
                break;

            case R.id.reaction_4:
                selectedButton = 4;
                break;

            case R.id.facebook_share:
                // The share cases index by selectedReaction, so a reaction must be chosen first;
                // the number passed is 2 for Facebook, 1 for Twitter and 0 for the default share.
                shareListener.share
                        (article, 2, (String) reactionTexts[selectedReaction].getText());

                AnalyticsTracker.getInstance().trackEventWithValue(activity, "reactions",
                        "User pressed share reaction to: Facebook", articleUrl);
                break;

            case R.id.twitter_share:
                shareListener.share(article, 1, (String) reactionTexts[selectedReaction].getText());
                AnalyticsTracker.getInstance().trackEventWithValue(activity, "reactions",
                        "User shared reaction on: Twitter", articleUrl);
                break;
            case R.id.default_share:
                shareListener.share(article, 0, (String) reactionTexts[selectedReaction].getText());
                AnalyticsTracker.getInstance().trackEventWithValue(activity, "reactions",
                        "User shared reaction on: Default Share", articleUrl);
                break;
        }
        if (selectedButton >= 0) {
            selectedReactionName = (String) reactionTexts[selectedButton].getText();
            selectedReaction = selectedButton;
            // Each reaction tap replaces reactionTask with a new vote task given true and the
            // chosen reaction's id.
            reactionTask = new ReactionVoteTask(this, true).
                    execute(article.getReactions().get(selectedButton).getId());
            String idleUrl = article.getReactions().get(selectedButton).getImageIdleUrl();
            String actionName;
            try {
                // The analytics name is the idle image's file name between the last '/' and the
                // last '_', so ".../img/love_idle.png" gives "love". A null URL, or one without
                // '_' after its last '/', makes this throw, and the reaction text is used instead.
                actionName = idleUrl.substring(idleUrl.lastIndexOf('/') + 1,
                        idleUrl.lastIndexOf('_'));
            } catch (Exception e) {
                actionName = selectedReactionName;
            }
            AnalyticsTracker.getInstance().trackEventWithValue(activity, "reactions",
                    "User tapped on reaction: " + actionName, articleUrl);
        }
    }

    final void disableReactionClicks() {
        for (LinearLayout reactionLayout : reactionLayouts) {
            // Makes all five reaction layouts ignore taps; nothing in this class turns them back
            // on.
            reactionLayout.setClickable(false);
        }
    }

    void saveReaction(int reaction) {
        // Stores the index under the article id in the shared static map and persists it, so later
        // bubbles and setReactionIcon see the choice.
        savedReactions.put(article.getId(), reaction);
        helper.setSavedReactions(savedReactions);
        helper.save();
    }

    final void animateReactionsShow() {
        float percentageBarFinalHeight = getResources().getDimension(R.dimen.reactions_precentage_and_share_btns_height);
        // Values whose fraction is .5 or more get one extra: 47.6 becomes 48.6 and rounds to 49,
        // while 47.3 is left and rounds to 47.
        percentageBarFinalHeight = percentageBarFinalHeight < Math.round(percentageBarFinalHeight) ? percentageBarFinalHeight + 1 : percentageBarFinalHeight;
        percentageBarFinalHeight = Math.round(percentageBarFinalHeight);
        percentageLayout.setVisibility(View.VISIBLE);
        // With the pivot at the bar's full height, the bar grows upward from its bottom while the
        // buttons slide up from that same distance to their place, both over 200 ms.
        ViewHelper.setPivotY(percentageLayout, percentageBarFinalHeight);
        ObjectAnimator percentScaleY = ObjectAnimator.ofFloat(percentageLayout, "scaleY", 0f, 1f);
        ObjectAnimator buttonShiftY = ObjectAnimator.ofFloat(reactionsButtonLayout, "translationY", percentageBarFinalHeight, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(200);
        animatorSet.playTogether(buttonShiftY, percentScaleY);
        animatorSet.start();
    }

    private void attachListeners() {
        if (activity instanceof ShareListener)
            shareListener = (ShareListener) activity;
        else {
            throw new ClassCastException(activity.toString()
                    + " must implemenet ShareListner.onShareListner");
        }
        if (activity instanceof CheerDialogListener)
            cheerDialogListener = (CheerDialogListener) activity;
        else {
            throw new ClassCastException(activity.toString()
                    + " must implemenet CheerDialogFragment.cheerDialogOpenListener");
        }
    }

    public static void setReactionIcon(ImageView cheerIcon, FeedItem feedItem, Context context) {

        ScreenHelper helper = ScreenHelper.getInstance(context);

        Integer reaction = helper.getSavedReactions().get(feedItem.getId());
        // The icon's layout params must be LinearLayout params. A saved index shows that
        // reaction's pressed image at 19dp high; otherwise the default cheer selector is shown at
        // 37dp.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cheerIcon.getLayoutParams();
        if (reaction != null) {
            params.height = CommonUtils.dpToPx(context, 19f);
            AQuery androidQuery = new AQuery(context);
            androidQuery.id(cheerIcon).image(feedItem.getArticle().getReactions().get(reaction).getImagePressedUrl());
        } else {
            params.height = CommonUtils.dpToPx(context, 37f);
            cheerIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.selector_count_cheer));
        }
        cheerIcon.setLayoutParams(params);
    }

    public static void sendCloseBroadcast(Context context, boolean consideringY, int y, int x) {

        Intent intent = new Intent();
        intent.setAction(KEY_RECIEVER);
        intent.putExtra("y_coordination", y);
        intent.putExtra("x_coordination", x);
        intent.putExtra("should_consider_y_coordination", consideringY);
        // Sent through LocalBroadcastManager, so only receivers in this app process, such as the
        // one registered in onStart, get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
