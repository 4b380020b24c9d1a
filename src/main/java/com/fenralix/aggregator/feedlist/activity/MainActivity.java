/*
 * Runs the saved-feed screen: a drawer of app links, a list of feeds read from a local database,
 * and a fragment area where a new feed is named and then filled with channels. onCreate wires the
 * views and listeners and restores or creates the two step fragments. onResume reloads feeds and
 * the auth token, rebinds the list and switches between the list and the create-feed layout.
 * popFeedNameFragment moves from the name step to the channel step, and saveChannelsToDatabase
 * stores the picked channels, unwinds the fragment stack and rebinds the list through
 * refreshFeedsAfterPop or refreshFeedsAfterEmptyAdd. Tapping a feed shows a loaded interstitial
 * first, then opens VideoActivity with the feed's items and the token.
 */
package com.fenralix.aggregator.feedlist.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ShareCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.adapter.SavedChannelAdapter;
import com.fenralix.aggregator.feedlist.listener.TapCallback;
import com.fenralix.aggregator.feedlist.model2.FeedGroup;
import com.fenralix.aggregator.feedlist.model2.FeedItem;
import com.fenralix.aggregator.feedlist.model2.FeedSource;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;
import com.fenralix.aggregator.feedlist.decoration.DividerItemDecoration;
import com.fenralix.aggregator.feedlist.dialog.LanguageDialog;
import com.fenralix.aggregator.feedlist.fragment.ChannelFragment;
import com.fenralix.aggregator.feedlist.fragment.PrivacyFragment;
import com.fenralix.aggregator.feedlist.fragment.ChannelFragment2;
import com.fenralix.aggregator.feedlist.fragment.FeedNameFragment;
import com.fenralix.aggregator.feedlist.fragment.MainTabFragment;
import com.fenralix.aggregator.feedlist.model.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FlipInLeftYAnimator;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

/**
 * The delete-click and item-selection callbacks it implements only log or do nothing; real delete
 * handling is attached to each adapter in onResume and in the two refresh methods.
 */
public class MainActivity extends LocalizationActivity implements View.OnClickListener, SavedChannelAdapter.OnDeleteClickListener, ChannelFragment2.ItemSelectedListener {

    /**
     * Naming-step fragment. After a recreation it is found again by tag, otherwise it is created
     * in onCreate; both add buttons reuse it.
     */
    FeedNameFragment feedNameFragment;
    /**
     * Channel-step fragment. It is placed in the container under the simple name of
     * ChannelFragment, and onCreate, onActivityResult and onBackPressed all look it up by that
     * tag.
     */
    MainTabFragment channelFragment;
    RecyclerView recyclerView;
    StaggeredGridLayoutManager gridLayoutManager;
    RelativeLayout createFeedLayout;
    /**
     * Add-feed button. It is hidden while the create-feed layout is visible and on downward
     * scrolls, and shown otherwise.
     */
    public FloatingActionButton actionButton;
    FloatingActionButton feedNameButton;
    DatabaseHelper feedDatabase;
    /**
     * Feed rows last read from the database. Each resume and refresh replaces this list and hands
     * it to a new adapter, so the empty checks read whichever list was loaded last.
     */
    List<FeedGroup> feeds;
    List<FeedItem> channelList;
    SavedChannelAdapter feedAdapter;
    /**
     * Channels staged for the feed being built; saveChannelsToDatabase writes each one with
     * addFeed and then clears the list.
     */
    public ArrayList<FeedItem> selectedChannels;
    Toolbar toolbar;
    /**
     * Shared by every dialog in this class; each new confirmation overwrites the builder and the
     * last created dialog.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog alertDialog;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    ImageView navHeaderImage;
    TextView navHeaderText;
    LinearLayout moreAppsLayout, shareAppsLayout, rateUsLayout, feedBackLayout, privacyLayout, languagesLayout;
    boolean isChecked = true;
    private NavigationView navigationView;
    /**
     * One interstitial serves all feed taps: it is loaded in onCreate and loaded again after each
     * ad is closed.
     */
    InterstitialAd interstitialAd;
    public long timestamp = 0;
    SharedPreferences preferences;
    /**
     * Read from shared preferences on each resume or refresh, with "token" used when nothing is
     * stored, and passed to VideoActivity as "OAuthToken".
     */
    public String authToken = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which would return null
        // without it.
        setContentView(R.layout.drawerlayout);

        Log.d("feed", "onCreate: is called");

        // Opened with the application context; this one helper serves onResume, the save path and
        // the first delete confirmation.
        feedDatabase = new DatabaseHelper(getApplicationContext());

        feeds = new ArrayList<>();
        channelList = new ArrayList<>();
        selectedChannels = new ArrayList<>();

        // Starts loading the first ad right away; the item-click handlers check isLoaded before
        // showing it.
        initInterstitialAd();

        feedNameButton = (FloatingActionButton) findViewById(R.id.material_icon_button);
        createFeedLayout = (RelativeLayout) findViewById(R.id.creteNewFeedLayout);
        recyclerView = (RecyclerView) findViewById(R.id.mainRecyclerView);
        actionButton = (FloatingActionButton) findViewById(R.id.actionBtn);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.myfeeds));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerToggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // With the drawer indicator off, the toggle shows the home-as-up icon set below and sends
        // taps to the toolbar navigation listener instead of toggling the drawer itself.
        drawerToggle.setDrawerIndicatorEnabled(false);

        navigationView = (NavigationView)findViewById(R.id.nav_view);
        moreAppsLayout = (LinearLayout)findViewById(R.id.MoreApsLayout);
        shareAppsLayout = (LinearLayout)findViewById(R.id.ShareApsLayout);
        rateUsLayout = (LinearLayout) findViewById(R.id.RateUsLayout);
        feedBackLayout = (LinearLayout) findViewById(R.id.feedBackLayout);
        privacyLayout = (LinearLayout) findViewById(R.id.PrivacyLayout);
        languagesLayout = (LinearLayout) findViewById(R.id.Languages);

        moreAppsLayout.setOnClickListener(this);
        shareAppsLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        feedBackLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        languagesLayout.setOnClickListener(this);

        navHeaderImage = (ImageView) findViewById(R.id.nav_header_imageView);
        navHeaderText = (TextView)findViewById(R.id.nav_header_textView);

        // A tap on the custom menu icon opens the drawer from the start edge.
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // syncState after setting the icon so the toolbar shows it now; registering the toggle as
        // drawer listener lets it follow the drawer's open and close.
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu_);
        drawerToggle.syncState();
        drawerLayout.setDrawerListener(drawerToggle);

        // Menu items and the header layouts route to the same helpers, but the language dialog is
        // reachable only through its layout click in onClick. Every selection closes the drawer
        // and returns true to mark the item handled.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {

                switch (item.getItemId())
                {
                    case R.id.moreapps:

                        openDeveloperPage();
                        break;

                    case R.id.shaqreapps:

                        shareApp();
                        break;

                    case R.id.rateus:

                        rateUs();
                        break;

                    case R.id.feedback:

                        sendFeedback();
                        break;

                    case R.id.privacy_policy:

                        showPrivacyDialog();
                        break;
                }

                drawerLayout.closeDrawers();
                return true;
            }
        });

        // Called once per creation; onResume does not refresh the header.
        setNavHeader();

        // Hides the add button if the layout starts visible; onResume sets the real state once
        // feeds are loaded.
        if (createFeedLayout.getVisibility() == View.VISIBLE)
        {
            actionButton.hide();
        }

        // Both add buttons lead to the naming step: the existing fragment is reused and handed
        // this activity again, or a new one is made, and it then replaces the container and joins
        // the back stack.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (feedNameFragment != null)
                {
                    Log.d("feed", "onClick: on button click fragment is not null");

                    feedNameFragment.setActivity(MainActivity.this);
                }
                else
                {
                    Log.d("feed", "onClick: on button click fragment is nnull");

                    feedNameFragment = FeedNameFragment.newInstance();
                }

                switchFragment(feedNameFragment,FeedNameFragment.class.getSimpleName());
            }
        });

        feedNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (feedNameFragment != null) {

                    feedNameFragment.setActivity(MainActivity.this);

                } else {

                    feedNameFragment = FeedNameFragment.newInstance();
                }

                switchFragment(feedNameFragment, FeedNameFragment.class.getSimpleName());
            }
        });

        // After a recreation the fragment manager already holds the fragments, so they are fetched
        // by the tags switchFragment used. A tag with no match leaves the field null, and the add
        // buttons or popFeedNameFragment then create a new instance.
        if (savedInstanceState != null)
        {
            Log.d("feed", "onCreate: save instance is not null");

            feedNameFragment = (FeedNameFragment)getSupportFragmentManager().findFragmentByTag(FeedNameFragment.class.getSimpleName());
            channelFragment = (MainTabFragment) getSupportFragmentManager().findFragmentByTag(ChannelFragment.class.getSimpleName());
        }
        else
        {
            Log.d("feed", "onCreate: save insatnce is null");

            feedNameFragment = FeedNameFragment.newInstance();
            channelFragment = MainTabFragment.newInstance();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d("feed", "onPause: on pause is called");
    }

    @Override
    public void onResume() {

        super.onResume();

        Log.d("feed", "onResume: is called");

        // Token and lists are read here rather than in onCreate so they are current every time the
        // activity comes back, for example from VideoActivity.
        preferences = getSharedPreferences("AUTHENTICATION_FILE_NAME", MODE_PRIVATE);
        authToken = preferences.getString("authToken", "token");

        feeds = feedDatabase.getAllFeeds();
        channelList = feedDatabase.getAllChannels();

        // No feeds: the create-feed layout takes over and the add button hides; the list's adapter
        // is left as it was.
        if (feeds.isEmpty())
        {
            Log.d("feed", "onResume: all feeds are empty");

            createFeedLayout.setVisibility(View.VISIBLE);
            actionButton.hide();

        }
        else
        {
            Log.d("feed", "onResume: all feeds are not empty");

            // The layout is hidden and the button shown only when the layout is still visible, so
            // the two stay in step.
            if (createFeedLayout.getVisibility() == View.VISIBLE)
            {
                createFeedLayout.setVisibility(View.GONE);
                actionButton.show();
            }

            DividerItemDecoration itemDecorator = new DividerItemDecoration(MainActivity.this, 1);

            LinearLayoutManager llm = new LinearLayoutManager(this);

            recyclerView.setHasFixedSize(true);
            // Each resume adds these again, so the ones from an earlier resume go first.
            while (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            recyclerView.clearOnScrollListeners();
            recyclerView.addItemDecoration(itemDecorator);
            recyclerView.setLayoutManager(llm);
            recyclerView.setItemAnimator(new FlipInLeftYAnimator());

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // A positive dy means the user scrolls down, so the button hides; scrolling
                    // back up shows it. The visibility checks avoid repeated hide or show calls on
                    // every scroll event.
                    if (dy > 0 && actionButton.getVisibility() == View.VISIBLE) {
                        actionButton.hide();
                    } else if (dy < 0 && actionButton.getVisibility() != View.VISIBLE) {
                        actionButton.show();
                    }
                }
            });

            // One-column vertical staggered grid. The delete dialog rebinds the list through
            // refreshFeedsAfterPop, which builds and attaches a new one.
            gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

            // A new adapter on each resume, built over the freshly loaded feeds, with a tap
            // callback that does nothing. It is wrapped first in a fade-in and then in a scale-in
            // adapter, so items both fade and grow as they bind.
            feedAdapter = new SavedChannelAdapter(recyclerView, feeds, new TapCallback() {
                @Override
                public void onTap() {}
            }, this);

            AlphaInAnimationAdapter adapterWrapper = new AlphaInAnimationAdapter(feedAdapter);
            ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapterWrapper);

            recyclerView.setAdapter(animationAdapter);

            feedAdapter.refresh();

            // Asks for confirmation first. The feed's getPosition value is the key used to delete
            // both the feed row and its channels.
            feedAdapter.setDeleteListener(new SavedChannelAdapter.OnDeleteClickListener() {
                @Override
                public void onDeleteClick(FeedGroup channelItem, int position) {

                    Log.d("feed", "onDeleteItemClick: on resume delete clicked");

                    dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    dialogBuilder.setTitle(getResources().getString(R.string.deletetitle));
                    dialogBuilder.setMessage(getResources().getString(R.string.deleteMessage));
                    dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Deletes the feed and its channels, then rebinds the list with the grid layout
                            feedDatabase.deleteFeed(channelItem.getPosition());
                            feedDatabase.deleteChannelsByFeed(channelItem.getPosition());
                            // refreshFeedsAfterPop swaps feedAdapter for a new instance, so the
                            // listener set next goes on that new adapter and replaces the one that
                            // method just installed.
                            refreshFeedsAfterPop();

                            feedAdapter.setDeleteListener(new SavedChannelAdapter.OnDeleteClickListener() {
                                @Override
                                public void onDeleteClick(FeedGroup channelItem, int position) {

                                    Log.d("feed", "onDeleteItemClick: after pop fragment delete ");

                                    dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                                    dialogBuilder.setTitle(getResources().getString(R.string.deletetitle));
                                    dialogBuilder.setMessage(getResources().getString(R.string.deleteMessage));
                                    dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // Unlike the first delete, this one removes the item
                                            // from the current adapter instead of rebuilding the
                                            // list, then updates the empty state.
                                            feedDatabase.deleteFeed(channelItem.getPosition());
                                            feedDatabase.deleteChannelsByFeed(channelItem.getPosition());
                                            feedAdapter.removeChannel(channelItem);
                                            feedAdapter.refresh();

                                            if (feeds.isEmpty()) {
                                                if (createFeedLayout.getVisibility() == View.GONE) {
                                                    createFeedLayout.setVisibility(View.VISIBLE);
                                                    actionButton.hide();
                                                }
                                            } else {
                                                if (createFeedLayout.getVisibility() == View.VISIBLE) {
                                                    createFeedLayout.setVisibility(View.GONE);
                                                    actionButton.show();
                                                }
                                            }
                                        }
                                    });

                                    dialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    alertDialog = dialogBuilder.create();
                                    alertDialog.show();
                                    // This refresh runs as soon as the dialog appears, before the
                                    // user picks yes or no.
                                    feedAdapter.refresh();
                                }
                            });
                        }
                    });

                    dialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alertDialog = dialogBuilder.create();
                    alertDialog.show();
                }
            });

            // With an ad loaded, the ad is shown at once and VideoActivity opens only once it is
            // closed; with none loaded, VideoActivity opens straight away.
            feedAdapter.setItemClickListener(new SavedChannelAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(FeedGroup channelItem) {

                    Log.d("feed", "onMainItemClick: init view Main item click array size is => " + channelItem.getPosition());

                    if (interstitialAd.isLoaded())
                    {
                        // Show the ad first and open the feed once it is closed
                        interstitialAd.show();

                        // Set after show() and replacing the logging listener from
                        // initInterstitialAd; onAdClosed fires later, when the user dismisses the
                        // ad.
                        interstitialAd.setAdListener(new AdListener() {

                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();

                                // VideoActivity receives the feed's name, its items as a
                                // parcelable list, the token, and the getPosition value under the
                                // key "forignKey".
                                Intent i = new Intent(MainActivity.this, VideoActivity.class);
                                i.putExtra("feedName", channelItem.getName());
                                i.putParcelableArrayListExtra("FeedList", channelItem.getItems());
                                i.putExtra("OAuthToken", authToken);
                                i.putExtra("forignKey", channelItem.getPosition());

                                Log.d("feed", "onMainItemClick: OAuth token -> [hidden]");

                                startActivity(i);
                                // Requests the next ad, since each loaded interstitial is shown
                                // once.
                                loadAd();
                            }
                        });
                    }
                    else
                    {
                        // No ad ready, so the feed opens directly with the same extras.
                        Intent i = new Intent(MainActivity.this, VideoActivity.class);
                        i.putExtra("feedName", channelItem.getName());
                        i.putParcelableArrayListExtra("FeedList", channelItem.getItems());
                        i.putExtra("OAuthToken", authToken);
                        i.putExtra("forignKey", channelItem.getPosition());

                        Log.d("feed", "onMainItemClick: OAuth token -> [hidden]");

                        startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Required by ChannelFragment2.ItemSelectedListener; selections are ignored here.
     */
    @Override
    public void onItemSelected(PlaylistItem item) {

    }

    /**
     * Only logs; deletes are handled by the listeners set on each adapter.
     */
    @Override
    public void onDeleteClick(FeedGroup channelItem, int position) {

        Log.d("feed", "onDeleteItemClick: item deleted click +" + position);

    }

    /**
     * Creates the interstitial with the unit id from resources. Its listener only logs load,
     * failure, click and impression events, and it is replaced by a close listener whenever a feed
     * tap shows an ad.
     */
    public void initInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitialAd_id));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("feed", "onAdLoaded: Add is loaded");

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // i is the error code that the ads SDK reports.
                Log.d("feed", "onAdFailedToLoad: Add is failed" + i);

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                Log.d("feed", "onAdClicked: On add is clicked");

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Log.d("feed", "onAdImpression: Ad impression");

            }
        });

        // First load; in this class a load is next requested only after an ad has been closed.
        loadAd();
    }

    /**
     * Puts the fragment into the framelayout container under the given tag and records the change
     * on the back stack, so Back restores what was there. A null fragment or one already being
     * removed is skipped.
     */
    private void switchFragment(Fragment fragment, String string) {

        if (fragment == null || fragment.isRemoving()) {
            return;
        }
        Log.d("feed", "switchFragment: frament is being called now");

        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragment, string).addToBackStack(null).commit();
    }

    /**
     * Last step of feed creation. With channels staged, each is stored through addFeed, the
     * staging list is cleared, the fragment stack is unwound and the list rebuilt. With none
     * staged, a dialog asks whether to keep an empty feed: yes unwinds the stack and rebuilds
     * through refreshFeedsAfterEmptyAdd, no just closes it.
     */
    public void saveChannelsToDatabase() {

        Log.d("feed", "SaveChannelinDatabase: Activity selected list size -> " + selectedChannels.size());

        if (selectedChannels.size() > 0) {

            for (int i = 0; i < selectedChannels.size(); i++) {

                feedDatabase.addFeed(selectedChannels.get(i));
            }
            // Cleared so the next feed starts with no staged channels.
            selectedChannels.clear();

            Log.d("feed", "SaveChannelinDatabase: total saved channel are -> " + feedDatabase.getAllChannels().size());

            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                FragmentManager manager = getSupportFragmentManager();
                // popBackStack is asynchronous, so the entry count does not drop during the loop
                // and one pop is queued per entry: with two entries, i takes 0 and 1 and two pops
                // are queued.
                for (int i = 0; i < manager.getBackStackEntryCount(); ++i) {
                    manager.popBackStack();
                }
            }

            // The list is rebuilt from the database at once, while the queued pops run afterwards.
            refreshFeedsAfterPop();

        }
        else {

            dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Empty Feed?");
            dialogBuilder.setMessage("You have not selected any channel from the list. Do you want to create an empty News Feed?");
            dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {

                   if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                       FragmentManager manager = getSupportFragmentManager();
                       for (int i = 0; i < manager.getBackStackEntryCount(); ++i) {
                           manager.popBackStack();
                       }
                   }

                   refreshFeedsAfterEmptyAdd();
               }
            });
            dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                   dialog.dismiss();
               }
            });

            alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
    }

    /**
     * Builds a default request and starts loading it into the shared interstitial.
     */
    public void loadAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Results go on to the channel-step fragment, found by the ChannelFragment tag, when the
     * manager holds it; otherwise they stop here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("feed", " MainActivity onActivityResult is called ");

        Fragment tabFragment = getSupportFragmentManager().findFragmentByTag(ChannelFragment.class.getSimpleName());
        if (tabFragment != null)
        {
            tabFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * If the naming fragment is showing, it is popped and the list or create-feed layout restored
     * from the feeds last loaded. Else, if the channel fragment is showing, it is popped and the
     * add button shown. In every other case, including an empty back stack, the default Back
     * handling runs.
     */
    @Override
    public void onBackPressed() {

        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            Log.d("feed", "onBackPressed: total fragment size -> " + getSupportFragmentManager().getBackStackEntryCount());

            Fragment feedFragment = getSupportFragmentManager().findFragmentByTag(FeedNameFragment.class.getSimpleName());

            // isVisible matters because a fragment replaced in the container is still found by its
            // tag while it sits on the back stack.
            if (feedFragment != null && feedFragment.isVisible())
            {
                Log.d("feed", "onBackPressed: feed name fragment is not null");

                getSupportFragmentManager().popBackStack();

                // Shown first, then hidden again below if there are no feeds.
                actionButton.show();

                if (feeds.isEmpty())
                {
                    Log.d("feed", "onBackPressed: All feed is empty");
                    createFeedLayout.setVisibility(View.VISIBLE);
                    actionButton.hide();

                } else {

                    if (createFeedLayout.getVisibility() == View.VISIBLE)
                    {
                        createFeedLayout.setVisibility(View.GONE);
                        actionButton.show();
                    }
                }
                Log.d("feed", "onBackPressed: total fragment size -> " + getSupportFragmentManager().getBackStackEntryCount());

                return;

            }
            else
            {
             Fragment youtubeFragment = getSupportFragmentManager().findFragmentByTag(ChannelFragment.class.getSimpleName());

             if (youtubeFragment != null && youtubeFragment.isVisible()) {

                    Log.d("feed", "onBackPressed: youtube channel fragment is visisble");

                    getSupportFragmentManager().popBackStack();

                    // The create-feed state is not checked again on this path.
                    actionButton.show();
                    Log.d("feed", "onBackPressed: total fragment size -> " + getSupportFragmentManager().getBackStackEntryCount());

                    return;
                }
            }
        }

        super.onBackPressed();
    }

    /**
     * Click handler for the drawer's header layouts, set in onCreate; unlike the menu, it also
     * opens the language dialog.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.MoreApsLayout:

                openDeveloperPage();
                break;

            case R.id.ShareApsLayout:

                shareApp();
                break;

            case R.id.RateUsLayout:

                rateUs();
                break;

            case R.id.feedBackLayout:

                sendFeedback();
                break;

            case R.id.PrivacyLayout:

                showPrivacyDialog();
                break;

                case R.id.Languages:

                    showLanguageDialog();
                    break;
        }

        drawerLayout.closeDrawers();
    }

    private void openDeveloperPage() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
        } catch (android.content.ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
        }
    }

    /**
     * Shares a resource string plus a fixed link as plain text through the system chooser.
     */
    private void shareApp() {

        String shareText = getResources().getString(R.string.share2)+"share.example/app";

        Intent shareIntent = ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText(shareText).getIntent();

        startActivity(Intent.createChooser(shareIntent, "Share App!"));
    }

    /**
     * Tries the store app's market scheme first; if no app handles it, the web page for the same
     * package opens instead.
     */
    private void rateUs() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Opens a chooser for a mail to a fixed address with the app name as subject; if no activity
     * can be started, a store page opens in a browser instead.
     */
    private void sendFeedback() {

        try {

            String to = "feedback@sample-studio.example";
            String subject = getResources().getString(R.string.app_name);

            Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
            feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            feedbackIntent.setType("vnd.android.cursor.item/email");
            feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            startActivity(Intent.createChooser(feedbackIntent, "Send mail using..."));
        } catch (ActivityNotFoundException e) {

            Intent feedbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Demo+Publisher"));
            startActivity(feedbackIntent);
        }
    }

    /**
     * An earlier privacy dialog tagged "dialog" is removed in the same transaction before the new
     * one is shown, and the back stack entry lets Back dismiss it.
     */
    private void showPrivacyDialog() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DialogFragment dialogFragment = new PrivacyFragment();
        dialogFragment.show(ft, "dialog");
    }

    /**
     * The window is sized after show() so the dialog fills the whole screen.
     */
    private void showLanguageDialog() {

        LanguageDialog dialog = new LanguageDialog(this);

        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    /**
     * Shows the first stored user's name and photo in the drawer header, using the app icon when
     * the photo URL is null or empty. An empty user table leaves the header unchanged, and any
     * exception is printed rather than thrown.
     */
    public void setNavHeader() {
        try {
            List<FeedSource> dbList = feedDatabase.getAllUsers();
            if (!dbList.isEmpty()) {
                String userName = dbList.get(0).getName();
                navHeaderText.setText(userName);

                if (dbList.get(0).getPhotoUrl() != null && !dbList.get(0).getPhotoUrl().equals("")) {
                    Glide.with(this).load(dbList.get(0).getPhotoUrl()).into(navHeaderImage);

                } else {
                    navHeaderImage.setImageResource(R.drawable.new_feedlist_icon);
                }

            } else {
                Log.d("feed", "SetNavHeader: user database is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves from the naming step to the channel step: it pops the naming fragment if it is on top,
     * makes sure a channel fragment exists, hands it the given id and this activity, and shows it.
     * Nothing happens when the back stack is empty.
     */
    public void popFeedNameFragment(long position)
    {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

            Fragment feedNameFrag = getSupportFragmentManager().findFragmentByTag(FeedNameFragment.class.getSimpleName());
            if (feedNameFrag != null && feedNameFrag.isVisible())
            {
                // The pop is queued, and the replace below is queued after it, so the channel
                // fragment ends up in the container.
                getSupportFragmentManager().popBackStack();
                Log.d("feed", "popFeedNameFrag: feed name fragment is popped");
            }
            if (channelFragment != null)
            {
                Log.d("feed", "popFeedNameFrag: On create feed click button done youtube fragment is not null");
            }
            else
            {
                Log.d("feed", "popFeedNameFrag: On create feed click button done youtube fragment is null");
                channelFragment = MainTabFragment.newInstance();
            }
            channelFragment.setSelectedId(position);
            channelFragment.setActivity(MainActivity.this);

            switchFragment(channelFragment,ChannelFragment.class.getSimpleName());

        }
    }

    /**
     * Rebuilds the list after the stack is unwound or a feed is deleted: it reloads feeds and
     * token, sets the create-feed layout, and binds a new adapter in a one-column grid without the
     * animation wrappers used in onResume. The next onResume replaces all of this with its own
     * setup.
     */
    public void refreshFeedsAfterPop(){

        Log.d("feed", "afterPopFragment: fragments are popped");

        feeds = feedDatabase.getAllFeeds();
        Log.d("feed", "afterPopFragment: All feeds list size are -> " + feeds.size());

        preferences = getSharedPreferences("AUTHENTICATION_FILE_NAME", MODE_PRIVATE);
        authToken = preferences.getString("authToken", "token");

        if (feeds.isEmpty())
        {
            if (createFeedLayout.getVisibility() == View.GONE) {

                createFeedLayout.setVisibility(View.VISIBLE);
                actionButton.hide();
            }
        }
        else
        {
            if (createFeedLayout.getVisibility() == View.VISIBLE) {

                createFeedLayout.setVisibility(View.GONE);
                actionButton.show();
            }
        }

        // One column, so each feed spans the full width just as in the linear layout.
        gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        feedAdapter = new SavedChannelAdapter(recyclerView, feeds, new TapCallback() {
            @Override
            public void onTap() {}
        }, this);

        // Same ad-then-open flow as the click handler set in onResume.
        feedAdapter.setItemClickListener(new SavedChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FeedGroup channelItem) {

                Log.d("feed", "onMainItemClick: after pop main item click -> " + channelItem.getPosition());

                if (interstitialAd.isLoaded())
                {
                    interstitialAd.show();

                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            Intent i = new Intent(MainActivity.this, VideoActivity.class);
                            i.putExtra("feedName", channelItem.getName());
                            i.putParcelableArrayListExtra("FeedList", channelItem.getItems());
                            i.putExtra("OAuthToken", authToken);
                            i.putExtra("forignKey", channelItem.getPosition());

                            Log.d("feed", "onMainItemClick: OAuth token -> [hidden]");

                            startActivity(i);
                            loadAd();
                        }
                    });
                }
                else
                {
                    Intent i = new Intent(MainActivity.this, VideoActivity.class);
                    i.putExtra("feedName", channelItem.getName());
                    i.putParcelableArrayListExtra("FeedList", channelItem.getItems());
                    i.putExtra("OAuthToken", authToken);
                    i.putExtra("forignKey", channelItem.getPosition());

                    Log.d("feed", "onMainItemClick: OAuth token -> [hidden]");

                    startActivity(i);
                }
            }
        });

        // Layout manager and adapter are replaced, while the divider and scroll listener added in
        // onResume stay on the view.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(feedAdapter);

        feedAdapter.refresh();
        actionButton.show();

        feedAdapter.setDeleteListener(new SavedChannelAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(FeedGroup channelItem, int position)
            {
                Log.d("feed", "onDeleteItemClick: after pop fragment delete ");

                dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                dialogBuilder.setTitle(getResources().getString(R.string.deletetitle));
                dialogBuilder.setMessage(getResources().getString(R.string.deleteMessage));
                dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // This handler opens its own helper on the activity instead of using
                        // feedDatabase; the rows removed are the same, keyed by getPosition.
                        DatabaseHelper dbHelper = new DatabaseHelper(MainActivity.this);
                        dbHelper.deleteFeed(channelItem.getPosition());
                        dbHelper.deleteChannelsByFeed(channelItem.getPosition());
                        // The item is dropped from the adapter in place rather than the list being
                        // rebuilt.
                        feedAdapter.removeChannel(channelItem);
                        feedAdapter.refresh();

                        if (feeds.isEmpty()) {

                            if (createFeedLayout.getVisibility() == View.GONE) {

                                createFeedLayout.setVisibility(View.VISIBLE);
                                actionButton.hide();
                            }
                        } else {

                            if (createFeedLayout.getVisibility() == View.VISIBLE) {

                                createFeedLayout.setVisibility(View.GONE);
                                actionButton.show();
                            }
                        }
                    }
                });
                dialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Like refreshFeedsAfterPop but without the empty-state toggle; its delete handler shows the
     * create-feed layout once the last feed is gone.
     */
    public void refreshFeedsAfterEmptyAdd() {

        Log.d("feed", "afterEmptyFeedAdded: after empty feed added");

        // Only feeds and token are reloaded here; the create-feed layout keeps its visibility
        // until a delete empties the list.
        feeds = feedDatabase.getAllFeeds();

        preferences = getSharedPreferences("AUTHENTICATION_FILE_NAME", MODE_PRIVATE);
        authToken = preferences.getString("authToken", "token");

        gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        feedAdapter = new SavedChannelAdapter(recyclerView, feeds, new TapCallback() {
            @Override
            public void onTap() {
            }
        }, this);

        // Same ad-then-open flow as in onResume and refreshFeedsAfterPop.
        feedAdapter.setItemClickListener(new SavedChannelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FeedGroup channelItem) {

                Log.d("feed", "onMainItemClick: after pop main item click -> " + channelItem.getPosition());

                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            Intent i = new Intent(MainActivity.this, VideoActivity.class);
                            i.putExtra("feedName", channelItem.getName());
                            i.putParcelableArrayListExtra("FeedList", channelItem.getItems());
                            i.putExtra("OAuthToken", authToken);
                            i.putExtra("forignKey", channelItem.getPosition());

                            Log.d("feed", "onMainItemClick: OAuth token -> [hidden]");

                            startActivity(i);
                            loadAd();
                        }
                    });
                } else {
                    Intent i = new Intent(MainActivity.this, VideoActivity.class);
                    i.putExtra("feedName", channelItem.getName());
                    i.putParcelableArrayListExtra("FeedList", channelItem.getItems());
                    i.putExtra("OAuthToken", authToken);
                    i.putExtra("forignKey", channelItem.getPosition());

                    Log.d("feed", "onMainItemClick: OAuth token -> [hidden]");

                    startActivity(i);
                }
            }
        });

        // Same binding as refreshFeedsAfterPop: a one-column grid and the plain adapter without
        // animation wrappers.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(feedAdapter);
        feedAdapter.refresh();
        actionButton.show();

        feedAdapter.setDeleteListener(new SavedChannelAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(FeedGroup channelItem, int position) {

                Log.d("feed", "onDeleteItemClick: delete of afterEmptyFeedAdded ");

                dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                dialogBuilder.setTitle(getResources().getString(R.string.deletetitle));
                dialogBuilder.setMessage(getResources().getString(R.string.deleteMessage));
                dialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Same delete steps as in refreshFeedsAfterPop, through a helper opened
                        // just for this call.
                        DatabaseHelper dbHelper = new DatabaseHelper(MainActivity.this);
                        dbHelper.deleteFeed(channelItem.getPosition());
                        dbHelper.deleteChannelsByFeed(channelItem.getPosition());
                        feedAdapter.removeChannel(channelItem);
                        feedAdapter.refresh();

                        // The last feed gone, the create-feed layout takes the list's place.
                        if (feeds.isEmpty()) {
                            createFeedLayout.setVisibility(View.VISIBLE);
                            actionButton.hide();
                        }
                    }
                });
                dialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog = dialogBuilder.create();
                alertDialog.show();
            }
        });
    }
}
