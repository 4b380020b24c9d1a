package com.fenralix.aggregator.feedlist.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.Twitter.adapter.TwitterAdapter;
import com.fenralix.aggregator.feedlist.Twitter.api.TwitterListApi;
import com.fenralix.aggregator.feedlist.Twitter.model.FriendList;
import com.fenralix.aggregator.feedlist.Twitter.model.TwitterChannel;
import com.fenralix.aggregator.feedlist.activity.MainActivity;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;
import com.fenralix.aggregator.feedlist.model2.FeedItem;
import com.fenralix.aggregator.feedlist.decoration.DividerItemDecoration;
import com.fenralix.aggregator.feedlist.listener.TapCallback;
import com.fenralix.aggregator.feedlist.constants.FeedResources;
import com.twitter.sdk.android.core.c_2;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.identity.h;
import com.twitter.sdk.android.core.k;
import com.twitter.sdk.android.core.s;
import com.twitter.sdk.android.core.v;
import com.twitter.sdk.android.core.w;
import com.twitter.sdk.android.core.y;
import com.wang.avi.AVLoadingIndicatorView;

import a.a.a.a.a.a_2;
import a.a.a.a.a.c_2;
import a.a.a.a.b_2;
import d.l;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a sign-in button, then a checkable channel list fetched with TwitterListApi. Checked
 * channels go into the host activity's selectedChannels, and the done button hands them to the
 * activity.
 */
public class TwitterFragment extends androidx.e.a.d_2 implements TwitterAdapter.OnItemClickListener {

    List<TwitterChannel> friends;
    String nextPageToken = "";
    LinearLayout signInLayout;
    FrameLayout listFrame;
    RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    TwitterLoginButton loginButton;
    h twitterAuthClient;
    y session;
    SharedPreferences prefs;
    long userId;
    boolean loggedIn = false;
    TwitterAdapter adapter;
    s authToken;
    FloatingActionButton doneButton;
    DatabaseHelper dbHelper;
    long feedId = -1;
    boolean alreadySignedIn = true;
    SharedPreferences.Editor prefsEditor;
    MainActivity mainActivity;
    AVLoadingIndicatorView progressIndicator;

    public TwitterFragment() {
    }

    /**
     * Carries the host activity and feed id. When the fragment is rebuilt through the no-argument
     * constructor instead, mainActivity starts null and feedId stays -1.
     */
    @SuppressLint("ValidFragment")
    public TwitterFragment(MainActivity mainActivity, Long feedId) {
        this.mainActivity = mainActivity;
        this.feedId = feedId;
    }

    private List<TwitterChannel> parseResponse(l response) {
        Log.d("feed", "fetchResults: Response is -> " + response);
        List<TwitterChannel> twitterChannels = null;
        FriendList friendList = (FriendList) response.e();
        // Side effect: this overwrites nextPageToken, which callers read right after this returns.
        nextPageToken = friendList.getNextCursor();

        twitterChannels = friendList.getChannels();
        return twitterChannels;
    }

    private void setupAdapter(final String pageToken, final List<TwitterChannel> friends) {

        adapter = new TwitterAdapter(recyclerView, friends, new TapCallback() {
            @Override
            public void onTap() {
                Log.d("feed", "onLoadMore: Enter in On Load More Listen");
                // pageToken is the value captured when this adapter was built, not the current
                // nextPageToken, so later responses do not change whether a load-more runs.
                if (pageToken != null) {
                    loadMoreChannels();
                }
            }
        }, r());

        adapter.setOnItemClickListener(new TwitterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TwitterChannel channel, Boolean isChecked) {
                Log.d("feed", "OnItemCLick: clcik on twitter channel name -> " + channel.getTitle());
                // isChecked is unboxed here, so a null value throws NullPointerException before
                // either branch runs.
                if (isChecked) {
                    String channelTitle = channel.getTitle();
                    // feedId is narrowed to int, so values outside int range wrap. For example,
                    // 4294967297 becomes 1, while the default -1 passes through as -1.
                    mainActivity.selectedChannels.add(new FeedItem(channelTitle, channel.getLink(), channel.getDescription(), FeedResources.TWITTER, (int) feedId));
                } else if (!isChecked) {
                    /* remove the channel from selected item list*/
                    Log.d("feed", "check box  is un checked");
                    // Matching is by title only. The first selected item with an equal title is
                    // removed, even one added from another source, and later duplicates stay. With
                    // no match the list is unchanged.
                    for (int m = 0; m < mainActivity.selectedChannels.size(); m++) {
                        if (mainActivity.selectedChannels.get(m).getTitle().equals(channel.getTitle())) {
                            Log.d("feed", "onItemClick: Ids Match - >" + mainActivity.selectedChannels.get(m).getTitle() + " -- " + channel.getTitle());
                            mainActivity.selectedChannels.remove(m);
                            break;
                        }
                    }
                }
            }
        });

        // The RecyclerView receives the outer wrapper. The adapter field keeps the inner one
        // because addChannel and setLoadFailed are called on it directly.
        a_2 wrappedAdapter = new a_2(adapter);
        c_2 animator = new c_2(wrappedAdapter);
        recyclerView.setAdapter(animator);
    }

    /**
     * Must run after the views are looked up in a(inflater, ...) and before any fetch, because
     * fetchTwitterFriends uses the snackbar created here.
     */
    private void setupViews() {
        snackbar = Snackbar.a(coordinatorLayout, a(R.string.fetch_token_msg), Snackbar.LENGTH_INDEFINITE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(r());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(r(), 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.a(mDividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new b_2());

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("feed", "onClick: Button Twitter Done Click");
                // The selection lives on the activity, so it survives the adapter being replaced
                // by a later fetch.
                mainActivity.saveChannelsToDatabase();
            }
        });

        recyclerView.a(new RecyclerView.n() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                // Each branch calls only when visibility differs from the target state, so it is
                // not repeated on every scroll event. A dy of 0 changes nothing.
                if (dy > 0) {
                    if (doneButton.getVisibility() == View.VISIBLE) {
                        doneButton.c();
                    }
                } else if (dy < 0) {
                    if (doneButton.getVisibility() != View.VISIBLE) {
                        doneButton.b();
                    }
                }
            }

        });
    }

    private void fetchTwitterFriends() {

        Map<String, String> options = new HashMap();

        snackbar.a(a(R.string.load_playlist_msg));
        snackbar.d();
        TwitterListApi listApi = new TwitterListApi(session);
        d.b_2 call = listApi.getService().TwitterList(userId, 100);
        call.a(new d.d_2() {
            @Override
            public void a(d.b_2 call, l response) {
                // hide loading
                snackbar.e();
                hideLoading();
                if (response.d()) {
                    // The activity's own actionButton is handled before the list is built, and
                    // only while it is visible.
                    if (mainActivity.actionButton.getVisibility() == View.VISIBLE) {
                        mainActivity.actionButton.c();
                    }
                    // Parse before setupAdapter, since the token passed to it is the one
                    // parseResponse just stored.
                    friends = parseResponse(response);
                    setupAdapter(nextPageToken, friends);
                    Log.d("feed", "onResponse: Twitter Friends size -> " + friends.size());
                } else {
                    // An unsuccessful response only logs. No adapter is set and no Retry is
                    // offered; that happens only in the Throwable callback.
                    Log.d("feed", "onResponse: Response is Failed");
                }
            }

            @Override
            public void a(d.b_2 call, Throwable t) {
                // hide loading
                hideLoading();
                snackbar.a(a(R.string.internet_error_msg));
                // Retry repeats the whole request with the same session and userId. Nothing is
                // kept from the failed attempt.
                snackbar.a("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.e();
                        fetchTwitterFriends();
                    }
                });
                Log.d("feed", "onFailure" + t.toString());
            }
        });
    }

    private void loadMoreChannels() {
        Log.d("feed", "LoadTwitterMoreChannels: Next Page Token -> " + nextPageToken);
        Map<String, String> options = new HashMap();

        // call the api
        TwitterListApi listApi = new TwitterListApi(session);
        d.b_2 call = listApi.getService().TwitterList(userId, 100);
        call.a(new d.d_2() {
            @Override
            public void a(d.b_2 call, l response) {
                adapter.addChannel((TwitterChannel) null);
                if (response.d()) {
                    friends = parseResponse(response);
                    Log.d("feed", "onResponse: ON LOAD MORE Next cursor -> " + nextPageToken);
                    Log.d("feed", "onResponse: New List size -> " + friends.size());
                } else {
                    adapter.setLoadFailed();
                }
            }

            @Override
            public void a(d.b_2 call, Throwable t) {

            }
        });
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the fallback for the no-argument path. The cast throws ClassCastException if r()
        // returns anything other than a MainActivity.
        if (mainActivity == null) {
            mainActivity = (MainActivity) r();
        }
        dbHelper = new DatabaseHelper(r());
        twitterAuthClient = new h();

        View view = inflater.inflate(R.layout.twitter_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.twitterRecycler);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
        progressIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.topprogresss_twitter);
        signInLayout = (LinearLayout) view.findViewById(R.id.signInLayout);
        listFrame = (FrameLayout) view.findViewById(R.id.videolistframelayout);
        doneButton = (FloatingActionButton) view.findViewById(R.id.btnDoneTwitter);

        // create shared preferences object to store user sign in state
        prefs = mainActivity.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        loginButton = (TwitterLoginButton) view.findViewById(R.id.twitter_signIn);
        loginButton.setCallback(new c_2<y>() {
            @Override
            public void a(k<y> result) {
                signInLayout.setVisibility(View.GONE);
                doneButton.b();
                showLoading();
                Log.d("feed", "success: Twitter Auth Client response -> " + result);

                // session must be set before fetchTwitterFriends, because TwitterListApi is built
                // from it.
                session = (y) v.a().f().b();
                authToken = session.a();
                Log.d("feed", "success: Twitter session -> " + session);

                // storing session info in share preferences file
                prefsEditor.putString("twitter_session",String.valueOf(session));
                // commit() writes synchronously on the calling thread. The stored value is
                // String.valueOf(session), so a null session is saved as the text "null".
                prefsEditor.commit();

                y account = result.a;
                Log.d("feed", "success: Logged in with -> " + account.c());
                // userId must be set before the fetch below, which sends it with the request.
                userId = account.b();
                // get user friends list
                fetchTwitterFriends();

            }

            @Override
            public void a(w twitterException) {
                // The sign-in layout is left visible on failure, so the login button can be
                // pressed again.
                hideLoading();
                Log.d("feed", "failure: Twitter Sign in failed -> " + twitterException.getMessage());
            }
        });

        setupViews();
        return view;
    }

    void showLoading(){
        progressIndicator.b();
    }

    void hideLoading(){
        progressIndicator.a();
    }

    /**
     * Forwards the same three values to loginButton first, then to twitterAuthClient.
     */
    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        Log.d("feed", "onActivityResult: Fragment onactivity result is called");
        loginButton.a(requestCode, resultCode, data);
        twitterAuthClient.a(requestCode, resultCode, data);

    }


    /**
     * setupAdapter registers its own anonymous listener instead of this one, so selection handling
     * lives there.
     */
    @Override
    public void onItemClick(TwitterChannel channel, Boolean isChecked) {
    }


}
