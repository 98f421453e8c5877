/*
 * Full-screen swipe viewer over the static list AppConstants.mediaItems, opened at the position
 * passed under IMAGE_POSITION_KEY. For the visible page it shows either the download bar or the
 * downloaded bar, depending on whether SaveItemDbHelper has the item's waName. Button clicks act
 * on the pager's current item: copy it into a new save file and record it, send it to WhatsApp,
 * share it through a chooser, or offer it for "Set As". An interstitial ad is loaded only while
 * the "admob_ads1" preference is empty. Back and up show the ad once it is loaded, and showing it
 * writes that preference, so later visits skip the ad.
 */
package com.welrario.whatsup.status.saver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.welrario.whatsup.status.saver.MyApplication;
import com.welrario.whatsup.status.saver.R;

import common.util.CommonUtils;
import com.welrario.whatsup.status.saver.utils.HackyViewPager;

import app.status.ui.ImagePagerAdapter;
import app.ads.ViewerAdListener;
import app.model.MediaItem;
import app.storage.AppConstants;
import app.storage.PageTransformer;
import app.storage.SaveItemDbHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;

public class ImageViewerActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout downloadLayout, downloadedLayout;
    public Button deleteButton;
    public Button profileButton;
    /**
     * currentPosition starts from the intent and then follows onPageSelected. clickedViewId keeps
     * the id of the last clicked view.
     */
    public int currentPosition = 0, clickedViewId = 0;

    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public Toolbar toolbar;
    /**
     * Set by onPageSelected and on every click. It stays null until one of those happens.
     */
    public MediaItem currentItem;
    public SaveItemDbHelper downloadTracker;
    public Button downloadButton, downloadedButton, whatsAppButton, shareButton;
    public HackyViewPager pager;

    public InterstitialAd interstitialAd;
    public SpotsDialog loadingDialog;

    public ImagePagerAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.b().a()) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        setContentView(R.layout.activity_view_image);

        // Created here but shown only from showInterstitialAd, as a pause before the ad.
        loadingDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        downloadTracker = new SaveItemDbHelper(getApplicationContext());
        downloadButton = findViewById(R.id.btnDownload);
        // The button in the downloaded bar; clicking it only shows a toast.
        downloadedButton = findViewById(R.id.btnDownload1);
        downloadedButton.setOnClickListener(this);
        downloadLayout = findViewById(R.id.llDownload);
        downloadedLayout = findViewById(R.id.llDownload1);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        profileButton =findViewById(R.id.btnprofile);
        profileButton.setOnClickListener(this);

        whatsAppButton = findViewById(R.id.btnWhatsApp);
        whatsAppButton.setOnClickListener(this);

        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);

        // A missing extra opens the first item.
        currentPosition = getIntent().getIntExtra(AppConstants.IMAGE_POSITION_KEY, 0);

        pager = findViewById(R.id.pager);
        // The adapter, the page listener and onClick all index the same static list, so pager
        // positions must match its order while this screen is open.
        adapter = new ImagePagerAdapter(this, AppConstants.mediaItems);
        pager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // This runs before the page listener is added, so onPageSelected does not fire for the
        // starting page.
        pager.setCurrentItem(currentPosition);
        // Passing true draws pages in reverse order, which the depth effect needs so the incoming
        // page is drawn beneath the outgoing one.
        pager.setPageTransformer(true, new PageTransformer(PageTransformer.TransformStyle.DEPTH));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Scroll callbacks arrive many times during a drag, so the saved check runs on
                // each one. It reads the pager's current item rather than the position argument,
                // so the bars switch once the current item changes.
                if (downloadTracker.isWaNameSaved(AppConstants.mediaItems.get(pager.getCurrentItem()).waName)) {
                    downloadLayout.setVisibility(View.GONE);
                    downloadedLayout.setVisibility(View.VISIBLE);
                } else {
                    downloadedLayout.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentItem = AppConstants.mediaItems.get(pager.getCurrentItem());
            }
        });

        // Sets up the bars for the starting page, because no scroll callback has run yet.
        if (downloadTracker.isWaNameSaved(AppConstants.mediaItems.get(pager.getCurrentItem()).waName)) {
            downloadLayout.setVisibility(View.GONE);
            downloadedLayout.setVisibility(View.VISIBLE);
        } else {
            downloadedLayout.setVisibility(View.GONE);
            downloadLayout.setVisibility(View.VISIBLE);
        }
        downloadButton.setOnClickListener(this);

        preferences = getSharedPreferences(
                "myPref", MODE_PRIVATE);
        preferencesEditor = preferences.edit();


        // Empty is the default, so the ad loads only until showInterstitialAd stores "ads1". After
        // that interstitialAd stays null, and back and up simply finish.
        if (preferences.getString("admob_ads1", "").equals("")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.full_image_screen_interstitial_placement));
            AdRequest.Builder adRequest = new AdRequest.Builder();
            // Requests from these two devices receive test ads.
            adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            adRequest.addTestDevice("8973BD0FBABB30EBABE066E26C929159");
            AdRequest adRequest1 = adRequest.build();
            interstitialAd.loadAd(adRequest1);
            // The listener gets this activity, so it can act on the screen when ad events arrive.
            interstitialAd.setAdListener(new ViewerAdListener(this));
        }

    }
    @Override
    public void onBackPressed() {
        // While an ad is loaded, back shows it instead of finishing, and the activity stays open.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            showInterstitialAd();
        } else {
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    showInterstitialAd();
                } else {
                    finish();
                }
                // Returns true so super does not also handle the home item.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void showInterstitialAd() {
        // The check is repeated because this public method may be called without the caller
        // checking first.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            loadingDialog.show();
            // A dialog stays up for one second before the ad. Then the runnable hands the dialog
            // to CommonUtils.dismissDialog, shows the ad and records the flag. commit writes it before
            // returning.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.dismissDialog(loadingDialog);
                    interstitialAd.show();
                    preferencesEditor.putString("admob_ads1", "ads1");
                    preferencesEditor.commit();

                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        clickedViewId = view.getId();
        // Read again on every click, so each branch below acts on the image that is visible now.
        currentItem = AppConstants.mediaItems.get(pager.getCurrentItem());

        // The branches are separate ifs, but they compare one id, so at most one of them runs.
        if (clickedViewId == R.id.btnDownload) {

            try {
                // savedName is used as the source path, and "wa_img" is passed to
                // CommonUtils.createSaveFile to make the destination.
                File source = new File(currentItem.savedName);
                File destination = CommonUtils.createSaveFile("wa_img");
                CommonUtils.copyFile(source, destination);
                // Stores the waName with the copy's file name, so isWaNameSaved reports this item
                // as downloaded from now on.
                downloadTracker.insert(currentItem.waName, destination.getName());
                // Marks the shared list entry itself, not a copy held by this screen.
                AppConstants.mediaItems.get(pager.getCurrentItem()).setChecked(true);
                Toast.makeText(getApplicationContext(),AppConstants.IMAGE_DOWNLOAD_TITLE, Toast.LENGTH_SHORT).show();
            } catch (IOException _e) {
                _e.printStackTrace();
                // If creating or copying the file fails, nothing is recorded and the download bar
                // stays visible.
                return;
            }
            // These are the same views as downloadLayout and downloadedLayout, looked up again by
            // id.
            findViewById(R.id.llDownload).setVisibility(View.GONE);
            findViewById(R.id.llDownload1).setVisibility(View.VISIBLE);
        }

        if (clickedViewId == R.id.btnWhatsApp) {
            String whatsAppPackage = AppConstants.WHATSAPP_PACKAGE;
            boolean isAppInstalled = CommonUtils.isPackageInstalled(
                    this,
                    whatsAppPackage
            );

            if (isAppInstalled) {
                Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
                whatsAppIntent.setType(AppConstants.IMAGE_MIME);
                whatsAppIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                // The image goes as a content URI from CommonUtils.getContentUri, and the
                // receiving app reads the file through it.
                whatsAppIntent.putExtra(Intent.EXTRA_STREAM, CommonUtils.getContentUri(
                        ImageViewerActivity.this,
                        new File(currentItem.savedName)
                ));
                // Setting the package sends the intent straight to WhatsApp, with no chooser.
                whatsAppIntent.setPackage(whatsAppPackage);
                startActivity(whatsAppIntent);
            } else {
                Toast.makeText(this, AppConstants.WHATSAPP_MISSING_MSG, Toast.LENGTH_SHORT).show();
            }
        }

        if (clickedViewId == R.id.btnShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(AppConstants.IMAGE_MIME);
            shareIntent.putExtra(Intent.EXTRA_STREAM, CommonUtils.getContentUri(
                    ImageViewerActivity.this,
                    new File(currentItem.savedName)
            ));
            shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
            // The chooser lets the user pick any app that accepts an image with ACTION_SEND.
            startActivity(Intent.createChooser(shareIntent, AppConstants.SHARE_IMAGE_TITLE));
        }
        int REQUEST_CODE = 200;
        if (clickedViewId == R.id.btnprofile) {
            Intent myIntent = new Intent(Intent.ACTION_ATTACH_DATA);
            // The authority string must match the FileProvider declared in the app's manifest, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this,
                    "com.welrario.whatsup.status.saver.provider",
                    new File(currentItem.savedName));
            myIntent.setDataAndType(uri, "image/jpg");
            myIntent.putExtra("mimeType", "image/jpg");
            // Without this read grant, the app chosen to set the image could not open the content
            // URI.
            myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(myIntent, "Set As"), REQUEST_CODE);

        }

        // This button is only visible for items already saved, so it only confirms that.
        if (clickedViewId == R.id.btnDownload1){
            Toast.makeText(getApplicationContext(),"Already Downloaded", Toast.LENGTH_LONG).show();
        }
    }

}
