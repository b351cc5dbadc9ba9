/*
 * Shows a list of entries, each with a text and an icon, in rows inflated from listitem_social.
 * Recycled row views are reused through a ViewHolder kept in the view's tag. Every row's main
 * container is passed to Helper.configOverlayGallery on each bind.
 */
package cysator.jallelia.com.secondcanvaslibrary.adapters;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

public class SocialAdapter extends ArrayAdapter<SocialAdapter.CustomResource> {

    private final LayoutInflater mInflater;
    private List<CustomResource> apps;
    private Context ctx;

    public SocialAdapter(Context context, List<CustomResource> apps) {
        // The same list is handed to ArrayAdapter and kept in apps, which getCount and getItem
        // read directly.
        super(context, R.layout.listitem_social, apps);

        this.mInflater = LayoutInflater.from(context);

        this.apps = apps;
        this.ctx = context;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public CustomResource getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle; otherwise the cached holder
        // is taken from the tag, which saves the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_social, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.providerText);
            holder.icon = (ImageView) convertView.findViewById(R.id.provider);
            holder.main_content = (RelativeLayout) convertView.findViewById(R.id.main_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CustomResource entry = getItem(position);

        holder.text.setText(entry.text);
        holder.icon.setImageDrawable(entry.drawable);

        // This runs on every bind, recycled rows included.
        Helper.configOverlayGallery(holder.main_content, ctx);

        return convertView;
    }

    /**
     * Not static, so each instance needs an enclosing adapter instance; activityInfo is not read
     * anywhere in this adapter.
     */
    public class CustomResource {
        public String text;
        public Drawable drawable;
        public ActivityInfo activityInfo;
    }

    class ViewHolder {
        TextView text;
        ImageView icon;
        RelativeLayout main_content;
    }
}
