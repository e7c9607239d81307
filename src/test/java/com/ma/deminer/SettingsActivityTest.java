/*
 * Robolectric tests that settings chosen on the settings screen reach the next game and that
 * refused values are not saved. A choice is made by checking a radio button and typing a bomb
 * count, then leaving the screen, whose pause saves them; a game opened afterwards from the same
 * home activity reads them.
 */
package com.ma.deminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    // Chooses on the settings screen, then goes back to the home screen.
    private static void choose(Activity home, int sizeButton, String bombs) throws Exception {
        ActivityController<? extends Activity> settings = Screens.open(home, R.id.parametersButton);
        ((RadioGroup) settings.get().findViewById(R.id.radioButtonSize)).check(sizeButton);
        ((EditText) settings.get().findViewById(R.id.editCustomBombs)).setText(bombs);
        settings.get().onBackPressed();
        // Pause runs the save; stop and destroy end the screen before the next choice or game
        // opens.
        settings.pause().stop().destroy();
    }

    @Test
    public void chosenSizeAndBombsDealTheNextGame() throws Exception {
        Activity home = Screens.launch();
        Activity settings = Screens.open(home, R.id.parametersButton).get();
        // With nothing saved, the screen checks the 9 button and shows 10 bombs.
        assertEquals(R.id.radioButtonNine, ((RadioGroup) settings.findViewById(R.id.radioButtonSize)).getCheckedRadioButtonId());
        assertEquals("10", ((EditText) settings.findViewById(R.id.editCustomBombs)).getText().toString());

        choose(home, R.id.radioButtonTwelve, "20");
        Activity game = Screens.open(home, R.id.playButton).get();
        TableLayout grid = game.findViewById(R.id.deminerLayout);
        assertEquals(12, grid.getChildCount());
        assertEquals(12, ((TableRow) grid.getChildAt(0)).getChildCount());
        assertEquals("20", ((TextView) game.findViewById(R.id.bombsCountdown)).getText().toString());
    }

    @Test
    public void refusedBombCountLeavesTheSettingsAsTheyWere() throws Exception {
        Activity home = Screens.launch();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(home);
        // A blank count fails to parse and 144 bombs on the 144-cell 12-by-12 grid must be
        // refused, so neither choice writes any key.
        choose(home, R.id.radioButtonTwelve, "");
        choose(home, R.id.radioButtonTwelve, "144");
        assertFalse(settings.contains(Application.WIDTH_KEY));
        assertFalse(settings.contains(Application.BOMBS_KEY));
    }
}
