/*
 * Robolectric tests that the look held in Player's statics survives an activity stop and a later
 * load, and that loading from an empty store changes nothing; each test starts from the default
 * look.
 */
package com.mellevia.fashiongirl3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.mellevia.fashiongirl3.Looks.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBTest {

    @Before
    public void setUp() {
        Looks.wearDefaults();
    }

    @Test
    public void theLookIsKeptAcrossAStop() {
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        Player player = Player.getInstance();
        player.AddCloth(first.get().findViewById(R.id.girlLayout), Looks.piece("hair", "hair2"), first.get().findViewById(R.id.bg));
        player.AddCloth(first.get().findViewById(R.id.girlLayout), Looks.piece("lips", "lips05_large"), first.get().findViewById(R.id.bg));
        Set<String> dressup = new HashSet<>(ids(Player.Look.DressupLook));
        Set<String> makeup = new HashSet<>(ids(Player.Look.MakeupLook));
        // The test expects pausing and stopping the game screen to write both looks to the store.
        first.pause().stop();

        // The statics are reset first, so equal sets below can only come from the second activity
        // loading what the first one saved; its girl layout must then draw hair2.
        Looks.wearDefaults();
        GameActivity next = Robolectric.setupActivity(GameActivity.class);
        assertEquals(dressup, new HashSet<>(ids(Player.Look.DressupLook)));
        assertEquals(makeup, new HashSet<>(ids(Player.Look.MakeupLook)));
        assertTrue(Looks.layers(next.findViewById(R.id.girlLayout)).contains("hair2"));
    }

    @Test
    public void anEmptyStoreLeavesTheLookAsItWas() {
        // Dropping one item makes the look differ from the defaults, so an unchanged list shows
        // the load wrote nothing back.
        Player.Look.DressupLook.remove(0);
        List<String> before = ids(Player.Look.DressupLook);
        new DB().LoadFromDB(RuntimeEnvironment.getApplication());
        assertEquals(before, ids(Player.Look.DressupLook));
        assertEquals(Arrays.asList("eyebrow_large1", "nude_lips_large"), ids(Player.Look.MakeupLook));
        assertFalse(before.isEmpty());
    }
}
