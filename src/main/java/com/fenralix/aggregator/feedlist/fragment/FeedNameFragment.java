/*
 * Takes the name for a new feed from one text field. The host activity comes from setActivity
 * after newInstance, or from getActivity when the fragment was recreated without it. Next creates
 * the feed and passes its key to MainActivity, which takes over from there.
 */
package com.fenralix.aggregator.feedlist.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.activity.MainActivity;
import com.fenralix.aggregator.feedlist.storage.DatabaseHelper;

/**
 * Asks for the name of a new feed. Next stores the feed and hands its key to the activity, which
 * closes this screen and opens the media tabs for that feed.
 */
public class FeedNameFragment extends Fragment {

    MainActivity activity;
    EditText feedNameText;

    public static FeedNameFragment newInstance() {
        return new FeedNameFragment();
    }

    /**
     * Call this before the view is created; otherwise onCreateView falls back to getActivity.
     */
    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        View view = inflater.inflate(R.layout.feed_name_fragment, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.feed_name_title);
        feedNameText = view.findViewById(R.id.feedNameEditText);
        view.findViewById(R.id.feedNameNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so "  News " is stored as "News". An empty name is passed
                // on unchanged, because nothing here checks it.
                long key = new DatabaseHelper(activity).createFeed(feedNameText.getText().toString().trim());
                // The key returned by createFeed is handed to the activity as is.
                activity.popFeedNameFragment(key);
            }
        });
        return view;
    }
}
