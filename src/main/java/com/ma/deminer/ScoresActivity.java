/*
 * Shows three saved scores, read once from the default shared preferences when the screen is
 * created, each formatted into its own label through a string resource; nothing here writes or
 * refreshes them.
 */
package com.ma.deminer;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class ScoresActivity extends Activity {
    private TextView score1010;
    private TextView score1212;
    private TextView score99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scores);
        this.score99 = findViewById(R.id.textViewScore_9);
        this.score1010 = findViewById(R.id.textViewScore_10);
        this.score1212 = findViewById(R.id.textViewScore_12);
        // A key that was never stored reads as 0, so a fresh install shows zero; getString passes
        // the long into the resource's format placeholder.
        this.score99.setText(getResources().getString(R.string.scores_9, PreferenceManager.getDefaultSharedPreferences(this).getLong("score99", 0L)));
        this.score1010.setText(getResources().getString(R.string.scores_10, PreferenceManager.getDefaultSharedPreferences(this).getLong("score1010", 0L)));
        this.score1212.setText(getResources().getString(R.string.scores_12, PreferenceManager.getDefaultSharedPreferences(this).getLong("score1212", 0L)));
    }
}
