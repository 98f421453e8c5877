/*
 * Handles a tap on a compact row's holder layout, which is wired only in compact mode. It toggles
 * the entry in the adapter's selectedItems, but only while selection mode is already on, so it
 * cannot start a selection. When exactly one item is selected it calls onSelectedItems(true), and
 * when none remain it turns selection mode off and calls onSelectedItems(false); both cases rebind
 * all rows. Every toggle also refreshes the tapped row.
 */
package app.status.ui;

import android.view.View;

import app.status.main.SelectionHost;
import app.model.StatusEntry;

public class ToggleTapListener implements View.OnClickListener {

    private final StatusRecyclerAdapter.StatusViewHolder holder;
    private final StatusEntry item;
    private final int position;


    public ToggleTapListener(StatusRecyclerAdapter.StatusViewHolder holder, StatusEntry item, int position)
    {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }




    @Override
    public void onClick(View view) {

        StatusRecyclerAdapter adapter = holder.adapter;

        // Outside selection mode the tap changes nothing here.
        if(adapter.selectionMode)
        {

            if(adapter.selectedItems.contains(item))
                holder.adapter.selectedItems.remove(item);

            else
                holder.adapter.selectedItems.add(item);

            // One selected item after the toggle, from 0 to 1 or from 2 to 1.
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



            // The position is the one captured when the row was bound.
            adapter.notifyItemChanged(position);

        }

    }
}
