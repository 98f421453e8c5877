/*
 * Shows the status videos found in one of two external-storage folders as a grid of thumbnails,
 * and lets the user save, share or delete the ones they select. LoadTask clears and refills the
 * static list AppConstants.savedEntries off the main thread and sorts it newest first. It then
 * builds a StatusVideoAdapter that reads from that list by position. A multi-choice action mode,
 * run by SelectionCallback, records picks in the adapter's checkedStates array, whose indexes must
 * match the list, and CopyTask, DeleteTask and ShareTask each walk that array. Launches through
 * startActivity set reloadPending, so the next onResume rescans into the existing adapter instead
 * of rebuilding it.
 */
package app.status.gallery;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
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

import com.welrario.whatsup.status.saver.activity.WhatsappCleanerActivity;
import com.welrario.whatsup.status.saver.utils.SquareFrameLayout;

import app.model.FilePair;
import app.model.SavedItem;
import app.storage.AppConstants;
import app.storage.SaveItemDbHelper;

import androidx.fragment.app.FragmentActivity;
import com.bumptech.glide.Glide;
import common.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class VideoGridFragment
        extends Fragment {
    /**
     * Static, so the flag outlives this fragment instance. The startActivity override sets it, and
     * the end of each onResume clears it.
     */
    public static boolean reloadPending = false;
    /**
     * Built only in LoadTask.onPostExecute when entries exist, and null before that. onResume
     * checks it before applying the column count.
     */
    public StatusVideoAdapter adapter;
    /**
     * The current selection mode, stored by SelectionCallback.onCreateActionMode and reset to null
     * in onDestroyActionMode. getView shows row checkboxes only while it is non-null.
     */
    public ActionMode actionMode;
    /**
     * checkedCount and totalCount are snapshots taken by the select-all action item to choose
     * between checking every row and clearing every row.
     */
    public int checkedCount;
    public int totalCount;
    /**
     * Set to the position whose checked state changed most recently.
     */
    public int lastCheckedPosition;
    public View rootView;
    public GridView gridView;
    public int scrollPosition = 0;
    public View selectedView;
    public int selectedPosition;
    /**
     * Records which status names were saved. The download paths add rows, DeleteTask removes them,
     * and isWaNameSaved decides which icon each row shows.
     */
    public SaveItemDbHelper statusDatabase;
    /**
     * Cleared and refilled by the download action item, then drained in order by
     * CopyTask.doInBackground.
     */
    public ArrayList<FilePair> pendingCopies = new ArrayList<>();
    /**
     * Made visible whenever a load or delete leaves the list empty, and hidden when LoadTask finds
     * entries.
     */
    public LinearLayout emptyLayout;
    public Button whatsappButton;
    public VideoGridFragment() {
    }
    /**
     * Static helper that uses the fragment only to reach the PackageManager, so the fragment must
     * be attached. It returns true when getPackageInfo finds the package and false when that call
     * throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(VideoGridFragment statussaverfragment, String packagename) {
        PackageManager pm = statussaverfragment.getActivity().getPackageManager();
        try {

            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;

        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a launched activity: rescan and resort on the main thread and keep the
        // current adapter. An empty list gets a full background load.
        if (reloadPending) {
            if (AppConstants.savedEntries.size() > 0) {
                loadStatusFiles();
                Collections.sort(AppConstants.savedEntries, new ModifiedDateComparator(this));
                adapter.notifyDataSetChanged();
                // The grid takes the view type count, one per entry, only when the adapter is set.
                if (AppConstants.savedEntries.size() > 0) {
                    gridView.setAdapter(adapter);
                }

            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                new LoadTask().execute();
            }
        } else {
            // Reached on the first resume, or when no launch happened since the last resume: a
            // full background load that replaces the adapter.
            new LoadTask().execute();
        }
        // Reset reloadPending
        reloadPending = false;

        // The column count is applied again only after an adapter exists, using the same mapping
        // as onCreateView.
        if (adapter != null) {
            // An orientation of 1 is Configuration.ORIENTATION_PORTRAIT. Any other value gets the
            // larger landscape count.
            int or = (int) (getResources().getConfiguration()).orientation;
            String selected = CommonUtils.getPreference(getActivity(), "gridColumn");
            // 65535 is the largest char and marks "no known setting". Here it matches no branch
            // below, so an unknown preference leaves the column count unchanged, unlike
            // onCreateView, which falls back to 2 or 4.
            char c = 65535;
            // The hash picks at most one candidate and equals then confirms it, so a different
            // string with an equal hash does not match. For example, "3 in portrait(5 in
            // landscape)" sets c to 1, which gives 3 columns in portrait and 5 in landscape.
            int hashCode = selected.hashCode();
            if (hashCode != -1723587937) {
                if (hashCode != 370725853) {
                    if (hashCode == 477065569 && selected.equals("4 in portrait(6 in landscape)")) {
                        c = 2;
                    }
                } else if (selected.equals("2 in portrait(4 in landscape)")) {
                    c = 0;
                }
            } else if (selected.equals("3 in portrait(5 in landscape)")) {
                c = 1;
            }
            if (c != 0) {
                if (c != 1) {
                    if (c == 2) {
                        if (or == 1) {
                            gridView.setNumColumns(4);
                        } else {
                            gridView.setNumColumns(6);
                        }
                    }
                } else if (or == 1) {
                    gridView.setNumColumns(3);
                } else {
                    gridView.setNumColumns(5);
                }
            } else if (or == 1) {
                gridView.setNumColumns(2);
            } else {
                gridView.setNumColumns(4);
            }
        }
    }

    /**
     * Rebuilds the shared list from scratch: it clears the list first, then reads a single folder.
     * It runs on the main thread from onResume and on a background thread from LoadTask.
     */
    public void loadStatusFiles() {
        AppConstants.savedEntries.clear();

        File[] folderlist = new File[0];
        File status = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");
        File status_11 = new File(Environment.getExternalStorageDirectory() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/");

        // The newer Android/media path is tried only when the older path does not exist. If the
        // older path exists but is not a directory, folderlist stays empty.
        if (status.exists()) {
            if (status.isDirectory()) {
                folderlist = status.listFiles();
            }
        } else {
            if (status_11.exists()) {
                if (status_11.isDirectory()) {
                    folderlist = status_11.listFiles();
                }
            } else {
                folderlist = new File[0];
            }
        }

        // listFiles gives null when the folder can't be read.
        if (folderlist != null && folderlist.length >= 1) {
            for (int i = 0; i < folderlist.length; i++) {
                // Matches any name that contains either extension anywhere, not only at the end.
                if (folderlist[i].getName().contains(AppConstants.MP4_EXT) ||
                 folderlist[i].getName().contains(AppConstants.THREEGP_EXT)) {
                    SavedItem savedItem = new SavedItem();
                    savedItem.waName = folderlist[i].getName();
                    // savedName holds the full path, while waName is the bare file name. The name
                    // is used as the database key, and the path is used for copying, sharing,
                    // deleting and thumbnails.
                    savedItem.savedName = folderlist[i].getPath();
                    // lastModified gives milliseconds, or 0 for a file that has vanished.
                    // ModifiedDateComparator uses this value to put the newest entries first.
                    savedItem.timestamp = new File(folderlist[i].getPath()).lastModified();
                    AppConstants.savedEntries.add(savedItem);
                }
            }
        }
    }

    /**
     * Applies the same preference-to-columns mapping as onResume, with the same result for an
     * unknown preference (columns left unchanged). It reads orientation from the current resources
     * rather than from the config argument, and it needs gridView to be set already.
     */
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        int or = (int) (getResources().getConfiguration()).orientation;

        String selected = CommonUtils.getPreference(getActivity(), "gridColumn");
        char c = 65535;
        int hashCode = selected.hashCode();
        if (hashCode != -1723587937) {
            if (hashCode != 370725853) {
                if (hashCode == 477065569 && selected.equals("4 in portrait(6 in landscape)")) {
                    c = 2;
                }
            } else if (selected.equals("2 in portrait(4 in landscape)")) {
                c = 0;
            }
        } else if (selected.equals("3 in portrait(5 in landscape)")) {
            c = 1;
        }
        if (c != 0) {
            if (c != 1) {
                if (c == 2) {
                    if (or == 1) {
                        gridView.setNumColumns(4);
                    } else {
                        gridView.setNumColumns(6);
                    }
                }
            } else if (or == 1) {
                gridView.setNumColumns(3);
            } else {
                gridView.setNumColumns(5);
            }
        } else if (or == 1) {
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(4);
        }
    }

    /**
     * The cleaner and launch cases break to the shared startActivity at the end. The help and
     * select-all cases return early, and unknown ids return false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case com.welrario.whatsup.status.saver.R.id.menu_cleaner:
                intent = new Intent(getContext(), WhatsappCleanerActivity.class);
                break;

            case com.welrario.whatsup.status.saver.R.id.menu_help:
                // The help dialog closes only through its txtok button.
                final Dialog dialog = new Dialog(getActivity(), com.welrario.whatsup.status.saver.R.style.CustomDialog);
                dialog.setContentView(com.welrario.whatsup.status.saver.R.layout.menu_help);
                dialog.show();
                (dialog.findViewById(com.welrario.whatsup.status.saver.R.id.txtok)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CommonUtils.dismissDialog(dialog);
                    }
                });
                return true;
            case com.welrario.whatsup.status.saver.R.id.menu_select_all:
                // Select-all first gives the adapter fresh all-false arrays sized to the list and
                // unticks the visible rows. It then starts the action mode, whose
                // onCreateActionMode resets the arrays again. Only the child views currently on
                // screen are touched here, and each child is cast to SquareFrameLayout to find its
                // checkbox.
                if (this.adapter != null && this.adapter.getCount() > 0) {
                    this.adapter.resetSelection();
                    for (int i = 0; i < this.gridView.getChildCount(); i++) {
                        SquareFrameLayout squareFrameLayout = (SquareFrameLayout) this.gridView.getChildAt(i);
                        CheckBox cb = squareFrameLayout.findViewById(com.welrario.whatsup.status.saver.R.id.grid_item_checkbox1);
                        cb.setVisibility(View.VISIBLE);
                        cb.setChecked(false);
                    }
                    getActivity().startActionMode(new SelectionCallback());
                }
                return false;
            case com.welrario.whatsup.status.saver.R.id.menu_whatsapp:
                // Launches the app named by AppConstants.WHATSAPP_PACKAGE when it is installed;
                // otherwise it shows a toast and launches nothing.
                boolean isWhatsappInstalled = isPackageInstalled(this, AppConstants.WHATSAPP_PACKAGE);
                if (isWhatsappInstalled) {
                    intent = getActivity().getPackageManager().getLaunchIntentForPackage(AppConstants.WHATSAPP_PACKAGE);
                } else {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                    return false;
                }
                break;


            default:
                return false;
        }
        // Reached only from the cleaner and launch cases. This call goes through the override
        // below, so reloadPending is set.
        startActivity(intent);
        return false;
    }

    /**
     * Sorts the shared list in place, newest timestamp first. The comparator ignores the fragment
     * passed to it.
     */
    public void sortStatusFiles() {
        Collections.sort(AppConstants.savedEntries, new ModifiedDateComparator(this));
    }

    /**
     * Inflates the grid, sets its column count before any data arrives, creates the database
     * helper and wires the empty-state button. Data loading is left to onResume.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(com.welrario.whatsup.status.saver.R.layout.videofregment, viewGroup, false);
        gridView = rootView.findViewById(com.welrario.whatsup.status.saver.R.id.gvvideolist);
        statusDatabase = new SaveItemDbHelper(getActivity());
        emptyLayout = rootView.findViewById(com.welrario.whatsup.status.saver.R.id.llnomedia);
        whatsappButton = (Button) rootView.findViewById(com.welrario.whatsup.status.saver.R.id.whtsappbtn);
        int or = (int) (getResources().getConfiguration()).orientation;
        String selected = CommonUtils.getPreference(getActivity(), "gridColumn");
        char c = 65535;
        int hashCode = selected.hashCode();
        if (hashCode != -1723587937) {
            if (hashCode != 370725853) {
                if (hashCode == 477065569 && selected.equals("4 in portrait(6 in landscape)")) {
                    c = 2;
                }
            } else if (selected.equals("2 in portrait(4 in landscape)")) {
                c = 0;
            }
        } else if (selected.equals("3 in portrait(5 in landscape)")) {
            c = 1;
        }
        // Same mapping as onResume, except that an unknown setting still gets a column count here.
        if (c == 0) {
            if (or == 1) {
                gridView.setNumColumns(2);
            } else {
                gridView.setNumColumns(4);
            }
        } else if (c == 1) {
            if (or == 1) {
                gridView.setNumColumns(3);
            } else {
                gridView.setNumColumns(5);
            }
        } else if (c == 2) {
            if (or == 1) {
                gridView.setNumColumns(4);
            } else {
                gridView.setNumColumns(6);
            }
        } else if (or == 1) {
            // Unknown setting: fall back to 2 columns in portrait, 4 in landscape
            gridView.setNumColumns(2);
        } else {
            gridView.setNumColumns(4);
        }
        // Modal multiple choice lets a long press start the action mode. The real listener is
        // installed only by LoadTask once entries exist.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);

        // The empty-state button shares the launch logic of the menu item, and its startActivity
        // also goes through the override that sets reloadPending.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isWhatsappInstalled = isPackageInstalled(VideoGridFragment.this, AppConstants.WHATSAPP_PACKAGE);
                if (isWhatsappInstalled) {
               Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(AppConstants.WHATSAPP_PACKAGE);
               startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                }
            }
        });

        return rootView;
    }

    /**
     * Every launch in this class passes through this override. Setting the flag first makes the
     * next onResume rescan into the current adapter.
     */
    public void startActivity(Intent intent) {
        reloadPending = true;
        super.startActivity(intent);
    }

    /**
     * Clears any existing items first, so only main_menu shows, inflated with the activity's
     * inflater.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.clear();
       getActivity().getMenuInflater().inflate(com.welrario.whatsup.status.saver.R.menu.main_menu, menu);

    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call, the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    /**
     * Copies each pending pair behind a non-cancelable dialog and records each copy in the
     * database.
     */
    public class CopyTask extends AsyncTask<Void, Long, Long> {
        public Dialog progressDialog;

        CopyTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(VideoGridFragment.this.getActivity(), com.welrario.whatsup.status.saver.R.style.CustomDialog);
            progressDialog.setContentView(com.welrario.whatsup.status.saver.R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Long doInBackground(Void... voidArr) {
            try {
                int i = 0;
                while (i < pendingCopies.size()) {
                    CommonUtils.copyFile(pendingCopies.get(i).sourceFile, pendingCopies.get(i).destFile);
                    // The source file's name equals the entry's waName, because savedName is that
                    // file's path, so later isWaNameSaved lookups find this row.
                    statusDatabase.insert(pendingCopies.get(i).sourceFile.getName(), pendingCopies.get(i).destFile.getName());
                    i++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Long result) {
            CommonUtils.dismissDialog(progressDialog);
            // Finishing the mode runs onDestroyActionMode, which clears the selection.
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }


    /**
     * Deletes the checked files and their database rows behind a non-cancelable dialog.
     * checkedStates must still index the same list as when the selection began.
     */
    public class DeleteTask extends AsyncTask<Void, Void, Void> {
        public Dialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(VideoGridFragment.this.getActivity(), com.welrario.whatsup.status.saver.R.style.CustomDialog);
            progressDialog.setContentView(com.welrario.whatsup.status.saver.R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Entries are removed off the main thread, so the grid lets go of the list until then.
            gridView.setAdapter(null);
        }

        public Void doInBackground(Void... params) {
            try {
                // The loop walks from the last index down, so removing index i does not shift the
                // indexes still to come. With positions 1 and 3 checked, 3 is removed and then 1;
                // going upward, removing 1 first would move the old position 4 into index 3.
                for (int i = VideoGridFragment.this.adapter.checkedStates.length - 1; i >= 0; i--) {
                    if (VideoGridFragment.this.adapter.checkedStates[i]) {
                        CommonUtils.deleteFile(new File(AppConstants.savedEntries.get(i).savedName));
                        String waName = AppConstants.savedEntries.get(i).waName;
                        AppConstants.savedEntries.remove(i);
                        // A writable handle is opened and closed for each deleted entry. Rows are
                        // matched by the waname column of the imagelist table.
                        SQLiteDatabase writableDatabase = statusDatabase.getWritableDatabase();
                        writableDatabase.delete("imagelist", "waname=?", new String[]{waName});
                        writableDatabase.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CommonUtils.dismissDialog(progressDialog);
            if (actionMode != null) {
                actionMode.finish();
            }
            adapter.notifyDataSetChanged();
            // The grid gets its adapter back only if entries remain; otherwise it stays detached
            // and the empty layout shows. The success toast appears in both cases.
            if (AppConstants.savedEntries.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    gridView.setAdapter(adapter);
                }
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            Toast.makeText(VideoGridFragment.this.getActivity(), VideoGridFragment.this.getResources().getString(com.welrario.whatsup.status.saver.R.string.Delete_Successful), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Runs loadStatusFiles and sortStatusFiles in the background and swaps in a new adapter on the
     * main thread.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {
        public final VideoGridFragment fragment = VideoGridFragment.this;

        protected void onPreExecute() {
            super.onPreExecute();
            // A selection indexes the old list, and the new adapter has no flags for it.
            if (actionMode != null) {
                actionMode.finish();
            }
            // The list is refilled off the main thread, so the grid must not read it meanwhile.
            gridView.setAdapter(null);
        }

        protected Void doInBackground(Void... voids) {
            loadStatusFiles();
            sortStatusFiles();
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A new adapter starts with checkedStates null until resetSelection runs, which
            // happens when a selection mode starts.
            if (AppConstants.savedEntries.size() > 0) {
                adapter = new StatusVideoAdapter(getActivity());
                VideoGridFragment.this.gridView.setAdapter(adapter);

                emptyLayout.setVisibility(View.GONE);

                // The click and selection listeners are attached only when there is data.
                gridView.setOnItemClickListener(new VideoItemClickListener(this));
                gridView.setMultiChoiceModeListener(new SelectionCallback());
            } else {
                // The shared field gets a new empty list and the grid keeps no adapter. The
                // adapter field still holds any earlier instance.
                AppConstants.savedEntries = new ArrayList();
                AppConstants.savedEntries.clear();
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Keeps checkedStates, which the tasks use, and checkedPositions, whose size drives
     * select-all, in step with the grid's own checked state.
     */
    public class SelectionCallback implements AbsListView.MultiChoiceModeListener {
        SelectionCallback() {
        }

        /**
         * The title is the grid's checked count followed by AppConstants.SELECTED_KEY. The adapter
         * is refreshed so row checkboxes follow the change.
         */
        public void onItemCheckedStateChanged(ActionMode actionMode, int position, long j, boolean checked) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(gridView.getCheckedItemCount());
            stringBuilder.append(AppConstants.SELECTED_KEY);
            actionMode.setTitle(stringBuilder.toString());
            adapter.checkedStates[position] = checked;
            if (checked) {
                adapter.checkedPositions.put(position, checked);
            } else {
                adapter.checkedPositions.delete(position);
            }
            adapter.notifyDataSetChanged();
            lastCheckedPosition = position;
        }

        /**
         * Storing the mode makes getView show checkboxes, and resetting sizes the arrays to the
         * current list so the selection starts empty.
         */
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            VideoGridFragment.this.actionMode = actionMode;
            adapter.resetSelection();
            actionMode.getMenuInflater().inflate(com.welrario.whatsup.status.saver.R.menu.menu_select, menu);
            return true;
        }

        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case com.welrario.whatsup.status.saver.R.id.menu_delete:
                    new DeleteTask().execute();
                    break;
                case com.welrario.whatsup.status.saver.R.id.menu_download:
                    // Queues only checked entries whose waName is not yet in the database. Each
                    // target comes from createSaveFile with the "wa_video" prefix and the source
                    // file's extension.
                    pendingCopies.clear();
                    for (int i = adapter.checkedStates.length - 1; i >= 0; i--) {
                        if (adapter.checkedStates[i]) {
                            if (!statusDatabase.isWaNameSaved(AppConstants.savedEntries.get(i).waName)) {
                                FilePair filePair = new FilePair();
                                filePair.sourceFile = new File(AppConstants.savedEntries.get(i).savedName);
                                VideoGridFragment.this.getActivity();
                                filePair.destFile = CommonUtils.createSaveFile("wa_video", CommonUtils.getExtension(new File(AppConstants.savedEntries.get(i).savedName).getName()));
                                pendingCopies.add(filePair);
                            }
                        }
                    }
                    // CopyTask starts only if something was queued. Otherwise nothing runs and the
                    // selection mode stays open.
                    if (pendingCopies.size() > 0) {

                        new CopyTask().execute();

                        break;
                    }
                    break;
                case com.welrario.whatsup.status.saver.R.id.menu_share:
                    new ShareTask().execute();
                    break;
                case com.welrario.whatsup.status.saver.R.id.menu_select_all:
                    // Fewer checked than total checks every row, and all checked clears every row.
                    // Each setItemChecked call fires onItemCheckedStateChanged, which keeps
                    // checkedPositions in step. With 5 rows and 2 checked, one press checks all 5;
                    // the next press sees 5 of 5 and clears them.
                    totalCount = adapter.getCount();
                    checkedCount = adapter.checkedPositions.size();
                    int checkedState;
                    if (checkedCount < totalCount) {
                        for (checkedState = 0; checkedState < adapter.checkedStates.length; checkedState++) {
                            adapter.checkedStates[checkedState] = true;
                            gridView.setItemChecked(checkedState, true);
                        }
                    } else if (checkedCount == totalCount) {
                        for (checkedState = 0; checkedState < adapter.checkedStates.length; checkedState++) {
                            adapter.checkedStates[checkedState] = false;
                            gridView.setItemChecked(checkedState, false);
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        /**
         * Clears both selection stores and nulls the mode, so the next getView hides the
         * checkboxes.
         */
        public void onDestroyActionMode(ActionMode actionMode) {
            for (int i = 0; i < adapter.checkedStates.length; i++) {
                adapter.checkedStates[i] = false;
            }
            adapter.checkedPositions.clear();
            adapter.notifyDataSetChanged();
            VideoGridFragment.this.actionMode = null;
        }
    }
    /**
     * Builds share URIs for the checked entries in list order, which is newest first, behind a
     * non-cancelable dialog.
     */
    public class ShareTask extends AsyncTask<Void, Long, Void> {
        public Dialog progressDialog;
        public ArrayList<Uri> uris = new ArrayList<Uri>();

        ShareTask() {
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(VideoGridFragment.this.getActivity(), com.welrario.whatsup.status.saver.R.style.CustomDialog);
            progressDialog.setContentView(com.welrario.whatsup.status.saver.R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            uris.clear();
        }

        protected Void doInBackground(Void... voidArr) {
            try {
                for (int i = 0; i < adapter.checkedStates.length; i++) {
                    File file;

                    if (adapter.checkedStates[i]) {

                        file = new File(AppConstants.savedEntries.get(i).savedName);

                        try {
                            // Prefers a content URI from the app's FileProvider authority. If that
                            // throws, it falls back to a plain file URI for the same file.
                            Uri contentUri = FileProvider.getUriForFile(VideoGridFragment.this.getActivity(), "com.welrario.whatsup.status.saver.provider", file);
                            uris.add(contentUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uris.add(Uri.fromFile(file));
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CommonUtils.dismissDialog(progressDialog);
            // Finishing the mode clears checkedStates, which does not matter by now because the
            // URIs are already collected.
            if (actionMode != null) {
                actionMode.finish();
            }

            CommonUtils.shareFiles(VideoGridFragment.this.getActivity(), uris);
        }
    }

    /**
     * Reads the shared list directly by position. An item is its boxed position and its id is the
     * position.
     */
    public class StatusVideoAdapter extends BaseAdapter {
        public boolean[] checkedStates;
        public Context context;
        public SaveItemDbHelper database;
        public SparseBooleanArray checkedPositions;

        public StatusVideoAdapter(FragmentActivity mainActivity) {
            this.context = mainActivity;
            database = new SaveItemDbHelper(mainActivity);
        }


        /**
         * Must run before checkedStates is read, because the array is sized to the list at the
         * moment of the call.
         */
        public void resetSelection() {
            checkedStates = new boolean[AppConstants.savedEntries.size()];
            checkedPositions = new SparseBooleanArray();
        }


        public int getCount() {
            return AppConstants.savedEntries.size();
        }

        public Object getItem(int i) {
            return Integer.valueOf(i);
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Each position is its own view type, so a recycled view handed to getView comes only from
         * the same position.
         */
        public int getItemViewType(int position) {
            return position;
        }

        public int getViewTypeCount() {
            return getCount();
        }

        /**
         * Binds the checkbox, the download action, the thumbnail and the saved state for one
         * position, reusing the holder stored in the row's tag.
         */
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(this.context).inflate(com.welrario.whatsup.status.saver.R.layout.video_row, null);

                holder = new ViewHolder();
                holder.thumbnail = (ImageView) view.findViewById(com.welrario.whatsup.status.saver.R.id.imgView);
                SquareFrameLayout squareLayout = (SquareFrameLayout) view.findViewById(com.welrario.whatsup.status.saver.R.id.llsquarelayout);
                holder.downloadIcon = (ImageView) view.findViewById(com.welrario.whatsup.status.saver.R.id.imgdownload);
                holder.savedIcon = (ImageView) view.findViewById(com.welrario.whatsup.status.saver.R.id.imgsaved);
                holder.checkBox = (AppCompatCheckBox) view.findViewById(com.welrario.whatsup.status.saver.R.id.grid_item_checkbox1);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // While a selection mode is active, the checkbox shows the stored state for this
            // position; otherwise it is hidden.
            if (VideoGridFragment.this.actionMode != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(checkedStates[position]);
                holder.checkBox.setTag(Integer.valueOf(position));
                holder.checkBox.setOnCheckedChangeListener(null);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            if (VideoGridFragment.this.actionMode != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(checkedStates[position]);
                holder.checkBox.setTag(Integer.valueOf(position));
                holder.checkBox.setOnCheckedChangeListener(null);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // Mirrors a tap on the checkbox into checkedStates and the grid. setItemChecked in
            // turn runs SelectionCallback.onItemCheckedStateChanged.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        checkedStates[position] = b;
                        gridView.setItemChecked(position, b);
                    } else {
                        checkedStates[position] = b;
                        gridView.setItemChecked(position, b);
                    }
                }
            });

            final ViewHolder finalHolder1 = holder;
            // Copies this single entry on the main thread and records waName against the new
            // file's name. On IOException it returns and leaves both icons unchanged.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    File copyFrom = new File(AppConstants.savedEntries.get(position).savedName);
                    VideoGridFragment.this.getActivity();
                    File copyTo = CommonUtils.createSaveFile("wa_video", CommonUtils.getExtension(new File(AppConstants.savedEntries.get(position).savedName).getName()));
                    try {
                        CommonUtils.copyFile(copyFrom, copyTo);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    database.insert(AppConstants.savedEntries.get(position).waName, copyTo.getName());
                    finalHolder1.downloadIcon.setVisibility(View.GONE);
                    finalHolder1.savedIcon.setVisibility(View.VISIBLE);
                }
            });

            // Glide loads the thumbnail from the file path in savedName.
            Glide.with(context)
                    .load(AppConstants.savedEntries.get(position).savedName)
                    .into(holder.thumbnail);

            // The database is checked on every bind, so a saved entry shows the saved icon instead
            // of the download icon.
            if (this.database.isWaNameSaved(AppConstants.savedEntries.get(position).waName)) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.savedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.savedIcon.setVisibility(View.GONE);
            }
            return view;
        }
        /**
         * Caches a row's child views in its tag, so a recycled row skips findViewById.
         */
        public class ViewHolder {
            public ImageView thumbnail;
            public ImageView savedIcon;
            public ImageView downloadIcon;
            public AppCompatCheckBox checkBox;

        }
    }


}
