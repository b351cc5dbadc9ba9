// Stand-in for Firebase's FirebaseApp (firebase-common, not served by any registry): the app's
// link to Firebase, which needs no set-up here.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp sDefaultApp;

    private FirebaseApp() {
    }

    /**
     * Never null here; Firebase gives null when the app has no options.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefaultApp == null) {
            sDefaultApp = new FirebaseApp();
        }
        return sDefaultApp;
    }
}
