/*
 * Shows two icon-only tabs in a ViewPager: a ChannelFragment page and a VideoFragment page, the
 * second held in the twitterFragment field. Activity results are passed on to both pages. The
 * pages take the host VideoActivity and channelIdValue when built, so setActivity and
 * setSelectedId must run before the pager creates them. MediaPagerAdapter and onAttachFragment
 * keep both fields pointing at the live pages.
 */
package com.fenralix.aggregator.feedlist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.activity.VideoActivity;

public class MediaTabFragment extends androidx.fragment.app.Fragment {
    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    FragmentPagerAdapter pagerAdapter;
    /**
     * Passed to both pages as their selected ID; stays -1 unless setSelectedId is called first.
     */
    long channelIdValue = -1;
    VideoActivity activity;
    public ChannelFragment channelFragment;
    public VideoFragment twitterFragment;
    private int[] tabIcons = {R.drawable.ic_youtube_tab,
            R.drawable.ic_twitter};


    /**
     * Reports two pages, so getItem's null return for other positions is never reached.
     */
    public class MediaPagerAdapter extends FragmentPagerAdapter {
        private int pageCount = 2;

        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Kept so onActivityResult can forward sign-in and other results to this page.
                    channelFragment = new ChannelFragment(activity, channelIdValue);
                    return channelFragment;
                case 1:
                    twitterFragment = new VideoFragment(activity, channelIdValue);
                    return twitterFragment;

            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Tabs carry no text; only the icons set in onCreateView identify them.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tablayout_fragment, container, false);
        // The host must be an AppCompatActivity, because the toolbar is installed as its action
        // bar before the title is set.
        toolbar = view.findViewById(R.id.toolbar);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.SelectMedia));
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.Tablayout);
        pagerAdapter = new MediaPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // One tab is created per page, which is why tabs 0 and 1 can receive icons directly.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        return view;

    }

    /**
     * Returns a bare instance; the caller supplies the activity and ID through the setters.
     */
    public static MediaTabFragment newInstance() {
        return new MediaTabFragment();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("feed", "onActivityResult: Tablayout onactivity called");
        // Both fields are set by MediaPagerAdapter or onAttachFragment. Both pages must exist when a
        // result arrives, and both receive every result.
        twitterFragment.onActivityResult(requestCode, resultCode, data);
        channelFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A recreated pager reuses the restored pages without calling getItem, so the tab fields are
     * also set here as each page attaches.
     */
    @Override
    public void onAttachFragment(androidx.fragment.app.Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof ChannelFragment) {
            channelFragment = (ChannelFragment) childFragment;
        } else if (childFragment instanceof VideoFragment) {
            twitterFragment = (VideoFragment) childFragment;
        }
    }

    /**
     * Stored as channelIdValue; a page already built keeps the value it received in its
     * constructor.
     */
    public void setSelectedId(long selectedId) {
        this.channelIdValue = selectedId;
    }

    /**
     * Must be set before the pages are built, because each page receives it in its constructor.
     */
    public void setActivity(VideoActivity activity) {
        this.activity = activity;
    }
}
