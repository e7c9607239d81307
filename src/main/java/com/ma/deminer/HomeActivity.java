/*
 * Launcher screen: after inflating its layout, it wires the play, scores and settings buttons each
 * to an explicit intent that starts one activity class.
 */
package com.ma.deminer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: each button opens its screen.
 */
public class HomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView, because openOnClick finds each button in the inflated
        // layout.
        openOnClick(R.id.playButton, GameActivity.class);
        openOnClick(R.id.scoresButton, ScoresActivity.class);
        openOnClick(R.id.parametersButton, SettingsActivity.class);
    }

    /**
     * screen is final so the anonymous listener can read it.
     */
    private void openOnClick(int buttonId, final Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, screen));
            }
        });
    }
}
