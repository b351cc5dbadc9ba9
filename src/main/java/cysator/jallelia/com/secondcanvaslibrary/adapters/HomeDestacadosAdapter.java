/*
 * Supplies the pages of a fragment pager, one HomeDestacadoFragment per Destacado in the list
 * given to the constructor. The pager calls getItem to build a page, instantiateItem to attach or
 * restore it, and destroyItem to drop it. The adapter mirrors those calls in a position-keyed map
 * so getFragment can return a live page. A null list yields zero pages.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.beans.Destacado;
import cysator.jallelia.com.secondcanvaslibrary.fragments.HomeDestacadoFragment;

public class HomeDestacadosAdapter extends FragmentStatePagerAdapter {

    /**
     * Live pages by position. It is filled in instantiateItem and cleared in destroyItem, so it
     * holds only the pages the pager currently keeps.
     */
    private SparseArray<HomeDestacadoFragment> mPageReferenceMap = new SparseArray<>();

    private HomeDestacadoFragment mCurrentView = null;
    List<Destacado> mDestacados = null;

    public HomeDestacadosAdapter(FragmentManager fm, List<Destacado> destacados) {
        super(fm);
        this.mDestacados = destacados;
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        HomeDestacadoFragment page = (HomeDestacadoFragment) super.instantiateItem(container, position);
        // Recorded after the super call, which may return a restored fragment rather than a new
        // one from getItem.
        mPageReferenceMap.put(position, page);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this with the page now being shown.
        mCurrentView = (HomeDestacadoFragment) object;
    }

    @Override
    public HomeDestacadoFragment getItem(int position) {
        return HomeDestacadoFragment.newInstance(getItemObject(position));
    }

    public Destacado getItemObject(int position) {
        return mDestacados != null ? mDestacados.get(position) : null;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mPageReferenceMap.remove(position);
        super.destroyItem(container, position, object);
    }

    // Returns the fragment for the page
    public HomeDestacadoFragment getFragment(int position) {
        // Null when the pager has not created that page yet or has already destroyed it.
        return mPageReferenceMap.get(position);
    }

    @Override
    public int getCount() {
        return mDestacados != null ? mDestacados.size() : 0;
    }
}
