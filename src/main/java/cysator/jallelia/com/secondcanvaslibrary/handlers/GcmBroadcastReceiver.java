package cysator.jallelia.com.secondcanvaslibrary.handlers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Recibe los mensajes push (com.google.android.c2dm.intent.RECEIVE) y los entrega a GcmMessageHandler
 * manteniendo el dispositivo despierto hasta que éste termina (completeWakefulIntent).
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
        startWakefulService(context, intent.setComponent(comp));
    }
}
