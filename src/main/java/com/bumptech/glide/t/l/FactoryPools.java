package com.bumptech.glide.t.l;

import android.util.Log;

import androidx.core.util.Pools.Pool;
import androidx.core.util.Pools.SimplePool;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides factory methods for creating object pools.
 */
public final class FactoryPools {

    /**
     * Returns a pool that creates a new, empty list if no list is currently in the pool.
     *
     * @param size The number of lists to hold in the pool, not the size of the lists themselves.
     * @param <T>  The type of the elements of the pooled lists.
     */
    public static <T> Pool<List<T>> createListPool(int size) {
        // The pool holds up to size lists; when it is empty a fresh ArrayList is created instead.
        return createPool(new SimplePool<List<T>>(size), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> list) {
                // Clearing on release means a list taken back out of the pool is always empty.
                list.clear();
            }
        });
    }

    /**
     * Poolable objects get no resetter, so any state they hold survives a release and reappears on
     * the next acquire.
     */
    public static <T extends Poolable> Pool<T> createPool(int size, Factory<T> factory) {
        return createPool(new SimplePool<T>(size), factory);
    }

    private static <T extends Poolable> Pool<T> createPool(
            Pool<T> pool, Factory<T> factory) {
        return createPool(pool, factory, FactoryPools.<T>noopResetter());
    }

    private static <T> Pool<T> createPool(
            Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    private static <T> Resetter<T> noopResetter() {
        // The unchecked cast works because the no-op resetter never touches its argument.
        return (Resetter<T>) NOOP_RESETTER;
    }

    /**
     * Returns a list pool of the default size.
     *
     * @param <T> The type of the elements of the pooled lists.
     */
    public static <T> Pool<List<T>> createListPool() {
        return createListPool(POOL_SIZE);
    }

    /**
     * Resets the state of objects before they are put back into the pool.
     *
     * @param <T> The type of object that will be added to the pool.
     */
    public interface Resetter<T> {

        void reset(T object);
    }

    /**
     * An object whose state verifier is told when it leaves or re-enters the pool.
     */
    public interface Poolable {

        StateVerifier getStateVerifier();
    }

    /**
     * Allows creating objects of the given type for the pool.
     *
     * @param <T> The type of object to be created.
     */
    public interface Factory<T> {

        T create();
    }

    /**
     * Wraps a pool so acquire never returns null, and marks Poolable instances as acquired or
     * released.
     */
    private static final class FactoryPool<T> implements Pool<T> {

        private final Factory<T> factory;
        private final Resetter<T> resetter;
        private final Pool<T> pool;

        FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            T result = pool.acquire();
            // An empty pool yields null, so the factory fills the gap and callers never see null.
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // The verifier is told the object is live before it is handed out.
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setRecycled(false /*isRecycled*/);
            }
            return result;
        }

        @Override
        public boolean release(T instance) {
            // The verifier is marked released before reset, so later use of a released object can
            // be caught.
            if (instance instanceof Poolable) {
                ((Poolable) instance).getStateVerifier().setRecycled(true /*isRecycled*/);
            }
            resetter.reset(instance);
            // The result of the wrapped pool is passed through; false means the instance was not
            // kept and is simply dropped.
            return pool.release(instance);
        }
    }
    private static final String TAG = "FactoryPools";

    /**
     * The number of lists to hold in a created list pool, the size of the lists themselves is not
     * specified.
     */
    private static final int POOL_SIZE = 20;

    private static final Resetter<Object> NOOP_RESETTER =
            new Resetter<Object>() {
                @Override
                public void reset(Object object) {
                    // Do nothing.
                }
            };
}
