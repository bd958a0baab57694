package com.bumptech.glide.t.l;

/**
 * Tracks whether a pooled object is in use; FactoryPools tells it on every acquire and release.
 */
public abstract class c_2 {

    /** Records that the object was released to its pool (true) or handed out (false). */
    public abstract void a(boolean isReleased);
}
