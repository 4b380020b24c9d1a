package com.fenralix.aggregator.feedlist;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.server.TwitterServer;
import standin.server.YouTubeServer;

/**
 * Starts both stand-in servers with the tests' own data and points the app at them, and answers
 * what a device's host would answer (the Google and Twitter log-ins).
 */
public class TestSupport extends ExternalResource {
    private YouTubeServer youtube;
    private TwitterServer twitter;

    @Override
    protected void before() throws Throwable {
        youtube = YouTubeServer.start(0, Paths.get("src/test/resources/youtube.json"));
        twitter = TwitterServer.start(0, Paths.get("src/test/resources/twitter.json"));
        System.setProperty("youtube.api.root", youtube.rootUrl());
        System.setProperty("twitter.api.root", twitter.rootUrl());
    }

    @Override
    protected void after() {
        youtube.stop();
        twitter.stop();
    }

    /** Runs the main looper until the condition holds; the servers answer on other threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Answers the pending Google sign-in as the device would, with the given account or a cancel. */
    public static void answerGoogleSignIn(Activity activity, String email) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = email == null ? null : new Intent().putExtra("email", email).putExtra("displayName", "Test User");
        shadowOf(activity).receiveResult(request.intent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        idle();
    }

    /** Answers, in the activity recreated since, the Google sign-in that the request started. */
    public static void answerGoogleSignIn(ShadowActivity.IntentForResult request, Activity recreated) {
        Intent data = new Intent().putExtra("email", "tester@example.com").putExtra("displayName", "Test User");
        shadowOf(recreated).callOnActivityResult(request.requestCode, Activity.RESULT_OK, data);
        idle();
    }

    /** Answers the pending Twitter log-in with user 42 of the tests' data. */
    public static void answerTwitterLogIn(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = new Intent().putExtra("user_id", 42L).putExtra("screen_name", "tester")
                .putExtra("tk", "token-42").putExtra("ts", "secret-42");
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }
}
