/*
 * Robolectric tests of the game screen: the look drawn in layers, the category menu and its item
 * list, the interstitial on every seventh item tap, reset, menu scrolling, saving and sharing the
 * picture through the storage permission flow, back handling and fitting the content to the
 * screen. Each test resets Player's static look, then builds a fresh activity; permission answers
 * are passed to onRequestPermissionsResult by hand.
 */
package com.mellevia.fashiongirl3;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.app.NavUtils;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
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

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private GameActivity game;

    @Before
    public void setUp() {
        Looks.wearDefaults();
        game = Robolectric.setupActivity(GameActivity.class);
    }

    private void tap(int id) {
        game.findViewById(id).performClick();
    }

    /** Taps the menu entry with that tag, and returns the item list it fills. */
    private LinearLayout list(String tag) {
        // Menu entries are found by their view tag, such as "hair" or "top:dress", and each entry
        // refills the same itemsList view.
        game.findViewById(R.id.menuitems).findViewWithTag(tag).performClick();
        return game.findViewById(R.id.itemsList);
    }

    private void answerPermission(int result) {
        // Robolectric doesn't answer permission requests itself, so the activity's callback is
        // called with the game's request code and a single result.
        game.onRequestPermissionsResult(game.REQUEST_STORAGE_PERMISSION, new String[]{STORAGE}, new int[]{result});
    }

    @Test
    public void opensWithTheLookDrawnInLayers() {
        // Layers are listed bottom first, so skin lies under everything and hair on top; the
        // background goes to its own image view, not the girl layout.
        assertEquals(Arrays.asList("skin01", "eyebrows1", "nude_lips", "shoes1", "top1", "hair1"), layers(game.findViewById(R.id.girlLayout)));
        assertEquals("backgrounds01", Looks.drawn(game.findViewById(R.id.bg)));
    }

    @Test
    public void taggedEntryListsBothCategories() {
        LinearLayout items = list("top:dress");
        // A tag naming two categories fills one list with both: four rows in all, with dress2
        // last.
        assertEquals(4, items.getChildCount());
        assertEquals("dress2", ((Piece) items.getChildAt(3).getTag()).getPieceID());
    }

    @Test
    public void tappingAnItemWearsItAndEverySeventhTapShowsTheInterstitial() {
        LinearLayout items = list("hair");
        InterstitialAd ad = ReflectionHelpers.getField(game, "mInterstitialAd");
        for (int tap = 1; tap <= 6; tap++)
            items.getChildAt(1).performClick();
        assertTrue(ids(Player.Look.DressupLook).contains("hair2"));
        assertTrue(layers(game.findViewById(R.id.girlLayout)).contains("hair2"));
        assertTrue(ad.isLoaded());
        items.getChildAt(1).performClick();
        assertFalse("the seventh tap shows the ad", ad.isLoaded());
        // Running the main looper's queued work lets the ad close and load again before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a closed ad is loaded again", ad.isLoaded());
    }

    @Test
    public void resetBringsBackTheDefaults() {
        list("hair").getChildAt(1).performClick();
        tap(R.id.resetBtn);
        assertTrue(ids(Player.Look.DressupLook).contains("hair1"));
        assertFalse(ids(Player.Look.DressupLook).contains("hair2"));
        assertTrue(layers(game.findViewById(R.id.girlLayout)).contains("hair1"));
    }

    @Test
    public void scrollButtonsMoveTheMenu() {
        ScrollView menu = game.findViewById(R.id.scrollview);
        tap(R.id.scroll_down);
        // One tap down scrolls 100 dp, converted with the game's own dpToPx; one tap up goes back
        // to the top.
        assertEquals(GameActivity.dpToPx(100), menu.getScrollY());
        tap(R.id.scroll_up);
        assertEquals(0, menu.getScrollY());
    }

    @Test
    public void saveAsksForStorageThenPutsThePictureInTheGallery() {
        tap(R.id.saveOrShareButton);
        assertEquals(View.VISIBLE, game.findViewById(R.id.shareBox).getVisibility());
        tap(R.id.saveButton);
        // Without the permission the save button doesn't save: it asks for storage first.
        assertEquals(STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(game).grantPermissions(STORAGE);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // After a granted answer the picture goes in through a MediaStore insert whose title
        // starts with FG-, a toast confirms it and the share box closes.
        assertEquals("Image Saved To Gallery", ShadowToast.getTextOfLatestToast());
        ContentValues saved = shadowOf(game.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(saved.getAsString(MediaStore.Images.Media.TITLE).startsWith("FG-"));
        assertEquals(View.GONE, game.findViewById(R.id.shareBox).getVisibility());
    }

    @Test
    public void refusedStorageExplainsOrOpensTheSettings() {
        // When a rationale is due, a refusal brings a dialog explaining the need, and its positive
        // button asks again.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        answerPermission(PackageManager.PERMISSION_DENIED);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The storage permission is required to save the image.", shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);

        // When no rationale is due, as after a refusal marked not to ask again, the dialog's
        // positive button opens this app's page in the system settings instead.
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        answerPermission(PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.mellevia.fashiongirl3", settings.getDataString());
    }

    /** A gallery that refuses every new entry. */
    public static class FullGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * A null uri from insert makes CapturePhotoUtils.insertImage end in its catch and return
         * null.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void failedGalleryInsertShowsNoToast() {
        // Registering the provider under the MediaStore authority sends the game's gallery insert
        // to it.
        Robolectric.buildContentProvider(FullGallery.class).create(MediaStore.AUTHORITY);
        // With storage already granted the save button saves straight away, and the failed insert
        // must show no toast.
        shadowOf(game).grantPermissions(STORAGE);
        tap(R.id.saveButton);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAsksForStorageThenOffersThePictureThroughTheFileProvider() {
        tap(R.id.shareButton);
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(STORAGE, request.requestedPermissions[0]);
        shadowOf(game).grantPermissions(STORAGE);
        game.onRequestPermissionsResult(request.requestCode, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Sharing adds no gallery row; the picture is written as girl.png in a "Fashion Girl 3"
        // folder under external storage.
        assertTrue(shadowOf(game.getContentResolver()).getInsertStatements().isEmpty());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Fashion Girl 3/girl.png").exists());
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream uri carries the app's FileProvider
        // authority.
        Uri picture = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.mellevia.fashiongirl3.provider", picture.getAuthority());
    }

    @Test
    public void backClosesTheShareBoxThenGoesUpToTheStart() {
        tap(R.id.saveOrShareButton);
        // The first back only hides the open share box and leaves the screen running.
        game.onBackPressed();
        assertEquals(View.GONE, game.findViewById(R.id.shareBox).getVisibility());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        // The second back finishes the screen, with the banner ad view expected gone from the
        // layout and the start screen as declared parent.
        assertNull(game.findViewById(R.id.adView));
        assertEquals(StartActivity.class.getName(), NavUtils.getParentActivityName(game));
        assertTrue(game.isFinishing());
    }

    @Test
    public void everyScreenFitsItsContentToTheRoot() {
        Class<?>[] screens = {GameActivity.class, DressActivity.class, JewelryActivity.class, MakeupActivity.class};
        for (Class<?> screen : screens) {
            android.app.Activity activity = Robolectric.setupActivity(screen.asSubclass(android.app.Activity.class));
            View root = activity.findViewById(R.id.root);
            View content = activity.findViewById(R.id.content);
            // Same fit as Scale.scaleContents, the smaller of the width and height ratios so
            // proportions hold; a fit below 1 shows the test screen is smaller than the content,
            // so scaling really happens.
            float fit = Math.min((float) root.getWidth() / content.getWidth(), (float) root.getHeight() / content.getHeight());
            assertTrue(fit < 1);
            assertEquals(screen.getName(), fit, content.getScaleX(), 0.001);
            assertEquals(fit, content.getScaleY(), 0.001);
        }
    }
}
