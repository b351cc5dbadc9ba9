package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * Enlace que abre su URL al pulsarlo y se muestra sin subrayar
 */
public class NonUnderlinedClickableSpan extends URLSpan {

    public NonUnderlinedClickableSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
