/*
 * Turns an incoming GCM push intent into a notification that opens an activity when tapped.
 * onHandleIntent runs on the IntentService worker thread. It stores the title and message extras
 * in fields and builds a PushRequest from the remaining keys through getRequest. It then passes
 * the request to showNotification, which posts the notification work to a Handler created in
 * onCreate. The notification opens PushTextUpdateActivity for text requests and PushUpdateActivity
 * otherwise, and carries the request as the pushRequest extra.
 */
package cysator.jallelia.com.secondcanvaslibrary.handlers;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import cysator.jallelia.com.secondcanvaslibrary.R;
import cysator.jallelia.com.secondcanvaslibrary.activities.PushTextUpdateActivity;
import cysator.jallelia.com.secondcanvaslibrary.activities.PushUpdateActivity;
import cysator.jallelia.com.secondcanvaslibrary.beans.PushRequest;
import cysator.jallelia.com.secondcanvaslibrary.constantes.Enumeraciones;
import cysator.jallelia.com.secondcanvaslibrary.db.DBHelper;

public class GcmMessageHandler extends IntentService
{

    /**
     * Created in onCreate, which runs on the main thread, so Runnables posted here run on the main
     * looper rather than on the IntentService worker thread.
     */
    private Handler handler;
    /**
     * Set from the extras of the intent being handled and read by showNotification; each new
     * intent overwrites them.
     */
    private String message;
    private String title;

    public GcmMessageHandler()
    {
        // IntentService uses this string as the name of its worker thread.
        super("GcmMessageHandler");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        handler = new Handler();
    }

    /**
     * IntentService delivers intents here one at a time on its worker thread, so two intents never
     * write the title and message fields at the same moment.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // messageType is used only in the log line below.
        String messageType = gcm.getMessageType(intent);
        message = extras.getString("message");
        title = extras.getString("title");

        PushRequest request = getRequest(extras);

        // Showing notification for all message types
        showNotification(request);
        Log.i("GCM", "Received : (" + messageType + ")  " + extras.getString("title"));
        // Runs once the notification Runnable has been queued on the main thread, not after it has
        // run.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Each of gk, ex, txt and cm sets a type and uses that key's value as the id; up sets the
     * Update type with no id; db and v fill in the database URL and version. If several type keys
     * arrive, the last one visited sets the type, and Bundle key order is not specified. Keys such
     * as title and message match no case and are skipped.
     */
    private PushRequest getRequest(Bundle extras)
    {
        PushRequest request = new PushRequest();
        for (String key : extras.keySet())
        {
            Object objeto = extras.get(key);
            switch (key)
            {
                case "gk":
                    request.setTipo(Enumeraciones.TipoRequestPush.Gymkhana);
                    request.setId(String.valueOf(objeto));
                    break;
                case "up":
                    request.setTipo(Enumeraciones.TipoRequestPush.Update);
                    break;
                case "ex":
                    request.setTipo(Enumeraciones.TipoRequestPush.Exposicion);
                    request.setId(String.valueOf(objeto));
                    break;
                case "txt":
                    request.setTipo(Enumeraciones.TipoRequestPush.Texto);
                    request.setId(String.valueOf(objeto));
                    break;
                case "cm":
                    request.setTipo(Enumeraciones.TipoRequestPush.Compra);
                    request.setId(String.valueOf(objeto));
                    break;
                case "db":
                    request.setUrlDB(String.valueOf(objeto));
                    break;
                case "v":
                    // The value passes through String.valueOf before parsing, so an Integer and a
                    // numeric string both work; a non-numeric value throws NumberFormatException
                    // out of onHandleIntent.
                    request.setVersionDB(Integer.valueOf(String.valueOf(objeto)));
                    break;
            }

        }

        // el nombre de la BD se añade al final de la url
        String ciudad = DBHelper.getDBName(this);

        // obtenemos la nueva url
        String urlActualizacion = request.getUrlDB();
        // Example: a db value of base and a database name of city give base/city.
        urlActualizacion = urlActualizacion.concat("/").concat(ciudad);

        // setteamos la nueva url
        request.setUrlDB(urlActualizacion);

        return request;
    }


    /**
     * Does nothing for a null request; otherwise the whole build and notify sequence is queued on
     * handler.
     */
    public void showNotification(final PushRequest _request)
    {
        if (_request != null)
        {
            // Snapshots of the fields taken at post time, so a later intent that overwrites title
            // and message cannot change a notification that is still queued.
            final String _title = title;
            final String _message = message;
            handler.post(new Runnable()
            {
                public void run()
                {

                    Intent intent;
                    // Only the Texto type opens PushTextUpdateActivity; Gymkhana, Update,
                    // Exposicion, Compra and any other type go to PushUpdateActivity.
                    if ((_request.getTipo() == Enumeraciones.TipoRequestPush.Texto) ) {
                        intent = new Intent(GcmMessageHandler.this, PushTextUpdateActivity.class);

                    } else {
                        intent = new Intent(GcmMessageHandler.this, PushUpdateActivity.class);
                    }
                    intent.putExtra("pushRequest", _request);
                    // PendingIntent matching compares the action but ignores extras, and every
                    // notification uses request code 0. The timestamp gives each Intent its own
                    // action, so a new notification does not resolve to an earlier PendingIntent
                    // that holds older extras.
                    intent.setAction("actionstring" + System.currentTimeMillis());

                    // FLAG_CANCEL_CURRENT cancels any matching PendingIntent before this one is
                    // created, so the activity receives the newest extras.
                    int flag = PendingIntent.FLAG_CANCEL_CURRENT;
                    PendingIntent pending = PendingIntent.getActivity(GcmMessageHandler.this, 0, intent, flag);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(GcmMessageHandler.this);
                    builder.setSmallIcon(getNotificationIcon(builder));
                    // AutoCancel removes the notification when tapped; the vibrate pattern waits
                    // 100 ms and then vibrates for 250 ms, and only the sound is taken from the
                    // system defaults.
                    builder.setContentTitle(_title)
                            .setContentText(_message)
                            .setAutoCancel(true)
                            .setVibrate(new long[]{100, 250})
                            .setDefaults(Notification.DEFAULT_SOUND);
                            // getNotificationIcon has already set this same colour on Lollipop and
                            // later.
                            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                builder.setColor(32768);
                            }
                            builder.setContentIntent(pending);


                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // The request's hashCode is the notification id: requests with equal hashes
                    // replace each other's notification, and different hashes show side by side.
                    int id = _request.hashCode();

                    manager.notify(id, builder.build());

                }

            });
        }
    }

    /**
     * Returns R.drawable.logopush on every SDK level; on Lollipop and later it also sets the
     * builder's colour as a side effect.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder)
    {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            notificationBuilder.setColor(32768);
            return R.drawable.logopush;
        }
        else
        {
            return R.drawable.logopush;
        }
    }
}
