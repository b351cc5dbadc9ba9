/*
 * Binds a list of purchasable items (Compra) into cards with a title, a subtitle, a thumbnail
 * sized to the screen, a buy button and an expandable description panel. The title colour is
 * parsed once, at construction, from the "menucolor" parameter read through DBHelper. Each row's
 * expanded state is kept in a boolean array indexed by adapter position. onViewRecycled stores it
 * and onBindViewHolder restores it, so a reused view does not show another row's state. Buy
 * clicks, and the end of a panel expansion, go to the OnComprasAdapterListener passed to the
 * constructor.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Compra;
import cysator.jallelia.com.secondcanvaslibrary.controls.CustomFontButton;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailCompraInfo;
import cysator.jallelia.com.secondcanvaslibrary.controls.DetailInfoBase;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailListviewTask;

public class ComprasAdapter extends RecyclerView.Adapter<ComprasAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<Compra> items;
    private final boolean mIsTablet;
    private final MainInterfaces.OnComprasAdapterListener mListener;
    /**
     * Parsed title colour, or null when the parameter is empty; with null, titles keep the colour
     * from the layout.
     */
    private final Integer mColorTitle;
    private DetailInfoBase.OnDetailInfoBaseListener mOnDetailInfoBaseListener;
    /**
     * One flag per item, sized to the list at construction; true means that row's description
     * panel was left expanded.
     */
    private boolean[] mExpandedItems;

    public ComprasAdapter(Context context, ArrayList<Compra> items, MainInterfaces.OnComprasAdapterListener listener) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mIsTablet = context.getResources().getBoolean(R.bool.isTablet);
        // A null listener fails fast with a RuntimeException instead of failing later on the first
        // click.
        if (listener != null) {
            mListener = listener;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnComprasAdapterListener");
        }

        if (mContext != null) {
            String colorTituloCompra = DBHelper.getParamValue(mContext, "menucolor");
            if (!TextUtils.isEmpty(colorTituloCompra)) {
                // Color.parseColor accepts forms such as "#RRGGBB" (for example, "#FF0000" gives
                // 0xFFFF0000) and throws IllegalArgumentException for text it cannot parse.
                mColorTitle = (Color.parseColor(colorTituloCompra));
            } else {
                mColorTitle = null;
            }
        } else {
            mColorTitle = null;
        }

        // One listener is shared by every row; only the end of an expansion is forwarded, and
        // collapse events are ignored.
        mOnDetailInfoBaseListener = new DetailInfoBase.OnDetailInfoBaseListener() {
            @Override
            public void onEndExpand() {
                listener.onDetalleExpand();
            }

            @Override
            public void onEndCollapse() {
            }

        };

        mExpandedItems = new boolean[items.size()];

        this.items = items;

    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Saves the row's panel state under its position before the holder is reused for another
        // item.
        mExpandedItems[holder.getAdapterPosition()] = holder.mCtrlDetailCompraInfo.isExpanded();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTxtTitulo;
        private TextView mTxtSubTitulo;
        private ImageView mIvTipoCompra;
        private DetailCompraInfo mCtrlDetailCompraInfo;
        private ImageView mIvCompra;
        private TextView mTxtOtrasObrasCompra;
        public CustomFontButton mBtComprar;

        public ViewHolder(View itemView, Integer colorTitle) {
            super(itemView);

            mTxtTitulo = (TextView) itemView.findViewById(R.id.tvTitulo);
            setTituloColor(mTxtTitulo, colorTitle);
            mTxtSubTitulo = (TextView) itemView.findViewById(R.id.tvSubTitulo);
            mIvTipoCompra = (ImageView) itemView.findViewById(R.id.ivTipoCompra);
            mCtrlDetailCompraInfo = (DetailCompraInfo) itemView.findViewById(R.id.ctrlDetailCompraInfo);
            mIvCompra = (ImageView) itemView.findViewById(R.id.ivCompra);
            mTxtOtrasObrasCompra = (TextView) itemView.findViewById(R.id.txtOtrasObrasCompra);
            mBtComprar = (CustomFontButton) itemView.findViewById(R.id.btComprar);
            // El boton empieza deshabilitado; updatePrecioBoton lo habilita si hay precio
            mBtComprar.setEnabled(false);
        }

        private void setTituloColor(TextView tvTitulo, Integer colorTitle) {
            if (colorTitle != null) {
                tvTitulo.setTextColor(colorTitle);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.listitem_compras, parent, false);
        return new ViewHolder(view, mColorTitle);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Compra item = items.get(position);

        // Upper-cases the title with the default locale; a null or empty title shows as an empty
        // string.
        if (!TextUtils.isEmpty(item.getcTitulo()))
            holder.mTxtTitulo.setText(item.getcTitulo().toUpperCase());
        else
            holder.mTxtTitulo.setText("");

        holder.mTxtSubTitulo.setText(item.getcSubtitulo());

        // Only ArtWork and Pack set the type icon and the panel title.
        switch (item.getnCodTipo()) {
            case ArtWork:
                holder.mIvTipoCompra.setImageResource(R.drawable.icn_obra);
                holder.mCtrlDetailCompraInfo.setTitle(mContext.getResources().getString(R.string.InformacionObra).toUpperCase());
                break;
            case Pack:
                holder.mIvTipoCompra.setImageResource(R.drawable.icn_pack);
                holder.mCtrlDetailCompraInfo.setTitle(mContext.getResources().getString(R.string.InformacionPack).toUpperCase());
                break;
        }
        holder.mIvTipoCompra.setVisibility(View.INVISIBLE);


        setImageDimension(holder.mIvCompra);

        ThumbnailListviewTask.download(mContext, position, item.getcImagen(), holder, holder.mIvCompra, null, null, mIsTablet, true);

        // Only the row at position 1 shows the "other works" label.
        holder.mTxtOtrasObrasCompra.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind, so a click reports the code of the item
        // currently bound to this holder.
        holder.mBtComprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCompraClick(item.getcCodCompraProducto());
                }
            }
        });

        updatePrecioBoton(item, holder.mBtComprar);

        holder.mCtrlDetailCompraInfo.setOnDetailInfoBaseListener(mOnDetailInfoBaseListener);

        // Restores the state saved for this position; rows never recycled keep the array's default
        // of false, so they start collapsed.
        if (!mExpandedItems[holder.getAdapterPosition()]) {
            holder.mCtrlDetailCompraInfo.forceCollapse();
        } else {
            holder.mCtrlDetailCompraInfo.forceExpand();
        }

        holder.mCtrlDetailCompraInfo.setDescripcion(item.getcDescripcion());
        // The description panel is hidden entirely when the item has no description.
        if (!TextUtils.isEmpty(item.getcDescripcion())) {
            holder.mCtrlDetailCompraInfo.setVisibility(View.VISIBLE);
        } else {
            holder.mCtrlDetailCompraInfo.setVisibility(View.GONE);
        }

        holder.mTxtOtrasObrasCompra.setText(mContext.getText(R.string.OtrasObrasCompras).toString().toUpperCase(Locale.getDefault()));

        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Tablets use the fixed compras_width dimension; phones use the full screen width. The height
     * then follows the design aspect ratio.
     */
    private void setImageDimension(ImageView iv) {
        int width;

        if (mIsTablet) {
            width = (int) mContext.getResources().getDimension(R.dimen.compras_width);
        } else {
            Point sizeScreen = Helper.getScreenSize(mContext);
            width = sizeScreen.x;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        float heightImage = getHeightImage(mContext, width);
        params.width = width;
        params.height = Math.round(heightImage);
        iv.setLayoutParams(params);
    }

    /**
     * Scales the design height by width over design width; for example, a 400x200 design at width
     * 1080 gives a height of 540.
     */
    private float getHeightImage(Context context, int width) {
        Resources resources = context.getResources();
        return (resources.getDimension(R.dimen.img_imagen_compra_height) * width) / (resources.getDimension(R.dimen.img_imagen_compra_width));
    }

    /**
     * Three outcomes: a price on an item not yet bought shows the price and enables the button; a
     * bought item shows the Comprado text; no price shows NoComprable. Only the first case enables
     * the button.
     */
    public void updatePrecioBoton(Compra compra, CustomFontButton btnComprar) {
        if (mContext != null) {
            if (!TextUtils.isEmpty(compra.getcPrecio())) {
                if (!compra.isbComprado()) {
                    btnComprar.setText(compra.getcPrecio());
                    btnComprar.setEnabled(true);
                } else {
                    btnComprar.setText(mContext.getResources().getString(R.string.Comprado));
                }
            } else {
                btnComprar.setText(mContext.getResources().getString(R.string.NoComprable));
            }
        }
    }

}
