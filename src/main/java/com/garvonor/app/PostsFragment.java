/*
 * Loads the post URL from the fragment's arguments into a WebView with JavaScript enabled. The
 * PostWebChromeClient is given this fragment, and through it can reach the package-visible fields
 * such as article and the video fields. onCreate reads the arguments once, while onCreateView
 * wires the bubble and starts the load each time the view is made. The reactions fragment is added
 * to the activity's manager under a single tag, so a later tap can find it there.
 */
package com.garvonor.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvonor.data.model.Article;
import com.garvonor.tottenham.R;

/**
 * Shows one post's page in a WebView. The page's script hands over the article through two alerts
 * (see PostWebChromeClient), after which the reactions bubble shows; tapping it opens
 * ReactionsFragment over the page.
 */
public class PostsFragment extends Fragment implements View.OnClickListener {

    /**
     * These are the argument keys; callers build the Bundle for newInstance with them.
     */
    static final String URL_EXTRA = "url";
    static final String POST_ID_EXTRA = "post_id";
    static final String TITLE_EXTRA = "title";
    /**
     * Tag of the reactions fragment in the activity's manager. It is used both to add the fragment
     * and to look for one already shown.
     */
    private static final String REACTIONS_TAG = "reactions";

    Article article;
    String postTitle;
    String postId;
    View reactionsBubble;
    View reactionsShadow;
    ImageView reactionIcon;
    FrameLayout videoLayout;
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;
    private String url;

    /**
     * args holds the page's "url", and the "post_id" and "title" the article is given.
     */
    public static PostsFragment newInstance(Bundle args) {
        PostsFragment fragment = new PostsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment must be made through newInstance, since a fragment without arguments fails
        // here.
        url = args.getString(URL_EXTRA);
        postId = args.getString(POST_ID_EXTRA);
        postTitle = args.getString(TITLE_EXTRA);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.posts_fragment, container, false);
        reactionsBubble = view.findViewById(R.id.reactions_bubble);
        reactionsShadow = view.findViewById(R.id.reactions_shadow);
        reactionIcon = (ImageView) view.findViewById(R.id.reaction_icon);
        reactionsBubble.setOnClickListener(this);

        // A new view loads the page again, so the article handshake starts over with it.
        article = null;
        customView = null;
        videoLayout = null;
        WebView webView = (WebView) view.findViewById(R.id.post_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new PostWebChromeClient(this));
        webView.loadUrl(url);
        return view;
    }

    /**
     * The bubble opens the reactions once the article is known, at the bubble's height on
     * screen. While a reactions fragment is still shown, the tap opens no second one.
     */
    @Override
    public void onClick(View view) {
        if (article == null || getActivity() == null)
            return;
        Fragment open = getActivity().getSupportFragmentManager().findFragmentByTag(REACTIONS_TAG);
        if (open != null && open.isAdded())
            return;
        // Only location[1], the bubble's top on screen in pixels, is passed on; for a bubble drawn
        // 800 pixels down, ReactionsFragment gets 800.
        int[] location = new int[2];
        reactionsBubble.getLocationOnScreen(location);
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.reactions_container, ReactionsFragment.newInstance(article, location[1]), REACTIONS_TAG)
                .commit();
    }
}
