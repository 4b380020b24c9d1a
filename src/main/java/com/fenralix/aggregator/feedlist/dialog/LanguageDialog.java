/*
 * Shows a one-column list of three languages with their flags in a dialog over the given activity,
 * which must be a LocalizationActivity. Each flag drawable becomes an android.resource URI. The
 * URIs and the display names go to LanguageAdapter. A click listener is set on each row as it
 * attaches. A click maps the row's adapter position to the language code at that index and sets
 * that language on the activity.
 */
package com.fenralix.aggregator.feedlist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.fenralix.aggregator.feedlist.R;
import com.fenralix.aggregator.feedlist.adapter.LanguageAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the languages the app's strings exist in, each with its flag. Choosing one closes the
 * dialog and switches the activity, and with it the app, to that language.
 */
public class LanguageDialog extends Dialog {

    /**
     * CODES, NAMES and FLAGS are parallel arrays: index i of each describes one language, and the
     * row position is used as that index, so all three must keep the same order and length.
     */
    private static final String[] CODES = {"en", "es", "fr"};
    private static final String[] NAMES = {"English", "Español", "Français"};
    private static final int[] FLAGS = {R.drawable.flag_en, R.drawable.flag_es, R.drawable.flag_fr};

    private final Activity activity;

    public LanguageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_dialog);
        final RecyclerView recyclerView = findViewById(R.id.languageRecyclerView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        LanguageAdapter adapter = new LanguageAdapter(activity, recyclerView, layoutManager);
        recyclerView.setAdapter(adapter);

        ArrayList<String> flagUrls = new ArrayList<>();
        for (int flag : FLAGS) {
            flagUrls.add("android.resource://" + activity.getPackageName() + "/" + flag);
        }
        adapter.addFlagUrls(flagUrls);
        adapter.addNames(new ArrayList<>(Arrays.asList(NAMES)));

        // LanguageAdapter has no click listener of its own, so each row gets one as it appears.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        int position = recyclerView.getChildAdapterPosition(row);
                        if (position != RecyclerView.NO_POSITION) {
                            // The cast below throws ClassCastException if the dialog was built on
                            // an activity that is not a LocalizationActivity.
                            dismiss();
                            ((LocalizationActivity) activity).setLanguage(CODES[position]);
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
}
