/*
 * Fills the side menu list from MenuItem objects, showing each title with an icon chosen from its
 * type, and reports taps to the listener with that type and title. getDrawable maps each known
 * menu type to a fixed drawable resource and leaves other types without an icon.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.MenuItem;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MenuItemsAdapter extends RecyclerView.Adapter<MenuItemsAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<MenuItem> items;
    private MainInterfaces.OnMenuItemAdapterListener mListener;

    public MenuItemsAdapter(Context context, List<MenuItem> items, MainInterfaces.OnMenuItemAdapterListener interfaceImpl) {
        this.mLayoutInflater = LayoutInflater.from(context);

        this.mContext = context;
        this.items = items;

        // A null listener fails construction with a RuntimeException.
        if (interfaceImpl == null)
            throw new RuntimeException("It must implement OnMenuItemAdapterListener");

        this.mListener = interfaceImpl;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvItem;
        private TextView mTvItem;
        private LinearLayout mLlItem;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mIvItem = (ImageView) itemView.findViewById(R.id.ivItem);
            this.mTvItem = (TextView) itemView.findViewById(R.id.tvItem);
            this.mLlItem = (LinearLayout) itemView.findViewById(R.id.llItem);
        }
    }

    @Override
    public MenuItemsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.listitem_menu_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuItemsAdapter.ViewHolder holder, int position) {
        // Final so the anonymous click handler can read it; each bind installs a new handler for
        // the current item.
        final MenuItem item = items.get(position);

        holder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap forwards the item's type and title, so the receiver can act without
                // looking the item up again.
                if (mListener != null)
                    mListener.onMenuItemAdapterClick(item.getnCodTipo(), item.getcTitulo());
            }
        });

        holder.mTvItem.setText(item.getcTitulo());
        // The icon is looked up from the type on each bind; a type with no case in getDrawable
        // gives null, which clears the image.
        holder.mIvItem.setImageDrawable(getDrawable(mContext, item.getnCodTipo()));

        // The item is kept as the row's tag for code that reads it back from the view.
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps a menu type to its icon; for example, Mapas loads mapa_sidebar and Update loads
     * update_menu. A null type makes the switch throw NullPointerException.
     */
    private Drawable getDrawable(Context context, Enumeraciones.MenuItems nCodTipo) {
        Drawable drawable;
        switch (nCodTipo) {
            case Obras:
                drawable = Helper.getDrawable(R.drawable.home_sidebar, context);
                break;
            case Museo:
                drawable = Helper.getDrawable(R.drawable.museo_sidebar, context);
                break;
            case Mapas:
                drawable = Helper.getDrawable(R.drawable.mapa_sidebar, context);
                break;
            case Juegos:
                drawable = Helper.getDrawable(R.drawable.juegos_sidebar, context);
                break;
            case InfoAbout:
                drawable = Helper.getDrawable(R.drawable.info_sidebar, context);
                break;
            case OffLine:
                drawable = Helper.getDrawable(R.drawable.descargar, context);
                break;
            case Reset:
                drawable = Helper.getDrawable(R.drawable.reset_menu, context);
                break;
            case Update:
                drawable = Helper.getDrawable(R.drawable.update_menu, context);
                break;
            // Any type without a case here returns null rather than a fallback icon.
            default:
                drawable = null;
                break;
        }

        return drawable;
    }
}
