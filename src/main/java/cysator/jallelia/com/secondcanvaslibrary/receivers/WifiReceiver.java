/*
 * Broadcast receiver that checks the active network on each broadcast, shows a toast and calls
 * subclass hooks. A connection counts only if it is Wi-Fi or mobile, so no active network or any
 * other type is treated as disconnected. A static flag remembers a loss, so onConnected fires only
 * on the first connected broadcast after a disconnect, not on every connected broadcast.
 */
package cysator.jallelia.com.secondcanvaslibrary.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cysator.jallelia.com.secondcanvaslibrary.R;

public abstract class WifiReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every instance and subclass and keeps the lost state across
     * separate receiver instances.
     */
    private static boolean mIsConnectionLost = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

        boolean isConnected = activeInfo != null &&
                (activeInfo.getType() == ConnectivityManager.TYPE_WIFI || activeInfo.getType() == ConnectivityManager.TYPE_MOBILE);

        if (!isConnected) {
            Toast.makeText(context,
                    context.getResources().getString(R.string.noConexionKey),
                    Toast.LENGTH_LONG).show();
            mIsConnectionLost = true;
            onDisconnected();
        } else {
            if (mIsConnectionLost) {
                Toast.makeText(context,
                        context.getResources().getString(R.string.ConexionKey),
                        Toast.LENGTH_LONG).show();

                mIsConnectionLost = false;
                onConnected();
            }
        }
    }

    protected abstract void onDisconnected();

    protected abstract void onConnected();
}
