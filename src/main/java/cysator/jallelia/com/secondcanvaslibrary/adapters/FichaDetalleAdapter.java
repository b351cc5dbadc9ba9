/*
 * Pages through a list of Detalle entries with one FichaDetalleFragment per page. Each fragment
 * gets its item and a position label formatted from the posicionDetalle string. Live fragments are
 * tracked by position in a SparseArray of weak references: instantiateItem fills it and
 * destroyItem clears it, so getFragment can reach a page without keeping it alive. mCurrentView
 * follows whichever page the pager reports as primary. A null list gives zero pages.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.fragments.FichaDetalleFragment;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;

public class FichaDetalleAdapter extends FragmentStatePagerAdapter {

    /**
     * Weak references, so this map never keeps alive fragments that the state adapter has already
     * released.
     */
    private SparseArray<WeakReference<FichaDetalleFragment>> mPageReferenceMap = new SparseArray<>();
    public FichaDetalleFragment mCurrentView = null;

    private Context mContext;
    private List<Detalle> mDetalles;
    private MainInterfaces.OnFichaDetalleFragmentListener mListener;

    public FichaDetalleAdapter(FragmentManager fm, Context context, List<Detalle> detalles, MainInterfaces.OnFichaDetalleFragmentListener listener) {
        super(fm);
        // A null listener throws at construction.
        if (listener == null) {
            throw new RuntimeException("it must implement OnFichaDetalleFragmentListener");
        } else {
            mListener = listener;
        }
        mContext = context;
        mDetalles = detalles;
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        // super returns either the fragment restored from saved state or a new one from getItem,
        // so both kinds end up in the map.
        FichaDetalleFragment fragment = (FichaDetalleFragment) super.instantiateItem(container, position);
        //Guardamos la referencia del fragment en un diccionario con su position
        mPageReferenceMap.put(position, new WeakReference<>(fragment));

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        //Guardamos en una variable que vista esta actualmente en el container
        mCurrentView = ((FichaDetalleFragment) object);
    }

    @Override
    public FichaDetalleFragment getItem(int position) {
        // Positions are zero-based while the label is one-based; the second page of five formats
        // with 2 and 5.
        FichaDetalleFragment fragment = FichaDetalleFragment.newInstance(getItemObject(position), String.format(mContext.getResources().getString(R.string.posicionDetalle), position + 1, mDetalles.size()));
        fragment.setListener(mListener);

        return fragment;
    }

    public Detalle getItemObject(int position) {
        // Returns null when there is no list; a position outside the list throws from List.get.
        return mDetalles != null ? mDetalles.get(position) : null;
    }


    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //Cuando se elimina el item eliminamos la referencia con la position
        mPageReferenceMap.remove(position);
        super.destroyItem(container, position, object);
    }

    //Metodo para obtener el Fragment con respecto a su position del pager
    public FichaDetalleFragment getFragment(int key) {
        WeakReference<FichaDetalleFragment> weakReference = mPageReferenceMap.get(key);
        if (weakReference != null) {
            return weakReference.get();
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return mDetalles != null ? mDetalles.size() : 0;
    }

}
