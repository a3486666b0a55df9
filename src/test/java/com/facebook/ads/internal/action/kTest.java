/*
 * Runs k on tracking URIs with a logger that records each call's type, parameters and priority,
 * and checks the priority passed: a valid ordinal maps to that entry of f, anything else to
 * IMMEDIATE.
 */
package com.facebook.ads.internal.action;

import android.net.Uri;

import com.facebook.ads.internal.s.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class kTest {
    final List<Object[]> logged = new ArrayList<Object[]>();
    final Map<String, String> params = Collections.singletonMap("a", "b");

    /**
     * Builds a fresh k for each URI and returns the last event the logger recorded.
     */
    Object[] run(String uri) {
        new k(RuntimeEnvironment.getApplication(), (type, p, priority) -> logged.add(new Object[]{type, p, priority}),
                "uid", Uri.parse(uri), params).a();
        return logged.get(logged.size() - 1);
    }

    @Test
    public void thePriorityIsTheUrisOrdinalOrElseImmediate() {
        Object[] event = run("fbad://track?priority=1&type=x");
        assertEquals("x", event[0]);
        // The same parameter map is handed to the logger, not a copy.
        assertSame(params, event[1]);
        assertEquals(f.values()[1], event[2]);
        // Each of these is empty, blank, not a number, negative or past the end of f.
        for (String bad : new String[]{"", "priority=", "priority=abc", "priority=-1", "priority=9"}) {
            assertEquals(bad, f.IMMEDIATE, run("fbad://track?type=x&" + bad)[2]);
        }
        // With no type parameter the logged type is null.
        assertNull(run("fbad://track?priority=0")[0]);
    }
}
