/*
 * Checks under Robolectric that boot-completed and package-changed broadcasts set the app's
 * StkLauncherActivity component to enabled while a toolkit launcher activity resolves, and to
 * disabled while none does. The helper sends a broadcast, runs the main looper so the manifest
 * receiver handles it, and reads back the component's enabled setting.
 */
package com.android.simtoolkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final PackageManager packageManager = application.getPackageManager();

    private int launcherStateAfter(String action) {
        application.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper, so it must be idled first; otherwise the
        // setting read back would predate the broadcast.
        shadowOf(application.getMainLooper()).idle();
        return packageManager.getComponentEnabledSetting(
                new ComponentName(application, StkLauncherActivity.class));
    }

    @Test
    public void launcherEntryFollowsWhetherAToolkitResolves() {
        // No toolkit activity is registered yet, so boot leaves the launcher entry disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                launcherStateAfter(Intent.ACTION_BOOT_COMPLETED));
        ComponentName stk1 = new ComponentName("com.android.stk1", "com.android.stk1.StkLauncherActivity");
        // Registering the com.android.stk1 launcher makes one toolkit resolve, so the same
        // broadcast now enables the entry.
        shadowOf(packageManager).addActivityIfNotPresent(stk1);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                launcherStateAfter(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(packageManager).removeActivity(stk1);
        // Robolectric drops a manifest receiver's <data>, so the package change is sent without a URI.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                launcherStateAfter(Intent.ACTION_PACKAGE_CHANGED));
    }
}
