/*
 * Link handler for a TextView that, when the finger lifts over a URLSpan, routes the tap itself
 * instead of letting LinkMovementMethod follow the link. Web, mail and phone links are opened
 * through an ACTION_VIEW intent started from the context given to the constructor. Links whose
 * text contains one of two markers are parsed for a query parameter and passed to the listener set
 * with setOnCustomLinkMovementMethodListener. All other touch events fall through to
 * LinkMovementMethod.
 */
package cysator.jallelia.com.secondcanvaslibrary.controls;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Custom LinkMovementMethod para interceptar las peticiones sobre los enlaces en los detalles.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {
    /**
     * Markers searched for anywhere in the link text, each paired with the query parameter that is
     * read when it matches.
     */
    private static final String URI_NEW_MODO                                = "scgpcvl";
    private static final String URI_NEW_MODO_PARAMETER                      = "layer";
    private static final String URI_OBRA_RELACIONADA                        = "scgpra";
    private static final String URI_OBRA_RELACIONADA_PARAMETER              = "hash";

    private Context movementContext;
    private OnCustomLinkMovementMethodListener mOnCustomLinkMovementMethodListener;

    /**
     * Inicializar el movementMethod.
     *
     * @param context Es el contexto necesario para iniciar los intents si es necesario. Por
     *                ejemplo cuando intercetamos un enlace http.
     */
    public CustomLinkMovementMethod(Context context) {
        super();
        movementContext = context;
    }

    /**
     * Metodo para proporcionar la Interfaz necesaria para poder interceptar todos los eventos
     * implementados.
     *
     * @param onCustomLinkMovementMethodListener Interfaz para definir todos los eventos que se
     *                                           quieren interceptar en los detalles.
     */
    public void setOnCustomLinkMovementMethodListener(OnCustomLinkMovementMethodListener onCustomLinkMovementMethodListener) {
        this.mOnCustomLinkMovementMethodListener = onCustomLinkMovementMethodListener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            // Touch coordinates are turned into layout coordinates by removing padding and adding
            // scroll: a tap at x 130 with 16 px left padding and scrollX 0 gives 114.
            int x = (int) event.getX();
            int y = (int) event.getY();

            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A start and end both at the tapped offset return the spans covering that character;
            // only the first one found is used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                String uri = link[0].getURL();

                String scheme = Uri.parse(uri).getScheme();
                boolean linkSchemePhone = "tel".equalsIgnoreCase(scheme);
                boolean linkSchemeMail = "mailto".equalsIgnoreCase(scheme);
                boolean linkSchemeWeb = "http".equalsIgnoreCase(scheme) | "https".equalsIgnoreCase(scheme);

                // A link with no scheme still opens when it contains "www"; because this check
                // comes first, a web link that also contains a marker goes to the intent, not to
                // the listener.
                if (linkSchemeWeb | linkSchemeMail | linkSchemePhone | (scheme == null && uri.contains("www"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    try {
                        // When no app can handle the intent, the exception is swallowed and the
                        // tap does nothing.
                        movementContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No hay ninguna aplicacion para abrir el enlace.
                    }
                } else if (uri.contains(URI_NEW_MODO)) {
                    if (mOnCustomLinkMovementMethodListener != null) {
                        Uri uriPath = Uri.parse(uri);
                        // The layer value goes through Integer.parseInt, so a non-numeric value
                        // throws NumberFormatException; a missing or empty value skips the
                        // callback.
                        String idHash = uriPath.getQueryParameter(URI_NEW_MODO_PARAMETER);

                        if (!TextUtils.isEmpty(idHash)) {
                            mOnCustomLinkMovementMethodListener.newModoClicked(Integer.parseInt(idHash));
                        }
                    }
                } else if (uri.contains(URI_OBRA_RELACIONADA)) {
                    if (mOnCustomLinkMovementMethodListener != null) {
                        Uri uriPath = Uri.parse(uri);
                        String idHash = uriPath.getQueryParameter(URI_OBRA_RELACIONADA_PARAMETER);

                        if (!TextUtils.isEmpty(idHash)) {
                            mOnCustomLinkMovementMethodListener.obraRelacClicked(idHash);
                        }
                    }
                }

                // The event is consumed whenever a link was hit, even if no branch matched or no
                // listener is set.
                return true;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Interfaz para proporcionar al desarrollador todos los eventos posibles para interceptar en
     * los detalles.
     */
    public interface OnCustomLinkMovementMethodListener{
        public void newModoClicked(int idModo);

        public void obraRelacClicked(String hash);
    }
}
