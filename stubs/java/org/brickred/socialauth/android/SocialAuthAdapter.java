// Stand-in for socialauth-android's SocialAuthAdapter (socialauth-android, not served by any
// registry): no provider's sign-in can happen here. enable() adds a button for each provider; a
// click on it reports onError to the listener, posted to the main looper, and calls made without
// a signed-in user report onError to theirs.
package org.brickred.socialauth.android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.brickred.socialauth.Profile;

import java.util.LinkedHashMap;
import java.util.Map;

public class SocialAuthAdapter {

    /**
     * Only TWITTER here; socialauth-android's Provider lists many more.
     */
    public enum Provider {
        TWITTER
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final DialogListener mDialogListener;
    private final Map<Provider, Integer> mProviders = new LinkedHashMap<>();

    public SocialAuthAdapter(DialogListener listener) {
        mDialogListener = listener;
    }

    public void addProvider(Provider provider, int logo) {
        mProviders.put(provider, logo);
    }

    public void enable(LinearLayout layout) {
        for (final Map.Entry<Provider, Integer> provider : mProviders.entrySet()) {
            ImageView button = new ImageView(layout.getContext());
            button.setImageResource(provider.getValue());
            button.setOnClickListener(v -> mHandler.post(() -> mDialogListener.onError(
                    new SocialAuthError(provider.getKey() + " sign-in is not available", null))));
            layout.addView(button);
        }
    }

    public void getUserProfileAsync(SocialAuthListener<Profile> listener) {
        reportNotSignedIn(listener);
    }

    public void uploadImageAsync(String message, String fileName, Bitmap bitmap, int quality,
                                 SocialAuthListener<Integer> listener) throws Exception {
        reportNotSignedIn(listener);
    }

    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareOnAllProviders) {
        reportNotSignedIn(listener);
    }

    private void reportNotSignedIn(final SocialAuthListener<?> listener) {
        mHandler.post(() -> listener.onError(new SocialAuthError("No user is signed in", null)));
    }
}
