package cysator.jallelia.com.secondcanvaslibrary.util.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cysator.jallelia.com.secondcanvaslibrary.beans.RegistroDeviceJSON;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.httpexecutor.JSONExecutor;

/**
 * Registro del dispositivo en el servidor de push. El token registrado se guarda en las
 * preferencias "UtilPush", clave "registration_id".
 */
public class UtilPush {

    private static final String TAG = UtilPush.class.getName();
    private static final String PREFS_PUSH = "UtilPush";
    private static final String PROPERTY_REG_ID = "registration_id";

    /**
     * Token con el que el dispositivo está registrado; vacío si no lo está
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void removeRegistrationId(Context context) {
        getPreferences(context).edit().remove(PROPERTY_REG_ID).commit();
    }

    /**
     * Registra el token en el servidor de push (llamada síncrona) y, si el servidor lo acepta, lo guarda
     */
    public static void registerDeviceIDTask(Context context, String idp, String token, String oldToken, String lang) {
        String url = String.format(Constantes.URL_PUSH_MADGAZINE_REGISTER_DEVICE, idp, token, oldToken, lang);
        try {
            RegistroDeviceJSON registro = new JSONExecutor<RegistroDeviceJSON>(url, context).execute(url, RegistroDeviceJSON.class);
            if (registro != null && registro.error == 0) {
                getPreferences(context).edit().putString(PROPERTY_REG_ID, token).commit();
            } else {
                Log.e(TAG, "Error registrando el dispositivo: " + (registro != null ? registro.msg : ""));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "", e);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_PUSH, Context.MODE_PRIVATE);
    }
}
