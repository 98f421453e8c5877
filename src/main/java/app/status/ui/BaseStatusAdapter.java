/*
 * Declares an abstract RecyclerView adapter base that holds a single static, mutable header view
 * type, starting at zero.
 */
package app.status.ui;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static int headerViewType = 0;


}
