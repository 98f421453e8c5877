/*
 * Supplies the fragments for a tabbed pager. Positions 0, 1 and 2 map to new StatusFragment,
 * VideoGridFragment and SavedStatusFragment instances. The page count is the tabCount the caller
 * passes, and the Context argument is not kept.
 */
package app.status.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.status.gallery.SavedStatusFragment;
import app.status.gallery.StatusFragment;
import app.status.gallery.VideoGridFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class StatusPagerAdapter extends FragmentPagerAdapter {

    /**
     * Reported as the page count as given, with no check against the three positions getItem
     * handles.
     */
    public int tabCount;


    public StatusPagerAdapter(Context context, FragmentManager fm, int tabCount)
    {
        super(fm);

        this.tabCount = tabCount;

    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position)
        {

            case 0:
                return new StatusFragment();

            case 1:
                return new VideoGridFragment();

            case 2:
                return new SavedStatusFragment();

        }


        // Any position other than 0, 1 or 2 falls through to here and yields no fragment.
        return null;
    }
}
