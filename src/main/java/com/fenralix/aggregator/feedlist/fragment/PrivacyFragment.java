/*
 * Shows the policy text from a string resource in a frameless dialog, with a link that opens
 * privacyUrl in an outside viewer and an agree button that closes the dialog. While the dialog
 * exists, the host activity is locked to its current orientation. Dismissal puts back the
 * orientation the activity requested before.
 */
package com.fenralix.aggregator.feedlist.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.fenralix.aggregator.feedlist.R;

public class PrivacyFragment extends androidx.fragment.app.DialogFragment {

    WebView policyWebView;
    MaterialButton agreeButton;
    /**
     * Opened with an ACTION_VIEW intent when the link text is tapped; as a public static non-final
     * field it can be reassigned before that tap.
     */
    public static String privacyUrl = "http://publisher.example/privacy%20policy.html";
    // What the activity asked for before the dialog locked the orientation; dismissal restores it.
    int previousOrientation;


    public PrivacyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy,container,false);
        policyWebView = view.findViewById(R.id.instruction_tv);
        // The resource string is loaded as HTML, padded with one space on each side.
        policyWebView.loadData(String.format(" %s ", getResources().getString(R.string.ComapnayPolicy)),"text/html", "utf-8");
        agreeButton = (MaterialButton) view.findViewById(R.id.agree);
        TextView linkTextView = view.findViewById(R.id.link_tv);
        linkTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(privacyUrl));
                startActivity(intent);
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME drops the dialog frame, and the theme comes from the application info.
        setStyle(STYLE_NO_FRAME, getActivity().getApplicationInfo().theme);
        int currentOrientation = getResources().getConfiguration().orientation;
        // Read before the lock below replaces it, so onDismiss can restore it.
        previousOrientation = getActivity().getRequestedOrientation();
        // Any orientation other than portrait, including an undefined one, locks to landscape: a
        // device held upright locks to portrait, and one held sideways locks to landscape.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Every dismissal, including the agree button's, gives the activity back the orientation saved
     * in onCreate.
     */
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        getActivity().setRequestedOrientation(previousOrientation);
    }

}
