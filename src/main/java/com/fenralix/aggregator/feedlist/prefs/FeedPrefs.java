/*
 * Wraps app preferences. The first-launch flag lives in the "FeedList" file, written through an
 * editor created once in the constructor. getPreference reads strings from a separate
 * "SharedPreference" file through the passed context and returns "..." when the key is absent.
 */
package com.fenralix.aggregator.feedlist.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class FeedPrefs {

    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private String prefsName = "SharedPreference";
    int mode = Context.MODE_PRIVATE;

    public FeedPrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("FeedList", mode);
        editor = prefs.edit();
    }

    public String getPreference(Context context, String titleString) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(titleString, "...");
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean("IsFirstTimeLaunch", isFirstTime);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Defaults to true, so every launch counts as the first until setFirstTimeLaunch(false) is
        // stored.
        return prefs.getBoolean("IsFirstTimeLaunch", true);
    }


}
