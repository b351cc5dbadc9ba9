// Stand-in for socialauth-android's SocialAuthListener (socialauth-android, not served by any
// registry): told the answer of a call to a provider.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
    void onExecute(String provider, T t);

    void onError(SocialAuthError e);
}
