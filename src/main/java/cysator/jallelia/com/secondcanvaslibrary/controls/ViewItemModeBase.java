/*
 * Builds a mode-list row in code: a background set by the subclass, 10dp padding, an icon centred
 * vertically and the name placed to its right. The subclasses differ only in the drawable resource
 * they pass as background.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cysator.jallelia.com.secondcanvaslibrary.util.Helper;

/**
 * Elemento (icono y nombre) de la lista de modos de la botonera de la ficha.
 * Las clases hijas indican el fondo según su posición en la lista.
 */
public abstract class ViewItemModeBase extends RelativeLayout {

    public ViewItemModeBase(Context context, Drawable drawable, String nombre, int background) {
        super(context);
        // background is a drawable resource id, resolved through Helper.
        setBackground(Helper.getDrawable(background, context));
        int padding = Helper.dpToPx(context, 10);
        setPadding(padding, padding, padding, padding);

        ImageView ivMode = new ImageView(context);
        // The name is placed with RIGHT_OF using this id, so the icon needs one. generateViewId
        // gives an id that does not clash with the ids from resources.
        ivMode.setId(View.generateViewId());
        ivMode.setImageDrawable(drawable);
        LayoutParams paramsImagen = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsImagen.addRule(CENTER_VERTICAL);
        addView(ivMode, paramsImagen);

        TextView tvMode = new TextView(context);
        tvMode.setText(nombre);
        LayoutParams paramsTexto = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsTexto.addRule(RIGHT_OF, ivMode.getId());
        paramsTexto.addRule(CENTER_VERTICAL);
        // The same 10dp value used for padding separates the name from the icon.
        paramsTexto.leftMargin = padding;
        addView(tvMode, paramsTexto);
    }
}
