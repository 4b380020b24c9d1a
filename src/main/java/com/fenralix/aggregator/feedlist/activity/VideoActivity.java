/*
 * Builds one mixed feed from the YouTube and Twitter channels passed in the starting intent, and
 * lets the user open a channel-picking fragment or save picked channels. onCreate splits the
 * channels by type and starts a chain of asynchronous requests. Each callback appends its results
 * to a shared list, moves an index field forward and calls the same fetch method again. When every
 * index has passed its list, the collected tweets and videos become shuffled FeedEntry rows in the
 * RecyclerView. The index fields and accumulating lists are shared by all fetch methods, so
 * onCreate must create the lists before any fetch runs.
 */
package com.fenralix.aggregator.feedlist.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.youtube.player.YouTubeIntents;
import com.fenralix.aggregator.feedlist.CustomApplication;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.Twitter.api.TwitterListApi;
import com.fenralix.aggregator.feedlist.adapter.VideoAdapter;
import com.fenralix.aggregator.feedlist.constants.FeedResources;
import com.fenralix.aggregator.feedlist.constants.NetworkUtils;
import com.fenralix.aggregator.feedlist.decoration.DividerItemDecoration;
import com.fenralix.aggregator.feedlist.entry.FeedEntry;
import com.fenralix.aggregator.feedlist.fragment.ChannelFragment;
import com.fenralix.aggregator.feedlist.fragment.MediaTabFragment;
import com.fenralix.aggregator.feedlist.listener.TapCallback;
import com.fenralix.aggregator.feedlist.playlist.PlaylistItemResponse;
import com.fenralix.aggregator.feedlist.playlist.VideoItem;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;
import com.fenralix.aggregator.feedlist.model2.FeedItem;
import com.fenralix.aggregator.feedlist.youtube.PlaylistItem;
import com.fenralix.aggregator.feedlist.model4.PlaylistItemList;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Response;

import jp.wasabeef.recyclerview.animators.FlipInLeftYAnimator;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ChannelFragment.ChannelSelectionListener only through an empty onChannelSelected, so
 * selections from that fragment change nothing here.
 */
public class VideoActivity extends LocalizationActivity implements ChannelFragment.ChannelSelectionListener {

    /**
     * Created empty in onCreate; saveChannels inserts every entry into channelDatabase, or offers
     * to leave with an empty feed when it holds none.
     */
    public ArrayList<FeedItem> selectedChannels;
    String feedName = "";
    DatabaseHelper channelDatabase;
    AlertDialog emptyFeedDialog;
    AlertDialog.Builder dialogBuilder;
    SharedPreferences preferences;
    String twitterSessionValue;
    LinearLayout internetUnavailableLayout,noChannelLayout;
    RelativeLayout internetAvailableLayout;
    /**
     * feedList holds every channel from the intent; youtubeChannels and twitterChannels hold those
     * whose type matches FeedResources.YOUTUBE or FeedResources.TWITTER, and other types go into
     * neither.
     */
    ArrayList<FeedItem> feedList, youtubeChannels, twitterChannels;
    MaterialButton tryAgainButton, addChannelButton;
    /**
     * Holds the latest channel-details request made by fetchYoutubeVideos; fetchChannelVideos
     * keeps its request in a local variable instead.
     */
    Call<PlaylistItemList> channelDetailsCall;
    RecyclerView videoRecyclerView;
    AVLoadingIndicatorView progressIndicator;
    VideoAdapter feedAdapter;
    List<FeedEntry> mainList;
    ArrayList<PlaylistItem> playlistItems;
    ArrayList<VideoItem> youtubePlaylistItems;
    /**
     * twitterIndex walks twitterChannels; youtubeChannelIndex and playlistIndex walk
     * youtubeChannels and playlistItems in fetchYoutubeVideos; channelIndex and
     * channelPlaylistIndex do the same walk in fetchChannelVideos; foreignKey comes from the
     * "forignKey" extra.
     */
    int twitterIndex, youtubeChannelIndex, channelIndex, channelPlaylistIndex, playlistIndex, foreignKey;
    /**
     * Starts empty, but onCreate replaces it with the "OAuthToken" extra, which is null when
     * absent; both onCreate and the retry button start fetching only when it is non-null.
     */
    private String oauthToken;
    Toolbar toolbar;
    List<Tweet> twitterTweets;
    MediaTabFragment profileFragment;
    TwitterSession twitterSession;

    /**
     * Sets the starting state before onCreate runs: every walk index at 0, and foreignKey at -1,
     * the same default onCreate passes to getIntExtra.
     */
    public VideoActivity() {
        this.oauthToken = "";
        this.twitterSessionValue = "";
        this.twitterIndex = 0;
        this.youtubeChannelIndex = 0;
        this.playlistIndex = 0;
        this.channelIndex = 0;
        this.foreignKey = -1;
        this.channelPlaylistIndex = 0;
    }

    /**
     * Does nothing when fragment is null or when fragment.isRemoving() returns true.
     */
    private void replaceFragment(Fragment fragment, String fragTag) {

        if (fragment == null || fragment.isRemoving()) {
        } else {
            // Adding to the back stack lets Back return to the feed, and the tag is what
            // onActivityResult and onCreate use to find the fragment again.
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_video, fragment, fragTag).addToBackStack(null).commit();
        }
    }

    /**
     * Wraps each tweet and each video in a FeedEntry flagged by setYoutube, replaces mainList with
     * the new list and rebuilds the adapter; for example 3 tweets and 2 videos give 5 entries in
     * random order.
     */
    private void buildMainList(List<Tweet> twitterList, ArrayList<VideoItem> youtubeList) {

        this.mainList = new ArrayList();

        for (int i = 0; i < twitterList.size(); i++) {
            FeedEntry entry = new FeedEntry();
            entry.setYoutube(false);
            entry.setTweet(twitterList.get(i));
            this.mainList.add(entry);
        }

        for (int i = 0; i < youtubeList.size(); i++) {
            FeedEntry entry = new FeedEntry();
            entry.setYoutube(true);
            entry.setVideo(youtubeList.get(i));
            this.mainList.add(entry);
        }

        Log.d("feed", "modifytoMainList: " + mainList.size());
        // Without the shuffle, all tweets would come before all videos, because tweets are
        // appended first.
        Collections.shuffle(this.mainList);
        setupRecyclerView();

    }

    private void playYoutubeVideo(String id) {
        // Shows a toast when YouTubeIntents.canResolvePlayVideoIntent returns false, and only opens the video otherwise.
        if (!YouTubeIntents.canResolvePlayVideoIntent(this)) {
            Toast.makeText(this, "Youtube is not supported video", Toast.LENGTH_SHORT).show();
        } else {
            // The vnd.youtube: scheme with the bare video id lets the installed YouTube app handle
            // the view intent; the same id is also sent as the VIDEO_ID extra.
            Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            youtubeIntent.putExtra("VIDEO_ID", id);
            startActivity(youtubeIntent);
        }
    }

    /**
     * Builds a fresh VideoAdapter over the current mainList and attaches a linear layout manager,
     * a divider and a flip-in item animator.
     */
    private void setupRecyclerView() {
        Log.d("feed", "setAdapters: main List size -> " + this.mainList.size());

        DividerItemDecoration divider = new DividerItemDecoration(this, 1);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        videoRecyclerView.setHasFixedSize(true);
        videoRecyclerView.addItemDecoration(divider);
        videoRecyclerView.setLayoutManager(layoutManager);
        videoRecyclerView.setItemAnimator(new FlipInLeftYAnimator());
        // The tap callback is left empty, and feedList is handed to the adapter next to the
        // entries.
        feedAdapter = new VideoAdapter(videoRecyclerView, this.mainList, new TapCallback() {
            @Override
            public void onTap() {
            }
        },this,feedList);

        // Only YouTube entries react to clicks, by playing the video id read from the snippet's
        // resource id; tapping a tweet does nothing here.
        feedAdapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FeedEntry model) {
                Log.d("feed", "onItemClickogVideo: clicked Main Model -> " + model.isYoutube());
                if (model.isYoutube()) {
                    playYoutubeVideo(model.getVideo().getSnippet().getResourceId().getVideoId());
                }
            }
        });

        // The adapter is wrapped twice, alpha inside scale, so new rows fade and scale in
        // together.
        AlphaInAnimationAdapter adapterWrapper = new AlphaInAnimationAdapter(feedAdapter);
        ScaleInAnimationAdapter wrapper = new ScaleInAnimationAdapter(adapterWrapper);
        videoRecyclerView.setAdapter(wrapper);
    }


    /**
     * Fetches one Twitter channel per call. A successful timeline is appended to twitterTweets,
     * twitterIndex is increased, and the method calls itself. When twitterIndex reaches
     * twitterChannels.size(), it hides the indicator and builds the list from the tweets plus any
     * youtubePlaylistItems gathered before. For example, 2 channels give two requests and then the
     * build. A failure only logs, leaving the index unchanged and making no further call.
     */
    private void fetchTwitterVideos() {
        Log.d("feed", "gettwitterVideos: In twitter Methods play list item size -> " + this.youtubePlaylistItems.size());

        Map<String, String> filters = new HashMap();

        if (this.twitterIndex < this.twitterChannels.size()) {
            filters.put("user_id", this.twitterChannels.get(this.twitterIndex).getProfileId());

            // The request needs an active session; when there is none, this call only configures
            // Twitter from the key and secret string resources and reads the active session again,
            // without sending a request.
            if (this.twitterSession != null) {
                Log.d("feed", "gettwitterVideos: Twitter session is not null");
                TwitterListApi twitterListApi = new TwitterListApi(this.twitterSession);
                twitterListApi.getTimelineService().userTimeline(this.twitterChannels.get(this.twitterIndex).getProfileId(), 20, true, true, false, false)
                        .enqueue(new com.twitter.sdk.android.core.Callback<List<Tweet>>() {
                            @Override
                            public void success(Result<List<Tweet>> result) {
                                twitterTweets.addAll(result.data);
                                Log.d("feed", "getTwitter_Youtube: Twitter Array Size in working -> " + twitterTweets.size());
                                twitterIndex += 1;
                                fetchTwitterVideos();
                            }

                            @Override
                            public void failure(TwitterException e) {
                                Log.d("feed", "failure: Twitter Exception " + e.getMessage());
                            }
                        });

            } else {
                Log.d("feed", "gettwitterVideos: Twitter session is null");
                Twitter.initialize(new TwitterConfig.Builder(this)
                        .logger(new DefaultLogger(Log.DEBUG))
                        .twitterAuthConfig(new TwitterAuthConfig(getString(R.string.CONSUMER_KEY), getString(R.string.CONSUMER_SECRET)))
                        .debug(true)
                        .build());


                this.twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
            }
        } else {
            hideLoading();
            Log.d("feed", "gettwitterVideos: In Base Case of Twitter Array list size -> " + this.twitterTweets.size() + "and " + this.youtubePlaylistItems.size());
            buildMainList(this.twitterTweets, this.youtubePlaylistItems);
        }


    }

    /**
     * Walks YouTube in two phases. First, one channel-details request per youtubeChannels entry
     * collects the channels into playlistItems. Then, for each collected item, the uploads
     * playlist id is read and up to 10 snippet items are fetched into youtubePlaylistItems. After
     * both phases it builds the list. showLoading runs at every step, and hideLoading runs once,
     * at the end.
     */
    private void fetchYoutubeVideos() {
        showLoading();
        Map<String, String> filters = new HashMap<>();


        // Phase one: asks for snippet and contentDetails of the channel whose id is the profile id
        // at youtubeChannelIndex.
        if (youtubeChannelIndex < this.youtubeChannels.size()) {
            filters.put("part", "snippet,contentDetails");
            filters.put("id", this.youtubeChannels.get(this.youtubeChannelIndex).getProfileId());
            Log.d("feed", "gettingOnlyYoutube: Channel id is -> " + youtubeChannels.get(this.youtubeChannelIndex).getProfileId());
            Log.d("feed", "gettingOnlyYoutube: Filters values -> " + filters);

        } else {
            // Phase two begins once youtubeChannelIndex has passed every channel; maxResults 10
            // limits each uploads playlist to ten items per request.
            Map<String, String> filters1 = new HashMap<>();
            if (this.playlistIndex < this.playlistItems.size()) {
                filters1.put("part", "snippet");
                filters1.put("maxResults", "10");
                filters1.put("playlistId", this.playlistItems.get(this.playlistIndex).getContentDetails().getRelatedPlaylists().getUploads());
                Log.d("feed", "gettingOnlyYoutube: Failters are -> " + filters1);
            } else {
                hideLoading();
                Log.d("feed", "getchannelVideos:  play list item array " + youtubePlaylistItems.size());
                buildMainList(this.twitterTweets, this.youtubePlaylistItems);
            }

            // The callback re-checks playlistIndex against playlistItems.size(), so a reply that
            // arrives after the last playlist adds nothing and starts no further call.
            CustomApplication.getInstance().getApiService().getOauthPlaylist_new(this.oauthToken, filters1).enqueue(new retrofit2.Callback<PlaylistItemResponse>() {
                @Override
                public void onResponse(Call<PlaylistItemResponse> call, Response<PlaylistItemResponse> response) {
                    if (response.isSuccessful()) {
                        if (playlistIndex < playlistItems.size()) {
                            youtubePlaylistItems.addAll(response.body().getItems());
                            playlistIndex += 1;
                            fetchYoutubeVideos();
                        }
                    } else {
                        Log.d("feed", "onResponse: Failure in response");
                    }
                }

                @Override
                public void onFailure(Call<PlaylistItemResponse> call, Throwable t) {
                    Log.d("feed", "onFailure: on playlist " + t.getMessage());
                }
            });

        }
        // Built from filters, which are filled only in phase one; the reply handler re-checks
        // youtubeChannelIndex, so once phase one is over a reply changes nothing.
        this.channelDetailsCall = CustomApplication.getInstance().getApiService().youtubechannelContentDetails(this.oauthToken, filters);

        this.channelDetailsCall.enqueue(new retrofit2.Callback<PlaylistItemList>() {
            @Override
            public void onResponse(Call<PlaylistItemList> call, Response<PlaylistItemList> response) {
                // A successful reply with zero items takes the else branch, which only logs the
                // code, so the index does not move and no further call is made.
                if (response.isSuccessful() && response.body().getItems().size() != 0) {
                    Log.d("feed", "onResponse: Success response -> " + response.body().getItems().size());
                    try {


                        if (youtubeChannelIndex < youtubeChannels.size()) {
                            playlistItems.addAll(response.body().getItems());
                            youtubeChannelIndex += 1;
                            fetchYoutubeVideos();
                        }
                    } catch (Exception e) {
                        Log.d("feed", "onResponse: Exception -> " + e.getMessage());
                        fetchYoutubeVideos();
                        e.printStackTrace();
                    }
                } else {
                    Log.d("feed", "onResponse: On Response fail value " + response.code());
                }
            }

            @Override
            public void onFailure(Call<PlaylistItemList> call, Throwable t) {
                Log.d("feed", "onFailure: In Failure");
            }
        });


    }

    /**
     * Runs the same two-phase YouTube walk as fetchYoutubeVideos, but on its own indices
     * channelIndex and channelPlaylistIndex. When done, it hands off to fetchTwitterVideos instead
     * of building the list, so the final feed holds both sources. For example, 1 YouTube channel
     * and 2 Twitter channels give one details request, one playlist request and two timeline
     * requests, then the build.
     */
    private void fetchChannelVideos() {

        showLoading();
        Map<String, String> filters1 = new HashMap<>();

        Log.d("feed", "getchannelVideos: Iterate Value -> " + channelIndex);
        Log.d("feed", "getchannelVideos: iterate play list  Value -> " + this.channelPlaylistIndex);
        if (this.channelIndex < this.youtubeChannels.size()) {

            filters1.put("part", "snippet,contentDetails");
            filters1.put("id", this.youtubeChannels.get(this.channelIndex).getProfileId());

        } else {

            // Phase two: one uploads-playlist request per collected channel, limited to 10 snippet
            // items each.
            Map<String, String> playLstfiters = new HashMap<>();
            if (this.channelPlaylistIndex < this.playlistItems.size()) {
                playLstfiters.put("part", "snippet");
                playLstfiters.put("maxResults", "10");
                playLstfiters.put("playlistId", this.playlistItems.get(this.channelPlaylistIndex).getContentDetails().getRelatedPlaylists().getUploads());
            } else {
                Log.d("feed", "getchannelVideos:  play list item array " + this.youtubePlaylistItems.size());
                fetchTwitterVideos();
            }

            CustomApplication.getInstance().getApiService().getOauthPlaylist_new(this.oauthToken, playLstfiters).enqueue(new retrofit2.Callback<PlaylistItemResponse>() {
                @Override
                public void onResponse(Call<PlaylistItemResponse> call, Response<PlaylistItemResponse> response) {
                    if (response.isSuccessful()) {
                        // The guard keeps a reply that arrives after the last playlist from
                        // appending or calling again.
                        if (channelPlaylistIndex < playlistItems.size()) {
                            youtubePlaylistItems.addAll(response.body().getItems());
                            channelPlaylistIndex += 1;
                            fetchChannelVideos();
                        }
                    } else {
                        Log.d("feed", "onResponse: Error in reposne -> ");
                    }
                }

                @Override
                public void onFailure(Call<PlaylistItemResponse> call, Throwable t) {
                    Log.d("feed", "onFailure: on playlist " + t.getMessage());
                }
            });

        }

        Call<PlaylistItemList> call = CustomApplication.getInstance().getApiService().youtubechannelContentDetails(this.oauthToken, filters1);
        // Logs only whether a token is present, never its value.
        Log.d("feed", "getchannelVideos: OAuth token set -> " + (this.oauthToken != null));
        call.enqueue(new retrofit2.Callback<PlaylistItemList>() {
            @Override
            public void onResponse(Call<PlaylistItemList> call, Response<PlaylistItemList> response) {
                // Unlike fetchYoutubeVideos, an empty item list still advances channelIndex here,
                // and an unsuccessful reply is dropped without logging.
                if (response.isSuccessful()) {

                    try {
                        if (channelIndex < youtubeChannels.size()) {
                            playlistItems.addAll(response.body().getItems());
                            channelIndex += 1;
                            fetchChannelVideos();
                        }

                    } catch (Exception e) {
                        fetchChannelVideos();
                        e.printStackTrace();
                    }


                }

            }

            @Override
            public void onFailure(Call<PlaylistItemList> call, Throwable t) {
                Log.d("feed", "onFailure: In Failure");
            }
        });
    }


    /**
     * Required by ChannelFragment.ChannelSelectionListener; it has no body.
     */
    @Override
    public void onChannelSelected(com.fenralix.aggregator.feedlist.model.PlaylistItem channel) {
    }

    /**
     * Called at the start of every YouTube fetch step; hideLoading is called only where a chain
     * builds the list, or when there are no channels.
     */
    void showLoading() {
        this.progressIndicator.show();
    }

    void hideLoading() {
        this.progressIndicator.hide();
    }


    /**
     * Writes every selected channel to channelDatabase, clears the fragment back stack and closes
     * the activity. With nothing selected, it asks first and saves nothing.
     */
    public void saveChannels() {
        if (this.selectedChannels.size() > 0) {
            for (int i = 0; i < selectedChannels.size(); i++) {
                this.channelDatabase.insertChannel(this.selectedChannels.get(i));
            }
            Log.d("feed", "SaveChannelinDatabase: total saved channel are -> " + this.channelDatabase.getAllChannels().size());
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                FragmentManager fm = getSupportFragmentManager();
                // popBackStack is queued rather than run at once, so the count in the loop
                // condition does not shrink and one pop is queued for each entry.
                for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    fm.popBackStack();
                }
            }
            finish();


        } else {
            // YES clears the back stack and finishes without inserting anything; NO only dismisses
            // the dialog, leaving the user here.
            this.dialogBuilder = new AlertDialog.Builder(this);
            this.dialogBuilder.setTitle("Empty Feed?");
            this.dialogBuilder.setMessage("You have not selected any channel from the list. Do you want to create an empty News Feed?");
            this.dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        FragmentManager fm = getSupportFragmentManager();
                        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                            fm.popBackStack();
                        }
                    }
                    finish();

                }
            });
            this.dialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            this.emptyFeedDialog = this.dialogBuilder.create();
            this.emptyFeedDialog.show();
        }
    }


    /**
     * Forwards every result to the MediaTabFragment added under its simple-name tag, if that
     * fragment is attached; otherwise only the superclass handles it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("feed", "onActivityResult: No_Profile_Tablayout on activity result is called" + MediaTabFragment.class.getSimpleName());
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MediaTabFragment.class.getSimpleName());
        if (fragment != null) {
            Log.d("feed", "onActivityResult: Tablayout fragment is not null");
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sets up Twitter, the database and the shared lists before reading the intent. It then shows
     * one of three states: offline, no channels, or a running fetch. The lists must exist before
     * any fetch, because every callback appends to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Initialising Twitter first makes the session manager ready before the active session is
        // read on the next line.
        Twitter.initialize(this);
        this.twitterSession = TwitterCore.getInstance().getSessionManager().getActiveSession();
        this.channelDatabase = new DatabaseHelper(getApplicationContext());
        this.mainList = new ArrayList();
        this.playlistItems = new ArrayList();
        this.youtubePlaylistItems = new ArrayList();
        this.twitterTweets = new ArrayList();
        this.selectedChannels = new ArrayList();
        this.twitterChannels = new ArrayList();
        this.youtubeChannels = new ArrayList();
        this.preferences = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
        this.twitterSessionValue = this.preferences.getString("twitter_session", "");
        Log.d("feed", "onCreate: Session stored -> " + (twitterSessionValue != null && !twitterSessionValue.isEmpty()));
        this.internetUnavailableLayout = (LinearLayout) findViewById(R.id.InternetNotavailableLayout);
        this.internetAvailableLayout = (RelativeLayout) findViewById(R.id.InternetavailableLayout);
        this.tryAgainButton = (MaterialButton) findViewById(R.id.TryagainButton);
        this.addChannelButton = (MaterialButton) findViewById(R.id.TryAddChannel);
        this.progressIndicator = (AVLoadingIndicatorView) findViewById(R.id.progress);
        this.noChannelLayout = (LinearLayout)findViewById( R.id.NochannelAddedLayout);

        this.feedList = getIntent().getParcelableArrayListExtra("FeedList");
        this.feedName = getIntent().getStringExtra("feedName");
        this.oauthToken = getIntent().getStringExtra("OAuthToken");
        this.foreignKey = getIntent().getIntExtra("forignKey", -1);
        Log.d("feed", "onCreate: forign key in videoActivity -> " + foreignKey);

        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (this.feedName != null) {
            this.toolbar.setTitle(this.feedName);
        }


        // After recreation the FragmentManager has restored the fragment under its tag, so it is
        // looked up instead of built again; if it was never added, the lookup gives null and the
        // add-channel button does nothing.
        if (savedInstanceState != null) {
            this.profileFragment = (MediaTabFragment) this.getSupportFragmentManager().findFragmentByTag(MediaTabFragment.class.getSimpleName());
        } else {
            this.profileFragment = MediaTabFragment.newInstance();
        }
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.videoRecyclerView = (RecyclerView) findViewById(R.id.videoRecyclerView);

        // Needs both a network connection and a non-null token before starting; otherwise the
        // offline or no-channel layout is shown instead.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            this.internetUnavailableLayout.setVisibility(View.GONE);
            if (this.feedList.size() > 0 && this.oauthToken != null) {
                Log.d("feed", "onCreate: Channle list size is > 0");
                // Switches layouts only when the no-channel layout is visible, which happens when
                // the layout file starts it visible.
                if (this.noChannelLayout.getVisibility() == View.VISIBLE) {
                    this.noChannelLayout.setVisibility(View.GONE);
                    this.internetAvailableLayout.setVisibility(View.VISIBLE);
                }


                for (int i = 0; i < this.feedList.size(); i++) {
                    if (this.feedList.get(i).getType().equals(FeedResources.YOUTUBE)) {
                        this.youtubeChannels.add(this.feedList.get(i));
                    } else if (this.feedList.get(i).getType().equals(FeedResources.TWITTER)) {
                        this.twitterChannels.add(this.feedList.get(i));
                    }
                }
                Log.d("feed", "onCreate: getting youtube list size -> " + this.youtubeChannels.size());
                Log.d("feed", "onCreate: getting twitter list size -> " + this.twitterChannels.size());


                // Both kinds start the YouTube-then-Twitter chain, a single kind starts its own
                // chain, and if no channel matched either type no fetch starts.
                if (this.youtubeChannels.size() > 0 && this.twitterChannels.size() > 0) {
                    Log.d("feed", "onCreate: both sizes are > 0");
                    fetchChannelVideos();
                } else if (this.twitterChannels.size() > 0 && this.youtubeChannels.size() == 0) {
                    Log.d("feed", "onCreate: twitter size are > 0 nad youtbe size ==0");
                    fetchTwitterVideos();
                } else if (this.youtubeChannels.size() > 0 && this.twitterChannels.size() == 0) {
                    Log.d("feed", "onCreate: yoututbe size >0 and twitter size are ==0 ");
                    fetchYoutubeVideos();
                }
            } else {
                Log.d("feed", "onCreate: No profile is addedd yet");
                hideLoading();
                this.internetAvailableLayout.setVisibility(View.GONE);
                this.noChannelLayout.setVisibility(View.VISIBLE);
            }


        } else {
            this.internetUnavailableLayout.setVisibility(View.VISIBLE);
            this.internetAvailableLayout.setVisibility(View.GONE);
            Log.d("feed", "onCreate: No internet connection");
        }


        // Repeats the network and channel checks from onCreate when pressed; channels are appended
        // to youtubeChannels and twitterChannels as they already stand.
        this.tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                    internetUnavailableLayout.setVisibility(View.GONE);
                    internetAvailableLayout.setVisibility(View.VISIBLE);

                    if (feedList.size() <= 0 || oauthToken == null) {
                        Log.d("feed", "onCreate: No profile is addedd yet");
                        hideLoading();
                        noChannelLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Offline at start, nothing was fetched: split the channels and start the
                        // same fetch chain as onCreate.
                        for (int i = 0; i < feedList.size(); i++) {
                            if (feedList.get(i).getType().equals(FeedResources.YOUTUBE)) {
                                youtubeChannels.add(feedList.get(i));
                            } else if (feedList.get(i).getType().equals(FeedResources.TWITTER)) {
                                twitterChannels.add(feedList.get(i));
                            }
                        }
                        if (youtubeChannels.size() > 0 && twitterChannels.size() > 0) {
                            fetchChannelVideos();
                        } else if (twitterChannels.size() > 0) {
                            fetchTwitterVideos();
                        } else if (youtubeChannels.size() > 0) {
                            fetchYoutubeVideos();
                        }
                    }


                } else {
                    internetUnavailableLayout.setVisibility(View.VISIBLE);
                    internetAvailableLayout.setVisibility(View.GONE);
                    Log.d("feed", "onCreate: No internet connection");
                }
            }
        });

        // Hands the fragment this activity and foreignKey, then shows it in framelayout_video
        // under the tag that onActivityResult searches for.
        this.addChannelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (profileFragment != null) {
                    Log.d("feed", "onClick: profile fragm is not null ");
                    profileFragment.setActivity(VideoActivity.this);
                    profileFragment.setSelectedId(foreignKey);
                    replaceFragment(profileFragment, MediaTabFragment.class.getSimpleName());
                }
            }
        });


    }


}
