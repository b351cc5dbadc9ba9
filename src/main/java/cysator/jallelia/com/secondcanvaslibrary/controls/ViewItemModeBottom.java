/*
 * A mode-list row that differs from ViewItemModeBase only in passing bkg_menu_modes_inf_selector
 * as its background.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;

import cysator.jallelia.com.secondcanvaslibrary.R;

public class ViewItemModeBottom extends ViewItemModeBase {

    public ViewItemModeBottom(Context context, Drawable drawable, String nombre) {
        super(context, drawable, nombre, R.drawable.bkg_menu_modes_inf_selector);
    }
}
