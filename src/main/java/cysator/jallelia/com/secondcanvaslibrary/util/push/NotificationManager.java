package cysator.jallelia.com.secondcanvaslibrary.util.push;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import cysator.jallelia.com.secondcanvaslibrary.db.helpers.settings.SettingsHelperDB;

/**
 * Obtiene el token de push del proyecto de Google y lo registra en el servidor de push (UtilPush).
 * startRegistration hace llamadas de red: se llama fuera del hilo principal.
 */
public class NotificationManager {

    private static final String TAG = NotificationManager.class.getName();

    private Context mContext;
    private String mGoogleProjectId;
    private String mIdProyecto;

    public NotificationManager(Context context, String googleProjectId, String idProyecto) {
        this.mContext = context;
        this.mGoogleProjectId = googleProjectId;
        this.mIdProyecto = idProyecto;
    }

    public void startRegistration() {
        try {
            String token = InstanceID.getInstance(mContext).getToken(mGoogleProjectId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
            UtilPush.registerDeviceIDTask(mContext, mIdProyecto, token, UtilPush.getRegistrationId(mContext), SettingsHelperDB.getLanguage(mContext));
        } catch (IOException e) {
            Log.e(TAG, e.getMessage() != null ? e.getMessage() : "", e);
        }
    }
}
