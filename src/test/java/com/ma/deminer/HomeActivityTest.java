/*
 * Robolectric tests of the launcher: it must be the activity the manifest launches, its buttons
 * must open the game and scores screens, and the scores screen must show the best times stored for
 * each grid size.
 */
package com.ma.deminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherButtonsOpenTheGameAndTheScores() throws Exception {
        Activity home = Screens.launch();
        assertTrue(home instanceof HomeActivity);
        assertEquals(home.getString(R.string.play_button), ((Button) home.findViewById(R.id.playButton)).getText());
        assertTrue(Screens.open(home, R.id.playButton).get() instanceof GameActivity);
        assertTrue(Screens.open(home, R.id.scoresButton).get() instanceof ScoresActivity);
    }

    @Test
    public void scoresShowTheTimesThatTheWinSaves() throws Exception {
        Activity home = Screens.launch();
        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putLong(Application.SCORE_KEY + 9 + 9, 42).putLong(Application.SCORE_KEY + 12 + 12, 7).commit();
        Activity scores = Screens.open(home, R.id.scoresButton).get();
        assertEquals(scores.getString(R.string.scores_9, 42L), ((TextView) scores.findViewById(R.id.textViewScore_9)).getText());
        // An unset size shows 0, the default that the scores screen reads with.
        assertEquals(scores.getString(R.string.scores_10, 0L), ((TextView) scores.findViewById(R.id.textViewScore_10)).getText());
        assertEquals(scores.getString(R.string.scores_12, 7L), ((TextView) scores.findViewById(R.id.textViewScore_12)).getText());
    }
}
