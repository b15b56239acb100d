/*
 * Keeps two lists of look items, one for dressup and one for makeup, and draws one of them into a
 * FrameLayout as stacked ImageViews. UpdateLook chooses the list, sorts it with BubbleSort by
 * ascending zIndex and adds one view per item, so higher zIndex layers are drawn later and sit on
 * top. UpdateMakup keeps the makeup list in step with the dressup list by matching icon IDs, so it
 * should run after dressup changes and before a makeup render.
 */
package com.mellevia.fashiongirl3;

import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class CurrentLook {

    /**
     * UpdateLook sorts this list in place, so its order after a render is the zIndex order, not
     * the order items were added.
     */
    public List<LookItem> DressupLook;
    /**
     * UpdateMakup drops entries that have no dressup piece with the same icon ID, and adds entries
     * for multi-type dressup pieces.
     */
    public List<LookItem> MakeupLook;

    /**
     * Uses the system display density, e.g. 10 dp at density 2.0 gives 20 px, and at 1.5 gives 15
     * px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public CurrentLook(){
        DressupLook = new ArrayList<>();
        MakeupLook = new ArrayList<>();
    }

    /**
     * In dressable mode, a piece in the "backgrounds" category goes into bg instead of the layer
     * stack, and its ImageView is built but never added.
     */
    public void UpdateLook(FrameLayout GirlLayout, boolean isDressable, ImageView bg){
        ImageView cloth;

        if(isDressable) {
            BubbleSort(DressupLook);
            // Clearing first stops layers from an earlier render from piling up under the new
            // ones.
            GirlLayout.removeAllViews();
            for (int i = 0; i < DressupLook.size(); i++) {
                cloth = new ImageView(App.getContext());
                // The drawable is looked up by name from the piece ID, and getIdentifier returns 0
                // when no drawable of that name exists.
                cloth.setImageResource(App.getContext().getResources().getIdentifier(DressupLook.get(i).Piece.getPieceID(), "drawable", App.getContext().getPackageName()));
                if(DressupLook.get(i).Piece.getCategoryName().equals("backgrounds")){
                    bg.setImageResource(
                            App.getContext().getResources().getIdentifier(DressupLook.get(i).Piece.getPieceID(), "drawable", App.getContext().getPackageName()));
                }
                else {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // With full width and wrap height, adjustViewBounds lets the image's aspect
                    // ratio set the layer's height.
                    cloth.setAdjustViewBounds(true);
                    cloth.setLayoutParams(layoutParams);
                    GirlLayout.addView(cloth);
                }
            }
        }
        else{
            // temporary robe layer, removed again after drawing
            Piece p = new Piece();
            // At zIndex 11 the robe sorts among the makeup items, so items above 11 draw over it
            // and lower ones draw beneath it. On a tie the stable sort keeps the robe after the
            // item, because it was added last.
            p.setPieceID("robe");
            p.setzIndex(11);
            LookItem robe = new LookItem(p);
            MakeupLook.add(robe);
            BubbleSort(MakeupLook);
            GirlLayout.removeAllViews();
            for (int i = 0; i < MakeupLook.size(); i++) {
                cloth = new ImageView(App.getContext());
                cloth.setImageResource(App.getContext().getResources().getIdentifier(MakeupLook.get(i).Piece.getPieceID(), "drawable", App.getContext().getPackageName()));
                GirlLayout.addView(cloth);
            }
            // Taking the robe out again keeps it out of MakeupLook, so DB.SaveAll never stores it.
            MakeupLook.remove(robe);
        }
    }

    public void UpdateMakup(){
        //Update current makup
        boolean hasCorrespondingDressup = false;
        //remove makeup items whose dressup piece is gone
        for(int i =0 ; i< MakeupLook.size() ; i++){
            Piece makeup = MakeupLook.get(i).Piece;
            hasCorrespondingDressup = false;
            for (int d = 0 ; d< DressupLook.size(); d++){
                Piece dress = DressupLook.get(d).Piece;
                if(dress.getIconID().equals(makeup.getIconID())){
                    hasCorrespondingDressup = true;
                    break;
                }
            }
            if(!hasCorrespondingDressup){
                // Stepping i back makes sure the element that moved into index i is checked next.
                MakeupLook.remove(i);
                i--;
            }
        }
        List<Piece> mPieces;
        for(int r = 0; r<DressupLook.size() ; r++) {
            // Only multi-type dressup pieces get a makeup partner added automatically.
            if (DressupLook.get(r).Piece.isMultiType()) {
                hasCorrespondingDressup = false;
                for (int i = 0; i < MakeupLook.size(); i++) {
                    if (MakeupLook.get(i).Piece.getIconID().equals(DressupLook.get(r).Piece.getIconID())) {
                        hasCorrespondingDressup = true;
                    }
                }
                if (!hasCorrespondingDressup) {
                    // Adds only the first makeup piece in the same category whose icon ID matches,
                    // and adds nothing if none matches.
                    mPieces = Player.GetPieces(DressupLook.get(r).Piece.getCategoryName(), "makeup");
                    for (int i = 0; i < mPieces.size(); i++) {
                        if (mPieces.get(i).getIconID().equals(DressupLook.get(r).getPiece().getIconID())) {
                            LookItem mUp = new LookItem(mPieces.get(i));
                            MakeupLook.add(mUp);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stable ascending sort, because it swaps only on strictly greater zIndex. It repeats passes
     * until one pass makes no swap. For example, [3,1,2] becomes [1,2,3] after the first pass, and
     * the second pass finds nothing to swap and stops. An empty or one-item list ends after one
     * pass.
     */
    public static void BubbleSort(List<LookItem> arr){
        boolean swap = true;
        while (swap){
            swap = false;
            for( int i = 0 ; i < (arr.size() - 1) ; i++ ){
                if(arr.get(i).Piece.getzIndex() > arr.get(i+1).Piece.getzIndex()){
                    LookItem temp = arr.get(i);
                    arr.set(i,arr.get(i+1));
                    arr.set(i+1,temp);
                    swap = true;
                }
            }
        }
    }
}
