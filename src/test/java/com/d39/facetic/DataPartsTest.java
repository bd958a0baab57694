/*
 * Exercises the data-side pieces one at a time: the Room database singleton and its DAO Flow, the
 * list and object pools from FactoryPools, ListFlowForwarder's pass-through of Flow values, and
 * ScalableVideoView's measuring. Each test calls TestSupport.reset() first, which is why the DAO
 * test's first emission is an empty list.
 */
package com.d39.facetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;

import androidx.core.util.Pools;
import androidx.lifecycle.FlowLiveDataConversions;

import com.bumptech.glide.t.l.FactoryPools;
import com.bumptech.glide.t.l.StateVerifier;
import com.d39.facetic.chat.ListFlowForwarder;
import com.d39.facetic.persistence.FakeTikDb;
import com.d39.facetic.persistence.FakeTikDb_Impl;
import com.d39.facetic.persistence.dao.TikDao;
import com.d39.facetic.persistence.tik.Tik;
import com.d39.facetic.widget.ScalableVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataPartsTest {
    private FakeTikDb db;

    @Before
    public void setUp() {
        TestSupport.reset();
        db = FakeTikDb.Companion.getDatabase(RuntimeEnvironment.getApplication());
    }

    @Test
    public void databaseIsBuiltOnceWithItsSchema() {
        assertTrue(db instanceof FakeTikDb_Impl);
        // A second getDatabase call returns the identical object, so the companion keeps the
        // instance it built.
        assertSame(db, FakeTikDb.Companion.getDatabase(RuntimeEnvironment.getApplication()));
        assertEquals("faketik-database", db.getOpenHelper().getDatabaseName());
        // Asking for the writable database opens it, so the version read back is the one the
        // helper applied.
        assertEquals(6, db.getOpenHelper().getWritableDatabase().getVersion());
        // A Tik from the no-argument constructor inserts without error, so every column accepts
        // its default values.
        db.getTikDao().insert(new Tik());
    }

    @Test
    public void daoStoresUpdatesAndDeletesTiksAndTheFlowFollows() {
        TikDao dao = db.getTikDao();
        List<List<Tik>> emitted = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every value the Flow-backed LiveData emits
        // is appended to emitted in order.
        FlowLiveDataConversions.asLiveData(dao.getAll()).observeForever(emitted::add);
        TestSupport.waitFor(() -> emitted.size() == 1);
        assertTrue(emitted.get(0).isEmpty());

        // Id 0 lets the table assign the key: into the empty table this row gets 1 and the next
        // insert gets 2, as asserted below.
        dao.insert(new Tik(0, null, null, null, null, null, null, null, null, null, null, null));
        dao.insert(TestSupport.tik(MediaType.VIDEO.getValue(), "/b.mp4", "bo"));
        TestSupport.waitFor(() -> emitted.get(emitted.size() - 1).size() == 2);
        List<Tik> two = emitted.get(emitted.size() - 1);
        // getAll lists newest first: the second insert (id 2) sits at index 0 and the first (id 1)
        // at index 1.
        assertEquals(2, two.get(0).getTikId());
        assertEquals(TestSupport.tik(MediaType.VIDEO.getValue(), "/b.mp4", "bo").getDescription(), two.get(0).getDescription());
        // Equality compares fields, so a fresh object with id 1 and all nulls equals the stored
        // first row.
        assertEquals(new Tik(1, null, null, null, null, null, null, null, null, null, null, null), two.get(1));

        Tik changed = new Tik(1, MediaType.PICTURE.getValue(), "/a.png", "ana", "/u.png", "d", "1", "2", "3", "s", "/s.png", false);
        // update matches by id, so row 1 takes every field of changed and stays at index 1.
        dao.update(changed);
        TestSupport.waitFor(() -> emitted.get(emitted.size() - 1).get(1).equals(changed));

        // Only the id has to match: the stored row 2 holds other values, yet the delete removes
        // it.
        dao.delete(new Tik(2, null, null, null, null, null, null, null, null, null, null, null));
        TestSupport.waitFor(() -> emitted.get(emitted.size() - 1).size() == 1);
        assertEquals(Collections.singletonList(changed), emitted.get(emitted.size() - 1));
    }

    @Test
    public void listPoolHandsOutEmptyListsAndKeepsAtMostItsSize() {
        // The pool keeps at most 2 released lists.
        Pools.Pool<List<String>> pool = FactoryPools.createListPool(2);
        List<String> first = pool.acquire();
        assertTrue(first.isEmpty());
        first.add("used");
        assertTrue(pool.release(first));
        // A released list comes back as the same instance, already cleared of the item added
        // before release.
        List<String> again = pool.acquire();
        assertSame(first, again);
        assertTrue(again.isEmpty());
        assertTrue(pool.release(again));
        // Now two lists are held, filling the pool.
        assertTrue(pool.release(new ArrayList<>()));
        // A third release returns false and the list is not kept.
        assertFalse(pool.release(new ArrayList<>()));
    }

    /**
     * A Poolable whose verifier appends each setRecycled flag to released, so the test can read
     * the calls FactoryPools makes. Each verifier made by getStateVerifier writes to the same
     * list.
     */
    static final class Pooled implements FactoryPools.Poolable {
        final List<Boolean> released = new ArrayList<>();

        @Override
        public StateVerifier getStateVerifier() {
            return new StateVerifier() {
                @Override
                public void setRecycled(boolean isRecycled) {
                    released.add(isRecycled);
                }
            };
        }
    }

    @Test
    public void poolCreatesWhenEmptyAndTellsTheStateVerifier() {
        int[] created = {0};
        // The factory runs only when the pool has nothing to hand out; created counts those runs.
        Pools.Pool<Pooled> pool = FactoryPools.createPool(1, () -> {
            created[0]++;
            return new Pooled();
        });
        Pooled item = pool.acquire();
        assertEquals(Collections.singletonList(false), item.released);
        assertTrue(pool.release(item));
        assertSame(item, pool.acquire());
        assertEquals(1, created[0]);
        // false (first acquire), true (release), false (reacquire) shows the one object was reused
        // with no second factory call.
        assertEquals(Arrays.asList(false, true, false), item.released);
        // The single held item is out, so this acquire must call the factory again.
        pool.acquire();
        assertEquals(2, created[0]);
    }

    @Test
    public void forwarderPassesEveryListOnAndRefusesOtherValues() throws Exception {
        List<Object> received = new ArrayList<>();
        // Stub collector that records each value and returns Unit at once, so the suspend call
        // never suspends.
        FlowCollector<Object> collector = (value, continuation) -> {
            received.add(value);
            return Unit.INSTANCE;
        };
        ListFlowForwarder forwarder = new ListFlowForwarder(collector, null);
        List<String> a = Collections.singletonList("a");
        List<String> b = Collections.emptyList();
        // runBlocking runs the cold flow to completion on this thread before the assertions.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.flowOf(a, b).collect(forwarder, continuation));
        // Both lists arrive unchanged and in order, the empty one included.
        assertEquals(Arrays.asList(a, b), received);
        try {
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> FlowKt.flowOf("not a list").collect(forwarder, continuation));
            fail();
        } catch (ClassCastException expected) {
            // The non-list value throws ClassCastException before it is recorded, so only the two
            // lists are held.
            assertEquals(2, received.size());
        }
    }

    @Test
    public void videoViewFillsItsSpaceUntilTheVideoSizeIsKnownThenKeepsItsShape() {
        ScalableVideoView view = new ScalableVideoView(RuntimeEnvironment.getApplication());
        // With no video size set, every display mode measures the same way.
        for (ScalableVideoView.DisplayMode mode : ScalableVideoView.DisplayMode.values()) {
            view.setDisplayMode(mode);
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
            // Under an EXACTLY 300 width and an AT_MOST 200 height, the view takes the full 300 by
            // 200.
            assertEquals(300, view.getMeasuredWidth());
            assertEquals(200, view.getMeasuredHeight());
            view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.UNSPECIFIED));
            // With both specs UNSPECIFIED there is no space to fill, so the width is 0.
            assertEquals(0, view.getMeasuredWidth());
        }
        view.setVideoSize(100, 50);
        view.setDisplayMode(ScalableVideoView.DisplayMode.ZOOM);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        // ZOOM with a 100 by 50 video at width 300: height = 300 × 50 / 100 = 150, which fits
        // under 200.
        assertEquals(150, view.getMeasuredHeight());
        view.setVideoSize(100, 100);
        view.setDisplayMode(ScalableVideoView.DisplayMode.ORIGINAL);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        // ORIGINAL with a square video inside 300 by at most 200: the scale is min(300/100,
        // 200/100) = 2, so the view is 200 by 200.
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
    }
}
