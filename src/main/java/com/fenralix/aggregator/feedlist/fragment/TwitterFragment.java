/*
 * Lets the user sign in with the Twitter login button, then lists the signed-in user's friends as
 * channels the user can tick, and hands the ticked ones to MainActivity for saving. Control starts
 * in onCreateView, which finds the views, wires the login callback and calls setupViews. A
 * successful login sets session and userId, then fetchTwitterFriends loads the first page of 100.
 * Its response builds the adapter in setupAdapter, and each tap callback from the adapter calls
 * loadMoreChannels, which pages on with the shared nextPageToken cursor. Ticking and unticking a
 * row edits mainActivity.selectedChannels directly, and the done button asks the activity to save
 * that list.
 */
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
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.wang.avi.AVLoadingIndicatorView;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FlipInLeftYAnimator;
import retrofit2.Response;
import retrofit2.Call;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The interface method at the bottom of the class is empty; checkbox changes are handled by the
 * anonymous listener that setupAdapter attaches to the adapter.
 */
public class TwitterFragment extends androidx.fragment.app.Fragment implements TwitterAdapter.OnItemClickListener {

    /**
     * Holds only the most recently parsed page: each loadMoreChannels response overwrites it,
     * while the adapter keeps the full list.
     */
    List<TwitterChannel> friends;
    /**
     * parseResponse overwrites this with each page's next cursor. The tap callback stops paging
     * once it is null, and loadMoreChannels sends it as the cursor.
     */
    String nextPageToken = "";
    LinearLayout signInLayout;
    FrameLayout listFrame;
    RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private Snackbar snackbar;
    TwitterLoginButton loginButton;
    TwitterAuthClient twitterAuthClient;
    /**
     * Set only in the login success callback; both fetch methods build their TwitterListApi from
     * it, so no fetch may run before sign-in.
     */
    TwitterSession session;
    SharedPreferences prefs;
    /**
     * Taken from result.data on login and sent with every list request.
     */
    long userId;
    boolean loggedIn = false;
    TwitterAdapter adapter;
    TwitterAuthToken authToken;
    FloatingActionButton doneButton;
    DatabaseHelper dbHelper;
    /**
     * Stays -1 when the fragment comes from the no-argument constructor and there is no saved
     * state. It is cast to int for each FeedItem, so -1 is stored as -1.
     */
    long feedId = -1;
    boolean alreadySignedIn = true;
    SharedPreferences.Editor prefsEditor;
    /**
     * The host whose selectedChannels list this fragment edits, and whose actionButton is hidden
     * after the first page loads.
     */
    MainActivity mainActivity;
    AVLoadingIndicatorView progressIndicator;

    public TwitterFragment() {
    }

    /**
     * Carries the host activity and feed id. When the fragment is rebuilt through the no-argument
     * constructor instead, mainActivity and feedId are taken back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public TwitterFragment(MainActivity mainActivity, Long feedId) {
        this.mainActivity = mainActivity;
        this.feedId = feedId;
    }

    /**
     * Saves feedId under "feedId" so onCreateView can restore it when the fragment is rebuilt
     * without the two-argument constructor.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("feedId", feedId);
    }

    /**
     * Has a side effect that callers rely on: it moves nextPageToken to the cursor in this
     * response before returning the page's channels.
     */
    private List<TwitterChannel> parseResponse(Response response) {
        Log.d("feed", "fetchResults: Response is -> " + response);
        List<TwitterChannel> twitterChannels = null;
        FriendList friendList = (FriendList) response.body();
        nextPageToken = friendList.getNextCursor();

        twitterChannels = friendList.getChannels();
        return twitterChannels;
    }

    /**
     * Builds a new TwitterAdapter on each call. The adapter field keeps the inner TwitterAdapter,
     * so loadMoreChannels can add rows to it directly, while the RecyclerView gets the animated
     * wrapper.
     */
    private void setupAdapter(final String pageToken, final List<TwitterChannel> friends) {

        // The adapter calls this back to ask for more rows, and that is what starts paging.
        adapter = new TwitterAdapter(recyclerView, friends, new TapCallback() {
            @Override
            public void onTap() {
                Log.d("feed", "onLoadMore: Enter in On Load More Listen");
                // nextPageToken is the latest page's cursor, null once the last page is in.
                if (nextPageToken != null) {
                    loadMoreChannels();
                }
            }
        }, getActivity());

        adapter.setOnItemClickListener(new TwitterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TwitterChannel channel, Boolean isChecked) {
                Log.d("feed", "OnItemCLick: clcik on twitter channel name -> " + channel.getTitle());
                // Ticking appends a FeedItem of source TWITTER built from the channel's title,
                // link and description, tagged with this fragment's feedId.
                if (isChecked) {
                    String channelTitle = channel.getTitle();
                    mainActivity.selectedChannels.add(new FeedItem(channelTitle, channel.getLink(), channel.getDescription(), FeedResources.TWITTER, (int) feedId));
                } else if (!isChecked) {
                    /* remove the channel from selected item list*/
                    Log.d("feed", "check box  is un checked");
                    // Unticking matches on title, not link, and removes only the first selected
                    // item with that title; the break ends the loop right after remove, so the
                    // shifted indexes are never read.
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

        // The alpha adapter wraps the TwitterAdapter, and the scale adapter wraps the alpha one;
        // only the outermost wrapper is set on the RecyclerView.
        AlphaInAnimationAdapter wrappedAdapter = new AlphaInAnimationAdapter(adapter);
        ScaleInAnimationAdapter animator = new ScaleInAnimationAdapter(wrappedAdapter);
        recyclerView.setAdapter(animator);
    }

    /**
     * Must run after the views are looked up in onCreateView and before any fetch, because
     * fetchTwitterFriends uses the snackbar created here.
     */
    private void setupViews() {
        // One indefinite snackbar is reused for every message; later code only changes its text
        // and action and shows or dismisses it.
        snackbar = Snackbar.make(coordinatorLayout, getString(R.string.fetch_token_msg), Snackbar.LENGTH_INDEFINITE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(), 1);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(mDividerItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new FlipInLeftYAnimator());

        // Saving is left to the activity, which owns the selectedChannels list that the item
        // listener fills.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("feed", "onClick: Button Twitter Done Click");
                mainActivity.saveChannelsToDatabase();
            }
        });

        // Scrolling down (dy > 0) hides the done button and scrolling up shows it; dy == 0 leaves
        // it as it is. The visibility checks skip redundant hide and show calls.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    if (doneButton.getVisibility() == View.VISIBLE) {
                        doneButton.hide();
                    }
                } else if (dy < 0) {
                    if (doneButton.getVisibility() != View.VISIBLE) {
                        doneButton.show();
                    }
                }
            }

        });
    }

    /**
     * Loads the first page, 100 friends with no cursor. On success it parses the page, which sets
     * nextPageToken, and then builds the adapter. A non-successful response is only logged, after
     * the snackbar and the progress indicator have been hidden.
     */
    private void fetchTwitterFriends() {

        Map<String, String> options = new HashMap();

        snackbar.setText(getString(R.string.load_playlist_msg));
        snackbar.show();
        TwitterListApi listApi = new TwitterListApi(session);
        Call call = listApi.getService().TwitterList(userId, 100);
        call.enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // hide loading
                snackbar.dismiss();
                hideLoading();
                if (response.isSuccessful()) {
                    if (mainActivity.actionButton.getVisibility() == View.VISIBLE) {
                        mainActivity.actionButton.hide();
                    }
                    friends = parseResponse(response);
                    setupAdapter(nextPageToken, friends);
                    Log.d("feed", "onResponse: Twitter Friends size -> " + friends.size());
                } else {
                    Log.d("feed", "onResponse: Response is Failed");
                }
            }

            // The snackbar shown at the start is not dismissed on this path, so it stays on screen
            // with the error text and a Retry action. Retry dismisses it and runs the whole
            // first-page fetch again, which shows it again.
            @Override
            public void onFailure(Call call, Throwable t) {
                // hide loading
                hideLoading();
                snackbar.setText(getString(R.string.internet_error_msg));
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        fetchTwitterFriends();
                    }
                });
                Log.d("feed", "onFailure" + t.toString());
            }
        });
    }

    /**
     * Requests the next 100 friends from nextPageToken. The null row is added before the call so
     * the adapter has a placeholder while the page loads. A successful response removes that null
     * and appends the new page.
     */
    private void loadMoreChannels() {
        Log.d("feed", "LoadTwitterMoreChannels: Next Page Token -> " + nextPageToken);
        Map<String, String> options = new HashMap();

        // call the api
        TwitterListApi listApi = new TwitterListApi(session);
        Call call = listApi.getService().TwitterList(userId, 100, nextPageToken);
        adapter.addChannel(null);
        call.enqueue(new retrofit2.Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    friends = parseResponse(response);
                    Log.d("feed", "onResponse: ON LOAD MORE Next cursor -> " + nextPageToken);
                    Log.d("feed", "onResponse: New List size -> " + friends.size());
                    adapter.removeItem(null);
                    adapter.addItems(friends);
                } else {
                    adapter.setLoadFailed();
                }
            }

            // parseResponse has not run on this path, so nextPageToken is unchanged and Retry asks
            // for the same page again.
            @Override
            public void onFailure(Call call, Throwable t) {
                adapter.setLoadFailed();
                snackbar.setText(getString(R.string.internet_error_msg));
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                        loadMoreChannels();
                    }
                });
                snackbar.show();
            }
        });
    }

    /**
     * Order matters: the host and feedId are restored first, then the views are found, then the
     * login callback is wired, and setupViews runs last because it needs the views found above.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the fallback for the no-argument path. The cast throws ClassCastException if getActivity()
        // returns anything other than a MainActivity.
        if (mainActivity == null) {
            mainActivity = (MainActivity) getActivity();
        }
        // Passing the current feedId as the default keeps the constructor's value when the bundle
        // has no "feedId" key.
        if (savedInstanceState != null) {
            feedId = savedInstanceState.getLong("feedId", feedId);
        }
        dbHelper = new DatabaseHelper(getActivity());
        twitterAuthClient = new TwitterAuthClient();

        View view = inflater.inflate(R.layout.twitter_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.twitterRecycler);
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);
        progressIndicator = (AVLoadingIndicatorView) view.findViewById(R.id.topprogresss_twitter);
        signInLayout = (LinearLayout) view.findViewById(R.id.signInLayout);
        listFrame = (FrameLayout) view.findViewById(R.id.videolistframelayout);
        doneButton = (FloatingActionButton) view.findViewById(R.id.btnDoneTwitter);

        // create shared preferences object to store user sign in state
        prefs = mainActivity.getSharedPreferences("MyPREFERENCES", Context.MODE_PRIVATE);
        // Kept in a field so the login success callback can write the session string and commit
        // it.
        prefsEditor = prefs.edit();

        loginButton = (TwitterLoginButton) view.findViewById(R.id.twitter_signIn);
        // On success the session and userId must both be set before fetchTwitterFriends runs,
        // because the API is built from the session and the request uses userId.
        loginButton.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                signInLayout.setVisibility(View.GONE);
                doneButton.show();
                showLoading();
                Log.d("feed", "success: Twitter Auth Client response -> " + result);

                // The session comes from TwitterCore's session manager, while the user id and name
                // are read from result.data.
                session = (TwitterSession) TwitterCore.getInstance().getSessionManager().getActiveSession();
                authToken = session.getAuthToken();
                Log.d("feed", "success: Twitter session -> " + session);

                // storing session info in share preferences file
                prefsEditor.putString("twitter_session",String.valueOf(session));
                // String.valueOf stores the session's string form, or "null" if it is null; commit
                // writes it synchronously.
                prefsEditor.commit();

                TwitterSession account = result.data;
                Log.d("feed", "success: Logged in with -> " + account.getUserName());
                userId = account.getUserId();
                // get user friends list
                fetchTwitterFriends();

            }

            // signInLayout is hidden only on success, so after a failure it stays visible and the
            // user can try again.
            @Override
            public void failure(TwitterException twitterException) {
                hideLoading();
                Log.d("feed", "failure: Twitter Sign in failed -> " + twitterException.getMessage());
            }
        });

        setupViews();
        return view;
    }

    void showLoading(){
        progressIndicator.show();
    }

    void hideLoading(){
        progressIndicator.hide();
    }

    /**
     * The login button's success and failure callbacks fire only after the sign-in result is
     * passed to it here. The same result is also passed to twitterAuthClient.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("feed", "onActivityResult: Fragment onactivity result is called");
        loginButton.onActivityResult(requestCode, resultCode, data);
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * Left empty; row taps are handled by the listener that setupAdapter sets on the adapter.
     */
    @Override
    public void onItemClick(TwitterChannel channel, Boolean isChecked) {
    }


}
