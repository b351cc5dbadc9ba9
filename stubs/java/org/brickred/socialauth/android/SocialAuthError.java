// Stand-in for socialauth-android's SocialAuthError (socialauth-android, not served by any
// registry): why a sign-in or a call to a provider failed.
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {

    public SocialAuthError(String message, Exception cause) {
        super(message, cause);
    }
}
