/*
 * Test helper that starts screens through the package manager and Robolectric. launch resolves the
 * package's launch intent; open taps a button and takes the intent that the tap started. Both go
 * through start, which checks that the intent resolves before building the named activity class.
 */
package com.ma.deminer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts screens as the app does: the launcher that the manifest names, then each intent that a
 * screen sends, to an activity that the manifest declares.
 */
final class Screens {

    private Screens() {
    }

    static Activity launch() throws ClassNotFoundException {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        return start(packageManager.getLaunchIntentForPackage("com.ma.deminer")).get();
    }

    static ActivityController<? extends Activity> open(Activity from, int buttonId) throws ClassNotFoundException {
        from.findViewById(buttonId).performClick();
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Intent intent) throws ClassNotFoundException {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // An intent to an activity missing from the manifest fails here, with the intent in the
        // message, instead of starting anyway under Robolectric.
        assertNotNull("not declared: " + intent, packageManager.resolveActivity(intent, 0));
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume, so the screen is ready for taps.
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
