package app.status.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.status.gallery.SavedStatusFragment;
import app.status.gallery.StatusFragment;
import app.status.gallery.StatusVideoFragment2;
import c.m.a.j_2;
import c.m.a.q;

/**
 * Supplies one fragment per tab; tabCount decides how many positions are asked for.
 */
public class StatusPagerAdapter extends q {

    public int tabCount;


    public StatusPagerAdapter(Context context, j_2 fm, int tabCount)
    {
        super(fm);

        this.tabCount = tabCount;

    }

    @Override
    public int a() {
        return tabCount;
    }

    @Override
    public Fragment b(int position) {

        // Positions 0 to 2 map to fixed fragments; any other position returns null.
        switch (position)
        {

            case 0:
                return new StatusFragment();

            case 1:
                return new StatusVideoFragment2();

            case 2:
                return new SavedStatusFragment();

        }


        return null;
    }
}
