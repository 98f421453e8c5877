/*
 * Builds a grid of every file in the WhatsApp Images and WhatsApp Video media folders. The adapter
 * tracks a selection, and delete removes the selected files from disk and from the list. The
 * adapter reports selection changes through selectionListener, which shows or hides the delete
 * item in the menu captured by onCreateOptionsMenu. Each entry keeps the file name in name and the
 * full path in savedName; the path is what delete uses.
 */
package com.welrario.whatsup.status.saver.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrario.whatsup.status.saver.MyApplication;
import com.welrario.whatsup.status.saver.R;

import app.model.StatusEntry;
import app.status.main.SelectionHost;
import app.status.ui.StatusRecyclerAdapter;

import common.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the images and videos WhatsApp has received; a long press selects them and delete removes
 * the selected files.
 */
public class WhatsappCleanerActivity extends AppCompatActivity implements SelectionHost {
    public ArrayList<StatusEntry> entries = new ArrayList<>();
    public StatusRecyclerAdapter adapter;
    public TextView emptyText;
    public Menu menu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.b().a()) {
            AppCompatDelegate.setDefaultNightMode(2);
        } else {
            AppCompatDelegate.setDefaultNightMode(1);
        }
        setContentView(R.layout.activity_cleaner);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The legacy folder wins whenever it exists, as in StatusFragment.loadStatuses.
        File media = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/");
        if (!media.exists()) {
            media = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/");
        }
        // Images are listed before videos, each folder in listFiles order. A missing or unreadable
        // folder gives null and is skipped, and isFile leaves subfolders out.
        for (String folder : new String[]{"WhatsApp Images", "WhatsApp Video"}) {
            File[] files = new File(media, folder).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile()) {
                    StatusEntry entry = new StatusEntry(StatusRecyclerAdapter.statusViewType);
                    entry.name = files[i].getName();
                    entry.savedName = files[i].getPath();
                    entries.add(entry);
                }
            }
        }

        emptyText = findViewById(R.id.txtEmpty);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new StatusRecyclerAdapter(this, entries, 1, "cleaner", R.layout.cleaner_row, false);
        // Only onSelectedItems shows the delete item, so without this link it would stay hidden.
        adapter.selectionListener = this;
        recyclerView.setAdapter(adapter);
        // An empty list, for example when neither media folder exists, shows txtEmpty instead of a
        // blank grid.
        emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for onSelectedItems, which needs the inflated menu to toggle menu_delete.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.cleaner_menu, menu);
        return true;
    }

    /**
     * The delete action shows only while something is selected.
     */
    @Override
    public void onSelectedItems(boolean selected) {
        menu.findItem(R.id.menu_delete).setVisible(selected);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_select_all:
                // Turns selection on across the whole list. Delete is shown only if something
                // ended up selected, so an empty list keeps it hidden.
                adapter.setSelectionMode(true);
                onSelectedItems(!adapter.selectedItems.isEmpty());
                return true;
            case R.id.menu_delete:
                // Each selected file is deleted by its stored path, and its entry is dropped from
                // the list the adapter shows.
                for (StatusEntry entry : adapter.selectedItems) {
                    CommonUtils.deleteFile(new File(entry.savedName));
                    entries.remove(entry);
                }
                // Leaving selection mode, hiding delete and rechecking the empty text keep the
                // screen consistent, including after the last file is removed.
                adapter.setSelectionMode(false);
                onSelectedItems(false);
                emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
