/*
 * Shows an array of Mapa objects in a spinner with each title in upper case, both in the closed
 * view and in the drop-down rows, which get extra vertical padding.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Mapa;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MapasSpinAdapter extends ArrayAdapter<Mapa> {

    private final LayoutInflater mLayoutInflater;

    /**
     * The same array passed to ArrayAdapter; count, items and rows are all read from it directly.
     */
    private Mapa[] mValues;

    public MapasSpinAdapter(Context context, int resource, Mapa[] values) {
        super(context, resource, values);

        this.mLayoutInflater = LayoutInflater.from(context);

        this.mValues = values;
    }

    @Override
    public int getCount() {
        return mValues.length;
    }

    @Override
    public Mapa getItem(int i) {
        return mValues[i];
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position in the array.
        return i;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        return setTextSpinView(position, parent, false);
    }

    /**
     * Builds a row from scratch on every call; convertView is not used. dropdown is true only for
     * rows in the open list.
     */
    private View setTextSpinView(int position, final ViewGroup parent, boolean dropdown) {
        View view = mLayoutInflater.inflate(R.layout.listitem_spin_mapas, parent, false);
        TextView tvFiltro = (TextView) view.findViewById(R.id.tvMapa);

        // A null or empty title leaves the TextView with whatever text the layout gives it.
        if (!TextUtils.isEmpty(mValues[position].getcTitulo()))
            tvFiltro.setText(mValues[position].getcTitulo().toUpperCase());

        if (dropdown) {
            // Top and bottom padding become 10 dp, converted to pixels for the current screen;
            // left and right padding keep their values.
            tvFiltro.setPadding(tvFiltro.getPaddingLeft(), Helper.dpToPx(getContext(), 10), tvFiltro.getPaddingRight(), Helper.dpToPx(getContext(), 10));
        }

        return tvFiltro;
    }

    @Override
    public View getDropDownView(int position, View convertView, final ViewGroup parent) {
        return setTextSpinView(position, parent, true);
    }
}
