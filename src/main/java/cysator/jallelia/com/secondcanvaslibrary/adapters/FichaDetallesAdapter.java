/*
 * Shows a strip of Detalle thumbnails with one position marked as selected. The selected thumbnail
 * gets a white background and a disabled image; the others stay transparent and clickable. A click
 * moves the selection through setSelectedPosition, which rebinds the old and the new rows, and
 * then reports the position and item to the listener. Thumbnails load through
 * ThumbnailListviewTask. The image view's tag records the position it last requested, so rebinding
 * the same position skips the download.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.Detalle;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.downloadimages.ThumbnailListviewTask;

public class FichaDetallesAdapter extends RecyclerView.Adapter<FichaDetallesAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<Detalle> items;
    /**
     * Position drawn as selected; starts from the constructor argument.
     */
    private int selectedPos = -1;
    MainInterfaces.OnFichaDetallesAdapterListener mListener;
    private String TAG = FichaDetallesAdapter.class.getName();
    private boolean mIsTablet;

    public FichaDetallesAdapter(Context context, List<Detalle> items, int selectedPosition, MainInterfaces.OnFichaDetallesAdapterListener listener) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        selectedPos = selectedPosition;
        mIsTablet = mContext.getResources().getBoolean(R.bool.isTablet);
        this.items = items;
        if (listener != null) {
            mListener = listener;
        } else {
            // A null listener throws at construction.
            throw new RuntimeException("it must implements OnFichaDetallesAdapterListener");
        }
    }

    private void onItemClick(int position) {
        setSelectedPosition(position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvDetalle;
        public FrameLayout mFlDetalle;
        FichaDetallesAdapter mAdapter;


        public ViewHolder(View itemView, FichaDetallesAdapter adapter) {
            super(itemView);
            this.mAdapter = adapter;
            mIvDetalle = (ImageView) itemView.findViewById(R.id.ivDetalle);
            mFlDetalle = (FrameLayout) itemView.findViewById(R.id.flDetalle);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.listitem_ficha_detalles, parent, false);
        view.setTag(new ViewHolder(view, this));
        return new ViewHolder(view, this);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Detalle item = items.get(position);
        setImageBitmap(holder, item, position);

        if (selectedPos == position) {
            holder.mFlDetalle.setBackgroundColor(Color.WHITE);
            // A disabled view does not fire its click listener, so tapping the current selection
            // does nothing.
            holder.mIvDetalle.setEnabled(false);
        } else {
            holder.mFlDetalle.setBackgroundColor(Color.TRANSPARENT);
            holder.mIvDetalle.setEnabled(true);
        }
        holder.mIvDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position rather than the captured one, so the
                // click stays correct if rows have shifted since binding.
                holder.mAdapter.onItemClick(holder.getAdapterPosition());
                if (mListener != null) {
                    mListener.onFichaDetallesAdapterDetalleSelected(holder.getAdapterPosition(), item);
                }
            }
        });
    }


    /**
     * The old row is notified before selectedPos changes and the new row after, so both are
     * rebound; moving from 2 to 5 redraws rows 2 and 5.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPos);
        selectedPos = position;
        notifyItemChanged(selectedPos);
    }

    private void setImageBitmap(ViewHolder holder, Detalle item, int position) {
        // The tag holds the position whose image was last requested for this view; a match means
        // that image is already there or on its way. The cast requires the tag to be an Integer.
        if (holder.mIvDetalle.getTag() != null && (Integer) holder.mIvDetalle.getTag() == position)
            return;

        ThumbnailListviewTask.download(mContext, position, item.getcURLImagen(), holder, holder.mIvDetalle, null, null, mIsTablet, false);

        // Recorded after the download starts, for the check at the top of this method.
        holder.mIvDetalle.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
