/*
 * Dressup screen. A category menu fills an icon strip with dressup pieces, and tapping an icon
 * passes that piece to Player.AddCloth, which redraws GirlLayout and bg. The look is written to
 * Realm through DB.SaveAll on the back button, the back key and onStop, whenever either look list
 * is non-empty. onStop clears the layers and onResume redraws them. save and share capture
 * GirlLayout as a bitmap with its bottom tenth cut off. A banner ad loads on create, and an
 * interstitial is shown on every seventh icon tap when one is loaded.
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

public class DressActivity extends Activity {

//-----------------UI--------------------------
    private RelativeLayout root;
    private RelativeLayout content;
    private LinearLayout menuItems;
    /**
     * Holds one ImageView per layer, rebuilt by Player.UpdateLook; save and share capture this
     * view.
     */
    private FrameLayout GirlLayout;
    private LinearLayout itemsList;
    /**
     * The back button and the back key hide this panel first, before leaving the screen.
     */
    private FrameLayout ShareBox;
    private ImageView bg;
    AdView mAdView;

//-----------------Ads-------------------------
    private InterstitialAd mInterstitialAd;
    /**
     * Counts icon taps across every category and is reset only in onCreate.
     */
    private int tap_count = 0;

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Has no effect unless the view's layout params support margins.
     */
    private void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dress);
        overridePendingTransition(0, 0);

        Player.getInstance();

        root = (RelativeLayout) findViewById(R.id.root);
        content = (RelativeLayout) findViewById(R.id.content);
        menuItems = (LinearLayout) findViewById(R.id.menuitems);
        GirlLayout = (FrameLayout) findViewById(R.id.girlLayout);
        itemsList = (LinearLayout) findViewById(R.id.itemsList);
        ShareBox = (FrameLayout) findViewById(R.id.shareBox);
        bg = (ImageView) findViewById(R.id.bg);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // One tenth of the screen height. For a screen 1920 px tall this gives 192, and the scroll
        // view's bottom padding becomes 187.
        int height = displayMetrics.heightPixels/10;

        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        ScrollView scrollView = (ScrollView) findViewById(R.id.items_scroll);
        scrollView.setPadding(0,0,0,height - 5);
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder()
                .build());
        // Reloading after each close means a fresh ad can be ready by the next seventh tap.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder()
                .build();
                mInterstitialAd.loadAd(adRequest);
            }
        });

        tap_count = 0;
        //Default List
        Player.UpdateLook(GirlLayout, true , bg);
//--------------onClicksLlisteners-----------------------------
        ((AnimationButton) findViewById(R.id.shareButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        ((AnimationButton) findViewById(R.id.saveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        final Activity mActivity = this;
        ((AnimationButton) findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ShareBox.getVisibility() == View.VISIBLE) {
                    ShareBox.setVisibility(View.GONE);
                }
                else {
                    // Saving only a non-empty look matters because SaveAll deletes all stored rows
                    // first, so an empty look would erase the saved one.
                    if(Player.Look.DressupLook.size() != 0 || Player.Look.MakeupLook.size() != 0) {
                        DB db = new DB();
                        db.SaveAll(getApplicationContext());
                    }
                    NavUtils.navigateUpFromSameTask(mActivity);
                    overridePendingTransition(0, 0);
                }
            }
        });

        // Only tagged menu children become category buttons, and the tag's string is the category
        // passed to Player.GetPieces with "dressup".
        for(int i = 0 ; i<menuItems.getChildCount() ; i++){
            if(menuItems.getChildAt(i).getTag() != null) {
                menuItems.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears icons left from the previously selected category.
                        itemsList.removeAllViews();
                        Player.getInstance();
                        final List<Piece> pieces = Player.GetPieces(view.getTag().toString() , "dressup");
                        for (int i = 0; i < pieces.size(); i++) {
                            final Piece p = pieces.get(i);
                            ImageView item = new ImageView(App.getContext());
                            item.setImageResource(App.getContext().getResources().getIdentifier(p.getIconID(), "drawable", getPackageName()));
                            // The piece is stored as the tag so the click handler can read it back
                            // from the tapped view.
                            item.setTag(p);
                            item.setPadding(dpToPx(10) , dpToPx(15) , dpToPx(10) , dpToPx(15));
                            item.setLayoutParams(new LinearLayout.LayoutParams( dpToPx(80) , dpToPx(80)));
                            itemsList.addView(item);
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    tap_count++;
                                    // Fires on taps 7, 14, 21 and so on. A tap on which no ad is
                                    // loaded is simply skipped, with nothing queued.
                                    if(tap_count % 7 == 0){
                                        if (mInterstitialAd.isLoaded()) {
                                            mInterstitialAd.show();
                                        }
                                    }
                                    Piece p = (Piece) view.getTag();
                                    Player.getInstance().AddCloth(GirlLayout , p , bg);
                                }
                            });

                            // Runs once per icon, and the net effect is that the strip starts at
                            // its top for the new category.
                            ScrollView scrollView = (ScrollView) findViewById(R.id.items_scroll);
                            scrollView.scrollTo(0, 0);
                        }
                    }
                });
            }
        }

        root.getViewTreeObserver().addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Once the first layout pass is done, selecting the menu child at index 1 opens
                // that category. The menu needs at least two children for this.
                menuItems.getChildAt(1).performClick();
                // Removing the listener makes this setup run only once, not on every later layout
                // pass.
                root.getViewTreeObserver().removeGlobalOnLayoutListener (this) ;
                Scale.scaleContents(content , root);
            }
        });

        LinearLayout menu = (LinearLayout) findViewById(R.id.menuitems);
        ScrollView items = (ScrollView) findViewById(R.id.items_scroll);
        FrameLayout box = (FrameLayout) findViewById(R.id.shareBox);


        // Each call moves the view in front of its siblings, so later calls end up above earlier
        // ones.
        menu.bringToFront();
        items.bringToFront();
        box.bringToFront();
        mAdView.bringToFront();

    }

    @Override
    public void onBackPressed() {
        if(ShareBox.getVisibility() == View.VISIBLE) {
            ShareBox.setVisibility(View.GONE);
        }
        else {
            if(Player.Look.DressupLook.size() != 0 || Player.Look.MakeupLook.size() != 0) {
                DB db = new DB();
                db.SaveAll(getApplicationContext());
            }
            NavUtils.navigateUpFromSameTask(this);
            overridePendingTransition(0, 0);
            // Unlike the back button handler, this also finishes the activity explicitly.
            finish();
        }
    }

    @Override
    public void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAdView.resume();
        // onStop empties GirlLayout, so the look is rebuilt each time the screen returns.
        Player.UpdateLook(GirlLayout , true , bg);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Saving here also covers leaving the screen by other routes, such as the share chooser or
        // the home key.
        if(Player.Look.DressupLook.size() != 0 || Player.Look.MakeupLook.size() != 0) {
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dress, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    public void save(){
        // page_bg gives the capture a background, and the view is set back to transparent
        // afterwards.
        GirlLayout.setBackgroundResource(R.drawable.page_bg);
        GirlLayout.setDrawingCacheEnabled(true);
        GirlLayout.buildDrawingCache();
        Bitmap bitmap = GirlLayout.getDrawingCache();

        // Integer arithmetic taking one tenth of the height. A view 1000 px tall loses 100 px,
        // leaving a 900 px high image.
        int cutHeight = GirlLayout.getHeight() * 80 / 800;
        Bitmap btmp = Bitmap.createBitmap( bitmap, 0, 0, GirlLayout.getWidth() , GirlLayout.getHeight() - cutHeight);

        Random rand = new Random();
        // The number is between 0 and 9999, so a name can repeat across saves.
        String r = "FG-" + rand.nextInt(10000) + ".png";
        // The toast appears only when insertImage returns a non-null result, and the share panel
        // is hidden either way.
        if (CapturePhotoUtils.insertImage(App.getContext().getContentResolver(), btmp, r," Fashion Girl 3") != null) {
            Toast toast = Toast.makeText(App.getContext(),"Image Saved To Gallery", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
        findViewById(R.id.shareBox).setVisibility(View.GONE);
        GirlLayout.setDrawingCacheEnabled(false);
        GirlLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void share(){
        GirlLayout.setBackgroundResource(R.drawable.page_bg);
        GirlLayout.setDrawingCacheEnabled(true);
        GirlLayout.buildDrawingCache();
        Bitmap bitmap = GirlLayout.getDrawingCache();

        int cutHeight = GirlLayout.getHeight() * 80 / 800;
        Bitmap btmp = Bitmap.createBitmap( bitmap, 0, 0, GirlLayout.getWidth() , GirlLayout.getHeight() - cutHeight);
        if(saveImageToExternalStorage(btmp)) {
            // Must match the folder and girl.png name used in saveImageToExternalStorage, which
            // overwrites that one file on every share.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Fashion Girl 3/";
            File photoFile = new File(path);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/png");
            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoFile, "girl.png")));
            i.putExtra(Intent.EXTRA_TEXT, "My new Look");
            i.putExtra(Intent.EXTRA_TITLE, "My new Look");
            startActivity(Intent.createChooser(i, "Share image using"));
            overridePendingTransition(0, 0);
        }
        GirlLayout.setDrawingCacheEnabled(false);
        GirlLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Makes the folder, removes any old girl.png and writes the bitmap as PNG, where the quality
     * value of 100 has no effect because PNG is lossless. The results of mkdirs and delete are
     * ignored, and any exception while writing makes it return false.
     */
    private boolean saveImageToExternalStorage(Bitmap image) {
        // Create a media file name
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Fashion Girl 3/";
        boolean success = true;
        File photoFile = new File(path);
        photoFile.mkdirs();
        File mediaFile = new File(photoFile , "girl.png");
        if(mediaFile.exists())
                mediaFile.delete();
        try (FileOutputStream fos = new FileOutputStream(mediaFile)) {

            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e){
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
