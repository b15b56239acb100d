/*
 * Test helpers that reset Player's static look to the defaults and read looks and drawn layers
 * back as piece ids and drawable resource names, so tests can compare plain lists.
 */
package com.mellevia.fashiongirl3;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: Player keeps its look in statics, so each test starts from the defaults. */
class Looks {

    static void wearDefaults() {
        // The layout and image view are throwaway, made only so resetLook has somewhere to draw.
        Player.getInstance().resetLook(new FrameLayout(RuntimeEnvironment.getApplication()), true, new ImageView(RuntimeEnvironment.getApplication()));
    }

    static Piece piece(String category, String pieceID) {
        // Both catalogue types are searched, dressup first, and the first piece with that id wins;
        // a missing id fails the test at once.
        List<Piece> pieces = new ArrayList<>(Player.GetPieces(category, "dressup"));
        pieces.addAll(Player.GetPieces(category, "makeup"));
        for (Piece p : pieces)
            if (p.getPieceID().equals(pieceID))
                return p;
        throw new AssertionError("no piece " + pieceID);
    }

    static List<String> ids(List<LookItem> look) {
        List<String> ids = new ArrayList<>();
        for (LookItem item : look)
            ids.add(item.Piece.getPieceID());
        return ids;
    }

    static String drawn(ImageView view) {
        // Robolectric records which resource id each drawable was made from, and that id is turned
        // back into its entry name.
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    /** The drawable names of a layout's image layers, bottom first. */
    static List<String> layers(ViewGroup layout) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++)
            names.add(drawn((ImageView) layout.getChildAt(i)));
        return names;
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The short class name is relative to the package, such as ".GameActivity"; null means
        // nothing was started.
        return next == null ? null : next.getComponent().getShortClassName();
    }
}
