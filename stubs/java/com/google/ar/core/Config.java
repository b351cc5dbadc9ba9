// Stand-in for ARCore's Config (com.google.ar:core, not served by any registry).
package com.google.ar.core;

public class Config {

    public enum FocusMode {
        AUTO
    }

    private AugmentedImageDatabase mAugmentedImageDatabase;

    public Config(Session session) {
    }

    /**
     * The focus mode is ignored here, unlike in ARCore.
     */
    public void setFocusMode(FocusMode focusMode) {
    }

    public void setAugmentedImageDatabase(AugmentedImageDatabase database) {
        mAugmentedImageDatabase = database;
    }

    AugmentedImageDatabase getAugmentedImageDatabase() {
        return mAugmentedImageDatabase;
    }
}
