/*
 * RecyclerView adapter that shows related works: each row gets the author name in upper case, the
 * work title and a downloaded thumbnail. The constructor requires the Context to implement
 * OnRelacionadosAdapterListener and uses it as the click listener. onBindViewHolder refills a
 * recycled row for each position, hooks the row click to that listener with the work code and
 * title, and stores the bound item in the row's tag.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Relacionado;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailListviewTask;

public class FichaRelacionadosAdapter extends RecyclerView.Adapter<FichaRelacionadosAdapter.ViewHolder> {
    private final LayoutInflater mLayoutInflater;
    /**
     * Read once from a boolean resource and passed to every thumbnail download.
     */
    private final boolean mIsTablet;
    /**
     * The caller's list reference is kept as is, so later changes show only after the adapter is
     * notified.
     */
    private List<Relacionado> items;
    private Context mContext;
    private MainInterfaces.OnRelacionadosAdapterListener mListener;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivRelacionado;
        RelativeLayout rlRelacionado;
        private TextView tvObra;
        private TextView tvAutor;


        public ViewHolder(View itemView) {
            super(itemView);
            ivRelacionado = (ImageView)itemView.findViewById(R.id.ivRelacionado);
            tvAutor = (TextView)itemView.findViewById(R.id.tvAutor);
            tvObra = (TextView)itemView.findViewById(R.id.tvObra);
            rlRelacionado = (RelativeLayout)itemView.findViewById(R.id.rlRelacionado);
        }
    }

    public FichaRelacionadosAdapter(Context context,List<Relacionado> items) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mIsTablet = context.getResources().getBoolean(R.bool.isTablet);
        this.items=items;

        // Esto obliga a los Activities a implementar la nterfaz MainInterfaces.OnRelacionadosAdapterListener
        // con el fin de evitar que olviden implementarlo
        if (!(mContext instanceof MainInterfaces.OnRelacionadosAdapterListener)) {
            // Failing here means the cast below can never throw ClassCastException.
            throw new RuntimeException(context.toString() + " must implement OnRelacionadosAdapterListener");
        }

        mListener = (MainInterfaces.OnRelacionadosAdapterListener) mContext;
    }

    @Override
    public FichaRelacionadosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        View v = mLayoutInflater.inflate(R.layout.listitem_ficha_relacionados, parent, false);
        return  new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Relacionado item = items.get(position);
        // The else branch clears the text, otherwise a recycled row would keep the previous row's
        // author when the name is null or empty.
        if (!TextUtils.isEmpty(item.getcNomAutor())) {
            holder.tvAutor.setText(item.getcNomAutor().toUpperCase(Locale.getDefault()));
        } else {
            holder.tvAutor.setText("");
        }
        holder.tvObra.setText(item.getcNomObra());

        // Obtenemos la imagen
        setImageBitmap(holder, item, position);

        holder.rlRelacionado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null) mListener.onRelacionadoClick(item.getnCodObra(),item.getcNomObra());
            }
        });

        Helper.configOverlayGallery(holder.rlRelacionado,mContext);

        // Asignamos el objeto Relacionado
        holder.itemView.setTag(item);
    }

    /**
     * Obtiene la imagen de una obra en formato Bitmap
     *
     * @param holder    holder
     * @param item Relacionado
     * @param position posición
     */
    private void setImageBitmap(ViewHolder holder, Relacionado item, int position) {
        // Width and height are passed as null and the last flag as false, unlike the other
        // adapters, which pass computed dimensions and true.
        ThumbnailListviewTask.download(mContext, position, item.getcUrlImagen(), holder, holder.ivRelacionado, null, null, mIsTablet,false);
    }




    @Override
    public int getItemCount() {
        // A null list given to the constructor makes this throw NullPointerException.
        return items.size();
    }


}
