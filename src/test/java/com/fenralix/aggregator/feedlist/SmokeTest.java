package com.fenralix.aggregator.feedlist;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.fenralix.aggregator.feedlist.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.creteNewFeedLayout).getVisibility());
    }
}
