/*
 * Robolectric test that the app runs with the App application class, that the launcher intent
 * opens the start screen, and that tapping play starts the game screen.
 */
package com.mellevia.fashiongirl3;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launcherShowsTheStartScreenWhosePlayButtonOpensTheGame() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.mellevia.fashiongirl3");
        StartActivity start = (StartActivity) Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        start.findViewById(R.id.playButton).performClick();
        // Looks.started gives the short class name, relative to the package, of the next started
        // activity.
        assertEquals(".GameActivity", Looks.started(start));
    }
}
