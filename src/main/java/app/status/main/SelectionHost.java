/*
 * Extends the adapter's selection listener with a single start-or-end callback.
 */
package app.status.main;

import app.status.ui.StatusRecyclerAdapter;

/**
 * Told by StatusRecyclerAdapter's toggle listeners when a selection starts (true) or ends (false).
 */
public interface SelectionHost extends StatusRecyclerAdapter.SelectionListener {
    void onSelectedItems(boolean selected);
}
