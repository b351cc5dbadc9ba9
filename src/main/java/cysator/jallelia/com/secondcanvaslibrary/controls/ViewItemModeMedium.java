/*
 * A mode-list row that differs from ViewItemModeBase only in passing bkg_menu_modes_mid_selector
 * as its background.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cysator.jallelia.com.secondcanvaslibrary.R;

public class ViewItemModeMedium extends ViewItemModeBase {

    public ViewItemModeMedium(Context context, Drawable drawable, String nombre) {
        super(context, drawable, nombre, R.drawable.bkg_menu_modes_mid_selector);
    }
}
