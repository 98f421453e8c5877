/*
 * Handles a long press on any bound row's thumbnail, with the same toggle logic the holder-layout
 * long press uses. When longPressSelectMode is nonzero it toggles the entry in selectedItems
 * whether or not selection mode is on, so this is how a selection can begin on the thumbnail. If
 * exactly one item remains it turns selection mode on and calls onSelectedItems(true), and if none
 * remain it turns it off and calls onSelectedItems(false). Each of those cases rebinds every row,
 * and every toggle refreshes this row.
 */
package app.status.ui;

import android.view.View;

import app.status.main.SelectionHost;
import app.model.StatusEntry;

public class ToggleLongClickListener implements View.OnLongClickListener{

    private final StatusRecyclerAdapter.StatusViewHolder holder;
    private final StatusEntry item;
    private final int position;

    public ToggleLongClickListener(StatusRecyclerAdapter.StatusViewHolder holder, StatusEntry item, int position)
    {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {

        StatusRecyclerAdapter adapter = holder.adapter;

        // A mode of 0 skips the toggle and lets the press through unconsumed.
        if(adapter.longPressSelectMode != 0)
        {
            if(adapter.selectedItems.contains(item))
                holder.adapter.selectedItems.remove(item);

            else
                holder.adapter.selectedItems.add(item);

            // True only for one selected item, from 0 to 1 or from 2 to 1, so selecting a second
            // item does not notify the selection listener.
            if(holder.adapter.selectedItems.size() > 0 && holder.adapter.selectedItems.size() < 2)
            {
                adapter.selectionMode = true;
                if(adapter.selectionListener != null)
                    ((SelectionHost) adapter.selectionListener).onSelectedItems(true);

                holder.adapter.notifyDataSetChanged();

            }
            else if(holder.adapter.selectedItems.isEmpty())
            {
                adapter.selectionMode = false;
                if(adapter.selectionListener != null)
                    ((SelectionHost) adapter.selectionListener).onSelectedItems(false);

                holder.adapter.notifyDataSetChanged();
            }


            // Uses the bind-time position captured by this listener.
            adapter.notifyItemChanged(position);
        }

        // A long press that toggled is consumed, so no click follows to toggle it back.
        return adapter.longPressSelectMode != 0;
    }
}
