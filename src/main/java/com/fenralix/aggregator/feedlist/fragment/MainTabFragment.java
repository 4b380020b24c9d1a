/*
 * Shows two icon-only tabs in a ViewPager: a ChannelFragment2 page and a TwitterFragment page.
 * Activity results received here are passed on to both. Each page is built with the host activity
 * and selectedId, so setActivity and setSelectedId must run before the pager creates its pages.
 * MainPagerAdapter and onAttachFragment keep youtubeFragment and twitterFragment pointing at the
 * live pages.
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
import com.fenralix.aggregator.feedlist.activity.MainActivity;

public class MainTabFragment extends androidx.fragment.app.Fragment {
    Toolbar toolbar;
    ViewPager viewPager;
    TabLayout tabLayout;
    FragmentPagerAdapter pagerAdapter;
    MainActivity activity;
    public ChannelFragment2 youtubeFragment;
    public TwitterFragment twitterFragment;
    /**
     * Copied into each page when it is built; stays -1 unless setSelectedId is called first.
     */
    public long selectedId = -1;
    private int[] tabIcons = {R.drawable.ic_youtube_tab,
            R.drawable.ic_twitter};


    /**
     * getItem returns null for any position other than 0 or 1, and getCount never asks for one.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        private int pageCount = 2;

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Kept so onActivityResult can forward results to this page.
                    youtubeFragment = new ChannelFragment2(activity, selectedId);
                    return youtubeFragment;
                case 1:
                    twitterFragment = new TwitterFragment(activity, selectedId);
                    return twitterFragment;

            }
            return null;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * No titles; the tabs show only the icons set in onCreateView.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tablayout_fragment, container, false);
        // The host must be an AppCompatActivity, since this toolbar becomes its action bar before
        // the title is set.
        toolbar = view.findViewById(R.id.toolbar);
        ((androidx.appcompat.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.SelectMedia));
        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.Tablayout);
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per page, so tabs 0 and 1 exist for the two icons.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        return view;

    }

    /**
     * Takes no arguments; setActivity and setSelectedId supply what the pages need.
     */
    public static MainTabFragment newInstance() {
        return new MainTabFragment();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("feed", "onActivityResult: Parent fragment actitivyt call");
        // Forwards every result to both tabs. Both fields must have been assigned by
        // MainPagerAdapter or onAttachFragment before any result arrives.
        twitterFragment.onActivityResult(requestCode, resultCode, data);
        youtubeFragment.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * A recreated pager reuses the restored pages without calling getItem, so the tab fields are
     * also set here as each page attaches.
     */
    @Override
    public void onAttachFragment(androidx.fragment.app.Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof ChannelFragment2) {
            youtubeFragment = (ChannelFragment2) childFragment;
        } else if (childFragment instanceof TwitterFragment) {
            twitterFragment = (TwitterFragment) childFragment;
        }
    }

    /**
     * Affects only pages built after the call, because each page receives the value in its
     * constructor.
     */
    public void setSelectedId(long selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Pages receive the activity in their constructors, so this must be set before the pager
     * builds them.
     */
    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }
}
