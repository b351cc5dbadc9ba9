// Stand-in for socialauth's Profile (socialauth, not served by any registry): the signed-in user
// of a provider. No sign-in happens here, so none is ever made.
package org.brickred.socialauth;

public class Profile {

    private String mFullName;

    public String getFullName() {
        return mFullName;
    }
}
