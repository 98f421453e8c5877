/*
 * Feeds a ViewPager with one zoomable PhotoView page per MediaItem, loading each page's image
 * through Glide from the item's savedName. instantiateItem inflates the row layout, adds it to the
 * pager and returns that same layout as the page key. isViewFromObject compares against that key
 * by identity, and destroyItem removes it. The constructor keeps a reference to the caller's list,
 * so getCount follows that list's current size.
 */
package app.status.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import uk.co.senab.photoview.PhotoView;
import com.welrario.whatsup.status.saver.R;

import app.model.MediaItem;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    public Context context;
    public LayoutInflater inflater;

    public ArrayList<MediaItem> images = new ArrayList<>();

    // constructor
    public ImagePagerAdapter(Context context, ArrayList<MediaItem> filePaths) {
        this.context = context;
        this.images = filePaths;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the imageview_row root to be a RelativeLayout, otherwise it throws
        // ClassCastException here and in destroyItem.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again on every call and overwrites the field.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.imageview_row, container,
                false);

        PhotoView imgDisplay ;
        imgDisplay = (PhotoView) viewLayout.findViewById(R.id.imgDisplay);
        // The load is bound to the adapter's context, and the page position indexes straight into
        // images.
        Glide.with(context).load(images.get(position).savedName).into(imgDisplay);

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }
}
