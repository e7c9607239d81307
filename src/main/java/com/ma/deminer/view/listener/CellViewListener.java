/*
 * Routes taps on the grid cell (i, j) to the game: a short tap discovers the cell, starting the
 * chronometer first if no game is running, and a long tap toggles its flag.
 */
package com.ma.deminer.view.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;

import com.ma.deminer.business.Deminer;

public class CellViewListener implements View.OnClickListener, View.OnLongClickListener {

    private final int i;
    private final int j;
    private final Deminer deminer;
    private final Chronometer chronometer;

    public CellViewListener(Deminer deminer,
                            int i,
                            int j,
                            Chronometer chronometer) {
        this.i = i;
        this.j = j;
        this.deminer = deminer;
        this.chronometer = chronometer;
    }

    @Override
    public void onClick(View v) {
        if (!deminer.isPlaying()) {
            // Setting the base to the current elapsed time makes the chronometer count from zero.
            this.chronometer.setBase(SystemClock.elapsedRealtime());
            this.chronometer.start();
        }

        deminer.discover(i, j);
    }

    @Override
    public boolean onLongClick(View v) {
        deminer.changeFlag(i, j);

        // Returning true consumes the long press, so onClick is not also fired.
        return true;
    }
}
