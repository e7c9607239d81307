/*
 * Robolectric tests of the game screen, reached as a user reaches it: the home screen is launched
 * and its play button tapped. Helpers read the live Deminer from the saved instance state, find
 * cell views in the TableLayout by row and then column, and name each cell's image by the drawable
 * resource it was loaded from. Tests drive taps, long presses, clock advances and lifecycle steps.
 * They then check images, the bomb counter, the chronometer, the dialogs and the best time saved
 * under SCORE_KEY followed by width and height. Each test starts from the fresh default game that
 * play() opens.
 */
package com.ma.deminer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ma.deminer.business.Cell;
import com.ma.deminer.business.Deminer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Indexed by bombsAround: index 0 is the empty open image and index n the image for n bombs
     * around, so OPEN[3] is open_3.
     */
    private static final int[] OPEN = {R.drawable.mine_open_empty, R.drawable.open_1, R.drawable.open_2,
            R.drawable.open_3, R.drawable.open_4, R.drawable.open_5, R.drawable.open_6, R.drawable.open_7,
            R.drawable.open_8};

    private ActivityController<? extends Activity> controller;
    /**
     * Replaced after recreate, since the controller then holds a new activity instance.
     */
    private Activity game;

    @Before
    public void play() throws Exception {
        // Opening through the launcher's button also checks the intent and the manifest entry, not
        // only the activity class.
        controller = Screens.open(Screens.launch(), R.id.playButton);
        game = controller.get();
        // Robolectric leaves the window hidden from its views, and a hidden chronometer never ticks.
        ReflectionHelpers.callInstanceMethod(game.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ClassParameter.from(boolean.class, true));
        // Runs pending main-looper work, so the visibility change is handled before any test acts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The board as the activity saves it: the live Deminer behind the views.
    private Deminer deminer() {
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        // The key must match the one the activity saves under; with no match this returns null and
        // the callers fail on it.
        return state.getParcelable("deminer");
    }

    private ImageView cell(int x, int y) {
        TableLayout grid = game.findViewById(R.id.deminerLayout);
        // The TableLayout's children are rows and each row's children are cells, so y picks the
        // row and x the column.
        return (ImageView) ((TableRow) grid.getChildAt(y)).getChildAt(x);
    }

    private int image(int x, int y) {
        // Tests compare this resource id with R.drawable values to tell closed, flagged, exploded
        // and open cells apart.
        return shadowOf(cell(x, y).getDrawable()).getCreatedFromResId();
    }

    private String counter() {
        return ((TextView) game.findViewById(R.id.bombsCountdown)).getText().toString();
    }

    private Chronometer chronometer() {
        return game.findViewById(R.id.gameChronometer);
    }

    // The first cell, row by row, that is a bomb, or a safe cell with or without bombs around.
    private int[] find(boolean bomb, boolean numbered) {
        Deminer deminer = deminer();
        for (int y = 0; y < deminer.height(); y++) {
            for (int x = 0; x < deminer.width(); x++) {
                Cell c = deminer.get(x, y);
                // With bomb true any bomb matches; otherwise a safe cell matches when a nonzero
                // count equals numbered, so numbered false finds a cell with bombsAround 0.
                if (bomb ? c.isBomb() : !c.isBomb() && (c.bombsAround() > 0) == numbered) return new int[]{x, y};
            }
        }
        // A board with no such cell fails the test instead of returning a cell that does not fit.
        throw new AssertionError("no such cell");
    }

    private AlertDialog loseByTappingABomb() {
        // The second argument does not matter when looking for a bomb.
        int[] bomb = find(true, false);
        cell(bomb[0], bomb[1]).performClick();
        assertEquals(R.drawable.exploded, image(bomb[0], bomb[1]));
        // The most recent dialog is the game-over dialog that the explosion opened.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    // Dialog buttons answer through the main looper.
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling here lets callers check the restart or the started home intent as soon as press
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the platform AlertDialog's message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    // Taps a numbered cell first, so no flood wins at once, then the other numbered cells, then the
    // empty ones, so the winning tap floods an area.
    private void winAfter(Duration time) {
        int[] first = find(false, true);
        cell(first[0], first[1]).performClick();
        // The clock moves after the first tap, which starts the chronometer, so the win is timed
        // at exactly this duration.
        ShadowSystemClock.advanceBy(time);
        Deminer deminer = deminer();
        // (bombsAround() == 0) == (pass == 1) selects hidden safe cells with a count on pass 0 and
        // those with none on pass 1.
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < deminer.height(); y++) {
                for (int x = 0; x < deminer.width(); x++) {
                    Cell c = deminer.get(x, y);
                    if (!c.isBomb() && c.isHidden() && (c.bombsAround() == 0) == (pass == 1)) cell(x, y).performClick();
                }
            }
        }
    }

    private void assertNewGame() {
        TableLayout grid = game.findViewById(R.id.deminerLayout);
        // Nine rows of nine and a counter of 10 are the defaults used when no size or bomb count
        // has been saved.
        assertEquals(9, grid.getChildCount());
        for (int y = 0; y < 9; y++) {
            assertEquals(9, ((TableRow) grid.getChildAt(y)).getChildCount());
            for (int x = 0; x < 9; x++) assertEquals(R.drawable.closed, image(x, y));
        }
        assertEquals("10", counter());
    }

    @Test
    public void newGameIsNineByNineClosedWithTenBombs() {
        assertNewGame();
        assertNotNull(chronometer());
    }

    @Test
    public void tapRevealsACountOrFloodsAnEmptyArea() {
        // Three seconds pass before the first tap, yet elapsed time after it must stay under 1000
        // ms, so the base is set at the tap and not when the screen opened.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        int[] numbered = find(false, true);
        cell(numbered[0], numbered[1]).performClick();
        // The first tap starts the chronometer from 0.
        assertTrue(SystemClock.elapsedRealtime() - chronometer().getBase() < 1000);
        assertEquals(OPEN[deminer().get(numbered[0], numbered[1]).bombsAround()], image(numbered[0], numbered[1]));

        int[] empty = find(false, false);
        cell(empty[0], empty[1]).performClick();
        assertEquals(R.drawable.mine_open_empty, image(empty[0], empty[1]));
        // Every neighbour of the empty cell, clamped to 0..8 on the 9-by-9 board, must show its
        // own count; an empty cell at (0,0) checks x and y from 0 to 1.
        for (int x = Math.max(0, empty[0] - 1); x <= Math.min(8, empty[0] + 1); x++) {
            for (int y = Math.max(0, empty[1] - 1); y <= Math.min(8, empty[1] + 1); y++) {
                assertEquals(OPEN[deminer().get(x, y).bombsAround()], image(x, y));
            }
        }
    }

    @Test
    public void longPressFlagsAndUnflagsAndATapOnAFlagDoesNothing() {
        // Any cell works here, bomb or not, since a tap on a flag must leave it unopened.
        cell(4, 4).performLongClick();
        assertEquals(R.drawable.flag, image(4, 4));
        // Each flag lowers the counter by one from 10.
        assertEquals("9", counter());
        cell(4, 4).performClick();
        assertEquals(R.drawable.flag, image(4, 4));
        // The board itself confirms the tap left the cell closed, not only its image.
        assertTrue(deminer().get(4, 4).isHidden());
        cell(4, 4).performLongClick();
        assertEquals(R.drawable.closed, image(4, 4));
        assertEquals("10", counter());
    }

    @Test
    public void tappingABombExplodesItStopsTheChronometerAndOpensGameOver() {
        AlertDialog dialog = loseByTappingABomb();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(R.string.game_over_message), message(dialog));
        assertEquals(game.getString(R.string.menu_button), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals(game.getString(R.string.restart_button), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        CharSequence shown = chronometer().getText();
        // Five seconds of looper time would tick a running chronometer, so unchanged text shows it
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, chronometer().getText());
        // Back cancels the dialog, and the safe cells revealed after it win nothing.
        dialog.cancel();
        winAfter(Duration.ofSeconds(5));
        // Still only the game-over dialog: no win dialog follows.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // No best time is stored under the 9-by-9 key, which is read with 0 as the default.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(game).getLong(Application.SCORE_KEY + 9 + 9, 0));
    }

    @Test
    public void winSavesAFirstOrBetterTimeAndOpensOneDialog() {
        winAfter(Duration.ofSeconds(5));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A first win adds the best-score line to the win message.
        assertEquals(game.getString(R.string.win_message) + "\n" + game.getString(R.string.best_score_message), message(dialog));
        // The stored score is the elapsed time in seconds: 5 after advancing five seconds.
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(game).getLong(Application.SCORE_KEY + 9 + 9, 0));

        // Restart deals a new grid; winning again in the same 5 seconds does not beat the stored
        // 5, so the message lacks the best-score line and 5 stays.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        winAfter(Duration.ofSeconds(5));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(game.getString(R.string.win_message), message((AlertDialog) ShadowDialog.getLatestDialog()));
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(game).getLong(Application.SCORE_KEY + 9 + 9, 0));
    }

    @Test
    public void timeAwayFromThePausedGameIsNotCounted() {
        int[] safe = find(false, true);
        cell(safe[0], safe[1]).performClick();
        // A minute passes while the game is stopped; after restart and resume, elapsed time must
        // still stay under one second.
        controller.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        controller.restart().resume();
        assertTrue(SystemClock.elapsedRealtime() - chronometer().getBase() < 1000);
    }

    @Test
    public void restartDealsANewGridAndMenuOpensHome() throws Exception {
        Deminer lost = deminer();
        press(loseByTappingABomb(), DialogInterface.BUTTON_POSITIVE);
        assertNotEquals(lost, deminer());
        assertNewGame();
        // The chronometer restarts from zero with the new grid.
        assertTrue(SystemClock.elapsedRealtime() - chronometer().getBase() < 1000);

        press(loseByTappingABomb(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button leaves for the home screen by starting HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recreationKeepsFlagsCounterAndTheOpenDialog() {
        int[] safe = find(false, true);
        cell(safe[0], safe[1]).performLongClick();
        loseByTappingABomb();
        // recreate destroys and rebuilds the activity from saved state, so game is fetched again
        // before checking views.
        controller.recreate();
        game = controller.get();
        assertEquals(R.drawable.flag, image(safe[0], safe[1]));
        assertEquals("9", counter());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(R.string.game_over_message), message(dialog));
    }

    @Test
    public void backLeavesTheGame() {
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void gameMenuInflates() {
        Menu menu = new RoboMenu(game);
        // onCreateOptionsMenu returns true when the inflated menu is to be shown.
        assertTrue(game.onCreateOptionsMenu(menu));
    }
}
