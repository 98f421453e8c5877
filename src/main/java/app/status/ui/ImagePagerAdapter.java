package app.status.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.welrario.whatsup.status.saver.R;

import app.model.MediaItem;
import e.c.a.c_2;

import java.util.ArrayList;

/**
 * Pager adapter showing one zoomable image page per media item, loaded from the item's saved name.
 */
public class ImagePagerAdapter extends c.z.a.a {
    public Context context;
    public LayoutInflater inflater;

    public ArrayList<MediaItem> images = new ArrayList<>();

    // constructor
    public ImagePagerAdapter(Context context, ArrayList<MediaItem> filePaths) {
        this.context = context;
        // Keeps the caller's list reference, so later changes to that list are seen by the pager.
        this.images = filePaths;
    }

    @Override
    public int a() {
        return this.images.size();
    }

    @Override
    public boolean a(View view, Object object) {
        // Pages are matched by identity, so the row layout's root must be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated unattached; it is added to the pager below and removed again when the page is
        // destroyed.
        View viewLayout = inflater.inflate(R.layout.imageview_row, container,
                false);

        PhotoView imgDisplay ;
        imgDisplay = (PhotoView) viewLayout.findViewById(R.id.imgDisplay);
        c_2.c(context).a(images.get(position).savedName).a(imgDisplay);

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
