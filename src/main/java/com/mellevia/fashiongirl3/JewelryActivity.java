/*
 * Shows a dressup screen: a girl preview in GirlLayout, a row of tagged category buttons in
 * menuItems, and a scrolling list of piece icons in itemsList that is rebuilt from
 * Player.GetPieces with the "dressup" kind each time a category is tapped. Tapping an icon hands
 * its Piece to Player.AddCloth, and every seventh icon tap shows an interstitial ad if one is
 * loaded. onStop empties the preview and, when Player.Look holds any dressup or makeup entries,
 * calls DB.SaveAll; onResume redraws the preview through Player.UpdateLook. The save and share
 * buttons capture the preview as a bitmap and send it either to the gallery or to a PNG file
 * offered through a share chooser.
 */
package com.mellevia.fashiongirl3;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.app.NavUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

public class JewelryActivity extends Activity
{
    private FrameLayout GirlLayout;
    private RelativeLayout root;
    private RelativeLayout content;
    private LinearLayout menuItems;
    private LinearLayout itemsList;
    private ImageView bg;
    /**
     * Panel whose visibility decides what back does: while it is VISIBLE, back only hides it.
     */
    private FrameLayout ShareBox;
    private InterstitialAd mInterstitialAd;
    /**
     * Counts icon taps for this activity instance; each multiple of 7 (7, 14, 21 and so on) tries
     * to show the interstitial.
     */
    private int tap_count = 0;
    AdView mAdView;

    /**
     * Uses the system-wide display density, not this activity's resources: at density 2.0, 10 dp
     * gives 20 px, and at 1.5, 15 dp gives 22.5, rounded to 23.
     */
    public static int dpToPx(int dp)
    {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Acts only when the view's layout params support margins; any other params type leaves the
     * view unchanged. requestLayout makes the new margins apply on the next layout pass.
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
        setContentView(R.layout.activity_jewelry);
        // Zero animation resources suppress the enter transition, matching the same call after
        // each navigate-up.
        overridePendingTransition(0, 0);
        // Find Views From The XML Layout //
        root = (RelativeLayout)findViewById(R.id.root);
        content = (RelativeLayout)findViewById(R.id.content);
        menuItems = (LinearLayout)findViewById(R.id.menuitems);
        GirlLayout = (FrameLayout)findViewById(R.id.girlLayout);
        itemsList = (LinearLayout)findViewById(R.id.itemsList);
        ShareBox = (FrameLayout)findViewById(R.id.shareBox);
        bg = (ImageView)findViewById(R.id.bg);
        // Ad View //
        mAdView = (AdView) findViewById(R.id.adView);
        // Setting ScrollView Padding - Based On Screen Height //
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenH = displayMetrics.heightPixels;
        // A tenth of the screen height, used below minus 5 px as bottom padding: on a 1920 px tall
        // screen that is 192 - 5 = 187 px of empty scroll space under the last icon.
        int spacing = screenH/10;
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
        ScrollView scrollView = (ScrollView)findViewById(R.id.items_scroll);
        scrollView.setPadding(0, 0, 0, spacing-5);
        // Prepare interstital AD //
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // After each close a new interstitial is requested, so a later seventh tap can find one
        // ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // Initialize The Tap Counter //
        tap_count = 0;
        // Update Preview Dresup Items //
        Player.UpdateLook(GirlLayout, true, bg);
        // Set Click Listeners //
        ((AnimationButton)findViewById(R.id.shareButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        ((AnimationButton)findViewById(R.id.saveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Captured so the anonymous listener can pass the activity itself, not the listener, to
        // navigateUpFromSameTask.
        final Activity context = this;
        ((AnimationButton)findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first dismisses an open share panel; only a second tap saves and leaves.
                if (ShareBox.getVisibility() == View.VISIBLE)
                {
                    ShareBox.setVisibility(View.GONE);
                }
                else
                {
                    // SaveAll is skipped when both lists in Player.Look are empty.
                    if (Player.Look.DressupLook.size() != 0 || Player.Look.MakeupLook.size() != 0)
                    {
                        DB db = new DB();
                        db.SaveAll(getApplicationContext());
                    }
                    // Goes to the parent activity; the zero transition after it suppresses the
                    // exit animation.
                    NavUtils.navigateUpFromSameTask(context);
                    overridePendingTransition(0, 0);
                }
            }
        });
        /* Setting panel items changing via the menu panel */
        for(int i=0; i<menuItems.getChildCount(); i++)
        {
            // Only tagged children become category buttons; the tag string is the category passed
            // to GetPieces.
            if (menuItems.getChildAt(i).getTag() != null)
            {
                menuItems.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Clears the previous category's icons first, so switching categories
                        // never stacks two lists.
                        itemsList.removeAllViews();
                        Player player = Player.getInstance();
                        List<Piece> pieces = player.GetPieces(v.getTag().toString(), "dressup");
                        for (int i =0; i< pieces.size(); i++)
                        {
                            Piece p = pieces.get(i);
                            // Each icon is 80 dp square with 10 dp side and 15 dp vertical
                            // padding, so at density 2.0 a 160 px box leaves a 120 by 100 px image
                            // area.
                            ImageView imgb = new ImageView(App.getContext());
                            imgb.setImageResource(App.getContext().getResources().getIdentifier(p.getIconID(), "drawable", getPackageName()));
                            // The Piece rides on the view tag so the click handler can recover it
                            // from the tapped view.
                            imgb.setTag(p);
                            imgb.setPadding(dpToPx(10), dpToPx(15), dpToPx(10), dpToPx(15));
                            imgb.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(80), dpToPx(80)));
                            itemsList.addView(imgb);
                            imgb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tap_count++;
                                    // The counter grows on every tap even when no ad is loaded, so
                                    // a missed seventh tap waits for the fourteenth.
                                    if (tap_count % 7 == 0)
                                    {
                                        if (mInterstitialAd.isLoaded()) {
                                            mInterstitialAd.show();
                                        }
                                    }
                                    Piece p = (Piece)v.getTag();
                                    Player.getInstance().AddCloth(GirlLayout,p,bg);
                                }
                            });
                            // Runs once per added icon; resetting to the top makes each newly
                            // chosen category start at its first item.
                            ScrollView scroll = (ScrollView)findViewById(R.id.items_scroll);
                            scroll.scrollTo(0, 0);
                        }

                    }
                });
            }
        }
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Runs on the first layout pass: clicking the second menu child fills the list,
                // and removing the listener keeps later layouts from refilling it or scaling
                // again. menuItems needs at least two children; if the second is untagged it has
                // no listener and the list stays empty.
                menuItems.getChildAt(1).performClick();
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Scale.scaleContents(content,root);
            }
        });
        // Looks the views up again into locals; within a shared parent each later bringToFront
        // ends on top, so the ad banner is topmost, then the share panel, the scroll list and the
        // menu.
        LinearLayout menuItems = (LinearLayout)findViewById(R.id.menuitems);
        ScrollView scroll = (ScrollView)findViewById(R.id.items_scroll);
        FrameLayout shareBox = (FrameLayout)findViewById(R.id.shareBox);
        menuItems.bringToFront();
        scroll.bringToFront();
        shareBox.bringToFront();
        mAdView.bringToFront();
    }
    @Override
    public void onBackPressed()
    {
        // Mirrors the back button listener, and additionally calls finish after navigating up.
        if (ShareBox.getVisibility() == View.VISIBLE)
        {
            ShareBox.setVisibility(View.GONE);
        }
        else
        {
            if (Player.Look.DressupLook.size() != 0 || Player.Look.MakeupLook.size() != 0)
            {
                DB db = new DB();
                db.SaveAll(getApplicationContext());
            }
            NavUtils.navigateUpFromSameTask(JewelryActivity.this);
            overridePendingTransition(0, 0);
            finish();
        }
    }
    @Override
    public void onPause()
    {
        // Ad pause runs before super.onPause, while the matching resume in onResume runs after
        // super.onResume.
        mAdView.pause();
        super.onPause();
    }
    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy()
    {
        mAdView.destroy();
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
        App.activityResumed();
        // Redraws the preview on every return, which is needed because onStop empties GirlLayout.
        Player.UpdateLook(GirlLayout, true, bg);
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Saves on every stop, not only on back, so leaving by the home button also reaches
        // SaveAll when the look is non-empty.
        if (Player.Look.DressupLook.size() != 0 || Player.Look.MakeupLook.size() != 0)
        {
            DB db = new DB();
            db.SaveAll(getApplicationContext());
        }
        // Drops the preview's child views while hidden; onResume rebuilds them.
        GirlLayout.removeAllViews();

    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dress, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed with no action; any other id gets the default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    public void save()
    {
        // A page background is set before capture so the image is not transparent behind the girl;
        // it is reset to transparent at the end.
        GirlLayout.setBackgroundResource(R.drawable.page_bg);
        GirlLayout.setDrawingCacheEnabled(true);
        GirlLayout.buildDrawingCache();
        Bitmap bm = GirlLayout.getDrawingCache();
        // Keeps the top 90% of the preview in integer math: 800 px tall gives 800 - 64000/800 =
        // 720 px, and 795 px gives 795 - 79 = 716 px.
        int newheight = GirlLayout.getHeight()-(GirlLayout.getHeight()*80/800);
        Bitmap b = Bitmap.createBitmap(bm, 0, 0, GirlLayout.getWidth(), newheight);
        Random gen = new Random();
        // Random name from FG-0.png to FG-9999.png; the same number can come up again on a later
        // save.
        String fotoname = "FG-" + gen.nextInt(10000) +".png";
        String description = " Fashion Girl";
        String url = CapturePhotoUtils.insertImage(App.getContext().getContentResolver(), b, fotoname, description);
        // The toast appears only when insertImage returns a non-null URL; a null result shows no
        // message.
        if (url != null)
        {
            Toast mToast = Toast.makeText(App.getContext(), "Image Saved To Gallery", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            mToast.show();
        }
        /* Stop drawing cache */
        findViewById(R.id.shareBox).setVisibility(View.GONE);
        // Turns the cache off and restores the transparent background, returning the preview to
        // how it looked before capture.
        GirlLayout.setDrawingCacheEnabled(false);
        GirlLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void share()
    {
        GirlLayout.setBackgroundResource(R.drawable.page_bg);
        GirlLayout.setDrawingCacheEnabled(true);
        GirlLayout.buildDrawingCache();
        Bitmap bm = GirlLayout.getDrawingCache();
        // Same 90% crop as save, so saved and shared images have the same size.
        int newheight = GirlLayout.getHeight()-(GirlLayout.getHeight()*80/800);
        Bitmap b = Bitmap.createBitmap(bm, 0, 0, GirlLayout.getWidth(), newheight);
        // The chooser opens only when the file write succeeded; otherwise the method just restores
        // the preview.
        if (saveImageToExternalStorage(b))
        {
            // This path and file name must match the ones in saveImageToExternalStorage, or the
            // shared file will not be the one just written.
            String filename = "girl.png";
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Fashion Girl/";
            File file = new File(path);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");
            // A file URI to the PNG just written is attached as the stream, together with matching
            // text and title extras.
            Uri uri = Uri.fromFile(new File(file, filename));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TEXT,"My new Look");
            share.putExtra(Intent.EXTRA_TITLE,"My new Look");
            startActivity(Intent.createChooser(share, "Share image using"));
        }
        GirlLayout.setDrawingCacheEnabled(false);
        GirlLayout.setBackgroundColor(Color.TRANSPARENT);
    }
    /**
     * Writes to one fixed file, replacing any earlier one, so each share overwrites the last.
     * Returns true only if compressing and flushing threw nothing.
     */
    private boolean saveImageToExternalStorage(Bitmap image){
        boolean rv = false;
        String filename = "girl.png";
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Fashion Girl/";
        File file = new File(path);
        // If the folder cannot be created, the FileOutputStream constructor throws and the method
        // returns false.
        file.mkdirs();
        File f = new File(file, filename);
        if(f.exists())
        {
            f.delete();
        }
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream fos = new FileOutputStream(f)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            rv = true;
        } catch (Exception e) {
            rv= false;
            e.printStackTrace();
        }
        return rv;
    }
}
