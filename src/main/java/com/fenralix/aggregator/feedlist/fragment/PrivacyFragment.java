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

/**
 * Dialog showing the policy text, with a link that opens privacyUrl outside the app.
 */
public class PrivacyFragment extends androidx.e.a.c_2 {

    WebView policyWebView;
    MaterialButton agreeButton;
    public static String privacyUrl = "http://publisher.example/privacy%20policy.html";


    public PrivacyFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privacy,container,false);
        policyWebView = view.findViewById(R.id.instruction_tv);
        // The policy resource is padded with one space on each side and loaded as HTML.
        policyWebView.loadData(String.format(" %s ", s().getString(R.string.ComapnayPolicy)),"text/html", "utf-8");
        agreeButton = (MaterialButton) view.findViewById(R.id.agree);
        TextView linkTextView = view.findViewById(R.id.link_tv);
        linkTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Uses ACTION_VIEW, so whatever app handles the URI opens it.
                intent.setData(Uri.parse(privacyUrl));
                a(intent);
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                a();
            }
        });
        return view;
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        int style = 2;
        a(style, r().getApplicationInfo().theme);
        // Locks the orientation the dialog was created in. Any value other than portrait,
        // including undefined, locks landscape.
        int currentOrientation = s().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            r().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            r().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

}
