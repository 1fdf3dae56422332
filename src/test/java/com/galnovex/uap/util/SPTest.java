/*
 * Round-trips a list, an int and a boolean through the static preference helper, and checks the
 * default returned for a key that was never written.
 */
package com.galnovex.uap.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPTest {

    @Test
    public void objectsAndValuesRoundTripThroughThePreferences() {
        // SP's static preferences and editor fields are assigned by hand before any read or write,
        // because the helper uses both fields directly.
        SP.sp = RuntimeEnvironment.getApplication().getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE);
        SP.edit = SP.sp.edit();

        List<String> apps = new ArrayList<>(Arrays.asList("oa", "mail"));
        SP.writeObject("apps", apps);
        SP.writeBase("port", 8080);
        SP.writeBase("auto", true);

        // assertEquals compares with equals, so any list holding the same two entries in the same
        // order passes.
        assertEquals(apps, SP.readObject("apps", null));
        assertEquals(8080, SP.readBase("port", 0));
        assertEquals(true, SP.readBoolean("auto"));
        assertEquals("none", SP.readString("missing", "none"));
    }
}
