package com.ma.deminer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.ma.deminer.business.DeminerFactory;

/**
 * Grid size and bomb count for the next game, saved when the screen is left.
 */
public class SettingsActivity extends Activity {
    // Square grids only; each size goes with the radio button at the same index.
    private static final int[] SIZES = {9, 10, 12};
    private static final int[] SIZE_BUTTONS = {R.id.radioButtonNine, R.id.radioButtonTen, R.id.radioButtonTwelve};

    private RadioGroup sizeGroup;
    private EditText bombsEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        this.sizeGroup = findViewById(R.id.radioButtonSize);
        this.bombsEdit = findViewById(R.id.editCustomBombs);
        // Same defaults as GameActivity.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        int width = settings.getInt(Application.WIDTH_KEY, 9);
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] == width) this.sizeGroup.check(SIZE_BUTTONS[i]);
        }
        this.bombsEdit.setText(Integer.toString(settings.getInt(Application.BOMBS_KEY, 10)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        int size = 0;
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZE_BUTTONS[i] == this.sizeGroup.getCheckedRadioButtonId()) size = SIZES[i];
        }
        try {
            int bombs = Integer.parseInt(this.bombsEdit.getText().toString());
            // Throws, like parseInt on a blank field, for settings the next game would be refused.
            DeminerFactory.newGrid(size, size, bombs);
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putInt(Application.WIDTH_KEY, size)
                    .putInt(Application.HEIGHT_KEY, size)
                    .putInt(Application.BOMBS_KEY, bombs)
                    .commit();
        } catch (IllegalArgumentException e) {
            // Refused: the saved settings stay as they were.
        }
    }
}
