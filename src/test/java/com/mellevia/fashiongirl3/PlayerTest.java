/*
 * Robolectric tests of Player's catalogue queries and of the rules applied when a piece is worn:
 * same-category replacement or removal, twins kept in both looks, conflicts, connections, hats
 * with a back half, rebuilding the makeup look and drawing layers by z-index. Player keeps its
 * looks in statics, so each test resets them and draws into its own fresh views.
 */
package com.mellevia.fashiongirl3;

import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.mellevia.fashiongirl3.Looks.ids;
import static com.mellevia.fashiongirl3.Looks.layers;
import static com.mellevia.fashiongirl3.Looks.piece;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Player player = Player.getInstance();
    private FrameLayout girl;
    private ImageView bg;

    @Before
    public void setUp() {
        girl = new FrameLayout(RuntimeEnvironment.getApplication());
        bg = new ImageView(RuntimeEnvironment.getApplication());
        Looks.wearDefaults();
    }

    private void wear(String category, String pieceID) {
        player.AddCloth(girl, piece(category, pieceID), bg);
    }

    private static List<String> dressup() {
        return ids(Player.Look.DressupLook);
    }

    private static List<String> makeup() {
        return ids(Player.Look.MakeupLook);
    }

    @Test
    public void lookQueries() {
        assertEquals("backgrounds01", player.getBg());
        assertFalse(player.isAsianModel());
        wear("skin", "skin07");
        assertTrue(player.isAsianModel());
        // With no background item in the dressup look, getBg returns null rather than a default.
        Player.Look.DressupLook.removeIf(item -> item.Piece.getCategoryName().equals("backgrounds"));
        assertNull(player.getBg());
        List<Piece> glasses = Player.GetPieces("glasses", "makeup");
        // Glasses have two makeup entries, the first typed "none"; hair has no makeup entries at
        // all.
        assertEquals(2, glasses.size());
        assertEquals("none", glasses.get(0).getType());
        assertEquals(2, Player.GetPieces("glasses", "dressup").size());
        assertEquals(2, Player.GetPieces("hair", "dressup").size());
        assertTrue(Player.GetPieces("hair", "makeup").isEmpty());
    }

    @Test
    public void catalogueDefaultsAndIcons() {
        Piece hair = piece("hair", "hair2");
        assertEquals("dressup", hair.getType());
        // Hair can't be taken off while a hat can; a small and a large lips piece are twins that
        // share the small one's icon and are both multi-type.
        assertFalse(hair.isRemovable());
        assertFalse(hair.isMultiType());
        assertEquals("icon_hair2", hair.getIconID());
        assertTrue(piece("head_accessory", "hat1").isRemovable());
        Piece small = piece("lips", "lips05");
        Piece large = piece("lips", "lips05_large");
        assertEquals("makeup", large.getType());
        assertEquals("icon_lips05", small.getIconID());
        assertEquals("icon_lips05", large.getIconID());
        assertTrue(small.isMultiType() && large.isMultiType());
        // Twelve lips pieces, the count the makeup screen lays out in four columns of three.
        assertEquals(12, Player.GetPieces("lips", "makeup").size());
    }

    @Test
    public void sameCategoryIsReplacedOrTakenOff() {
        wear("hair", "hair2");
        assertTrue(dressup().contains("hair2"));
        assertFalse(dressup().contains("hair1"));
        // Wearing the same non-removable piece a second time changes nothing.
        wear("hair", "hair2");
        assertTrue("a piece that can't be removed stays", dressup().contains("hair2"));

        // A large eyeliner also puts its small twin in the dressup look; wearing the small one
        // again, as it can be removed, takes both off.
        wear("eyeliner", "eyeliner_large1");
        assertTrue(dressup().contains("eyeliner1") && makeup().contains("eyeliner_large1"));
        wear("eyeliner", "eyeliner1");
        assertFalse(dressup().contains("eyeliner1"));
        assertFalse(makeup().contains("eyeliner_large1"));
    }

    @Test
    public void multiTypePieceReplacesItsCategoryInBothLooks() {
        // A multi-type piece replaces its category in both looks: nude_lips and nude_lips_large
        // give way to lips05 and lips05_large.
        wear("lips", "lips05_large");
        assertTrue(dressup().contains("lips05"));
        assertFalse(dressup().contains("nude_lips"));
        assertTrue(makeup().contains("lips05_large"));
        assertFalse(makeup().contains("nude_lips_large"));
    }

    @Test
    public void conflictEvictsTheOtherCategory() {
        // Dress and top conflict both ways: each evicts the other category when worn.
        wear("dress", "dress1");
        assertTrue(dressup().contains("dress1"));
        assertFalse(dressup().contains("top1"));
        wear("top", "top2");
        assertTrue(dressup().contains("top2"));
        assertFalse(dressup().contains("dress1"));
    }

    @Test
    public void connectionBringsItsSecondaryAndBlocksItsCategory() {
        // dress2 is connected to shoes2, which replaces shoes1, and while that dress is on,
        // wearing shoes1 is refused.
        wear("dress", "dress2");
        assertTrue(dressup().contains("shoes2"));
        assertFalse(dressup().contains("shoes1"));
        wear("shoes", "shoes1");
        assertTrue(dressup().contains("shoes2"));
        assertFalse(dressup().contains("shoes1"));
    }

    @Test
    public void hatsBringAndDropTheirBackHalf() {
        // A hat brings its back half; another hat swaps both halves, and wearing the same
        // removable hat again takes both off.
        wear("head_accessory", "hat1");
        assertTrue(dressup().containsAll(Arrays.asList("hat1", "hat1back")));
        wear("head_accessory", "hat2");
        assertTrue(dressup().containsAll(Arrays.asList("hat2", "hat2back")));
        assertFalse(dressup().contains("hat1") || dressup().contains("hat1back"));
        wear("head_accessory", "hat2");
        assertFalse(dressup().contains("hat2") || dressup().contains("hat2back"));
    }

    @Test
    public void updateMakupFollowsTheDressupTwins() {
        Player.Look.DressupLook.removeIf(item -> item.Piece.getPieceID().equals("nude_lips"));
        Player.Look.DressupLook.add(new LookItem(piece("blush", "blush2")));
        // UpdateMakup rebuilds the makeup look from the dressup one: removing nude_lips drops its
        // large twin, adding blush2 brings blush_large2, and the untouched eyebrows keep
        // eyebrow_large1.
        Player.Look.UpdateMakup();
        assertFalse(makeup().contains("nude_lips_large"));
        assertTrue(makeup().contains("blush_large2"));
        assertTrue(makeup().contains("eyebrow_large1"));
    }

    @Test
    public void updateLookDrawsInZIndexOrder() {
        // Reversing the list shows UpdateLook orders layers by z-index, not by list order.
        Collections.reverse(Player.Look.DressupLook);
        Player.Look.UpdateLook(girl, true, bg);
        assertEquals(Arrays.asList("skin01", "nude_lips", "eyebrows1", "shoes1", "top1", "hair1"), layers(girl));
        assertEquals("backgrounds01", Looks.drawn(bg));

        // Drawing the makeup look puts robe at the bottom as a layer of its own without adding it
        // to MakeupLook.
        Player.Look.UpdateLook(girl, false, bg);
        assertEquals(Arrays.asList("robe", "eyebrow_large1", "nude_lips_large"), layers(girl));
        assertFalse(makeup().contains("robe"));
    }
}
