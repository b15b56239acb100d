/*
 * Runs the dress-up screen. It loads the stored look through DB and draws it into the girl frame
 * via Player. Users pick pieces from category menus, reset the look, open the dress, jewelry and
 * makeup screens, and save or share a picture of the result. A banner and an interstitial ad load
 * in onCreate; the interstitial reloads after each close and shows on every seventh piece tap and
 * before the makeup screen. Save and share need the external-storage write permission, and each
 * asks with its own request code so onRequestPermissionsResult can resume the right one. The look
 * is redrawn on every resume and saved on stop unless both look lists are empty.
 */
package com.mellevia.fashiongirl3;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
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

import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GameActivity extends Activity {
    private ImageView bg;
    private FrameLayout GirlLayout;
    private FrameLayout ShareBox;
    private LinearLayout menuItems;
    private LinearLayout itemsList;
    private RelativeLayout root;
    private RelativeLayout content;
    /**
     * Counts piece taps made in this activity. Every multiple of 7 tries to show the interstitial,
     * and the current value goes to the dress and jewelry screens as the "TAP_COUNT" extra.
     */
    private int tap_count = 0;

    /**
     * Shared by the makeup button and the piece taps. The makeup button swaps its listener for one
     * close, then puts back the reload listener set in onCreate.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Uses the system display density and rounds to the nearest pixel. At density 2.0, 100 dp
     * gives 200 px; at density 1.5, 15 dp gives 22.5, which rounds to 23.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Does nothing when the view's layout params carry no margins, so only views in margin-aware
     * parents are changed.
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
        setContentView(R.layout.activity_game);

        root = (RelativeLayout) findViewById(R.id.root);

        content = (RelativeLayout) findViewById(R.id.content);

        menuItems = (LinearLayout) findViewById(R.id.menuitems);
        GirlLayout = (FrameLayout) findViewById(R.id.girlLayout);
        itemsList = (LinearLayout) findViewById(R.id.itemsList);
        ShareBox = (FrameLayout) findViewById(R.id.shareBox);
        bg = (ImageView) findViewById(R.id.bg);

        mAdView = (AdView) findViewById(R.id.adView);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int height = dm.heightPixels;
        // A tenth of the screen height, for example 192 px on a 1920 px tall screen. Minus 5, it
        // becomes the bottom padding of the items scroll, so the last items can scroll above that
        // strip.
        int adHeight = height/10;

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);


        ScrollView itemsScroll = (ScrollView) findViewById(R.id.items_scroll);
        itemsScroll.setPadding(0, 0, 0, adHeight - 5);

        ScrollView menu_items_scroll = (ScrollView) findViewById(R.id.scrollview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu_items_scroll.getLayoutParams();
        // Limits the category menu to half the screen height, for example 960 px on a 1920 px
        // screen.
        params.height = height / 2;
        menu_items_scroll.setLayoutParams(params);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Loads a fresh interstitial each time one closes, so isLoaded can be true again for the
        // next show. It is kept final so the makeup handler can restore it and call it directly.
        final AdListener reloadListener = new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        };
        mInterstitialAd.setAdListener(reloadListener);



        // The DB load runs before the first UpdateLook, so the first drawing uses whatever
        // LoadFromDB put into Player.
        DB d = new DB();
        d.LoadFromDB(getApplicationContext());

        Player.UpdateLook(GirlLayout, true, bg);

        ((AnimationButton) findViewById(R.id.saveOrShareButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button both opens and closes the save and share box.
                if (ShareBox.getVisibility() == View.VISIBLE) {
                    ShareBox.setVisibility(View.GONE);
                } else {
                    ShareBox.setVisibility(View.VISIBLE);
                }
            }
        });

        ((AnimationButton) findViewById(R.id.shareButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        ((AnimationButton) findViewById(R.id.saveButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        ((AnimationButton) findViewById(R.id.dressButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), DressActivity.class);
                // Passes the running tap count on, so the next screen gets the count reached here.
                intent.putExtra("TAP_COUNT", tap_count);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }
        });

        ((AnimationButton) findViewById(R.id.jewelryButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), JewelryActivity.class);
                intent.putExtra("TAP_COUNT", tap_count);
                startActivity(intent);
                overridePendingTransition(0, 0);

            }
        });

        ((AnimationButton) findViewById(R.id.makeupButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded interstitial, the makeup screen opens at once, so a failed ad
                // load never blocks it.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // Opens MakeupActivity on this ad's close only: the listener set in onCreate
                    // is put back and the interstitial is reloaded.
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            mInterstitialAd.setAdListener(reloadListener);
                            reloadListener.onAdClosed();
                            Intent intent = new Intent(App.getContext(), MakeupActivity.class);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                        }
                    });
                } else {
                    Intent intent = new Intent(App.getContext(), MakeupActivity.class);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            }
        });

        ((AnimationButton) findViewById(R.id.scroll_up)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the menu up by 100 dp converted to pixels. ScrollView clamps the position,
                // so pressing at the top has no effect.
                ScrollView menu_items_scroll = ((ScrollView) findViewById(R.id.scrollview));
                menu_items_scroll.scrollBy(0, dpToPx(-100));
            }
        });

        ((AnimationButton) findViewById(R.id.scroll_down)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScrollView menu_items_scroll = ((ScrollView) findViewById(R.id.scrollview));
                menu_items_scroll.scrollBy(0, dpToPx(100));
            }
        });

        ((AnimationButton) findViewById(R.id.resetBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the look through the Player instance and redraws the girl frame and
                // background.
                Player.getInstance().resetLook(GirlLayout, true, bg);
            }
        });

        // Menu entries carry their piece categories as a ":"-separated tag
        for (int i = 0; i < menuItems.getChildCount(); i++) {

            // Only children with a tag get a handler. A tag such as "a:b" gathers the dressup
            // pieces of category "a" and then "b", in that order, and a category listed twice adds
            // its pieces twice.
            View v = menuItems.getChildAt(i);
            if (v.getTag() != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empties the list first, so only the chosen menu's pieces are shown.
                        itemsList.removeAllViews();
                        String tag = v.getTag().toString();
                        List<Piece> pieces = new ArrayList<Piece>();
                        String[] categories = tag.split(":");
                        for (String category : categories) pieces.addAll(Player.getInstance().GetPieces(category, "dressup"));
                        for (int i = 0; i < pieces.size(); i++) {
                            Piece p = pieces.get(i);
                            ImageView iv = new ImageView(App.getContext());
                            // Looks up the icon drawable by name at run time from the piece's icon
                            // ID.
                            iv.setImageResource(App.getContext().getResources().getIdentifier(p.getIconID(), "drawable", getPackageName()));
                            // Stores the Piece on its view, so the one tap handler below can tell
                            // which piece was picked.
                            iv.setTag(p);
                            iv.setPadding(dpToPx(10),dpToPx(15),dpToPx(10),dpToPx(15));
                            iv.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(80), dpToPx(80)));
                            itemsList.addView(iv);

                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // With taps 7, 14 and 21 the interstitial is shown if it is
                                    // loaded. The piece is added on every tap whether or not an ad
                                    // appears.
                                    tap_count += 1;
                                    if (tap_count % 7 == 0) {
                                        if (mInterstitialAd.isLoaded()) {
                                            mInterstitialAd.show();
                                        }
                                    }
                                    Piece p = (Piece) view.getTag();
                                    Player.getInstance().AddCloth(GirlLayout, p, bg);
                                }
                            });

                            // These lines run once per piece. When a menu yields no pieces, the
                            // scroll position and the semi-transparent black tint stay as they
                            // were.
                            itemsScroll.scrollTo(0, 0);
                            itemsScroll.setBackgroundColor(Color.parseColor("#80000000"));
                        }
                    }
                });
            }
        }

        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so contents are scaled only on the first layout
                // pass and not on every later one.
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                Scale.scaleContents(content, root);
            }
        });

        LinearLayout saveContainer = (LinearLayout) findViewById(R.id.saveCnt);
        AnimationButton scrollUp = (AnimationButton) findViewById(R.id.scroll_up);
        AnimationButton scrollDown = (AnimationButton) findViewById(R.id.scroll_down);
        // Each bringToFront moves a view to the top of its parent's z-order, so later calls end up
        // above earlier ones among siblings. The banner comes last.
        saveContainer.bringToFront();
        menu_items_scroll.bringToFront();
        scrollUp.bringToFront();
        scrollDown.bringToFront();
        itemsScroll.bringToFront();
        ShareBox.bringToFront();
        mAdView.bringToFront();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open share box. Only when the box is closed does it leave the
        // screen.
        if (ShareBox.getVisibility() == View.VISIBLE) {
            ShareBox.setVisibility(View.GONE);
        } else {
            // Takes the banner out of content before navigating up to the parent activity and
            // finishing.
            content.removeView(findViewById(R.id.adView));
            NavUtils.navigateUpFromSameTask(this);
            overridePendingTransition(0, 0);
            this.finish();
        }
    }

    /**
     * Set in onCreate. The lifecycle methods below pass pause, resume and destroy on to the
     * banner.
     */
    AdView mAdView;
    @Override
    public void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
        App.activityResumed();
        // Redraws from Player's state each time the screen comes back to the front, for example
        // after returning from the dress, jewelry or makeup screen.
        Player.UpdateLook(GirlLayout, true, bg);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();

        // SaveAll is skipped only when both the dressup and makeup lists are empty.
        if (Player.Look.DressupLook.size() != 0 || Player.Look.MakeupLook.size() != 0) {
            DB db = new DB();
            db.SaveAll(getApplicationContext());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_game, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Two separate codes let onRequestPermissionsResult tell a pending save from a pending share.
     */
    int REQUEST_STORAGE_PERMISSION = 200;
    int REQUEST_SHARE_PERMISSION = 201;
    public void save() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            writeImage();
        }
    }

    /**
     * Sets a save background so it appears in the capture. It then takes the frame's drawing
     * cache, drops the bottom part and inserts the result into the gallery through
     * CapturePhotoUtils. Afterwards it hides the share box, turns the cache off and makes the
     * background transparent again.
     */
    public void writeImage() {
        // Changes background for saving pic

        int resourceId = getResources().getIdentifier("backgrounds07sv", "drawable", getPackageName());
        GirlLayout.setBackgroundResource(resourceId);
        GirlLayout.setDrawingCacheEnabled(true);
        GirlLayout.buildDrawingCache();
        Bitmap bmp = GirlLayout.getDrawingCache();
        int h = GirlLayout.getHeight();
        // Integer math removes a tenth of the height, rounded down. A height of 1000 cuts 100 and
        // keeps 900 rows; a height of 799 gives 63920 / 800, which is 79.
        int cutHeight = h * 80 / 800;
        h = h - cutHeight;
        Bitmap cropped = Bitmap.createBitmap(bmp, 0, 0, GirlLayout.getWidth(), h);
        Random rand = new Random();
        // Names the file FG-0.png through FG-9999.png, so two saves can draw the same name.
        String fileName = "FG-" + rand.nextInt(10000) + ".png";
        String  desc = " Fashion Girl 3";
        String url = CapturePhotoUtils.insertImage(App.getContext().getContentResolver(), cropped, fileName, desc);

        // The toast appears only when insertImage returns a URL. A null result ends silently.
        if(url!= null){
            Toast toast = Toast.makeText(App.getContext(), "Image Saved To Gallery", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }

        findViewById(R.id.shareBox).setVisibility(View.GONE);
        GirlLayout.setDrawingCacheEnabled(false);
        GirlLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    public void share() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SHARE_PERMISSION);
        } else {
            shareImage();
        }
    }

    /**
     * Captures and crops the frame the same way as writeImage. It writes the image to the fixed
     * girl.png and offers it to other apps through a send chooser. Unlike writeImage, it leaves
     * the share box as it is.
     */
    public void shareImage() {
        // Changes background for saving pic

        int resourceId = getResources().getIdentifier("backgrounds07sv", "drawable", getPackageName());
        GirlLayout.setBackgroundResource(resourceId);
        GirlLayout.setDrawingCacheEnabled(true);
        GirlLayout.buildDrawingCache();
        Bitmap bmp = GirlLayout.getDrawingCache();
        int h = GirlLayout.getHeight();
        int cutHeight = h * 80 / 800;
        h = h - cutHeight;
        Bitmap cropped = Bitmap.createBitmap(bmp, 0, 0, GirlLayout.getWidth(), h);
        boolean saved = saveImageToExternalStorage(cropped);
        if(saved){
            String dirname = "Fashion Girl 3";
            String appPath;
            File dirPath;

            // This path must match the one saveImageToExternalStorage writes to. The URI is built
            // for that same "girl.png" file.
            appPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dirname + "/";

            dirPath = new File(appPath);

            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");

            File file = new File(dirPath, "girl.png");
            // FileProvider turns the file into a content URI under this authority. getUriForFile
            // throws IllegalArgumentException if the provider's configured paths do not cover the
            // file.
            Uri uri = FileProvider.getUriForFile(GameActivity.this, "com.mellevia.fashiongirl3.provider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The same caption goes in as the share text and the title.
            intent.putExtra(Intent.EXTRA_TEXT, "My new Look");
            intent.putExtra(Intent.EXTRA_TITLE, "My new Look");
            startActivity(Intent.createChooser(intent, "Share image using"));
            overridePendingTransition(0, 0);
        }

        // Restores the frame whether or not the image was saved.
        GirlLayout.setDrawingCacheEnabled(false);
        GirlLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Writes the file under external storage in the "Fashion Girl 3" folder. An existing
     * "girl.png" is replaced.
     */
    private boolean saveImageToExternalStorage(Bitmap image) {
        String dirname = "Fashion Girl 3";
        String appPath;
        File dirPath;

        appPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dirname + "/";

        dirPath = new File(appPath);
        // The result of mkdirs is not checked. If the folder is still missing, opening the stream
        // fails and the method returns false.
        dirPath.mkdirs();

        File file = new File(dirPath, "girl.png");

        // Deletes the previous girl.png first, so each share writes a fresh file at the same path.
        if (file.exists()) {
            file.delete();
        }

        // try-with-resources closes the stream on both success and failure. Any exception during
        // open or write makes the method return false.
        try (FileOutputStream fos = new FileOutputStream(file)) {

            // PNG is lossless, so the quality value of 100 is ignored for this format.
            image.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == REQUEST_STORAGE_PERMISSION || requestCode == REQUEST_SHARE_PERMISSION) {
            // A grant resumes the action that asked, based on the request code.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // save() and share() ask with their own request codes, so a grant runs the one
                // that was waiting on the permission.
                if (requestCode == REQUEST_SHARE_PERMISSION) {
                    shareImage();
                } else {
                    writeImage();
                }

            } else if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // shouldShowRequestPermissionRationale is true after a plain denial and false once
                // the user has chosen not to be asked again. The false case leads to the Settings
                // dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                    alertBuilder.setMessage("The storage permission is required to save the image.").setTitle("Permission Required");

                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Asks again with the same request code, so a later grant still
                            // resumes save or share correctly.
                            ActivityCompat.requestPermissions(GameActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                        }
                    });

                    // Cancel just closes the dialog, leaving the image unsaved.
                    alertBuilder.setNegativeButton("Cancel", null);
                    alertBuilder.show();
                } else {
                    displayNeverAskAgainDialog();
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. OK opens this app's details page in
     * system Settings, where the permission can be turned on by hand.
     */
    private void displayNeverAskAgainDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("The storage permission is required to save the image. Please enable the permission through the Settings screen.").setTitle("Permission Required");

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI holding this app's package name tells the Settings screen which
                // app's details to show.
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", null);
        alertDialogBuilder.show();
    }
}
