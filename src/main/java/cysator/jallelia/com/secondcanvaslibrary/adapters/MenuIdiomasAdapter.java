/*
 * Lists the available languages in a menu, one row per ExtendedDataBaseVersion, and tells the
 * listener which language was picked. A tap first checks the language's SQLite database through
 * BaseDBHelper. Only if that passes is the row marked selected and, 50 ms later, the listener
 * called with that language. Each row gets one of several selector backgrounds depending on its
 * position, so the first, middle, last and single rows differ, and the separator shows on every
 * row except the last.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.beans.DataBaseVersion;
import cysator.jallelia.com.secondcanvaslibrary.db.BaseDBHelper;
import cysator.jallelia.com.secondcanvaslibrary.interfaces.MainInterfaces;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class MenuIdiomasAdapter extends RecyclerView.Adapter<MenuIdiomasAdapter.ViewHolder> {

    private final LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<ExtendedDataBaseVersion> items;
    private MainInterfaces.OnMenuIdiomasAdapterListener mListener;

    public MenuIdiomasAdapter(Context context, List<ExtendedDataBaseVersion> items, MainInterfaces.OnMenuIdiomasAdapterListener interfaceImpl) {
        this.mLayoutInflater = LayoutInflater.from(context);

        this.mContext = context;
        this.items = items;

        // A null listener fails construction with a RuntimeException, so a menu cannot be built
        // without a receiver for the choice.
        if (interfaceImpl == null)
            throw new RuntimeException("It must implement OnMenuIdiomasAdapterListener");

        this.mListener = interfaceImpl;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvIdioma;
        private RelativeLayout mRlLanguage;
        private View mVwSeparator;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mTvIdioma = (TextView) itemView.findViewById(R.id.tvLanguage);
            this.mRlLanguage = (RelativeLayout) itemView.findViewById(R.id.rlLanguage);
            this.mVwSeparator = itemView.findViewById(R.id.vwSeparator);
        }
    }

    @Override
    public MenuIdiomasAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.listitem_menu_languages, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuIdiomasAdapter.ViewHolder holder, int position) {
        // Final because the anonymous click handler below reads it.
        final ExtendedDataBaseVersion item = items.get(position);

        // Background
        setContainerBackground(holder.mRlLanguage, holder.mVwSeparator, position);

        // The handler is set again on every bind, replacing the one installed for the row's
        // previous item.
        holder.mRlLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = holder.mRlLanguage.getContext();
                // If the database check fails, the tap does nothing: the row is not selected and
                // the listener is not called.
                if (verifyDatabase(context, item)) {
                    holder.mRlLanguage.setSelected(true);
                    // The listener runs 50 ms after the row has been marked selected, posted to
                    // the row view's message queue.
                    holder.mRlLanguage.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null)
                                mListener.onMenuIdiomasAdapterIdiomaClick(item.dataBaseVersion.getIdioma());
                        }
                    }, 50);
                }
            }
        });

        holder.mTvIdioma.setText(item.dataBaseVersion.getLiteral());
        // Selection comes from the item, so a recycled row does not keep a highlight set by an
        // earlier tap.
        holder.mRlLanguage.setSelected(item.selected);
        holder.itemView.setTag(item);
    }

    /**
     * Returns false only when BaseDBHelper throws IOException while verifying; any other exception
     * is not caught here and reaches the click handler.
     */
    private boolean verifyDatabase(Context context, ExtendedDataBaseVersion extendedDataBaseVersion) {
        boolean isValid = true;

        // The file name is built from the language value, so a value of xx gives
        // 2ndcanvas_xx.sqlite.
        String dbName = String.format("2ndcanvas_%s.sqlite", extendedDataBaseVersion.dataBaseVersion.getIdioma().Value());

        try {
            BaseDBHelper baseDBHelper = new BaseDBHelper(context, dbName);
            baseDBHelper.veryfyExistsDataBase();
        } catch (IOException e) {
            e.printStackTrace();
            isValid = false;
        }

        return isValid;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void setContainerBackground(RelativeLayout container, View separator, int position) {
        // Checked first because a single row is both first and last. With three items, position 0
        // gets the top selector with a separator, position 1 the middle one with a separator, and
        // position 2 the bottom one without.
        if (items.size() == 1) {
            container.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_selector, mContext));
            separator.setVisibility(View.GONE);
        } else if (position == 0) {
            container.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_sup_selector, mContext));
            separator.setVisibility(View.VISIBLE);
        } else if (position < items.size() - 1) {
            container.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_mid_selector, mContext));
            separator.setVisibility(View.VISIBLE);
        } else {
            container.setBackground(Helper.getDrawable(R.drawable.bkg_menu_modes_inf_selector, mContext));
            separator.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs a DataBaseVersion with whether its row is shown selected; the adapter only reads these
     * fields.
     */
    public static class ExtendedDataBaseVersion {

        public DataBaseVersion dataBaseVersion;
        public boolean selected;
    }
}
