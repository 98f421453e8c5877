/*
 * Shows saved images full screen in a swipeable pager and lets the user send, share, set as, or
 * delete the image on screen. onCreate copies the non-favorite entries of the shared
 * AppConstants.itemStates list into statuses. The inner adapter reads statuses for its page count
 * and image paths. Each button click stores the view id in clickedId, then performClickAction acts
 * on the pager's current page. Back and the home arrow may first show an interstitial ad behind a
 * one-second progress dialog; onCreate loads that ad only while a stored preference is empty.
 */
package com.welrario.whatsup.status.saver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.viewpager.widget.PagerAdapter;

import uk.co.senab.photoview.PhotoView;
import com.bumptech.glide.Glide;
import com.welrario.whatsup.status.saver.MyApplication;
import com.welrario.whatsup.status.saver.R;

import common.util.CommonUtils;
import com.welrario.whatsup.status.saver.utils.HackyViewPager;

import app.ads.ViewerAdListener;
import app.model.ItemState;
import app.model.MediaItem;
import app.storage.AppConstants;
import app.storage.PageTransformer;
import app.storage.SaveItemDbHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

public class SaveImageViewerActivity extends AppCompatActivity implements View.OnClickListener
{
    public SaveItemDbHelper statusDatabase;
    public ImagePagerAdapter pagerAdapter;
    public HackyViewPager pager;
    /**
     * Position i here is page i of the pager, so any removal must be followed by
     * notifyDataSetChanged on the adapter.
     */
    public ArrayList<MediaItem> statuses = new ArrayList<>();
    public int currentPosition = 0;
    /**
     * Null until a page is selected or a button is tapped; performClickAction refreshes it from
     * the pager before use.
     */
    public MediaItem currentStatus;
    public InterstitialAd interstitialAd;
    public SpotsDialog progressDialog;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Toolbar toolbar;
    public LinearLayout deleteLayout;
    public Button deleteButton, setAsButton, shareButton, whatsAppButton;
    /**
     * Id of the last tapped button, matched against the four button ids in performClickAction; the
     * initial 0 matches none of them.
     */
    public int clickedId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppCompatDelegate defines 2 as MODE_NIGHT_YES and 1 as MODE_NIGHT_NO, so the flag from
        // MyApplication.b().a() picks dark or light before the layout is inflated.
        if (MyApplication.b().a()) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        setContentView(R.layout.activity_view_image1);
        // Shown by showAdThenExit during the one-second wait before the interstitial appears.
        progressDialog = new SpotsDialog(this,"Showing ADS...",R.style.Custom);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        statusDatabase = new SaveItemDbHelper(getApplicationContext());

        deleteLayout = findViewById(R.id.llDelete);

        deleteButton = findViewById(R.id.btnDelete);
        deleteButton.setOnClickListener(this);

        setAsButton = findViewById(R.id.btnprofile);
        setAsButton.setOnClickListener(this);

        whatsAppButton = findViewById(R.id.btnWhatsApp);
        whatsAppButton.setOnClickListener(this);

        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);

        // Defaults to 0; it indexes the filtered list built below, so the caller's position must
        // count only non-favorite entries.
        currentPosition = getIntent().getIntExtra(AppConstants.IMAGE_POSITION_KEY, 0);

        pager = findViewById(R.id.pager);

        // Only entries whose favorite flag is false become pages; itemStates of [favorite, plain,
        // plain] yields two pages at 0 and 1. savedName is the file path Glide loads and deletes,
        // and waName is the database key used on delete.
        statuses = new ArrayList<>();
        for(int loop=0;loop<AppConstants.itemStates.size();loop++)
        {
            if(!AppConstants.itemStates.get(loop).favorite)
            {
                ItemState itemState = AppConstants.itemStates.get(loop);

                MediaItem statusModel = new MediaItem();
                statusModel.savedName = itemState.savedName;
                statusModel.waName = itemState.waName;

                statuses.add(statusModel);
            }
        }

        pagerAdapter = new ImagePagerAdapter();
        pager.setAdapter(pagerAdapter);
        // Runs after setAdapter so pages exist; ViewPager clamps a position past the end to the
        // last page.
        pager.setCurrentItem(currentPosition);
        pager.setPageTransformer(true, new PageTransformer(PageTransformer.TransformStyle.DEPTH));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int arg0)
            {
                currentPosition = arg0;
                currentStatus = statuses.get(pager.getCurrentItem());
            }
            @Override
            public void onPageScrollStateChanged(int arg0)
            {

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2)
            {
                // Any scroll movement brings the delete bar into view.
                deleteLayout.setVisibility(View.VISIBLE);
            }
        });

        prefs = getSharedPreferences("myPref",MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Once showAdThenExit has stored a value under this key, later visits leave interstitialAd
        // null, and back or home then finish at once.
        if (prefs.getString("admob_ads3", "").equals("")) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.full_save_screen_interstitial_placement));
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice("8973BD0FBABB30EBABE066E26C929159");
            AdRequest request = builder.build();
            interstitialAd.loadAd(request);
            interstitialAd.setAdListener(new ViewerAdListener(SaveImageViewerActivity.this));
        }
    }

    /**
     * Builds one PhotoView page per entry in statuses, keyed by the page's root view.
     */
    public class ImagePagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount() {
            return statuses.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            LayoutInflater inflater = LayoutInflater.from(SaveImageViewerActivity.this);
            // Inflated without a parent and added to the container by hand; the returned view is
            // the key that isViewFromObject compares.
            View imageLayout = inflater.inflate(R.layout.imageview_row, null);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.imgDisplay);

            Glide.with(container.getContext()).load(statuses.get(position).savedName).into(imageView);

            container.addView(imageLayout);
            return imageLayout;
        }
        @Override
        public int getItemPosition(Object object)
        {
            // -2 marks a page whose item is no longer in the list
            int index = statuses.contains(object) ? statuses.indexOf(object) : -2;
            return index;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View) object);
        }
    }

    /**
     * The four ifs are independent, but distinct resource ids mean at most one branch runs per
     * click.
     */
    public void performClickAction(){
        currentStatus = statuses.get(pager.getCurrentItem());
        if(clickedId == R.id.btnWhatsApp) {
            String WhatsAppPackage = AppConstants.WHATSAPP_PACKAGE;
            // Only sends straight to the WhatsApp package when it is installed; otherwise a short
            // toast is shown and nothing is sent.
            boolean isAppInstalled = CommonUtils.isPackageInstalled(this, WhatsAppPackage);
            if (isAppInstalled) {
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType(AppConstants.IMAGE_MIME);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, CommonUtils.getContentUri(this, new File(currentStatus.savedName)));
                whatsappIntent.setPackage(WhatsAppPackage);
                startActivity(whatsappIntent);
            } else {
                Toast.makeText(this, AppConstants.WHATSAPP_MISSING_MSG, Toast.LENGTH_SHORT).show();
            }
        }
        if(clickedId == R.id.btnShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType(AppConstants.IMAGE_MIME);
            shareIntent.putExtra(Intent.EXTRA_STREAM, CommonUtils.getContentUri(this, new File(currentStatus.savedName)));
            shareIntent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
            Intent chooserIntent = Intent.createChooser(shareIntent,AppConstants.SHARE_IMAGE_TITLE);
            startActivity(chooserIntent);
        }
        if(clickedId == R.id.btnprofile) {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws; the read-permission flag lets the chosen app open the file.
            Uri uri = FileProvider.getUriForFile(SaveImageViewerActivity.this,"com.welrario.whatsup.status.saver.provider",new File(currentStatus.savedName));
            intent.setDataAndType(uri,"image/jpg");
            intent.putExtra("mimeType","image/jpg");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent,"Set As"),200);
        }
        if(clickedId == R.id.btnDelete) {
            try
            {
                // Order is file, then database row keyed by waName, then list entry, then adapter
                // refresh. An exception at any step skips the rest and is only logged.
                currentPosition = pager.getCurrentItem();
                CommonUtils.deleteFile(new File(statuses.get(currentPosition).savedName));
                if(statusDatabase.isSavedNameSaved(currentStatus.waName))
                {
                    statusDatabase.deleteBySavedName(currentStatus.waName);
                }
                statuses.remove(currentPosition);
                // ViewPager throws IllegalStateException if its adapter count changes without this
                // call.
                pagerAdapter.notifyDataSetChanged();
                if(statuses.size() <= 0)
                {
                    // Closing when the list empties keeps the pager from sitting with no pages.
                    finish();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            showAdThenExit();
        } else {
            finish();
        }
    }
    @Override
    public void onClick(View view) {
        clickedId = view.getId();
        performClickAction();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    showAdThenExit();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Does nothing unless an ad is loaded. After 1000 ms it hides the dialog, shows the ad, and
     * commits "ads3" under admob_ads3 so onCreate skips loading from then on. It does not finish
     * the activity itself.
     */
    public void showAdThenExit() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            progressDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.dismissDialog(progressDialog);
                    interstitialAd.show();
                    prefsEditor.putString("admob_ads3", "ads3");
                    prefsEditor.commit();
                }
            }, 1 * 1000);
        }
    }

}
