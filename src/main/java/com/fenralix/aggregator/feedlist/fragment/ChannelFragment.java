/*
 * Lets the user sign in with a Google account, lists the channels the API returns for that
 * account, and records which ones are checked. onCreateView builds a sign-in client and either
 * shows the sign-in layout or calls fetchAccessToken. A sign-in result comes back through
 * onActivityResult and handleSignInResult into that same method. The fetched token is stored in
 * preferences and used by loadChannels, whose first page goes to showChannelList; the adapter's
 * load-more tap then calls loadNextPage with nextPageToken. Checking a channel adds a FeedItem to
 * the host's selectedChannels, and the done button asks the host to save them.
 */
package com.fenralix.aggregator.feedlist.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.fenralix.aggregator.feedlist.CustomApplication;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.activity.VideoActivity;
import com.fenralix.aggregator.feedlist.adapter.ChannelFilterAdapter;
import com.fenralix.aggregator.feedlist.auth.TokenFetchTask;
import com.fenralix.aggregator.feedlist.constants.FeedResources;
import com.fenralix.aggregator.feedlist.constants.NetworkUtils;
import com.fenralix.aggregator.feedlist.model2.FeedItem;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;
import com.fenralix.aggregator.feedlist.decoration.DividerItemDecoration;
import com.fenralix.aggregator.feedlist.listener.TapCallback;
import com.fenralix.aggregator.feedlist.model.ItemListResponse;
import com.fenralix.aggregator.feedlist.model.PlaylistItem;
import com.shobhitpuri.custombuttons.GoogleSignInButton;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Response;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FlipInLeftYAnimator;
import retrofit2.Call;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelFragment extends androidx.fragment.app.Fragment implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener {
    DatabaseHelper channelStore;
    AVLoadingIndicatorView loadingIndicator;
    LinearLayout signInLayout;
    Toolbar toolbar;
    FloatingActionButton doneButton;
    ArrayList<ArrayList<Object>> groups;
    RecyclerView recyclerView;
    /**
     * Private preferences file opened in initViews; authEditor writes the bearer token into it
     * under the key authToken.
     */
    private SharedPreferences authPrefs;
    SharedPreferences.Editor authEditor;
    /**
     * Stamped onto every FeedItem built from a checked channel. It stays -1 unless the constructor
     * is given another value; a recreated fragment takes it back from its saved state.
     */
    long selectedId = -1;
    private ArrayList<PlaylistItem> channels;
    /**
     * Next-page token from the first loadChannels response; showChannelList copies it into
     * nextPageToken.
     */
    private String pageToken;
    /**
     * Token sent by loadNextPage and replaced after each non-empty successful page.
     */
    private String nextPageToken;
    private int pendingLoads = 0;
    private int totalResults = 0;
    private ChannelFilterAdapter channelAdapter;
    private SmoothProgressBar progressBar;
    /**
     * Bearer-prefixed token passed with every channel request; set by the token callback and again
     * by showChannelList.
     */
    private String accessToken;
    /**
     * Set only from a successful sign-in result; while it is null, fetchAccessToken opens the
     * sign-in screen instead of fetching a token.
     */
    private String accountName;
    private CoordinatorLayout coordinatorLayout;
    /**
     * One indefinite snackbar created in initViews and reused for every message; each caller sets
     * its text before showing it.
     */
    private Snackbar snackbar;
    private ArrayList<String> channelIds;
    private ArrayList<PlaylistItem> pendingChannels;
    /**
     * The host activity, cast in onAttach; the filter callback reports every check and uncheck to
     * it.
     */
    private ChannelSelectionListener listener;
    private GoogleApiClient apiClient;
    private ArrayList<Object> items;
    private ArrayList<FeedItem> selectedItems;
    private GoogleSignInButton signInButton;
    String emptyMessage = "";

    /**
     * Host whose selectedChannels list collects the checked channels and whose saveChannels the
     * done button calls.
     */
    VideoActivity activity;

    /**
     * MediaTabFragment's pager builds its first tab through this constructor, passing its host and
     * channelIdValue.
     */
    public ChannelFragment(VideoActivity activity, long selectedId) {
        this.activity = activity;
        this.selectedId = selectedId;
    }

    /**
     * Used when the framework recreates the fragment; onCreateView then takes the activity and
     * selectedId back.
     */
    public ChannelFragment() {
    }

    /**
     * The key written here must match the one read back in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("selectedId", selectedId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the host is a VideoActivity.
        if (activity == null) {
            activity = (VideoActivity) getActivity();
        }
        if (savedInstanceState != null) {
            // The current value is the default, so a bundle without the key leaves selectedId
            // unchanged.
            selectedId = savedInstanceState.getLong("selectedId", selectedId);
        }
        View view = inflater.inflate(R.layout.channel_fragment, container, false);
        Log.d("feed", "onCreateView: NOprofile fragment is opened");
        channelStore = new DatabaseHelper(getActivity());
        // initViews must run before the sign-in check below, which uses signInLayout, doneButton
        // and the snackbar that initViews creates.
        initViews(view, savedInstanceState);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connection to the activity and routes connection
        // failures to this fragment's onConnectionFailed, which ignores them.
        apiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity,
                        this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // accountName is set only by handleSignInResult, so unless a sign-in result has already
        // arrived, fetchAccessToken opens the sign-in screen here and the token is fetched once
        // that result comes back.
        if (isSignedIn()) {
            Log.d("feed", "initView: already sign in");
            signInLayout.setVisibility(View.GONE);
            doneButton.show();
            fetchAccessToken();
        } else {
            Log.d("feed", "initView: not sign in ");
            signInLayout.setVisibility(View.VISIBLE);
            doneButton.hide();
        }
        return view;
    }

    /**
     * Only a successful result sets accountName, taken from the account's email; any other result
     * goes to updateSignInUi(false), which only logs and leaves the sign-in layout showing.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        boolean signedIn = false;
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();
            accountName = acct.getEmail();
            signedIn = true;
        }
        updateSignInUi(signedIn);
    }

    /**
     * Appends a page to the adapter. On the first page, a list of up to 20 items smooth-scrolls to
     * the top and a longer list jumps there. loadNextPage passes false, so later pages keep the
     * scroll position.
     */
    private void updateAdapter(List<PlaylistItem> result, boolean isFirstPage) {
        Log.d("feed", "Enter into Update Adapter");
        channelAdapter.addItems(result);
        channelAdapter.notifyDataSetChanged();
        if (isFirstPage) {
            if (channelAdapter.getItemCount() <= 20) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    private void updateSignInUi(boolean signedIn) {
        if (signedIn) {
            signInLayout.setVisibility(View.GONE);
            doneButton.show();
            fetchAccessToken();
        } else {
            Log.d("feed", "updateUI: not sign in update");
        }
    }

    private void startSignIn() {
        // The request code 9001 must match the one checked in onActivityResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        startActivityForResult(signInIntent, 9001);
    }

    /**
     * Only checks for a cached account from an earlier sign-in; it fetches no token and does not
     * set accountName.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    private void fetchAccessToken() {
        if (accountName == null) {
            startSignIn();
        } else {
            showProgress();
            // Without a network, only the snackbar appears, with a Retry action that dismisses it
            // and runs this method again.
            if (NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                // The credential asks for the scopes in FeedResources.SCOPES for accountName and
                // backs off exponentially between attempts. TokenFetchTask then reports its result
                // on the callback.
                GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(getActivity().getApplicationContext(),
                        Arrays.asList(FeedResources.SCOPES));
                credential.setBackOff(new ExponentialBackOff());
                new TokenFetchTask(getActivity(), credential.setSelectedAccountName(accountName), new TokenFetchTask.TokenCallback() {
                    @Override
                    public void onTokenReceived(String token) {
                        Log.d("feed", "Token recieved result -> " + (token != null ? "token" : "null"));
                        if (token != null) {
                            // Only the part before the first space is kept, so "abc def" becomes
                            // "Bearer abc"; a token without spaces is prefixed as it is.
                            if (token.contains(" ")) {
                                accessToken = "Bearer " + token.split(" ")[0];
                                Log.d("feed", "onTokenReceived: oAuth token received");
                            } else {
                                accessToken = "Bearer " + token;
                                Log.d("feed", "onTokenReceived: oAuth token received");
                            }
                            // apply writes the preference asynchronously; loadChannels uses the
                            // in-memory accessToken field, not the stored copy.
                            authEditor.putString("authToken", accessToken);
                            authEditor.apply();
                            loadChannels();
                        } else {
                            // A null token stops the spinner and reports the failure without
                            // offering a retry.
                            hideProgress();
                            snackbar.setText(getString(R.string.token_error_msg));
                            snackbar.show();
                        }
                    }
                }).execute();
            } else {
                hideProgress();
                snackbar.setText(getString(R.string.internet_error_msg));
                snackbar.setAction("Retry", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        fetchAccessToken();
                    }
                });
                snackbar.show();
            }
        }
    }

    /**
     * Requests the first page of up to 20 channels with mine=true and part=snippet, passing
     * accessToken alongside the query map.
     */
    private void loadChannels() {
        snackbar.setText(getString(R.string.load_playlist_msg));
        snackbar.show();
        Call<ItemListResponse> channelList;
        Map<String, String> args = new HashMap<>();
        args.put("part", "snippet");
        args.put("maxResults", "20");
        args.put("mine", "true");
        showProgress();
        channelList = CustomApplication.getInstance().getApiService().getChannelsResponse(accessToken, args);
        channelList.enqueue(new retrofit2.Callback<ItemListResponse>() {
            @Override
            public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
                progressBar.progressiveStop();
                snackbar.dismiss();
                hideProgress();
                // isSuccessful is tested first, so body() is read only on success. An unsuccessful
                // or empty response only hides the progress and builds no list.
                if (response.isSuccessful() && response.body().getItems().size() != 0) {
                    channels = response.body().getItems();
                    totalResults = response.body().getPageInfo().getTotalResults();
                    // showChannelList stores this token as nextPageToken for the first load-more
                    // tap.
                    pageToken = response.body().getNextPageToken(); // next page token
                    showChannelList(accessToken, pageToken, response.body().getItems());
                }
            }

            @Override
            public void onFailure(Call<ItemListResponse> call, Throwable t) {
                Log.d("feed", "Error in Channel Response ->");
                progressBar.progressiveStop();
                hideProgress();
                // Only I/O failures get the connection message and a Retry action that dismisses
                // the snackbar and runs loadChannels again; other failures just stop the progress
                // indicators.
                if (t instanceof IOException) {
                    snackbar.setText(ChannelFragment.this.getString(R.string.internet_error_msg));
                    snackbar.setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                            loadChannels();
                        }
                    });
                }
            }
        });
    }

    /**
     * Called from the adapter's load-more tap. A null entry sits in the adapter while the request
     * runs, and both callbacks remove it. A failed or empty page leaves nextPageToken unchanged,
     * so the next tap asks for the same page again.
     */
    private void loadNextPage() {
        channelAdapter.addItem(null);
        Map<String, String> args = new HashMap<>();
        args.put("part", "snippet");
        args.put("maxResults", "20");
        args.put("pageToken", nextPageToken);
        args.put("mine", "true");
        Call<ItemListResponse> channelList;
        channelList = CustomApplication.getInstance().getApiService().getChannelsResponse(accessToken, args);
        channelList.enqueue(new retrofit2.Callback<ItemListResponse>() {
            @Override
            public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
                channelAdapter.removeItem(null);
                if (response.isSuccessful() && response.body().getItems().size() != 0) {
                    // updateAdapter is told this is not the first page, so the list keeps its
                    // scroll position.
                    updateAdapter(response.body().getItems(), false);
                    nextPageToken = response.body().getNextPageToken(); // next page token
                }
            }

            @Override
            public void onFailure(Call<ItemListResponse> call, Throwable t) {
                channelAdapter.removeItem(null);
                if (t instanceof IOException) {
                    isAdded();
                }
            }
        });
    }

    /**
     * Sets up views and per-view state only; the sign-in client is created afterwards in
     * onCreateView.
     */
    private void initViews(View view, Bundle savedInstanceState) {
        authPrefs = activity.getSharedPreferences("AUTHENTICATION_FILE_NAME", Context.MODE_PRIVATE);
        authEditor = authPrefs.edit();
        selectedItems = new ArrayList<>();
        pendingChannels = new ArrayList<>();
        channelIds = new ArrayList<>();
        groups = new ArrayList<>();
        loadingIndicator = view.findViewById(R.id.topprogresss);
        signInLayout = view.findViewById(R.id.signInLayout);
        signInButton = view.findViewById(R.id.signIn);
        items = new ArrayList<>();
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.Subscribedchannel));
        doneButton = view.findViewById(R.id.btnDone);
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        progressBar = view.findViewById(R.id.pocketProgressBar);
        // The drawable's start and stop callbacks toggle visibility, so progressiveStop in the
        // loadChannels callbacks hides the bar once its animation ends.
        progressBar.setSmoothProgressDrawableCallbacks(new fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable.Callbacks() {
            @Override
            public void onStop() {
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        // LENGTH_INDEFINITE keeps each message on screen until dismiss is called.
        snackbar = Snackbar.make(coordinatorLayout, getString(R.string.fetch_token_msg), Snackbar.LENGTH_INDEFINITE);
        doneButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        LinearLayoutManager channelLinearManager = new LinearLayoutManager(getActivity());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.ClistrecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(channelLinearManager);
        recyclerView.setItemAnimator(new FlipInLeftYAnimator());
    }

    /**
     * Runs on every start. It detaches the client built in onCreateView from the activity's
     * automatic management and then disconnects it; onStop repeats this only while the client is
     * still connected.
     */
    @Override
    public void onStart() {
        super.onStart();
        apiClient.stopAutoManage(getActivity());
        apiClient.disconnect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (apiClient != null && apiClient.isConnected()) {
            apiClient.stopAutoManage(getActivity());
            apiClient.disconnect();
        }
    }

    /**
     * fetchAccessToken and loadChannels both call this, and each of their result paths ends in
     * hideProgress.
     */
    void showProgress() {
        loadingIndicator.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are ignored; the tab parent forwards every result to
        // both of its pages.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // This makes sure that the container activity has implemented
            // the callback interface. If not, it throws an exception
            try {
                listener = (ChannelSelectionListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnItemSelectedListener");
            }
        }
    }

    /**
     * Failures from the auto-managed client are received here and ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Replaces any earlier adapter with a new one over channels. The load-more callback captures
     * the accessToken argument, so a null token disables paging for this adapter.
     */
    public void showChannelList(final String accessToken, final String nextPageToken, ArrayList<PlaylistItem> channels) {
        Log.d("feed", "Channel frag los list is called");
        this.accessToken = accessToken;
        this.nextPageToken = nextPageToken;
        this.channels = channels;
        channelAdapter = new ChannelFilterAdapter(recyclerView, channels, new TapCallback() {
            @Override
            public void onTap() {
                Log.d("feed", "Load List On Load more is called");
                if (accessToken != null) {
                    loadNextPage();
                }
            }
        }, getActivity());
        channelAdapter.setFilterListener(new ChannelFilterAdapter.OnFilterCheckedListener() {
            @Override
            public void onFilterChecked(PlaylistItem channelItem, Boolean isChecked) {
                // The host is told about both checks and unchecks before the selection list
                // changes.
                listener.onChannelSelected(channelItem);
                if (isChecked) {
                    // selectedId is narrowed to int, so the default -1 stays -1. The item carries
                    // the channel ID, the title, the medium thumbnail URL and the YouTube source
                    // constant.
                    FeedItem item = new FeedItem(channelItem.getSnippet().getResourceId().getChannelId(), channelItem.getSnippet().getTitle(), channelItem.getSnippet().getThumbnails().getMedium().getUrl(), FeedResources.SOURCE_YOUTUBE, (int) selectedId);
                    activity.selectedChannels.add(item);
                } else if (!isChecked) {
                    Log.d("feed", "check box  is un checked");
                    // Removes at most one entry: the first whose getTitle equals the channel ID,
                    // after which the loop stops.
                    for (int i = 0; i < activity.selectedChannels.size(); i++) {
                        if (activity.selectedChannels.get(i).getTitle().equals(channelItem.getSnippet().getResourceId().getChannelId())) {
                            Log.d("feed", "onItemClick: Ids Match - >" + activity.selectedChannels.get(i).getTitle() + " -- " + channelItem.getSnippet().getResourceId().getChannelId());
                            activity.selectedChannels.remove(i);
                            break;
                        }
                    }
                }
            }

        });

        // The channel adapter is wrapped first in an alpha and then in a scale animation adapter.
        // The RecyclerView sees only the outer one, while this class keeps calling channelAdapter
        // directly.
        AlphaInAnimationAdapter innerAdapter = new AlphaInAnimationAdapter(channelAdapter);
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(innerAdapter);
        this.recyclerView.setAdapter(animationAdapter);
    }

    void hideProgress() {
        loadingIndicator.hide();
    }

    @Override
    public void onClick(View v) {
        // Only the done and sign-in buttons are given this listener in initViews; any other view
        // ID does nothing.
        switch (v.getId()) {
            case R.id.btnDone:
                Log.d("feed", "onClick: size of store modl list -> " + activity.selectedChannels.size());
                // Saving is left to the host, which reads its own selectedChannels list.
                activity.saveChannels();
                break;
            case R.id.signIn:
                startSignIn();
                break;
        }
    }

    /**
     * Called with the tapped channel whether it was checked or unchecked.
     */
    public interface ChannelSelectionListener {
        void onChannelSelected(PlaylistItem channelItem);
    }
}
