// Stand-in for Twitter Kit's TweetMediaView (the library is not served here): an empty frame where tweet media would go.
package com.twitter.sdk.android.tweetui.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TweetMediaView extends FrameLayout {

    public TweetMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
