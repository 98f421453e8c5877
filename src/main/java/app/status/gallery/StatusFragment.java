/*
 * Shows the status images found in the messaging app's media folders in a grid and lets the user
 * save, share or delete them. loadStatuses fills the shared AppConstants.mediaItems list and
 * sortStatuses orders it newest first; LoadTask runs both in the background and then installs a
 * StatusAdapter that reads that list by position. A multi-choice action mode, driven by
 * SelectionModeCallback, keeps the adapter's checkedStates array in step with the grid, and its
 * menu starts DeleteTask, CopyTask or ShareTask. Each task reads checkedStates against the same
 * indices of mediaItems and finishes the mode when done. Saves are recorded in SaveItemDbHelper by
 * original file name, which decides whether a row shows the download button or the saved icon.
 */
package app.status.gallery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.model.FilePair;
import app.model.MediaItem;
import app.storage.AppConstants;
import app.storage.SaveItemDbHelper;

import com.bumptech.glide.Glide;
import com.welrario.whatsup.status.saver.R;
import com.welrario.whatsup.status.saver.activity.WhatsappCleanerActivity;
import com.welrario.whatsup.status.saver.utils.SquareFrameLayout;

import common.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class StatusFragment extends Fragment {

    /**
     * Static, so it survives a new fragment instance. It is set when this fragment starts another
     * activity, and read and cleared in onResume().
     */
    public static boolean reloadPending;
    /**
     * Built anew by each LoadTask that finds items and null until then, which is why onResume,
     * DeleteTask and the select-all menu check it before use.
     */
    public StatusAdapter adapter;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; getView reads it to decide
     * whether row checkboxes are shown, and each task finishes it when done.
     */
    public ActionMode actionMode;
    /**
     * Cleared and filled on the main thread by the download action, then read by CopyTask on its
     * worker thread.
     */
    public ArrayList<FilePair> copyQueue = new ArrayList<>();
    public LinearLayout emptyLayout;
    public GridView gridView;
    public SaveItemDbHelper savedDb;
    public Button whatsappButton;
    public View selectedView;
    public int selectedPosition;

    /**
     * Scans and sorts off the main thread. Views are touched only in onPreExecute and
     * onPostExecute.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        public final StatusFragment fragment = StatusFragment.this;

        public LoadTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            // A selection indexes the old list, and the new adapter has no flags for it.
            if (StatusFragment.this.actionMode != null) {
                // Finishing runs onDestroyActionMode, which clears the flags and nulls actionMode
                // before the list is refilled.
                StatusFragment.this.actionMode.finish();
            }
            // The list is refilled off the main thread, so the grid must not read it meanwhile.
            StatusFragment.this.gridView.setAdapter(null);
        }

        public Void doInBackground(Void... voids) {
            // Both steps only touch the shared list and the file system, never a view, which is
            // what lets them run on the worker thread.
            StatusFragment.this.loadStatuses();
            StatusFragment.this.sortStatuses();
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A fresh adapter is built so its view type count matches the new size, and the click
            // and selection listeners are attached only now that an adapter exists.
            if (AppConstants.mediaItems.size() > 0) {
                StatusFragment statusFragment = StatusFragment.this;
                statusFragment.adapter = statusFragment.new StatusAdapter(statusFragment.getActivity());
                StatusFragment.this.gridView.setAdapter(StatusFragment.this.adapter);
                StatusFragment.this.emptyLayout.setVisibility(View.GONE);
                StatusFragment.this.gridView.setOnItemClickListener(new ImageItemClickListener(this));
                StatusFragment.this.gridView.setMultiChoiceModeListener(StatusFragment.this.new SelectionModeCallback());
                return;
            }
            // With nothing found, the shared list is replaced by a new empty one and the grid
            // keeps no adapter, so only the empty layout is shown.
            AppConstants.mediaItems = new ArrayList<>();
            AppConstants.mediaItems.clear();
            StatusFragment.this.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public class DeleteTask extends AsyncTask<Void, Void, Void> {
        public Dialog progressDialog;

        public DeleteTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable progress dialog blocks input while the files are deleted.
            Dialog dialog = new Dialog(StatusFragment.this.getActivity(), R.style.CustomDialog);
            this.progressDialog = dialog;
            dialog.setContentView(R.layout.custom_progress_dialog);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            // Items are removed off the main thread, so the grid lets go of the list until then.
            StatusFragment.this.gridView.setAdapter(null);
        }

        public Void doInBackground(Void... voids) {
            try {
                // Walks the flags from the last index down, so each removal shifts only entries
                // already visited. Example: flags [true, false, true] remove index 2, then index
                // 0; going upward, removing 0 first would move the old index 2 to index 1.
                int i = StatusFragment.this.adapter.checkedStates.length;
                while (true) {
                    i--;
                    if (i < 0) {
                        break;
                    } else if (StatusFragment.this.adapter.checkedStates[i]) {
                        File file = new File(AppConstants.mediaItems.get(i).savedName);
                        // The file on disk is deleted before its entry leaves the list; an
                        // exception anywhere ends the whole loop, leaving the lower indices
                        // untouched.
                        CommonUtils.deleteFile(file);
                        AppConstants.mediaItems.remove(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CommonUtils.dismissDialog(this.progressDialog);
            if (StatusFragment.this.actionMode != null) {
                StatusFragment.this.actionMode.finish();
            }
            // Setting the adapter again restores it after onPreExecute removed it and lets the
            // grid pick up the smaller item count.
            if (AppConstants.mediaItems.size() > 0) {
                if (StatusFragment.this.adapter != null) {
                    StatusFragment.this.adapter.notifyDataSetChanged();
                    StatusFragment.this.gridView.setAdapter(StatusFragment.this.adapter);
                }
            } else {
                StatusFragment.this.emptyLayout.setVisibility(View.VISIBLE);
            }
            // The success message and the recount run even if the background loop stopped on an
            // exception.
            Toast.makeText(StatusFragment.this.getActivity(), StatusFragment.this.getResources().getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();
            StatusFragment.this.countStatuses();
        }
    }

    public class CopyTask extends AsyncTask<Void, Void, Long> {
        public Dialog progressDialog;

        public CopyTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            Dialog dialog = new Dialog(StatusFragment.this.getActivity(), R.style.CustomDialog);
            this.progressDialog = dialog;
            dialog.setContentView(R.layout.custom_progress_dialog);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        public Long doInBackground(Void... voids) {
            try {
                // Each pair is copied and then recorded under the source file's name, which is the
                // same name stored as waName, so the row later shows the saved icon. The catch
                // sits outside the loop, so the first IOException skips every remaining pair.
                for (int i = 0; i < StatusFragment.this.copyQueue.size(); i++) {
                    CommonUtils.copyFile(StatusFragment.this.copyQueue.get(i).sourceFile, StatusFragment.this.copyQueue.get(i).destFile);
                    StatusFragment.this.savedDb.insert(StatusFragment.this.copyQueue.get(i).sourceFile.getName(), StatusFragment.this.copyQueue.get(i).destFile.getName());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * The result is always null; finishing the mode calls notifyDataSetChanged in
         * onDestroyActionMode, which redraws rows with their new saved icons.
         */
        public void onPostExecute(Long aLong) {
            CommonUtils.dismissDialog(this.progressDialog);
            if (StatusFragment.this.actionMode != null) {
                StatusFragment.this.actionMode.finish();
            }
        }
    }

    public class ShareTask extends AsyncTask<Void, Void, Void> {
        public Dialog progressDialog;
        public ArrayList<Uri> uris;

        public ShareTask() {
            // Filled on the worker thread and handed to the share call on the main thread after
            // the dialog closes.
            this.uris = new ArrayList<>();
        }

        public void onPreExecute() {
            super.onPreExecute();
            Dialog dialog = new Dialog(StatusFragment.this.getActivity(), R.style.CustomDialog);
            this.progressDialog = dialog;
            dialog.setContentView(R.layout.custom_progress_dialog);
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            this.uris.clear();
        }

        public Void doInBackground(Void... voids) {
            try {
                int i = 0;
                // Walks the flags in list order, so the shared URIs follow the grid's order.
                while (i < StatusFragment.this.adapter.checkedStates.length) {
                    if (StatusFragment.this.adapter.checkedStates[i]) {
                        File file = new File(AppConstants.mediaItems.get(i).savedName);
                        try {
                            // A content URI from the FileProvider authority is tried first; if
                            // that throws, for example for a path outside the provider's
                            // configured roots, a file URI for the same file is used instead.
                            this.uris.add(FileProvider.getUriForFile(StatusFragment.this.getActivity(), "com.welrario.whatsup.status.saver.provider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            this.uris.add(Uri.fromFile(file));
                        }
                    }
                    i++;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CommonUtils.dismissDialog(this.progressDialog);
            if (StatusFragment.this.actionMode != null) {
                StatusFragment.this.actionMode.finish();
            }
            // Runs after the mode is finished; if the loop stopped early, only the URIs gathered
            // so far are shared.
            CommonUtils.shareFiles(StatusFragment.this.getActivity(), this.uris);
        }
    }

    public class StatusAdapter extends BaseAdapter {
        /**
         * One flag per mediaItems index, recreated by resetSelection; tasks and getView read it by
         * position, so its length must match the list while selection is active.
         */
        public boolean[] checkedStates;
        /**
         * Holds only checked positions; its size is what the select-all action compares with the
         * total count.
         */
        public SparseBooleanArray checkedPositions;
        public Context context;
        /**
         * A helper instance of its own, apart from the fragment's savedDb, used for the per-row
         * saved check and single downloads.
         */
        public SaveItemDbHelper savedDb;

        public class ViewHolder {
            public AppCompatCheckBox checkBox;
            public ImageView downloadButton;
            public ImageView savedIcon;
            public ImageView thumbnail;
        }

        /**
         * Every position is its own view type and getViewTypeCount returns the item count, so the
         * grid hands a recycled view back only to the position it was built for.
         */
        public int getItemViewType(int i) {
            return i;
        }

        public int getViewTypeCount() {
            return getCount();
        }

        public int getCount() {
            return AppConstants.mediaItems.size();
        }

        public Object getItem(int i) {
            // The item is just the boxed position; callers read the data from
            // AppConstants.mediaItems directly.
            return Integer.valueOf(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public StatusAdapter(FragmentActivity activity) {
            this.context = activity;
            this.savedDb = new SaveItemDbHelper(activity);
        }

        public void resetSelection() {
            // Sized to the list at call time; called when the action mode is created and by the
            // select-all menu before it starts the mode.
            this.checkedStates = new boolean[AppConstants.mediaItems.size()];
            this.checkedPositions = new SparseBooleanArray();
        }

        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(R.layout.image_row, (ViewGroup) null);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.imgView);
                holder.checkBox = (AppCompatCheckBox) view.findViewById(R.id.grid_item_checkbox);
                holder.downloadButton = (ImageView) view.findViewById(R.id.imgdownload);
                holder.savedIcon = (ImageView) view.findViewById(R.id.imgsaved);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Checkboxes appear only during selection mode and are set from checkedStates, so a
            // rebound row keeps its tick.
            if (StatusFragment.this.actionMode != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(this.checkedStates[position]);
                holder.checkBox.setTag(Integer.valueOf(position));
                holder.checkBox.setOnCheckedChangeListener(null);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // In either case the tick is copied into checkedStates and into the grid's checked
            // set; setItemChecked then calls onItemCheckedStateChanged, which updates the title
            // and checkedPositions.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
                    if (z) {
                        StatusAdapter.this.checkedStates[position] = z;
                        StatusFragment.this.gridView.setItemChecked(position, z);
                    } else {
                        StatusAdapter.this.checkedStates[position] = z;
                        StatusFragment.this.gridView.setItemChecked(position, z);
                    }
                }
            });
            final ViewHolder holderCopy = holder;
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Copies one item on the main thread to a new file from createSaveFile; on
                    // IOException it returns before the database insert, so the row keeps its
                    // download button.
                    File source = new File(AppConstants.mediaItems.get(position).savedName);
                    StatusFragment.this.getActivity();
                    File dest = CommonUtils.createSaveFile("wa_img");
                    try {
                        CommonUtils.copyFile(source, dest);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The record is keyed by the original name, the same key isWaNameSaved checks
                    // when the row is next bound.
                    StatusAdapter.this.savedDb.insert(AppConstants.mediaItems.get(position).waName, dest.getName());
                    holderCopy.downloadButton.setVisibility(View.GONE);
                    holderCopy.savedIcon.setVisibility(View.VISIBLE);
                }
            });
            // Glide loads the thumbnail from the file path on every bind, so a reused view gets
            // the current item's image.
            Glide.with(this.context).load(AppConstants.mediaItems.get(position).savedName).into(holder.thumbnail);
            // The database is asked on every bind, so the icons reflect saves made by CopyTask or
            // by another row's button.
            if (this.savedDb.isWaNameSaved(AppConstants.mediaItems.get(position).waName)) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.savedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.savedIcon.setVisibility(View.GONE);
            }
            return view;
        }
    }

    public class SelectionModeCallback implements AbsListView.MultiChoiceModeListener {
        public void onDestroyActionMode(ActionMode actionMode) {
            // With flags and positions cleared and actionMode nulled, the next getView pass hides
            // every checkbox.
            for (int i = 0; i < StatusFragment.this.adapter.checkedStates.length; i++) {
                StatusFragment.this.adapter.checkedStates[i] = false;
            }
            StatusFragment.this.adapter.checkedPositions.clear();
            StatusFragment.this.adapter.notifyDataSetChanged();
            StatusFragment.this.actionMode = null;
        }

        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }

        public SelectionModeCallback() {
        }

        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Stored first because getView and the tasks read actionMode to know selection is
            // active; the flags are then rebuilt to the current list size.
            StatusFragment.this.actionMode = actionMode;
            StatusFragment.this.adapter.resetSelection();
            actionMode.getMenuInflater().inflate(R.menu.menu_select, menu);
            return true;
        }

        public void onItemCheckedStateChanged(ActionMode actionMode, int i, long j, boolean z) {
            // The title is the grid's checked count followed by the SELECTED_KEY text, so with 3
            // checked items it begins with 3.
            actionMode.setTitle(StatusFragment.this.gridView.getCheckedItemCount() + AppConstants.SELECTED_KEY);
            StatusFragment.this.adapter.checkedStates[i] = z;
            if (z) {
                // Only checked positions are kept, so the map's size equals the number of ticked
                // items.
                StatusFragment.this.adapter.checkedPositions.put(i, z);
            } else {
                StatusFragment.this.adapter.checkedPositions.delete(i);
            }
            StatusFragment.this.adapter.notifyDataSetChanged();
            StatusFragment.this.lastCheckedPosition = i;
        }

        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.menu_delete:
                    new DeleteTask().execute(new Void[0]);
                    break;
                case R.id.menu_download:
                    StatusFragment.this.copyQueue.clear();
                    // Walks checked items from the end and skips any whose name the database
                    // already lists, so an item saved earlier is not copied again; each queued
                    // pair gets a fresh destination file.
                    for (int length = StatusFragment.this.adapter.checkedStates.length - 1; length >= 0; length--) {
                        if (StatusFragment.this.adapter.checkedStates[length] && !StatusFragment.this.savedDb.isWaNameSaved(AppConstants.mediaItems.get(length).waName)) {
                            FilePair filePair = new FilePair();
                            filePair.sourceFile = new File(AppConstants.mediaItems.get(length).savedName);
                            StatusFragment.this.getActivity();
                            filePair.destFile = CommonUtils.createSaveFile("wa_img");
                            StatusFragment.this.copyQueue.add(filePair);
                        }
                    }
                    // CopyTask starts only when something is queued; otherwise the mode stays
                    // open.
                    if (StatusFragment.this.copyQueue.size() > 0) {
                        new CopyTask().execute(new Void[0]);
                        break;
                    }
                    break;
                case R.id.menu_select_all:
                    // Acts as a toggle: with 2 of 5 checked every item is ticked, and with 5 of 5
                    // all are cleared. setItemChecked reports each change back through
                    // onItemCheckedStateChanged, which keeps checkedPositions in step.
                    StatusFragment.this.totalCount = StatusFragment.this.adapter.getCount();
                    StatusFragment.this.checkedCount = StatusFragment.this.adapter.checkedPositions.size();
                    if (StatusFragment.this.checkedCount < StatusFragment.this.totalCount) {
                        for (int i = 0; i < StatusFragment.this.adapter.checkedStates.length; i++) {
                            StatusFragment.this.adapter.checkedStates[i] = true;
                            StatusFragment.this.gridView.setItemChecked(i, true);
                        }
                        break;
                    } else if (StatusFragment.this.checkedCount == StatusFragment.this.totalCount) {
                        for (int i2 = 0; i2 < StatusFragment.this.adapter.checkedStates.length; i2++) {
                            StatusFragment.this.adapter.checkedStates[i2] = false;
                            StatusFragment.this.gridView.setItemChecked(i2, false);
                        }
                        break;
                    }
                    break;
                case R.id.menu_share:
                    new ShareTask().execute(new Void[0]);
                    break;
            }
            // Every action returns false here; closing the mode is left to the tasks.
            return false;
        }
    }

    public final void countStatuses() {
        AppConstants.mediaItems.size();
    }

    public int lastCheckedPosition;
    /**
     * Set by the select-all action from checkedPositions and the adapter count just before the two
     * are compared.
     */
    public int checkedCount;
    public int totalCount;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this flag the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);
    }

    // Marks the list for a refresh when the user comes back from the started activity.
    @Override
    public void startActivity(Intent intent) {
        reloadPending = true;
        super.startActivity(intent);
    }

    public static boolean isPackageInstalled(StatusFragment statusFragment, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, and
        // that case becomes false.
        PackageManager packageManager = statusFragment.getActivity().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        // The cleaner and messaging app cases leave the switch holding an intent and reach
        // startActivity below, which is the override that also sets reloadPending.
        switch (menuItem.getItemId()) {
            case R.id.menu_cleaner:
                intent = new Intent(getContext(), WhatsappCleanerActivity.class);
                break;
            case R.id.menu_help:
                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.menu_help);
                dialog.show();
                dialog.findViewById(R.id.txtok).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        CommonUtils.dismissDialog(dialog);
                    }
                });
                return true;
            case R.id.menu_select_all:
                // Only with items loaded; every row is reset to unchecked before the action mode
                // starts.
                if (this.adapter == null || this.adapter.getCount() <= 0) {
                    return false;
                }
                this.adapter.resetSelection();
                // Only visible rows exist as child views, each rooted in a SquareFrameLayout
                // holding the checkbox; rows scrolled in later get their checkbox state from
                // getView.
                for (int i = 0; i < this.gridView.getChildCount(); i++) {
                    SquareFrameLayout squareFrameLayout = (SquareFrameLayout) this.gridView.getChildAt(i);
                    CheckBox checkBox = (CheckBox) squareFrameLayout.findViewById(R.id.grid_item_checkbox);
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setChecked(false);
                }
                // The mode is started on the activity with a new callback, whose
                // onCreateActionMode sets actionMode and rebuilds the flags.
                getActivity().startActionMode(new SelectionModeCallback());
                return false;
            case R.id.menu_whatsapp:
                if (!isPackageInstalled(this, AppConstants.WHATSAPP_PACKAGE)) {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                    return false;
                }
                intent = getActivity().getPackageManager().getLaunchIntentForPackage(AppConstants.WHATSAPP_PACKAGE);
                break;
            default:
                return false;
        }
        startActivity(intent);
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.imagefregment, viewGroup, false);
        this.gridView = (GridView) inflate.findViewById(R.id.gvimagelist);
        this.savedDb = new SaveItemDbHelper(getContext());
        this.emptyLayout = (LinearLayout) inflate.findViewById(R.id.llnomedia);
        this.whatsappButton = (Button) inflate.findViewById(R.id.whtsappbtn);
        Configuration configuration = getResources().getConfiguration();
        int i = configuration.orientation;
        // The saved column label picks a pair of column counts, portrait first and landscape
        // second. c starts at 65535, which matches no branch, so an unknown label ends in the
        // default of 2 and 4; each branch checks the hash and then equals, so only an exact label
        // sets c.
        String a = CommonUtils.getPreference(getActivity(), "gridColumn");
        char c = 65535;
        int hashCode = a.hashCode();
        if (hashCode != -1723587937) {
            if (hashCode != 370725853) {
                if (hashCode == 477065569 && a.equals("4 in portrait(6 in landscape)")) {
                    c = 2;
                }
            } else if (a.equals("2 in portrait(4 in landscape)")) {
                c = 0;
            }
        } else if (a.equals("3 in portrait(5 in landscape)")) {
            c = 1;
        }
        if (c == 0) {
            // Orientation 1 is Configuration.ORIENTATION_PORTRAIT; any other value, such as
            // landscape, takes the larger count.
            if (i == 1) {
                this.gridView.setNumColumns(2);
            } else {
                this.gridView.setNumColumns(4);
            }
        } else if (c != 1) {
            if (c != 2) {
                if (i == 1) {
                    this.gridView.setNumColumns(2);
                } else {
                    this.gridView.setNumColumns(4);
                }
            } else if (i == 1) {
                this.gridView.setNumColumns(4);
            } else {
                this.gridView.setNumColumns(6);
            }
        } else if (i == 1) {
            this.gridView.setNumColumns(3);
        } else {
            this.gridView.setNumColumns(5);
        }
        // The choice listener stays null here and is attached by LoadTask once items are shown.
        this.gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        this.gridView.setMultiChoiceModeListener(null);
        this.gridView.setTextFilterEnabled(true);
        // Opens the messaging app, or shows a toast if its package is missing; the startActivity
        // call is this fragment's override, so reloadPending is set.
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (StatusFragment.isPackageInstalled(StatusFragment.this, AppConstants.WHATSAPP_PACKAGE)) {
                    StatusFragment.this.startActivity(StatusFragment.this.getActivity().getPackageManager().getLaunchIntentForPackage(AppConstants.WHATSAPP_PACKAGE));
                    return;
                }
                Toast.makeText(StatusFragment.this.getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
            }
        });
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning from a started activity, the list is rescanned on the main thread into
        // the existing adapter. Otherwise a full background load runs, as it does when the list
        // was empty on return.
        if (reloadPending) {
            // An empty list on return leaves nothing to update in place, so the background load
            // runs with the empty layout shown meanwhile; with items but no adapter, nothing is
            // reloaded at all.
            if (AppConstants.mediaItems.size() <= 0) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                new LoadTask().execute(new Void[0]);
            } else if (this.adapter != null) {
                loadStatuses();
                Collections.sort(AppConstants.mediaItems, new ModifiedTimeComparator(this));
                this.adapter.notifyDataSetChanged();
                // The grid takes the view type count, one per item, only when the adapter is set.
                if (AppConstants.mediaItems.size() > 0) {
                    this.gridView.setAdapter(this.adapter);
                }
            }
        } else {
            new LoadTask().execute(new Void[0]);
        }
        // Cleared on every resume, so only a return right after this fragment's own startActivity
        // takes the in-place path.
        reloadPending = false;
        // Re-applies the column setting on each resume, so a changed preference or a rotation
        // takes effect, but only once an adapter exists.
        if (this.adapter != null) {
            Configuration configuration = getResources().getConfiguration();
            int i3 = configuration.orientation;
            String a = CommonUtils.getPreference(getActivity(), "gridColumn");
            char c = 65535;
            int hashCode = a.hashCode();
            if (hashCode != -1723587937) {
                if (hashCode != 370725853) {
                    if (hashCode == 477065569 && a.equals("4 in portrait(6 in landscape)")) {
                        c = 2;
                    }
                } else if (a.equals("2 in portrait(4 in landscape)")) {
                    c = 0;
                }
            } else if (a.equals("3 in portrait(5 in landscape)")) {
                c = 1;
            }
            if (c != 0) {
                if (c != 1) {
                    // An unknown setting leaves the column count as it is.
                    if (c != 2) {
                        return;
                    }
                    if (i3 == 1) {
                        gridView.setNumColumns(4);
                    } else {
                        gridView.setNumColumns(6);
                    }
                    return;
                }
                if (i3 == 1) {
                    gridView.setNumColumns(3);
                } else {
                    gridView.setNumColumns(5);
                }
            } else if (i3 == 1) {
                gridView.setNumColumns(2);
            } else {
                gridView.setNumColumns(4);
            }
        }
    }

    public void loadStatuses() {
        // Clears the shared list first, so the adapter sees zero items until the scan ends; called
        // from LoadTask's worker thread and from onResume on the main thread.
        AppConstants.mediaItems.clear();
        File[] fileArr = new File[0];
        File imgSrc1 = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
        File imgSrc2 = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/");
        // The first folder wins whenever it exists; if it exists but is not a directory, the
        // result is empty and the second folder is not tried.
        if (imgSrc1.exists()) {
            fileArr = imgSrc1.isDirectory() ? imgSrc1.listFiles() : new File[0];
        } else if (imgSrc2.exists() && imgSrc2.isDirectory()) {
            fileArr = imgSrc2.listFiles();
        }
        // listFiles returns null on an I/O error, so a null result and an empty folder both leave
        // the list empty.
        if (fileArr != null && fileArr.length >= 1) {
            for (int i = 0; i < fileArr.length; i++) {
                // The extension test is a substring match, so a name containing any of the three
                // extensions anywhere is accepted.
                if (fileArr[i].getName().contains(AppConstants.JPG_EXT) || fileArr[i].getName().contains(AppConstants.PNG_EXT) || fileArr[i].getName().contains(AppConstants.JPEG_EXT)) {
                    MediaItem mediaItem = new MediaItem();
                    mediaItem.waName = fileArr[i].getName();
                    mediaItem.savedName = fileArr[i].getPath();
                    // The time is in milliseconds and is the key ModifiedTimeComparator sorts on;
                    // a file that no longer exists gives 0, which sorts last.
                    mediaItem.lastModified = new File(fileArr[i].getPath()).lastModified();
                    AppConstants.mediaItems.add(mediaItem);
                }
            }
        }
    }

    public void sortStatuses() {
        // Sorts the shared list in place, newest first, with a new comparator on each call.
        Collections.sort(AppConstants.mediaItems, new ModifiedTimeComparator(this));
    }
}
