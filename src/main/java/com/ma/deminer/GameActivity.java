/*
 * Runs one game of a bomb-finding grid. initGame reads height, width and bomb count from the
 * default shared preferences, builds a Deminer through DeminerFactory, and draws each cell as an
 * ImageView in a TableLayout with its own CellViewListener. The Deminer reports back through a
 * cell listener that redraws one image and the bomb counter, and through win and game-over
 * delegates that stop the clock, may store a best time and open a restart dialog. The grid, clock
 * base and dialog flags go into the saved-state Bundle so a recreated activity shows the same
 * screen.
 */
package com.ma.deminer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ma.deminer.business.Cell;
import com.ma.deminer.business.Deminer;
import com.ma.deminer.business.DeminerDelegate;
import com.ma.deminer.business.DeminerFactory;
import com.ma.deminer.view.listener.CellViewListener;

public class GameActivity extends Activity {

    private static final String TAG = "GameActivity";
    private static final String DEMINER_KEY = "deminer";
    private static final String CHRONOMETER_KEY = "chronometer";
    private static final String STOPPED_TIME_KEY = "stopped_time";
    private static final String WAS_SHOWING_DIALOG_KEY = "was_showing_dialog";
    private static final String DID_WIN_KEY = "did_win";
    private static final String BEST_SCORE_KEY = "best_score";

    /**
     * Unit id for the banner only; the interstitial gets its own id in setupAds.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    private TableLayout deminerLayout;
    private TextView bombsCountdown;
    private Chronometer chronometer;
    private Deminer deminer;
    private AdView adView;
    private InterstitialAd interstitial;
    private AlertDialog dialog;

    /**
     * Set true only by ShowRestartDialog and back to false only by initGame; while true, the win
     * and game-over delegates do nothing and onResume leaves the chronometer stopped.
     */
    private boolean wasShowingDialog;
    /**
     * Kept with bestScore so a recreated activity can reopen the dialog with the same message.
     */
    private boolean didWin;
    private boolean bestScore;
    // When the game last paused, 0 before the first pause.
    private long pausedTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        setupAds();

        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);

        Log.v(TAG, "onCreate");
        deminerLayout = findViewById(R.id.deminerLayout);
        bombsCountdown = findViewById(R.id.bombsCountdown);
        chronometer = findViewById(R.id.gameChronometer);

        RelativeLayout layout = findViewById(R.id.linearLayout);
        // The banner is added to the root layout by code, not declared in the layout resource.
        layout.addView(adView);
        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
            }
        });

        // A fresh game is built even when there is saved state; onRestoreInstanceState runs later
        // and replaces it.
        initGame();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.v(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        // An ended game keeps its time; a running one is shifted by the time away.
        if (!wasShowingDialog) {
            // Moving the base forward by the time away keeps the shown time unchanged: base 1000,
            // paused at 5000, resumed at 8000 gives base 4000, so it still reads 4000 ms.
            if (pausedTime > 0) chronometer.setBase(chronometer.getBase() + SystemClock.elapsedRealtime() - pausedTime);
            chronometer.start();
            Log.v(TAG, "chronometer started");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        chronometer.stop();
        // Read by onResume to shift the base; a new activity instance starts with 0 here, so no
        // shift happens on its first resume.
        pausedTime = SystemClock.elapsedRealtime();
        Log.v(TAG, "chronometer stopped");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "onDestroy");
        // The dialog belongs to this window; a recreation opens it anew from the saved state.
        if (dialog != null) dialog.dismiss();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreFromBundle(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInBundle(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game, menu);
        return true;
    }

    private void saveInBundle(Bundle bundle) {
        //put deminer
        bundle.putParcelable(DEMINER_KEY, deminer);

        //put chronometer
        bundle.putLong(CHRONOMETER_KEY, chronometer.getBase());
        // Save time goes with the base so restore can shift it: base 2000 saved at 9000 (7 s
        // shown), restored at 15000, gives base 8000 and still 7 s.
        bundle.putLong(STOPPED_TIME_KEY, SystemClock.elapsedRealtime());
        bundle.putBoolean(WAS_SHOWING_DIALOG_KEY, wasShowingDialog);
        bundle.putBoolean(DID_WIN_KEY, didWin);
        bundle.putBoolean(BEST_SCORE_KEY, bestScore);
    }

    /**
     * Runs after onCreate's initGame and swaps in the saved grid, redrawing it and adding a new
     * listener and delegates to that grid. Because the new instance's pausedTime is 0, the
     * following onResume adds no second shift to the base. Reopening the dialog sets
     * wasShowingDialog again, which keeps the clock stopped in onResume.
     */
    private void restoreFromBundle(Bundle bundle) {

        //recover deminer
        deminer = bundle.getParcelable(DEMINER_KEY);
        // Counter shows bombs left to flag, bombs minus flags.
        bombsCountdown.setText(Integer.valueOf(deminer.bombs() - deminer.flags()).toString());
        //recover chronometer, shifted by the time spent away
        chronometer.setBase(bundle.getLong(CHRONOMETER_KEY) + SystemClock.elapsedRealtime()
                - bundle.getLong(STOPPED_TIME_KEY));
        // Kept stopped here; onResume, which follows restore, starts it again unless the game ended.
        chronometer.stop();

        //display deminer
        displayDeminer();

        //state checks
        if (bundle.getBoolean(WAS_SHOWING_DIALOG_KEY, false)) {
            //recreate dialog
            ShowRestartDialog(bundle.getBoolean(DID_WIN_KEY, false), bundle.getBoolean(BEST_SCORE_KEY, false));
        }
    }

    /**
     * Starts a new game, from onCreate or the dialog's restart button; with nothing stored in
     * preferences the grid is 9 by 9 with 10 bombs.
     */
    private void initGame() {


        // Cleared so the new grid's delegates respond again and onResume restarts the clock.
        wasShowingDialog = false;
        didWin = false;
        bestScore = false;

        //create deminer
        int deminerHeight = PreferenceManager.getDefaultSharedPreferences(this).getInt(Application.HEIGHT_KEY, 9);
        int deminerWidth = PreferenceManager.getDefaultSharedPreferences(this).getInt(Application.WIDTH_KEY, 9);
        int bombs = PreferenceManager.getDefaultSharedPreferences(this).getInt(Application.BOMBS_KEY, 10);
        // Height is passed before width.
        deminer = DeminerFactory.newGrid(deminerHeight, deminerWidth, bombs);

        Log.v(TAG, "Created Deminer Grid with height=" + deminer.height() + ", width=" + deminer.width() + ", and " + deminer.bombs() + " bombs");

        //set bombs on layout footer
        bombsCountdown.setText(Integer.valueOf(deminer.bombs()).toString());

        //draw grid view to activity
        displayDeminer();

        //reset chronometer
        chronometer.setBase(SystemClock.elapsedRealtime());
        // The base at now makes the clock read zero; when called from onCreate, the onResume that
        // follows starts it.
        chronometer.stop();

    }

    private void displayDeminer() {

        //set production actions when game goes on
        setDeminerActionListeners(deminer);
        //show deminer for first time in the current grid
        initDeminerLayout(deminer);
    }

    /**
     * Clears the table first so a restart or restore never stacks rows from the old grid.
     */
    private void initDeminerLayout(Deminer deminer) {

        deminerLayout.removeAllViews();
        deminerLayout.setShrinkAllColumns(true);
        deminerLayout.setStretchAllColumns(true);

        // Rows are indexed by y and cells within a row by x, the same order the cell listener uses
        // to find an image again.
        for (int j = 0; j < deminer.height(); j++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setLayoutParams(
                    new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));


            for (int i = 0; i < deminer.width(); i++) {
                ImageView imageView = new ImageView(this);
                // Deminer.get takes x (column) first, then y (row).
                imageView.setImageResource(imageResourceForCell(deminer.get(i, j)));
                imageView.setFocusable(false);
                imageView.setAdjustViewBounds(true);

                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // One listener per cell serves both tap and long press for that cell's
                // coordinates.
                CellViewListener listener = new CellViewListener(deminer, i, j, chronometer);
                imageView.setOnClickListener(listener);
                imageView.setOnLongClickListener(listener);
                tableRow.addView(imageView);
            }
            deminerLayout.addView(tableRow);
        }

    }

    private void setDeminerActionListeners(final Deminer deminer) {


        deminer.addDeminerListener(new Deminer.DeminerListener() {
            @Override
            public void update(int x, int y) {
                // Relies on the table built by initDeminerLayout: row y, then child x.
                TableRow row = (TableRow) deminerLayout.getChildAt(y);
                ImageView imageView = (ImageView) row.getChildAt(x);
                imageView.setImageResource(imageResourceForCell(deminer.get(x, y)));

                //update the bombs view
                bombsCountdown.setText(Integer.valueOf(deminer.bombs() - deminer.flags()).toString());
            }
        });

        //define winDelegate
        final GameActivity activity = this;
        // Time is whole seconds, truncated: base 10000 and now 73500 give 63. The best time is
        // stored per grid size.
        deminer.setWinDelegate(new DeminerDelegate() {
            @Override
            public void call() {
                // A cancelled end dialog leaves the grid open, but the game it ended stays ended.
                if (wasShowingDialog) return;
                chronometer.stop();
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
                //elapsed time in whole seconds
                long newTime = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
                // Key joins the prefix, width and height, for example width 9 and height 9 give
                // score99; 0 means no time is stored yet.
                long best = settings.getLong(Application.SCORE_KEY + deminer.width() + deminer.height(), 0);
                // Only a strictly shorter time is a record: best 63 and new time 63 give the plain
                // win dialog.
                if (best > 0 && newTime >= best) {
                    //win dialog
                    ShowRestartDialog(true, false);
                } else {
                    //new time record, save it
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putLong(Application.SCORE_KEY + deminer.width() + deminer.height(), newTime);
                    // commit writes synchronously and returns only after the value is stored.
                    editor.commit();
                    //win dialog best score set
                    ShowRestartDialog(true, true);
                }


            }
        });

        //define gameOverDelegate
        deminer.setGameOverDelegate(new DeminerDelegate() {
            @Override
            public void call() {
                // Same guard as the win delegate, so an ended game reports once.
                if (wasShowingDialog) return;
                ShowRestartDialog(false, false);
                chronometer.stop();

            }
        });

    }

    /**
     * Builds the end message, adding the best-score line when asked, with a menu button and a
     * restart button; the flags are set after showing so saveInBundle can recreate the same
     * dialog.
     */
    private void ShowRestartDialog(boolean didWin, boolean bestScore) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message;
        if (didWin) {
            message = getResources().getString(R.string.win_message);
        } else {
            message = getResources().getString(R.string.game_over_message);
        }
        //append best score message, if any
        if (bestScore) {
            message += "\n" + getResources().getString(R.string.best_score_message);
        }
        builder.setMessage(message);

        builder.setNegativeButton(getResources().getString(R.string.menu_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToMenu();
            }
        });

        builder.setPositiveButton(getResources().getString(R.string.restart_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initGame();
            }
        });
        // Kept in a field so onDestroy can dismiss it.
        dialog = builder.create();
        // Must come before the message view is looked up, since that view exists only once the
        // dialog is shown.
        dialog.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        //set state of screen
        wasShowingDialog = true;
        this.didWin = didWin;
        this.bestScore = bestScore;
    }

    private void goToMenu() {
        Intent intent = new Intent(this, HomeActivity.class);
        // Opens the home screen without finishing this activity.
        startActivity(intent);
    }


    /**
     * Order of checks sets priority: a flag shows even on a hidden cell, a hidden cell shows
     * closed, and any revealed bomb shows exploded before its count is read.
     */
    private int imageResourceForCell(Cell cell) {
        if (cell.isFlagged())
            return R.drawable.flag;
        if (cell.isHidden())
            return R.drawable.closed;
        if (cell.isBomb())
            return R.drawable.exploded;
        switch (cell.bombsAround()) {
            case 0:
                return R.drawable.mine_open_empty;
            case 1:
                return R.drawable.open_1;
            case 2:
                return R.drawable.open_2;
            case 3:
                return R.drawable.open_3;
            case 4:
                return R.drawable.open_4;
            case 5:
                return R.drawable.open_5;
            case 6:
                return R.drawable.open_6;
            case 7:
                return R.drawable.open_7;
            case 8:
                return R.drawable.open_8;
            // A count outside 0 to 8 has no image and raises a RuntimeException.
            default:
                throw new RuntimeException("This should be unreachable");
        }
    }

    @Override
    public void onBackPressed() {
        // interstitial is set in setupAds from onCreate.
        if (interstitial != null) {
            // Shown before the default back handling finishes the activity.
            interstitial.show();
            // The default back handling finishes the activity.
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Loading begins when the activity is created, so the ad can be ready before back is pressed.
     */
    private void setupAds() {
        // Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY");


        // Create ad request.
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        interstitial.loadAd(interstitialRequest);
    }

    public abstract class DeminerDialogDelegate implements DialogInterface.OnClickListener {
    }
}
