/*
 * Handles instance ID token refreshes from Google Play services. It drops the stored push
 * registration id and, if the database holds an idproyecto parameter, starts a new registration
 * with that value.
 */
package cysator.jallelia.com.secondcanvaslibrary.services;

import android.text.TextUtils;

import com.google.android.gms.iid.InstanceIDListenerService;

import cysator.jallelia.com.secondcanvaslibrary.constantes.Constantes;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;
import cysator.jallelia.com.secondcanvaslibrary.util.push.NotificationManager;
import cysator.jallelia.com.secondcanvaslibrary.util.push.UtilPush;

public class MyInstanceIDService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {
        refreshAllTokens();
    }

    private void refreshAllTokens() {
        // Removed first so the old id is not kept, even when no new registration can start below.
        UtilPush.removeRegistrationId(this);
        String idProyecto = DBHelper.getParamValue(this,"idproyecto");
        if(!TextUtils.isEmpty(idProyecto)) {
            // call out the service to update the registration token
            NotificationManager push = new NotificationManager(this,Constantes.GOOGLE_PROJECT_ID,idProyecto);
            push.startRegistration();
        }
    }
}
