/*
 * Shows a makeup screen: a girl preview in GirlLayout, tagged category buttons in menuItems, and a
 * horizontally scrolling itemsList rebuilt from Player.GetPieces with the "makeup" kind each time
 * a category is tapped. Categories with twelve or more pieces are laid out as columns of three;
 * smaller ones become centered rows of four inside one vertical grid. Tapping an icon passes its
 * Piece to Player.AddCloth, and the reset button calls resetMakeup. As in JewelryActivity, onStop
 * calls DB.SaveAll when Player.Look holds anything and empties the preview, which onResume
 * redraws.
 */
package com.mellevia.fashiongirl3;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.NavUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class MakeupActivity extends Activity
{
    private FrameLayout GirlLayout;
    private RelativeLayout root;
    private RelativeLayout content;
    private LinearLayout menuItems;
    private LinearLayout itemsList;
    private ImageView bg;
    AdView mAdView;

    /**
     * Uses the system display density, not the activity's: at 2.0, the 5 dp icon padding becomes
     * 10 px.
     */
    public static int dpToPx(int dp)
    {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Applies margins only when the layout params are MarginLayoutParams, then requests a layout;
     * other params types leave the view unchanged.
     */
    private void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makeup);
        overridePendingTransition(0, 0);
        Player.getInstance();
        // Find Views From The XML Layout //
        root = (RelativeLayout)findViewById(R.id.root);
        content = (RelativeLayout)findViewById(R.id.content);
        menuItems = (LinearLayout)findViewById(R.id.menuitems);
        GirlLayout = (FrameLayout)findViewById(R.id.girlLayout);
        itemsList = (LinearLayout)findViewById(R.id.itemsList);
        bg = (ImageView)findViewById(R.id.bg);
        // Draws the preview here with false as the second flag, where JewelryActivity passes true;
        // onResume repeats the call.
        Player.UpdateLook(GirlLayout, false, bg);
        // Ad View //
        mAdView = (AdView) findViewById(R.id.adView);
        // Setting ScrollView Padding - Based On Screen Height //
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenH = displayMetrics.heightPixels;
        int screenW = displayMetrics.widthPixels;
        int spacing = screenH/10;
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
        HorizontalScrollView hscroll = (HorizontalScrollView)findViewById(R.id.tableView);
        // Places the icon strip by screen fractions, truncated to int: on a 1080 by 1920 screen
        // the margins are 270 left, 1113 top, 140 right and 230 bottom px.
        setMargins(hscroll, (int)(screenW*0.25), (int)(screenH*0.58), (int)(screenW*0.13), (int)(screenH*0.12));
        // Handle back button
        final Activity context = this;
        ((AnimationButton)findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no share panel here, so back saves a non-empty look and navigates up at
                // once.
                if (Player.Look.DressupLook.size() != 0 || Player.Look.MakeupLook.size() != 0)
                {
                    DB db = new DB();
                    db.SaveAll(getApplicationContext());
                }
                NavUtils.navigateUpFromSameTask(context);
                overridePendingTransition(0, 0);
            }
        });
        // Set up click listener for reset button
        ((AnimationButton)findViewById(R.id.resetBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Player.getInstance().resetMakeup(GirlLayout, false, bg);
            }
        });
        /* Setting panel items changing via the menu panel */
        List<AnimationButton> buttons = new ArrayList<AnimationButton>();
        // Collects only tagged children; the cast requires every tagged child to be an
        // AnimationButton, otherwise a ClassCastException is thrown.
        for (int c = 0; c < menuItems.getChildCount(); c++)
        {
            if (menuItems.getChildAt(c).getTag() != null)
            {
                AnimationButton button = (AnimationButton)menuItems.getChildAt(c);
                buttons.add(button);
            }
        }
        /* Loop to set onclick for pieces menu */
        for (int i = 0; i < buttons.size(); i++)
        {
            // Each listener reads the category from the clicked view's tag, so one listener body
            // serves every button.
            buttons.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    itemsList.removeAllViews();
                    Player player = Player.getInstance();
                    List<Piece> pieces = player.GetPieces(v.getTag().toString(), "makeup");
                    // Buffers icons until a column or row is full; it is cleared after each flush,
                    // so every group starts empty.
                    List<ImageView> rowItems = new ArrayList<ImageView>();
                    // Twelve is the switch point: 12 or more pieces scroll sideways in columns of
                    // three, fewer fit as a centered block of rows of four. Zero pieces add
                    // nothing, leaving itemsList empty.
                    if (pieces.size() >= 12)
                    {
                        itemsList.setPadding(dpToPx(20),dpToPx(20), dpToPx(20), 0);
                        itemsList.setGravity(Gravity.NO_GRAVITY);
                        for (int i = 0; i < pieces.size(); i++)
                        {
                            Piece p = pieces.get(i);
                            ImageView imgb = new ImageView(App.getContext());
                            imgb.setImageResource(App.getContext().getResources().getIdentifier(p.getIconID(), "drawable", getPackageName()));
                            imgb.setTag(p);
                            imgb.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                            // Icon size scales with the preview width at 75 per 480: a 960 px wide
                            // GirlLayout gives 150 px squares. The width is non-zero only after
                            // layout, which is why the first category click is issued from
                            // onGlobalLayout.
                            imgb.setLayoutParams(new LinearLayout.LayoutParams(GirlLayout.getWidth() * 75 / 480, GirlLayout.getWidth() * 75 / 480));
                            rowItems.add(imgb);
                            imgb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Piece p = (Piece)v.getTag();
                                    Player.getInstance().AddCloth(GirlLayout,p,bg);
                                }
                            });
                            /* Now Make Layout */
                            if (i == pieces.size() - 1 || rowItems.size() == 3)
                            {
                                // Reached after every third icon and after the last: 13 pieces
                                // give five vertical columns of 3, 3, 3, 3 and 1, placed side by
                                // side in itemsList.
                                LinearLayout row = new LinearLayout(App.getContext());
                                row.setOrientation(LinearLayout.VERTICAL);
                                for (int q = 0; q < rowItems.size(); q++)
                                {
                                    row.addView(rowItems.get(q));
                                }
                                itemsList.addView(row);
                                rowItems.clear();
                            }
                        }
                    }
                    else
                    {
                        // Negative top padding of 10 dp pulls the block upward, and CENTER gravity
                        // centers the grid within itemsList.
                        itemsList.setPadding(0,dpToPx(-10), 0, 0);
                        itemsList.setGravity(Gravity.CENTER);
                        // Gathers the rows; a fresh grid replaces it each time it is added to
                        // itemsList.
                        LinearLayout grid = new LinearLayout(App.getContext());

                        for (int i = 0; i < pieces.size(); i++)
                        {
                            Piece p = pieces.get(i);
                            ImageView imgb = new ImageView(App.getContext());
                            imgb.setImageResource(App.getContext().getResources().getIdentifier(p.getIconID(), "drawable", getPackageName()));
                            imgb.setTag(p);
                            imgb.setPadding(dpToPx(5), dpToPx(5), dpToPx(5), dpToPx(5));
                            imgb.setLayoutParams(new LinearLayout.LayoutParams(GirlLayout.getWidth() * 75 / 480, GirlLayout.getWidth() * 75 / 480));
                            rowItems.add(imgb);
                            imgb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Piece p = (Piece)v.getTag();
                                    Player.getInstance().AddCloth(GirlLayout,p,bg);
                                }
                            });
                            /* Now Make Layout */
                            if (i == pieces.size() - 1 || rowItems.size() == 4)
                            {
                                // Built after every fourth icon and after the last: 10 pieces give
                                // rows of 4, 4 and 2. Each row is as wide as the parent
                                // HorizontalScrollView, so short rows center in the visible strip;
                                // the parent must be that type for the cast.
                                LinearLayout row = new LinearLayout(App.getContext());
                                row.setOrientation(LinearLayout.HORIZONTAL);
                                row.setLayoutParams(new LinearLayout.LayoutParams(((HorizontalScrollView)itemsList.getParent()).getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                                row.setGravity(Gravity.CENTER_HORIZONTAL);
                                for (int q = 0; q < rowItems.size(); q++)
                                {
                                    row.addView(rowItems.get(q));
                                }
                                grid.addView(row);
                                rowItems.clear();
                            }
                            if (i == pieces.size() - 1 || grid.getChildCount() == 4)
                            {
                                // With fewer than 12 pieces there are at most three rows, so the
                                // grid is added once, at the last piece: 10 pieces become one grid
                                // of three rows.
                                grid.setOrientation(LinearLayout.VERTICAL);
                                grid.setGravity(Gravity.CENTER_HORIZONTAL);
                                itemsList.addView(grid);
                                // Replaced so a later group would start in an empty grid rather
                                // than re-adding the one already attached.
                                grid = new LinearLayout(App.getContext());
                            }
                        }
                    }
                }
            });
        }
        // Act to layout change: Scale Content
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // On the first layout pass sizes are known, so clicking the second menu child
                // fills itemsList with correctly sized tiles; the listener then removes itself so
                // later layouts neither refill nor rescale.
                menuItems.getChildAt(1).performClick();
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Scale.scaleContents(content,root);
            }
        });
    }

    @Override
    public void onPause()
    {
        mAdView.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
        App.activityResumed();
        // Rebuilds the preview that onStop emptied.
        Player.UpdateLook(GirlLayout, false, bg);
    }
    @Override
    protected void onStop() {
        // Saving and clearing run before super.onStop here, whereas JewelryActivity calls super
        // first.
        if (Player.Look.DressupLook.size() != 0 || Player.Look.MakeupLook.size() != 0)
        {
            DB db = new DB();
            db.SaveAll(getApplicationContext());
        }
        GirlLayout.removeAllViews();
        super.onStop();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public void onBackPressed() {
        // Back always saves a non-empty look and leaves; finish follows the up navigation.
        if (Player.Look.DressupLook.size() != 0 || Player.Look.MakeupLook.size() != 0)
        {
            DB db = new DB();
            db.SaveAll(getApplicationContext());
        }
        NavUtils.navigateUpFromSameTask(MakeupActivity.this);
        overridePendingTransition(0, 0);
        finish();
    }
    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_makeup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without action; other ids get default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
