// Stand-in for Firebase Analytics (firebase-analytics, not served by any registry): nothing is
// sent anywhere; the logged events are kept on the device, where getLoggedEvents() reads them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static FirebaseAnalytics sInstance;

    private final List<Pair<String, Bundle>> mEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (mEvents) {
            mEvents.add(new Pair<>(name, params));
        }
    }

    /** Clears the analytics data kept on the device. */
    public void resetAnalyticsData() {
        synchronized (mEvents) {
            mEvents.clear();
        }
    }

    /** Test only: the events logged (name, parameters) since the last reset, oldest first. */
    public static synchronized List<Pair<String, Bundle>> getLoggedEvents() {
        if (sInstance == null) {
            return new ArrayList<>();
        }
        synchronized (sInstance.mEvents) {
            return new ArrayList<>(sInstance.mEvents);
        }
    }
}
