/*
 * Exercises the listener list of the singleton ActivityLifecycleManager. Null and duplicate adds
 * are ignored and the order of first addition is kept. A listener may remove itself during
 * dispatch, back presses stop at the first listener that returns true, and onDestroy empties the
 * list while ignoring changes listeners make during it. The manager is shared across tests, so
 * tearDown removes both mocks.
 */
package com.zeus.core;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.zeus.core.api.lifecycle.ActivityLifecycleAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleManagerTest {

    private final ActivityLifecycleManager manager = ActivityLifecycleManager.getInstance();
    private final ActivityLifecycleAdapter first = mock(ActivityLifecycleAdapter.class);
    private final ActivityLifecycleAdapter second = mock(ActivityLifecycleAdapter.class);

    @After
    public void tearDown() {
        manager.removeActivityLifecycleListener(first);
        manager.removeActivityLifecycleListener(second);
    }

    @Test
    public void listenersAreKeptOnceInOrderAndMayLeaveWhileCalled() {
        // second removes itself inside its own onPause; dispatch must still reach first, and the
        // next onPause must skip second.
        doAnswer(invocation -> {
            manager.removeActivityLifecycleListener(second);
            return null;
        }).when(second).onPause();
        // The null add and the repeated add of second must leave the list as second, then first.
        manager.addActivityLifecycleListener(null);
        manager.addActivityLifecycleListener(second);
        manager.addActivityLifecycleListener(first);
        manager.addActivityLifecycleListener(second);
        manager.onPause();
        InOrder order = inOrder(second, first);
        order.verify(second).onPause();
        order.verify(first).onPause();
        manager.onPause();
        verify(second).onPause();
        verify(first, times(2)).onPause();
    }

    @Test
    public void firstListenerTakingBackEndsDispatch() {
        manager.addActivityLifecycleListener(first);
        manager.addActivityLifecycleListener(second);
        // Mocks return false by default, so nothing consumes back; verify(second) means exactly
        // once overall, which proves the later dispatch stopped at first once first returned true.
        assertFalse(manager.onBackPressed());
        when(first.onBackPressed()).thenReturn(true);
        assertTrue(manager.onBackPressed());
        verify(second).onBackPressed();
    }

    @Test
    public void destroyReleasesListenersAndIgnoresChangesMadeDuringIt() {
        ActivityLifecycleAdapter changing = mock(ActivityLifecycleAdapter.class);
        // During destroy this listener adds second and removes first; first must still receive
        // onDestroy, and afterwards neither listener remains until second is added again.
        doAnswer(invocation -> {
            manager.addActivityLifecycleListener(second);
            manager.removeActivityLifecycleListener(first);
            return null;
        }).when(changing).onDestroy();
        manager.addActivityLifecycleListener(changing);
        manager.addActivityLifecycleListener(first);
        manager.onDestroy();
        verify(first).onDestroy();
        manager.onPause();
        verify(first, never()).onPause();
        verify(second, never()).onPause();
        manager.addActivityLifecycleListener(second);
        manager.onPause();
        verify(second).onPause();
    }
}
