/*
 * Shows a full-screen pager with one StatusVideoFragment per page, built from a shared list. When
 * FROM_ALL_STATUS_KEY is true, as StatusItemClickListener sends it, the pages are the
 * AppConstants.itemStates entries whose favorite flag is set. Otherwise the pages are all of
 * AppConstants.savedEntries. The start page comes from VIDEO_POSITION_KEY, which lines up because
 * the caller counts with the same filter.
 */
package com.welrario.whatsup.status.saver.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welrario.whatsup.status.saver.MyApplication;
import com.welrario.whatsup.status.saver.R;

import app.model.ItemState;
import app.model.SavedItem;
import app.model.StatusEntry;
import app.status.gallery.StatusVideoFragment;
import app.storage.AppConstants;
import app.storage.SaveItemDbHelper;

import java.util.ArrayList;

/**
 * Full-screen pager of statuses, one StatusVideoFragment a page: the status videos when opened
 * from the videos tab, the saved videos when opened from the saved tab.
 */
public class WhatsappFullScreenStatusActivity extends AppCompatActivity {
    public SaveItemDbHelper saveTarget;
    public ArrayList<StatusEntry> entries = new ArrayList<>();
    public boolean fromAllStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.b().a()) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        saveTarget = new SaveItemDbHelper(this);
        fromAllStatus = getIntent().getBooleanExtra(AppConstants.FROM_ALL_STATUS_KEY, false);
        if (fromAllStatus) {
            for (ItemState item : AppConstants.itemStates) {
                if (item.favorite) {
                    addEntry(item.waName, item.savedName);
                }
            }
        } else {
            for (SavedItem item : AppConstants.savedEntries) {
                addEntry(item.waName, item.savedName);
            }
        }

        // The pager is built in code and needs an id, because FragmentPagerAdapter tags its
        // fragments with the container id. R.id.pager supplies one.
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.pager);
        setContentView(pager);
        // Only the visible page's fragment is resumed; off-screen pages stay paused.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return entries.size();
            }

            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Each page receives its StatusEntry under "model", along with the "from" flag
                // below.
                args.putSerializable("model", entries.get(position));
                // 0 offers save; the saved tab's videos are saved already.
                args.putInt("from", fromAllStatus ? 1 : 0);
                Fragment fragment = new StatusVideoFragment();
                fragment.setArguments(args);
                return fragment;
            }
        });
        // Applied after the adapter is set. A missing extra starts at page 0.
        pager.setCurrentItem(getIntent().getIntExtra(AppConstants.VIDEO_POSITION_KEY, 0));
    }

    /**
     * Appends a StatusEntry built with the current list size (0 for the first one), holding the
     * WhatsApp-side name and the file path.
     */
    public void addEntry(String name, String path) {
        StatusEntry entry = new StatusEntry(entries.size());
        entry.name = name;
        entry.savedName = path;
        entries.add(entry);
    }
}
