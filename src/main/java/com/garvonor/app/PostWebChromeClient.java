/*
 * Chrome client for the post page in PostsFragment that takes data from page alerts and drives
 * full-screen video. The page's first alert is kept as the image URL and the second is parsed as
 * article JSON into fragment.article, which gets the fragment's title, post id and the stored
 * image URL before the reactions bubble is shown with an icon matching any saved reaction.
 * Full-screen video is added to the fragment's video_layout on show and removed on hide, with the
 * view and callback kept on the fragment between the two calls.
 */
package com.garvonor.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.garvonor.app.common.CommonUtils;
import com.garvonor.data.model.Article;
import com.garvonor.data.model.FeedItem;
import com.garvonor.tottenham.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

class PostWebChromeClient extends WebChromeClient {

    final PostsFragment fragment;
    /**
     * Makes the video view fill the whole video layout.
     */
    FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Holds the first alert's message until the article JSON arrives; it is not cleared
     * afterwards.
     */
    private String pendingImageUrl;

    PostWebChromeClient(PostsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Once fragment.article is set, alerts are only confirmed.
     */
    @Override
    public boolean onJsAlert(WebView webView, String url, final String message, JsResult result) {
        /*the first alert carries the image URL, the next one the article JSON*/
        if (fragment.article == null) {
            if (pendingImageUrl == null) {
                pendingImageUrl = message;
            } else {
                showReactionsBubble(parseFeedItem(url, message));
            }
        }
        // Confirming lets the page's script continue, and returning true tells the WebView that no
        // dialog is needed.
        result.confirm();
        return true;
    }

    private void showReactionsBubble(FeedItem feedItem) {
        fragment.reactionsBubble.setVisibility(View.VISIBLE);
        fragment.reactionsShadow.setVisibility(View.VISIBLE);
        // Clearing first stops any slide already running, so the new one starts from its
        // beginning.
        fragment.reactionsBubble.clearAnimation();
        // Slides the bubble up from 40dp below its place over 300 ms; fill-before holds it at the
        // start offset until the animation begins.
        TranslateAnimation animate = new TranslateAnimation(0, 0, CommonUtils.dpToPx(fragment.getContext(), 40f), 0);
        animate.setDuration(300);
        animate.setInterpolator(new DecelerateInterpolator());
        animate.setFillBefore(true);
        fragment.reactionsBubble.startAnimation(animate);
        ReactionsFragment.setReactionIcon(fragment.reactionIcon, feedItem, fragment.getContext());
    }

    private FeedItem parseFeedItem(String url, String articleJson) {
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        fragment.article = gson.fromJson(articleJson,
                Article.class);
        // URL, title, post id and image URL come from the WebView and the fragment, replacing any
        // values parsed from the JSON.
        fragment.article.setURL(url);
        fragment.article.setTitle(fragment.postTitle);
        fragment.article.setPostId(fragment.postId);
        fragment.article.setImageURL(pendingImageUrl);
        FeedItem feedItem = new FeedItem();
        feedItem.setArticle(fragment.article);
        return feedItem;
    }

    @Override
    public View getVideoLoadingProgressView() {
        LayoutInflater inflater = (LayoutInflater) fragment.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater.inflate(R.layout.loading_screen, null);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is shown at a time; a second request is declined by reporting it
        // hidden at once.
        if (fragment.customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        fragment.videoLayout = (FrameLayout) fragment.getView().findViewById(R.id.video_layout);
        view.setLayoutParams(fullScreenParams);
        fragment.videoLayout.addView(view);
        fragment.videoLayout.setVisibility(View.VISIBLE);
        fragment.customView = view;
        fragment.customViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        // Acts only after a matching onShowCustomView, since otherwise nothing was added to
        // remove.
        if (fragment.customView == null ||
                fragment.videoLayout == null)
            return;
        fragment.videoLayout.removeAllViews();
        fragment.videoLayout.setVisibility(View.GONE);
        fragment.videoLayout = null;
        fragment.customView.setVisibility(View.GONE);
        fragment.customView = null;
        // The callback is told last, after the view is detached and the fragment's fields are
        // cleared.
        fragment.customViewCallback.onCustomViewHidden();
    }
}
