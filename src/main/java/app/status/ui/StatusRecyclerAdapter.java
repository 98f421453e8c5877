/*
 * Binds StatusEntry items into a grid or list of thumbnails that supports multi-selection. Every
 * bind attaches fresh toggle listeners to the row. Those listeners change this adapter's public
 * selectionMode, selectedItems and selectionListener fields and then call its notify methods, so
 * selection state lives here. In normal layout the file at savedName is loaded into the thumbnail
 * through Glide, while compact layout shows the file name instead. setSelectionMode(true) selects
 * every entry, setSelectionMode(false) clears the selection, and both end in a full rebind.
 */
package app.status.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welrario.whatsup.status.saver.R;

import app.model.StatusEntry;
import androidx.core.content.res.ResourcesCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class StatusRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Not assigned in this adapter, so it keeps its default of 0, and onBindViewHolder binds only
     * rows whose entry position equals it.
     */
    public static int statusViewType;

    public ArrayList<StatusEntry> statuses ;
    public ArrayList<StatusEntry> selectedItems = new ArrayList<>();
    public Context context;
    public ItemActionListener listener;
    public SelectionListener selectionListener;

    /**
     * While true, taps toggle selection; the toggle listeners switch it on when one item is
     * selected and off when selectedItems empties.
     */
    public boolean selectionMode = false;
    /**
     * Nonzero lets long presses toggle selection even outside selection mode; 0 leaves long
     * presses unhandled and unconsumed.
     */
    public int longPressSelectMode = 0;
    public boolean compact = false;
    /**
     * Inflated for every row whatever its view type, so it must contain every id the view holder
     * looks up.
     */
    public int layoutRes;
    public RequestOptions requestOptions;

    public class StatusViewHolder extends RecyclerView.ViewHolder{

        public ImageView thumbnail;
        public ImageView videoIcon;
        public TextView nameText;
        public View holderLayout;
        public ImageView selectionIcon;
        public View selectionOverlay;

        /**
         * Qualified outer-instance reference through which the listeners built from this holder
         * reach the adapter's shared state.
         */
        public final StatusRecyclerAdapter adapter = StatusRecyclerAdapter.this;

        public StatusViewHolder(View view)
        {
            super(view);
            this.thumbnail = view.findViewById(R.id.imgStatusThumb);
            this.videoIcon = view.findViewById(R.id.imgIsVideo);
            this.selectionIcon = view.findViewById(R.id.imgSelection);
            this.selectionOverlay = view.findViewById(R.id.viewSelaction);
            this.nameText = view.findViewById(R.id.txtaa);
            this.holderLayout = view.findViewById(R.id.layoutStatusImageHolder);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition is NO_POSITION for a row that is pending removal or not
                    // yet laid out, so such clicks are skipped.
                    int p = getAdapterPosition();
                    if(p != RecyclerView.NO_POSITION)
                    {
                        // the listener is read but not invoked
                        ItemActionListener itemListener = listener;

                    }
                }
            });
        }

    }


    public void setSelectionMode(boolean mode)
    {

        if(mode)
        {
            selectionMode = true;

            // Clearing first avoids duplicates when selection mode is entered again; with 3
            // statuses, two calls in a row still leave 3 selected.
            if(!selectedItems.isEmpty())
                selectedItems.clear();

            selectedItems.addAll(statuses);
        }

        else
        {
            selectionMode = false;
            selectedItems.clear();
        }

        // A full rebind is needed because the icon and overlay visibility of every row depend on
        // selectionMode.
        notifyDataSetChanged();

    }

    //constructor
    public StatusRecyclerAdapter(Context context, ArrayList<StatusEntry> items, int longPressSelectMode, String tag, int layoutRes, boolean compactMode)
    {
        this.context = context;
        this.statuses = items;

        this.longPressSelectMode = longPressSelectMode;
        this.layoutRes = layoutRes;
        this.compact = compactMode;

        // The same placeholder shows while an image loads and after a failed load.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder);

    }
    
    public static boolean isCompact(StatusRecyclerAdapter adapter)
    {
        
        return adapter.compact;
        
    }


    @Override
    public int getItemCount() {
        return statuses.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The entry's own position field serves as the view type, yet onCreateViewHolder ignores
        // it and always inflates layoutRes.
        return statuses.get(position).position;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(layoutRes,parent,false);

        return new StatusViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        // Rows of any other type keep the inflated layout, with no image, text or listeners bound.
        if(this.statuses.get(position).position == statusViewType)
        {

            StatusViewHolder holder = (StatusViewHolder)viewHolder;
            StatusEntry e = holder.adapter.statuses.get(position);

            // The guess comes only from the file name's extension, and an unknown extension gives
            // null, which is treated as not a video.
            String mimeType = URLConnection.guessContentTypeFromName(e.savedName);

            boolean isVideo = mimeType != null && mimeType.startsWith("video");

            if(isVideo)
                holder.videoIcon.setVisibility(View.VISIBLE);
            else
                holder.videoIcon.setVisibility(View.GONE);

            //set image for non compact recycler
            if(!isCompact(holder.adapter))
            {
                // Clearing the recycled view first keeps the previous row's image from showing
                // until Glide delivers this one.
                holder.thumbnail.setImageDrawable(null);
                RequestManager requestManager = Glide.with(holder.adapter.context);
                File file = new File(e.savedName);
                RequestBuilder request = requestManager.load(file);
                request.apply(holder.adapter.requestOptions).into(holder.thumbnail);
            }

            else
            {

                // Any exception while building the name, such as a null path passed to File, falls
                // back to showing N/A.
                try{

                    holder.nameText.setText(new File(e.getSavedName()).getName());

                }catch (Exception ex){

                    holder.nameText.setText("N/A");
                }
            }

            //if this is selection mode
            if(holder.adapter.selectionMode)
            {
                holder.selectionIcon.setVisibility(View.VISIBLE);
                holder.selectionOverlay.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.selectionIcon.setVisibility(View.GONE);
                holder.selectionOverlay.setVisibility(View.GONE);
            }
                

            // contains relies on StatusEntry.equals, so the selected icon shows for any equal
            // entry in selectedItems.
            if(holder.adapter.selectedItems.contains(e))
                holder.selectionIcon
                        .setImageDrawable(ResourcesCompat.getDrawable(holder.adapter.context.getResources(), R.drawable.ic_status_selected, null));
            else
                holder.selectionIcon
                        .setImageDrawable(ResourcesCompat.getDrawable(holder.adapter.context.getResources(), R.drawable.ic_status_unselected, null));


            // Listeners are rebuilt on every bind and capture the bound entry and position, so a
            // row toggles the entry it last displayed.
            holder.thumbnail.setOnClickListener(new ToggleClickListener(holder,e,position));
            holder.thumbnail.setOnLongClickListener(new ToggleLongClickListener(holder,e,position));

            // Only compact rows also wire the holder layout, so taps outside the thumbnail toggle
            // selection too.
            if(isCompact(holder.adapter))
            {
                holder.holderLayout.setOnClickListener(new ToggleTapListener(holder, e, position));
                holder.holderLayout.setOnLongClickListener(new ToggleHoldListener(holder, e, position));
            }



        }


    }


    /**
     * Empty types; the toggle listeners cast selectionListener to SelectionHost to report changes.
     */
    public interface ItemActionListener
    {

    }


    public interface SelectionListener
    {

    }



}
