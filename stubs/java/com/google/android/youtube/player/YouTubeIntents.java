// Stand-in for the YouTube Android Player API's YouTubeIntents (not served here): whether a YouTube player app is installed.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class YouTubeIntents {

    private YouTubeIntents() {
    }

    /**
     * True when some activity on the device handles ACTION_VIEW of a vnd.youtube: URI.
     */
    public static boolean canResolvePlayVideoIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
