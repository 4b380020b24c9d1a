/*
 * Binds a mixed list of FeedEntry items, each either a YouTube video or a tweet, into one row
 * layout that holds both a YouTube section and a Twitter container; each bind shows one and hides
 * the other. BaseFeedAdapter receives the RecyclerView, the list and the load-more callback, and
 * supplies getItem; this class only creates and binds basic item views. YouTube rows take the
 * thumbnail, channel name, relative publish time and description from the video snippet. They also
 * load a channel icon by matching the snippet's channel id against channel titles. Tweet rows
 * fetch the tweet by id and swap a fresh TweetView into the container. Row taps report the entry
 * at the holder's current position to an optional listener.
 */
package com.fenralix.aggregator.feedlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.entry.FeedEntry;
import com.fenralix.aggregator.feedlist.listener.TapCallback;
import com.fenralix.aggregator.feedlist.model2.FeedItem;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetUtils;
import com.twitter.sdk.android.tweetui.TweetView;
import com.twitter.sdk.android.tweetui.internal.TweetMediaView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class VideoAdapter extends BaseFeedAdapter<FeedEntry> {
    final private Context context;
    /**
     * The same list passed to the base class, kept here by reference.
     */
    List<FeedEntry> videos;
    /**
     * Channel records searched on each YouTube bind: the title is compared with a channel id, and
     * the description holds an icon URL or a resource id.
     */
    ArrayList<FeedItem> channels;
    /**
     * Optional. It is set through setOnItemClickListener and read at click time.
     */
    private OnItemClickListener itemClickListener;
    /**
     * The trailing Z is matched as literal text, so the format is set to parse times in UTC.
     * SimpleDateFormat is not thread-safe, so this shared instance should be used from one thread
     * only.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Both lists are dereferenced for logging, so neither may be null.
     */
    public VideoAdapter(RecyclerView recyclerView, List<FeedEntry> dataSet, TapCallback listener, Context context, ArrayList<FeedItem> channellist) {
        super(recyclerView, dataSet, listener);
        this.context = context;
        this.channels = channellist;
        this.videos= dataSet;

        Log.d("feed", "YoutbeVideoAdapter: channel list size -> " + channellist.size());
        Log.d("feed", "YoutbeVideoAdapter: videoItemlist size -> " + videos.size());

    }

    /**
     * Parses the UTC timestamp to epoch millis and asks DateUtils for a phrase relative to now
     * with a minimum resolution of one minute, so spans are never expressed in seconds. A string
     * that does not match the pattern throws ParseException for the caller to handle.
     */
    private String toRelativeTime(String published) throws ParseException {
        long timestamp = DATE_FORMAT.parse(published).getTime();

        long now = Calendar.getInstance().getTimeInMillis();
        return (String) DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.MINUTE_IN_MILLIS);
    }

    public interface OnItemClickListener {
        void onItemClick(FeedEntry item);
    }

    /**
     * Replaces any previous listener. Passing null turns click reporting off.
     */
    public void setOnItemClickListener(final VideoAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;

    }

    @Override
    protected RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {

        // Every row inflates the same layout with both the YouTube section and the Twitter
        // container; binding decides which is visible.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.youtubeitems, parent, false);

        com.twitter.sdk.android.core.Callback<Tweet> callback = new com.twitter.sdk.android.core.Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
            }

            @Override
            public void failure(TwitterException exception) {
            }
        };

        return new VideoViewHolder(v);
    }

    @Override
    protected void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateBasicItemViewHolder only creates VideoViewHolder.
        final VideoViewHolder viewHolder = (VideoViewHolder) holder;

        FeedEntry currentItem = getItem(position);
        if (currentItem.isYoutube()) {
            Log.d("feed", "onBindBasicItemView: Youtube Entries");
            // Visibility is set both ways on each bind because a holder can be recycled between
            // YouTube and tweet entries.
            viewHolder.twitterParent.setVisibility(View.GONE);
            viewHolder.youtubeLayout.setVisibility(View.VISIBLE);

            if (currentItem.getVideo().getSnippet() != null) {
                viewHolder.channelIcon.setBorderColor(context.getResources().getColor(R.color.youtube));
                Log.d("feed", "onBindBasicItemView: get snippet maxer is not null");
                // a purely numeric value is a drawable resource id, anything else a URL
                if (currentItem.getVideo().getSnippet().getThumbnails().getMaxres() != null) {
                    // Spaces become %20 before loading, so "my thumb.jpg" loads as
                    // "my%20thumb.jpg". The loading drawable shows while fetching and on error.
                    if (!TextUtils.isDigitsOnly(currentItem.getVideo().getSnippet().getThumbnails().getMaxres().getUrl())) {
                        Picasso.with(context)
                                .load(currentItem.getVideo().getSnippet().getThumbnails().getMaxres().getUrl().replaceAll(" ", "%20"))
                                .placeholder(R.drawable.loading).error(R.drawable.loading)
                                .into(viewHolder.thumbnail);
                    } else {
                        Picasso.with(context)
                                .load(Integer.valueOf(currentItem.getVideo().getSnippet().getThumbnails().getMaxres().getUrl()))
                                .placeholder(R.drawable.loading).error(R.drawable.loading)
                                .into(viewHolder.thumbnail);
                    }
                } else {
                    // Without a maxres thumbnail the default one is used, with the same rule of
                    // digits meaning a resource id and anything else a URL.
                    Log.d("feed", "onBindBasicItemView: get snippet maxer is null");
                    if (!TextUtils.isDigitsOnly(currentItem.getVideo().getSnippet().getThumbnails().getDefault().getUrl())) {
                        Picasso.with(context)
                                .load(currentItem.getVideo().getSnippet().getThumbnails().getDefault().getUrl().replaceAll(" ", "%20"))
                                .placeholder(R.drawable.loading).error(R.drawable.loading)
                                .into(viewHolder.thumbnail);
                    } else {
                        Picasso.with(context)
                                .load(Integer.valueOf(currentItem.getVideo().getSnippet().getThumbnails().getDefault().getUrl()))
                                .placeholder(R.drawable.loading).error(R.drawable.loading)
                                .into(viewHolder.thumbnail);
                    }
                }
            }

            // The channel name, relative time and description are set only when a channel title
            // exists.
            if (currentItem.getVideo().getSnippet().getChannelTitle() != null) {
                viewHolder.channelName.setText(currentItem.getVideo().getSnippet().getChannelTitle());
                try {
                    // A publish time that fails to parse is logged and shown as an empty string,
                    // and the rest of the bind continues.
                    viewHolder.createdTime.setText(toRelativeTime(currentItem.getVideo().getSnippet().getPublishedAt()));
                } catch (ParseException e) {
                    e.printStackTrace();
                    viewHolder.createdTime.setText("");
                }

                viewHolder.description.setText(currentItem.getVideo().getSnippet().getDescription());
            }


            // Scans all channels for titles equal to the video's channel id. The loop does not
            // stop at the first match, so each match starts a load into channelIcon.
            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).getTitle() != null && channels.get(i).getTitle().equals(currentItem.getVideo().getSnippet().getChannelId())) {
                    Log.d("feed", "onBindBasicItemView: yes id same -> " + channels.get(i).getTitle() + "  --" + currentItem.getVideo().getSnippet().getChannelId());
                    // The channel description follows the thumbnail rule: digits only means a
                    // drawable resource id, anything else a URL with spaces encoded.
                    if (!TextUtils.isDigitsOnly(channels.get(i).getDescription())) {
                        Picasso.with(context)
                                .load(channels.get(i).getDescription().replaceAll(" ", "%20"))
                                .placeholder(R.drawable.loading).error(R.drawable.loading)
                                .into(viewHolder.channelIcon);
                    } else {
                        Picasso.with(context)
                                .load(Integer.valueOf(channels.get(i).getDescription()))
                                .placeholder(R.drawable.loading).error(R.drawable.loading)
                                .into(viewHolder.channelIcon);
                    }
                }
            }

        } else if (!currentItem.isYoutube()) {
            // Entries with the youtube flag false are treated as tweets, so getTweet() must be set
            // for them because its id is read below.
            Log.d("feed", "onBindBasicItemView: Twitter Entries");
            viewHolder.youtubeLayout.setVisibility(View.GONE);
            viewHolder.twitterParent.setVisibility(View.VISIBLE);

             // Fetched asynchronously on every bind. Each success replaces the last TweetView in
             // twitterParent; a failure shows a short toast and adds nothing.
             TweetUtils.loadTweet(currentItem.getTweet().id,  new com.twitter.sdk.android.core.Callback<Tweet>() {
                        @Override
                        public void success(Result<Tweet> result) {
                            // Removing before adding keeps a single TweetView in twitterParent;
                            // the first time, this removes the view inflated from the layout.
                            viewHolder.twitterParent.removeView(viewHolder.tweetView);
                            // The new view is built from the fetched tweet with the light style
                            // that includes action buttons.
                            viewHolder.tweetView = new TweetView(context, result.data,  R.style.tw__TweetLightWithActionsStyle);
                            viewHolder.twitterParent.addView(viewHolder.tweetView);
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            Toast.makeText(context, "Network Problem", Toast.LENGTH_SHORT).show();
                        }
                    });

        }
    }

    /**
     * Holds views for both row kinds, because one holder type serves YouTube and tweet entries
     * alike.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView channelName;
        public TextView createdTime;
        public TextView description;
        ImageView thumbnail;
        CircleImageView channelIcon;
        ConstraintLayout youtubeLayout;
        ConstraintLayout twitterLayout;
        TweetView tweetView;
        ImageView twitterIcon;
        TweetMediaView tweetMediaView;
        ImageView twitterThumbnail;
        CircleImageView accountIcon;
        TextView accountDescription;
        TextView accountName;
        TextView timestamp;
        RelativeLayout twitterParent;

        public VideoViewHolder(View view) {
            super(view);

            channelName = (TextView) view.findViewById(R.id.channelName);
            createdTime = (TextView) view.findViewById(R.id.createdTime);
            description = (TextView) view.findViewById(R.id.Description);
            thumbnail = (ImageView) view.findViewById(R.id.VideoThumbail);
            channelIcon = (CircleImageView) view.findViewById(R.id.Channel_icon);
            youtubeLayout = (ConstraintLayout) view.findViewById(R.id.YoutubeItems);
            twitterLayout = (ConstraintLayout) view.findViewById(R.id.twitterItems);
            tweetView = (TweetView) view.findViewById(R.id.bike_tweet);
            twitterIcon = (ImageView) view.findViewById(R.id.twitterIcon);
            tweetMediaView = (TweetMediaView) view.findViewById(R.id.tweet_media_view);
            twitterThumbnail = (ImageView) view.findViewById(R.id.twitter_Thumbail);
            accountIcon = (CircleImageView) view.findViewById(R.id.account_icon);
            accountDescription = (TextView) view.findViewById(R.id.account_Description);
            accountName = (TextView) view.findViewById(R.id.accountName);
            timestamp = (TextView) view.findViewById(R.id.Timestamp);
            twitterParent = (RelativeLayout) view.findViewById(R.id.TwitterItemParent);

            // Applies to the TweetView inflated with the layout.
            tweetView.setTweetActionsEnabled(true);
             // tweetCallback is an instance field, and field initializers run right after
             // super(view), so it is already assigned here.
             tweetView.setOnActionCallback(tweetCallback);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // The position is read when the click happens, so it follows the row after
                        // inserts or moves.
                        itemClickListener.onItemClick(getItem(getAdapterPosition()));
                    }
                }
            });
        }

        /**
         * Logs the tweet text when an action on the tweet view succeeds; failures are ignored.
         */
        final com.twitter.sdk.android.core.Callback<Tweet> tweetCallback = new com.twitter.sdk.android.core.Callback<Tweet>() {
            @Override
            public void success(Result<Tweet> result) {
                Log.d("feed", "success: Twee call back click result -> " + result.data.text);

            }

            @Override
            public void failure(TwitterException exception) {

            }
        };
    }

}
