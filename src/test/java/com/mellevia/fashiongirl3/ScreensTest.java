/*
 * Robolectric tests of the dress, jewelry and makeup screens launched from the game screen:
 * listing and wearing pieces, saving the look on leaving, back handling, saving and sharing the
 * picture, the makeup screen opening behind an interstitial with its column and page layouts, and
 * every screen's options menu. Each test resets Player's static look and builds a fresh game
 * screen; each other screen is built from the intent the game actually started.
 */
package com.mellevia.fashiongirl3;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.NavUtils;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

import static com.mellevia.fashiongirl3.Looks.ids;
import static com.mellevia.fashiongirl3.Looks.layers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dress, jewelry and makeup screens, opened from the game screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private GameActivity game;

    @Before
    public void setUp() {
        Looks.wearDefaults();
        game = Robolectric.setupActivity(GameActivity.class);
    }

    private <T extends Activity> T open(int button, Class<T> screen) {
        game.findViewById(button).performClick();
        return started(screen);
    }

    private <T extends Activity> T started(Class<T> screen) {
        // Queued main-thread work runs first, since a screen may be started only after the ad
        // closes.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lists menu entry 1, wears its second piece, then backs out through an open share box. */
    private void listWearAndLeave(Activity screen, String category) {
        LinearLayout items = screen.findViewById(R.id.itemsList);
        // Menu entry 1 is expected to be listed on opening, so the first row names the category
        // and the list holds every dressup piece of it.
        assertEquals(category, ((Piece) items.getChildAt(0).getTag()).getCategoryName());
        assertEquals(Player.GetPieces(category, "dressup").size(), items.getChildCount());
        items.getChildAt(1).performClick();
        String worn = ((Piece) items.getChildAt(1).getTag()).getPieceID();
        assertTrue(layers(screen.findViewById(R.id.girlLayout)).contains(worn));

        // The share box is shown directly so the first back has something to close.
        screen.findViewById(R.id.shareBox).setVisibility(View.VISIBLE);
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.shareBox).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(GameActivity.class.getName(), NavUtils.getParentActivityName(screen));
        // Resetting and then loading shows the worn piece was written to the store when the screen
        // finished.
        Looks.wearDefaults();
        new DB().LoadFromDB(RuntimeEnvironment.getApplication());
        assertTrue("the look was saved", ids(Player.Look.DressupLook).contains(worn));
    }

    @Test
    public void dressScreen() {
        listWearAndLeave(open(R.id.dressButton, DressActivity.class), "dress");
    }

    @Test
    public void jewelryScreen() {
        listWearAndLeave(open(R.id.jewelryButton, JewelryActivity.class), "earrings");
    }

    @Test
    public void dressAndJewelryScreensSaveAndShareThePicture() {
        DressActivity dress = open(R.id.dressButton, DressActivity.class);
        dress.findViewById(R.id.saveButton).performClick();
        // No permission is granted here, yet the dress screen's save is expected to show the
        // success toast.
        assertEquals("Image Saved To Gallery", ShadowToast.getTextOfLatestToast());
        dress.findViewById(R.id.shareButton).performClick();
        // The dress screen writes its shared picture to the same "Fashion Girl 3" folder the game
        // screen uses.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Fashion Girl 3/girl.png").exists());
        Intent chooser = shadowOf(dress).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        JewelryActivity jewelry = open(R.id.jewelryButton, JewelryActivity.class);
        jewelry.findViewById(R.id.shareButton).performClick();
        // The jewelry screen writes to a "Fashion Girl" folder instead and shares a plain file
        // uri, not a FileProvider one.
        File picture = new File(Environment.getExternalStorageDirectory(), "Fashion Girl/girl.png");
        Intent shared = shadowOf(jewelry).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(android.net.Uri.fromFile(picture), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void makeupOpensAfterTheInterstitialAndListsInColumnsOrPages() {
        game.findViewById(R.id.makeupButton).performClick();
        // Tapping makeup starts nothing at once; the screen opens only after the interstitial
        // closes, which started() brings about by idling the looper.
        assertNull("it waits for the ad to close", shadowOf(game).peekNextStartedActivity());
        MakeupActivity makeup = started(MakeupActivity.class);
        LinearLayout hair = game.findViewById(R.id.itemsList);
        game.findViewById(R.id.menuitems).findViewWithTag("hair").performClick();
        InterstitialAd ad = ReflectionHelpers.getField(game, "mInterstitialAd");
        assertTrue("the ad is loaded again", ad.isLoaded());
        for (int tap = 1; tap <= 7; tap++)
            hair.getChildAt(1).performClick();
        assertFalse(ad.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the ad shown by the seventh item tap must not replay the makeup launch.
        assertNull("closing the seventh tap's ad opens no makeup screen", shadowOf(game).peekNextStartedActivity());
        // The makeup screen draws the robe under the makeup look's two default items.
        assertEquals(Arrays.asList("robe", "eyebrow_large1", "nude_lips_large"), layers(makeup.findViewById(R.id.girlLayout)));

        LinearLayout items = makeup.findViewById(R.id.itemsList);
        // Lips are listed first: 12 pieces in columns of 3 give 12 / 3 = 4 column layouts.
        assertEquals("lips: 12 pieces in columns of 3", 4, items.getChildCount());
        assertEquals(3, ((LinearLayout) items.getChildAt(0)).getChildCount());

        LinearLayout menu = makeup.findViewById(R.id.menuitems);
        menu.findViewWithTag("eyebrow").performClick();
        LinearLayout page = (LinearLayout) items.getChildAt(0);
        // Eyebrow pieces use a page layout instead: one page holding one row of two.
        assertEquals(1, items.getChildCount());
        LinearLayout row = (LinearLayout) page.getChildAt(0);
        assertEquals(2, row.getChildCount());

        // Wearing a large eyebrow also swaps the dressup twin to eyebrows2 and draws the large
        // one.
        row.getChildAt(1).performClick();
        assertTrue(ids(Player.Look.MakeupLook).contains("eyebrow_large2"));
        assertTrue(ids(Player.Look.DressupLook).contains("eyebrows2"));
        assertTrue(layers(makeup.findViewById(R.id.girlLayout)).contains("eyebrow_large2"));

        // Reset brings back both default makeup items and their dressup twins.
        makeup.findViewById(R.id.resetBtn).performClick();
        assertTrue(ids(Player.Look.MakeupLook).containsAll(Arrays.asList("eyebrow_large1", "nude_lips_large")));
        assertTrue(ids(Player.Look.DressupLook).containsAll(Arrays.asList("eyebrows1", "nude_lips")));
        assertFalse(ids(Player.Look.DressupLook).contains("eyebrows2"));

        makeup.onBackPressed();
        assertTrue(makeup.isFinishing());
        assertEquals(GameActivity.class.getName(), NavUtils.getParentActivityName(makeup));
    }

    @Test
    public void everyScreenHasItsOptionsMenu() {
        Activity[] screens = {game, open(R.id.dressButton, DressActivity.class),
                open(R.id.jewelryButton, JewelryActivity.class), Robolectric.setupActivity(MakeupActivity.class)};
        for (Activity screen : screens) {
            Menu menu = new RoboMenu(screen);
            assertTrue(screen.onCreateOptionsMenu(menu));
            // Selecting the settings item must be reported as handled.
            assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        }
    }
}
