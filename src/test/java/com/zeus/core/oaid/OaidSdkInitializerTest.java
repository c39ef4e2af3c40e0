/*
 * Checks that OaidSdkInitializer gets an OAID only when enabled: the init calls leave getOaid null
 * while disabled, and once enabled getOaid returns the same value MdidSdkHelper reports for the
 * device.
 */
package com.zeus.core.oaid;

import static org.junit.Assert.*;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OaidSdkInitializerTest {

    @Test
    public void oaidComesFromTheDeviceOnlyWhenEnabled() {
        Context context = RuntimeEnvironment.getApplication();
        // oaid is static, so it is reset first; otherwise a value left by an earlier test would
        // fail the null check.
        OaidSdkInitializer.oaid = null;
        OaidSdkInitializer.setEnabled(false);
        OaidSdkInitializer.initJLibrary(context);
        OaidSdkInitializer.initMdidSdk(context);
        assertNull(OaidSdkInitializer.getOaid());

        OaidSdkInitializer.setEnabled(true);
        OaidSdkInitializer.initJLibrary(context);
        OaidSdkInitializer.initMdidSdk(context);
        final String[] deviceOaid = new String[1];
        // The helper is asked directly for the device OAID, so the expected value is not fixed in
        // the test.
        MdidSdkHelper.InitSdk(context, false, (isSupport, supplier) -> deviceOaid[0] = supplier.getOAID());
        assertNotNull(deviceOaid[0]);
        assertEquals(deviceOaid[0], OaidSdkInitializer.getOaid());
    }
}
