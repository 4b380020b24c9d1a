package com.fenralix.aggregator.feedlist;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenralix.aggregator.feedlist.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import standin.server.TwitterServer;
import standin.server.YouTubeServer;

/**
 * The start command's device (not a test: surefire runs it only when named with -Dtest): starts
 * both stand-in servers with the sample data of stubs/data, points the app at them, starts
 * MainActivity as a launcher would, prints what its first screen shows and saves a screenshot to
 * target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        YouTubeServer youtube = YouTubeServer.start(0, Paths.get("stubs/data/youtube.json"));
        TwitterServer twitter = TwitterServer.start(0, Paths.get("stubs/data/twitter.json"));
        System.setProperty("youtube.api.root", youtube.rootUrl());
        System.setProperty("twitter.api.root", twitter.rootUrl());
        System.out.println("YouTube Data API stand-in at " + youtube.rootUrl());
        System.out.println("Twitter API stand-in at " + twitter.rootUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(getMainLooper()).idle();
            View screen = activity.getWindow().getDecorView();
            System.out.println("First screen of " + activity.getClass().getSimpleName() + ":");
            print(screen);
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot saved to target/screenshot.png");
        } finally {
            youtube.stop();
            twitter.stop();
        }
    }

    /** Prints the text of every shown TextView (buttons included), in layout order. */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
