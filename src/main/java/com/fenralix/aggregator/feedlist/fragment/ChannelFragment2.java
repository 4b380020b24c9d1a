/*
 * Runs the YouTube side of building a feed. The sign-in button starts Google sign-in with request
 * code 9001. onActivityResult stores the user, refreshes the drawer header and calls
 * fetchAccessToken, which turns the account into a bearer token. The token feeds loadChannels, the
 * first page creates the adapter in showChannelList, and that adapter's TapCallback requests each
 * later page using nextPageToken. Checkbox changes edit MainActivity.selectedChannels, and Done
 * leaves saving that list to MainActivity.
 */
package com.fenralix.aggregator.feedlist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.fenralix.aggregator.feedlist.CustomApplication;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.activity.MainActivity;
import com.fenralix.aggregator.feedlist.adapter.ChannelFilterAdapter;
import com.fenralix.aggregator.feedlist.auth.TokenFetchTask;
import com.fenralix.aggregator.feedlist.constants.FeedResources;
import com.fenralix.aggregator.feedlist.decoration.DividerItemDecoration;
import com.fenralix.aggregator.feedlist.listener.TapCallback;
import com.fenralix.aggregator.feedlist.model.ItemListResponse;
import com.fenralix.aggregator.feedlist.model.PlaylistItem;
import com.fenralix.aggregator.feedlist.model2.FeedItem;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * MainActivity's YouTube tab, ChannelFragment's twin: after a Google sign-in it lists the user's
 * subscribed channels, 20 a page, and keeps MainActivity.selectedChannels in step with the
 * checkboxes, each channel under the new feed's key. The signed-in account is stored as the app's
 * user, whom the drawer header and the feed rows show.
 */
public class ChannelFragment2 extends Fragment {

    public interface ItemSelectedListener {
        void onItemSelected(PlaylistItem item);
    }

    /**
     * Set by the two-argument constructor or, after recreation, from getActivity in onCreateView.
     */
    MainActivity activity;
    /**
     * Key of the feed the chosen channels are stored under; -1 until a key is given, and kept
     * across recreation through the saved state.
     */
    long selectedId = -1;
    private GoogleApiClient apiClient;
    private LinearLayout signInLayout;
    private FloatingActionButton doneButton;
    private AVLoadingIndicatorView loadingIndicator;
    private RecyclerView recyclerView;
    private Snackbar snackbar;
    private ChannelFilterAdapter channelAdapter;
    /**
     * The full Authorization value, "Bearer " plus token, sent with every subscriptions request.
     */
    private String accessToken;
    /**
     * Page token for the page after the last one loaded; null when the API named none, which ends
     * paging.
     */
    private String nextPageToken;

    public ChannelFragment2() {
    }

    /**
     * Lint's ValidFragment check is suppressed here; the system recreates fragments only through
     * the no-argument constructor, so these arguments are lost then and restored in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public ChannelFragment2(MainActivity activity, long selectedId) {
        this.activity = activity;
        this.selectedId = selectedId;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only selectedId is saved; the token, page token and loaded list are not.
        outState.putLong("selectedId", selectedId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A recreated fragment, built through the no-argument constructor, takes these back.
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        if (savedInstanceState != null) {
            selectedId = savedInstanceState.getLong("selectedId", selectedId);
        }
        View view = inflater.inflate(R.layout.channel_fragment, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.Subscribedchannel));
        signInLayout = view.findViewById(R.id.signInLayout);
        doneButton = view.findViewById(R.id.btnDone);
        loadingIndicator = view.findViewById(R.id.topprogresss);
        // LENGTH_INDEFINITE keeps the snackbar up until loadChannels dismisses it, and its text is
        // swapped as each step starts.
        snackbar = Snackbar.make(view.findViewById(R.id.coordinator_layout), getString(R.string.fetch_token_msg), Snackbar.LENGTH_INDEFINITE);
        recyclerView = view.findViewById(R.id.ClistrecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL));
        // Done stays hidden until a sign-in succeeds.
        doneButton.hide();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // The email is requested because fetchAccessToken uses it as the account name.
        apiClient = new GoogleApiClient.Builder(activity).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        view.findViewById(R.id.signIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code must match the check in onActivityResult.
                startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(apiClient), 9001);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity stores its own selectedChannels; this fragment only fills that
                // list.
                activity.saveChannelsToDatabase();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored here.
        if (requestCode != 9001) {
            return;
        }
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        // A failed sign-in leaves the sign-in layout in place, so it can be tried again.
        if (!result.isSuccess()) {
            Log.d("feed", "onActivityResult: google sign in failed");
            return;
        }
        GoogleSignInAccount account = result.getSignInAccount();
        // A null photo URL is stored as null instead of calling toString on it.
        new DatabaseHelper(activity).saveUser(account.getDisplayName(),
                account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString());
        // Called after saveUser so the header shows the user just stored.
        activity.setNavHeader();
        signInLayout.setVisibility(View.GONE);
        doneButton.show();
        fetchAccessToken(account.getEmail());
    }

    /**
     * Gets a token for the account, stores it as "Bearer token" under "authToken" (MainActivity
     * hands it to the feed screen) and loads the first page. A null token only shows a message.
     */
    private void fetchAccessToken(String accountName) {
        loadingIndicator.show();
        snackbar.show();
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(activity.getApplicationContext(),
                Arrays.asList(FeedResources.SCOPES)).setSelectedAccountName(accountName);
        // loadChannels starts only from this callback, so accessToken is set before the first
        // subscriptions request.
        new TokenFetchTask(activity, credential, new TokenFetchTask.TokenCallback() {
            @Override
            public void onTokenReceived(String token) {
                if (token == null) {
                    loadingIndicator.hide();
                    snackbar.setText(getString(R.string.token_error_msg));
                    return;
                }
                // TokenFetchTask may append the likes playlist id after a space.
                accessToken = "Bearer " + token.split(" ")[0];
                // Mode 0 is Context.MODE_PRIVATE, and apply writes the value in the background.
                activity.getSharedPreferences("AUTHENTICATION_FILE_NAME", 0).edit().putString("authToken", accessToken).apply();
                loadChannels(null);
            }
        }).execute();
    }

    /**
     * Loads one page of subscriptions: the first page builds the list, later ones are appended
     * behind a loading row that is removed again when the answer comes.
     */
    private void loadChannels(final String pageToken) {
        Map<String, String> args = new HashMap<>();
        // snippet carries the fields showChannelList reads: the title, the thumbnails and
        // resourceId's channel id.
        args.put("part", "snippet");
        args.put("maxResults", "20");
        args.put("mine", "true");
        if (pageToken == null) {
            snackbar.setText(getString(R.string.load_playlist_msg));
        } else {
            args.put("pageToken", pageToken);
            // channelAdapter exists here because later pages are requested only from its own
            // TapCallback.
            channelAdapter.addItem(null);
        }
        CustomApplication.getInstance().getApiService().getChannelsResponse(accessToken, args).enqueue(new retrofit2.Callback<ItemListResponse>() {
            @Override
            public void onResponse(Call<ItemListResponse> call, Response<ItemListResponse> response) {
                // CustomApplication's callback executor delivers this on the main thread, so views
                // are touched directly.
                loadingIndicator.hide();
                snackbar.dismiss();
                if (pageToken != null) {
                    // The loading row is removed before the new items are appended, so it never
                    // ends up between two pages.
                    channelAdapter.removeItem(null);
                }
                // A non-2xx answer adds nothing; the adapter's loading flag is cleared only by
                // addItems with items, so no further page is requested.
                if (response.isSuccessful()) {
                    // The last page names no next token, which leaves this null.
                    nextPageToken = response.body().getNextPageToken();
                    if (pageToken == null) {
                        showChannelList(response.body().getItems());
                    } else {
                        channelAdapter.addItems(response.body().getItems());
                    }
                }
            }

            @Override
            public void onFailure(Call<ItemListResponse> call, Throwable t) {
                loadingIndicator.hide();
                if (pageToken != null) {
                    channelAdapter.removeItem(null);
                }
                snackbar.setText(getString(R.string.internet_error_msg));
                // Indefinite, so the network message stays until the next successful answer
                // dismisses it.
                snackbar.show();
            }
        });
    }

    private void showChannelList(ArrayList<PlaylistItem> channels) {
        // The fetched list becomes the adapter's own list, and later pages are appended to it by
        // addItems.
        channelAdapter = new ChannelFilterAdapter(recyclerView, channels, new TapCallback() {
            @Override
            public void onTap() {
                // Called when scrolling nears the end of the list; when there is no next page,
                // nothing is requested.
                if (nextPageToken != null) {
                    loadChannels(nextPageToken);
                }
            }
        }, activity);
        channelAdapter.setFilterListener(new ChannelFilterAdapter.OnFilterCheckedListener() {
            @Override
            public void onFilterChecked(PlaylistItem channelItem, Boolean isChecked) {
                // The activity hears of every click, checked or unchecked.
                activity.onItemSelected(channelItem);
                String channelId = channelItem.getSnippet().getResourceId().getChannelId();
                if (isChecked) {
                    // The FeedItem takes the channel id, title, medium thumbnail URL, the YouTube
                    // source name and the feed key narrowed to int.
                    activity.selectedChannels.add(new FeedItem(channelId, channelItem.getSnippet().getTitle(),
                            channelItem.getSnippet().getThumbnails().getMedium().getUrl(), FeedResources.SOURCE_YOUTUBE, (int) selectedId));
                } else {
                    // Unchecking removes at most one entry, the first match, and nothing when none
                    // matches.
                    for (int i = 0; i < activity.selectedChannels.size(); i++) {
                        if (activity.selectedChannels.get(i).getTitle().equals(channelId)) {
                            activity.selectedChannels.remove(i);
                            break;
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(channelAdapter);
    }
}
