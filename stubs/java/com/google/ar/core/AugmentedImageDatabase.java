// Stand-in for ARCore's AugmentedImageDatabase (com.google.ar:core, not served by any registry):
// the names of the pictures the session is to recognise.
package com.google.ar.core;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class AugmentedImageDatabase {

    private final List<String> mNames = new ArrayList<>();

    public AugmentedImageDatabase(Session session) {
    }

    /** Adds a picture under a name; returns its index in the database. */
    public synchronized int addImage(String name, Bitmap bitmap) {
        mNames.add(name);
        return mNames.size() - 1;
    }

    synchronized boolean contains(String name) {
        return mNames.contains(name);
    }
}
