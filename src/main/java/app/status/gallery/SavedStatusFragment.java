/*
 * Shows the image and video files found in a folder under the public DCIM directory as a
 * selectable grid, and lets the user share or delete them. LoadStatusesTask scans the folder off
 * the UI thread into the shared list AppConstants.itemStates, sorts it, and attaches a
 * StatusGridAdapter that reads that list by position. SelectionModeCallback runs a multi-select
 * action mode and records choices in the adapter's selectedFlags, which ShareStatusesTask and
 * DeleteStatusesTask read by the same positions. So the list and the flags array must keep the
 * same length and order from resetSelection until the action mode ends. The column count comes
 * from the "gridColumn" preference and the screen orientation.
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

import app.model.ItemState;
import app.model.MediaItem;
import app.storage.AppConstants;
import app.storage.SaveItemDbHelper;

import com.bumptech.glide.Glide;
import com.welrario.whatsup.status.saver.R;
import com.welrario.whatsup.status.saver.activity.WhatsappCleanerActivity;
import com.welrario.whatsup.status.saver.utils.SquareFrameLayout;
import com.welrario.whatsup.status.saver.utils.SquareImageView;

import common.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class SavedStatusFragment extends Fragment {
    // Set when another activity is started, so the next resume refreshes the list in place
    public static boolean reloadPending = false;
    public ArrayList<MediaItem> statuses = new ArrayList<>();
    /**
     * Stays null until a load finds at least one item, which is why onResume and the select-all
     * menu check it before use.
     */
    public StatusGridAdapter adapter;
    /**
     * DeleteStatusesTask uses this helper to remove the record for each deleted item, keyed by the
     * item's file name (waName).
     */
    public SaveItemDbHelper statusDatabase;
    public View rootView;
    public GridView gridView;
    /**
     * Non-null only between onCreateActionMode and onDestroyActionMode; getView reads it to decide
     * whether checkboxes are shown, and the share and delete tasks finish it when they are done.
     */
    public ActionMode actionMode;
    public LinearLayout emptyView;
    /**
     * Last position whose checked state changed, written by onItemCheckedStateChanged.
     */
    public int selectedPosition;
    public int mediaCount;
    public String gridSetting;
    public int pendingPosition;
    public int totalCount;
    public int checkedCount;
    public Button whatsappButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.saved_list_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gvsavedlist);
        statusDatabase = new SaveItemDbHelper(getActivity());
        emptyView = (LinearLayout) root.findViewById(R.id.llnomedia);
        whatsappButton = root.findViewById(R.id.whtsappbtn);
        int orientation = getResources().getConfiguration().orientation;

        // Maps the preference string to a portrait/landscape column pair; for example "3 in
        // portrait(5 in landscape)" in landscape gives 5 columns. Here an unknown value falls back
        // to 2/4, while onResume and onConfigurationChanged leave the count as it is for an
        // unknown value.
        switch (CommonUtils.getPreference(getActivity(), "gridColumn")) {
            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(3);
                } else {
                    gridView.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(4);
                } else {
                    gridView.setNumColumns(6);
                }
                break;
            default:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;
        }
        // Long-press selection is routed through the multi-choice listener; the working
        // SelectionModeCallback is installed later by LoadStatusesTask, and only when the scan
        // finds items.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);

        // Opens the launch intent of the package in AppConstants.WHATSAPP_PACKAGE if it is
        // installed, otherwise shows a toast; the launch goes through this fragment's
        // startActivity override, so reloadPending is set.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPackageInstalled(AppConstants.WHATSAPP_PACKAGE)) {
                    final PackageManager packageManager = getActivity().getPackageManager();
                    Intent waIntent = packageManager.getLaunchIntentForPackage(AppConstants.WHATSAPP_PACKAGE);
                    startActivity(waIntent);
                } else {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                }
            }
        });

        return root;
    }

    /**
     * Treats the package as installed exactly when getPackageInfo returns without
     * NameNotFoundException; the GET_ACTIVITIES flag only affects what the returned info contains,
     * not the outcome of the check.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    @Override
    public void startActivity(Intent intent) {
        // The flag is set before delegating, so the next onResume() rebuilds the list in place instead of
        // starting a new LoadStatusesTask.
        reloadPending = true;
        super.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already placed in the menu, so only main_menu's items are
        // shown.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not pending: the scan runs off the UI thread and creates the adapter. Pending: the list
        // is rebuilt synchronously, and the emptiness check reads the list as it was before
        // loadStatuses() cleared it; a list that was empty gets the scan off the UI thread.
        if (!reloadPending) {
            // Taken on the first resume and on any resume not preceded by a launch from this
            // fragment.
            new LoadStatusesTask().execute();
        } else {

            if (AppConstants.itemStates.size() > 0) {
                // Rescans on the UI thread; the size check that follows reads the freshly scanned
                // list, so an empty folder leaves the grid without an adapter.
                loadStatuses();
                Collections.sort(AppConstants.itemStates, new ModifiedDateComparator());
                adapter.notifyDataSetChanged();
                // The grid takes the view type count, one per item, only when the adapter is set.
                if (AppConstants.itemStates.size() > 0) {
                    gridView.setAdapter(adapter);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                new LoadStatusesTask().execute();
            }
        }
        // Cleared after either branch, so only the resume right after a launch takes the in-place
        // path.
        reloadPending = false;

        // While no adapter exists the counts set in onCreateView stay in force; otherwise they are
        // recomputed in case the orientation changed while the fragment was not visible.
        if (adapter != null) {
            int orientation = getResources().getConfiguration().orientation;

            switch (CommonUtils.getPreference(getActivity(), "gridColumn")) {
                case "2 in portrait(4 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(2);
                    } else {
                        gridView.setNumColumns(4);
                    }
                    break;
                case "3 in portrait(5 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(3);
                    } else {
                        gridView.setNumColumns(5);
                    }
                    break;
                case "4 in portrait(6 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(4);
                    } else {
                        gridView.setNumColumns(6);
                    }
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        int orientation = getResources().getConfiguration().orientation;

        switch (CommonUtils.getPreference(getActivity(), "gridColumn")) {
            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(3);
                } else {
                    gridView.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(4);
                } else {
                    gridView.setNumColumns(6);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        Intent intent = null;
        // Every branch returns false except the help dialog, which returns true.
        switch (item.getItemId()) {
            case R.id.menu_select_all:
                // Sizes the selection arrays to the current list and resets the checkboxes of the
                // cells on screen; off-screen cells get their state from getView when bound. Each
                // child is cast to SquareFrameLayout, so the item layout's root must be that type.
                if (adapter != null && adapter.getCount() > 0) {
                    adapter.resetSelection();
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        SquareFrameLayout mediaItemContainer = (SquareFrameLayout) gridView.getChildAt(i);
                        CheckBox checkBox = (CheckBox) mediaItemContainer.findViewById(R.id.grid_item_checkbox2);
                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(false);
                    }
                    // The action mode is started on the activity with a fresh callback, whose
                    // onCreateActionMode resets the selection again and stores the mode.
                    getActivity().startActionMode(new SelectionModeCallback());
                }

                return false;


            case R.id.menu_help:
                // The dialog closes only through its txtok view.
                final Dialog helpDialog = new Dialog(getActivity(), R.style.CustomDialog);
                helpDialog.setContentView(R.layout.menu_help);
                helpDialog.show();
                helpDialog.findViewById(R.id.txtok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.dismissDialog(helpDialog);
                    }
                });

                return true;

            case R.id.menu_cleaner:
                // Goes through the overridden startActivity, so the next resume rebuilds the list
                // in place.
                intent = new Intent(getContext(), WhatsappCleanerActivity.class);
                startActivity(intent);
                return false;
            case R.id.menu_whatsapp:
                // Same installed check as the button in onCreateView; when the package is missing
                // a toast is shown and nothing is launched.
                final boolean whatsAppInstalled = isPackageInstalled(AppConstants.WHATSAPP_PACKAGE);
                if (whatsAppInstalled) {
                    final PackageManager packageManager = getActivity().getPackageManager();
                    intent = packageManager.getLaunchIntentForPackage(AppConstants.WHATSAPP_PACKAGE);
                } else {
                    Toast.makeText(getContext(), "WhatsApp Is Not Install", Toast.LENGTH_LONG).show();
                    return false;
                }
                startActivity(intent);
                return false;

            default:
                break;
        }

        return false;
    }


    /**
     * Rebuilds AppConstants.itemStates from scratch; it runs on the background thread from
     * LoadStatusesTask and on the UI thread from onResume. Names are matched with contains, not by
     * suffix: "wa_video_1.mp4" becomes a video entry, "wa_img_2.jpg" an image entry, and
     * "IMG_3.jpg" is skipped. A missing directory or a null listing leaves the list empty.
     */
    public void loadStatuses() {
        AppConstants.itemStates.clear();
        // The path is built by string concatenation rather than File(parent, child), so any
        // separator between DCIM and the subfolder has to come from AppConstants.CAMERA_FOLDER.
        File whatsappStatusDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + AppConstants.CAMERA_FOLDER);
        if (whatsappStatusDir.isDirectory()) {
            File[] filesList = whatsappStatusDir.listFiles();
            for (int i = 0; filesList != null && i < filesList.length; i++) {
                if ((filesList[i].getName().contains(AppConstants.MP4_EXT) || filesList[i].getName().contains(AppConstants.THREEGP_EXT))
                        && (filesList[i].getName().contains("wa_video"))) {
                    ItemState item = new ItemState();
                    item.waName = filesList[i].getName();
                    item.savedName = filesList[i].getPath();
                    item.timestamp = new File(filesList[i].getPath()).lastModified();
                    // For videos the favorite flag is set true; getView uses it to show the video
                    // icon over the thumbnail.
                    item.favorite = true;
                    AppConstants.itemStates.add(item);

                } else if ((filesList[i].getName().contains(AppConstants.JPG_EXT) || filesList[i].getName().contains(AppConstants.PNG_EXT)
                        || filesList[i].getName().contains(AppConstants.JPEG_EXT)) && (filesList[i].getName().contains("wa_img"))) {
                    ItemState item = new ItemState();
                    item.waName = filesList[i].getName();
                    item.savedName = filesList[i].getPath();
                    item.timestamp = new File(filesList[i].getPath()).lastModified();
                    item.favorite = false;
                    item.selected = false;

                    AppConstants.itemStates.add(item);
                }
            }
        }
    }


    /**
     * The order is whatever ModifiedDateComparator defines; it must run after loadStatuses so the
     * positions the adapter and selection flags use match the sorted list.
     */
    public void sortStatuses() {
        Collections.sort(AppConstants.itemStates, new ModifiedDateComparator());
    }


    /**
     * Builds one Uri per selected position on a background thread, then on the UI thread dismisses
     * the progress dialog, finishes the action mode and hands the Uris to CommonUtils.shareFiles.
     */
    public class ShareStatusesTask extends AsyncTask<Void, Void, Void> {
        public Dialog progressDialog;
        public ArrayList<Uri> uris = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            uris.clear();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Flag index i is taken as the list position i, so the flags array must have been
                // sized for the current list.
                for (int i = 0; i < adapter.selectedFlags.length; i++) {
                    if (adapter.selectedFlags[i]) {

                        File file = new File(AppConstants.itemStates.get(i).savedName);
                        try {
                            // Prefers a content Uri from the FileProvider authority; getUriForFile
                            // throws for a file outside the provider's configured paths, and then
                            // a file Uri is used instead.
                            uris.add(FileProvider.getUriForFile(getActivity(), "com.welrario.whatsup.status.saver.provider", file));
                        } catch (Exception e) {
                            e.printStackTrace();
                            uris.add(Uri.fromFile(file));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CommonUtils.dismissDialog(progressDialog);
            // Finishing the mode clears selectedFlags in onDestroyActionMode, which is safe here
            // because the Uris were already collected.
            if (actionMode != null)
                actionMode.finish();
            CommonUtils.shareFiles(getActivity(), uris);

        }
    }


    /**
     * Deletes each selected item's database record, list entry and file in the background while
     * the grid is detached, then reattaches the adapter or shows the empty view.
     */
    public class DeleteStatusesTask extends AsyncTask<Void, Void, Void> {
        public Dialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(getActivity(), R.style.CustomDialog);
            progressDialog.setContentView(R.layout.custom_progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Items are removed off the UI thread, so the grid lets go of the list until then.
            gridView.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Walks from the highest index down so remove(i) only shifts entries already
                // visited; with flags at 1 and 3 in a list of five, index 3 is removed first and
                // index 1 still names the right item.
                for (int i = adapter.selectedFlags.length; --i >= 0; ) {
                    if (adapter.selectedFlags[i]) {
                        File file = new File(AppConstants.itemStates.get(i).savedName);
                        String name = AppConstants.itemStates.get(i).waName;
                        // Record, list entry and file are removed in that order for each item; an
                        // exception ends the loop through the outer catch, and items handled
                        // before it stay deleted.
                        statusDatabase.deleteBySavedName(name);
                        AppConstants.itemStates.remove(i);
                        CommonUtils.deleteFile(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            CommonUtils.dismissDialog(progressDialog);
            if (actionMode != null)
                actionMode.finish();

            // The reattached adapter reads the shortened list directly; the success toast is shown
            // whether or not the loop was cut short by an exception.
            if (AppConstants.itemStates.size() > 0) {
                if (adapter != null)
                    gridView.setAdapter(adapter);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Reads AppConstants.itemStates directly rather than keeping its own copy. Selection lives in
     * two structures: selectedFlags, one entry per position, read by the checkboxes and the share
     * and delete tasks, and selectedPositions, whose size is the checked count used by the
     * select-all toggle. Both are null until resetSelection runs.
     */
    public class StatusGridAdapter extends BaseAdapter {
        public Context context;
        public boolean[] selectedFlags;
        public SparseBooleanArray selectedPositions;

        public StatusGridAdapter(FragmentActivity activity) {
            this.context = activity;
            new SaveItemDbHelper(activity);
        }

        /**
         * Must be called again whenever the list length changes, since the flags array keeps the
         * length it had here.
         */
        public void resetSelection() {
            selectedFlags = new boolean[AppConstants.itemStates.size()];
            selectedPositions = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return AppConstants.itemStates.size();
        }

        /**
         * Returns the position itself rather than the item; callers read the item from
         * AppConstants.itemStates.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * With one view type per position, the grid only hands back a recycled view that was built
         * for the same position.
         */
        @Override
        public int getViewTypeCount() {
            return getCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final StatusGridViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.saved_list_adapter, null);
                holder = new StatusGridViewHolder();
                holder.image = convertView.findViewById(R.id.imgView);
                holder.videoIcon = convertView.findViewById(R.id.imgVideo);
                holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.grid_item_checkbox2);

                convertView.setTag(holder);
            } else {
                holder = (StatusGridViewHolder) convertView.getTag();
            }
            // Checkboxes are visible only during an action mode, and their checked state comes
            // from selectedFlags at this position.
            if (actionMode != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(selectedFlags[position]);
                holder.checkBox.setTag(position);
                holder.checkBox.setOnCheckedChangeListener(null);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // A new listener is installed on every bind; it writes the flag and mirrors it into
            // the grid's checked state, which keeps the grid's checked count, used for the action
            // mode title, in step.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                    if (isChecked) {
                        selectedFlags[position] = isChecked;
                        gridView.setItemChecked(position, isChecked);
                    } else {
                        selectedFlags[position] = isChecked;
                        gridView.setItemChecked(position, isChecked);
                    }
                }
            });

            // Glide loads the thumbnail from the file path string.
            Glide.with(context).load(AppConstants.itemStates.get(position).savedName).into(holder.image);
            if (AppConstants.itemStates.get(position).favorite) {
                holder.videoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.videoIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        public class StatusGridViewHolder {
            public SquareImageView image;
            public ImageView videoIcon;
            public AppCompatCheckBox checkBox;
        }
    }

    /**
     * Refreshes the whole list: before the scan it ends any selection and detaches the grid, then
     * it scans and sorts on a background thread, and finally builds a new adapter or shows the
     * empty view.
     */
    public class LoadStatusesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Gives code that holds the task a reference to the enclosing fragment.
         */
        public final SavedStatusFragment fragment = SavedStatusFragment.this;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A selection indexes the old list, and the new adapter has no flags for it.
            if (actionMode != null)
                actionMode.finish();
            // The list is refilled off the UI thread, so the grid must not read it meanwhile.
            gridView.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            loadStatuses();
            sortStatuses();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Each successful load creates a new adapter whose selection arrays stay null until an
            // action mode resets them; the click and multi-choice listeners are installed only in
            // this branch.
            if (AppConstants.itemStates.size() > 0) {
                adapter = new StatusGridAdapter(getActivity());
                gridView.setAdapter(adapter);
                emptyView.setVisibility(View.GONE);
                gridView.setOnItemClickListener(new StatusItemClickListener(this));
                gridView.setMultiChoiceModeListener(new SelectionModeCallback());
            } else {
                // The shared list is replaced with a fresh empty one and the grid stays detached
                // from any earlier adapter.
                AppConstants.itemStates = new ArrayList<>();
                AppConstants.itemStates.clear();
                emptyView.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Serves both long-press selection on the grid and the action mode started from the select-all
     * menu item.
     */
    public class SelectionModeCallback implements AbsListView.MultiChoiceModeListener {

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Storing the mode makes getView show checkboxes, and resetSelection sizes the flags
            // to the current list length.
            actionMode = mode;
            adapter.resetSelection();
            mode.getMenuInflater().inflate(R.menu.menu_save_select, menu);
            return true;
        }

        /**
         * Returning false signals that the menu was not changed after it was created.
         */
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_select_all: {
                    // For example, with 5 items and 3 checked every item is checked; with all 5
                    // checked every item is cleared.
                    totalCount = adapter.getCount();
                    checkedCount = adapter.selectedPositions.size();
                    // Select everything unless all items are already checked, in which case clear the selection
                    if (checkedCount < totalCount) {
                        for (int i = 0; i < adapter.selectedFlags.length; i++) {
                            adapter.selectedFlags[i] = true;
                            gridView.setItemChecked(i, true);
                        }
                    } else if (checkedCount == totalCount) {
                        for (int i = 0; i < adapter.selectedFlags.length; i++) {
                            adapter.selectedFlags[i] = false;
                            gridView.setItemChecked(i, false);
                        }
                    }
                    return false;
                }
                case R.id.menu_share: {
                    // Each task finishes the action mode itself once its work is done.
                    new ShareStatusesTask().execute();
                    return false;
                }
                case R.id.menu_delete: {
                    new DeleteStatusesTask().execute();
                    return false;
                }
            }
            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {
            // Flags are cleared in place, so the array keeps its length; the rebind that
            // notifyDataSetChanged requests runs after actionMode is null, which hides the
            // checkboxes.
            for (int i = 0; i < adapter.selectedFlags.length; i++) {
                adapter.selectedFlags[i] = false;
            }
            adapter.selectedPositions.clear();
            adapter.notifyDataSetChanged();
            actionMode = null;
        }


        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The title is the grid's checked count followed by SELECTED_KEY, for example 3
            // checked gives "3" followed by that text; then the flag and the sparse array are
            // updated for this position and the grid is redrawn.
            mode.setTitle(gridView.getCheckedItemCount() + AppConstants.SELECTED_KEY);
            adapter.selectedFlags[position] = checked;
            if (checked) {
                adapter.selectedPositions.put(position, checked);
            } else {
                adapter.selectedPositions.delete(position);
            }
            adapter.notifyDataSetChanged();
            selectedPosition = position;
        }
    }
}
