/*
 * Lists the links (EnlaceFicha) of a detail card, one row per link showing the link's title.
 * Clicks on a row with a non-empty link are passed to the hosting Context, which must implement
 * OnEnlaceFichaAdapterListener or the constructor throws. On each bind, the row's rlVideo
 * container is measured against the screen width and then fixed to the measured height.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.EnlaceFicha;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class FichaLinksAdapter extends RecyclerView.Adapter<FichaLinksAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<EnlaceFicha> items;
    private MainInterfaces.OnEnlaceFichaAdapterListener mListener;

    public FichaLinksAdapter(Context context, List<EnlaceFicha> items) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        this.items = items;
        // The listener is the Context itself, not a separate argument.
        if (context instanceof MainInterfaces.OnEnlaceFichaAdapterListener) {
            this.mListener = (MainInterfaces.OnEnlaceFichaAdapterListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnEnlaceFichaAdapterListener");
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.listitem_ficha_enlaces, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final EnlaceFicha item = items.get(position);

        holder.mTvLink.setText(item.getTitulo());

        // Rows with an empty link get no listener; clearing it stops a reused row from keeping the
        // previous item's click.
        if (!TextUtils.isEmpty(item.getEnlace())) {
            holder.mTvLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEnlaceFichaClick(item.getEnlace());
                    }
                }
            });
        } else {
            holder.mTvLink.setOnClickListener(null);
        }

        holder.itemView.setTag(item);

        // The measurement uses the whole screen width, not the width of the RecyclerView.
        Point sizeScreen = Helper.getScreenSize(mContext);
        int height = getContainerHeight(holder.mRlVideo, sizeScreen.x);
        // Replaces the container's layout params with TableRow ones: matching the parent's width,
        // with the measured height.
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, height);
        holder.mRlVideo.setLayoutParams(params);
    }

    /**
     * Measures with an AT_MOST width and an UNSPECIFIED height, so the result is the height the
     * content needs when it may be at most width pixels wide. For example, text wraps at 1080px
     * and the height grows to fit.
     */
    public int getContainerHeight(RelativeLayout relativeLayout, int width) {
        relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return relativeLayout.getMeasuredHeight();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvLink;
        private RelativeLayout mRlVideo;

        public ViewHolder(View itemView) {
            super(itemView);

            mTvLink = (TextView) itemView.findViewById(R.id.tvLink);
            mRlVideo = (RelativeLayout) itemView.findViewById(R.id.rlVideo);
        }
    }
}
