// Stand-in for Twitter Kit's TweetView (the library is not served here): shows a tweet's author and text.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.models.Tweet;

public class TweetView extends LinearLayout {
    private final TextView authorView;
    private final TextView textView;

    /**
     * styleResId is a view style (background and the like) applied to this card.
     */
    public TweetView(Context context, Tweet tweet, int styleResId) {
        super(context, null, 0, styleResId);
        authorView = new TextView(context);
        textView = new TextView(context);
        setUp();
        if (tweet != null) {
            if (tweet.user != null) {
                authorView.setText(tweet.user.name + " @" + tweet.user.screenName);
            }
            textView.setText(tweet.text);
        }
    }

    /**
     * Inflated from a layout: shows nothing until a tweet is given through the other constructor.
     */
    public TweetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        authorView = new TextView(context);
        textView = new TextView(context);
        setUp();
    }

    private void setUp() {
        setOrientation(VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        authorView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(authorView);
        addView(textView);
    }

    public void setTweetActionsEnabled(boolean enabled) {
    }

    public void setOnActionCallback(Callback<Tweet> callback) {
    }
}
