package com.bumptech.glide.t.l;

/**
 * Tracks whether a pooled object is in use; FactoryPools tells it on every acquire and release.
 */
public abstract class StateVerifier {

    /** Records that the object was released to its pool (true) or handed out (false). */
    public abstract void setRecycled(boolean isRecycled);
}
