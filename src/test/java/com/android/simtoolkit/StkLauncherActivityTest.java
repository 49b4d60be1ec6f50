/*
 * Exercises StkLauncherActivity under Robolectric by adding and removing toolkit launcher
 * activities in the shadow package manager to control which targets resolve. The tests check four
 * things: each entry view's enabled state follows resolution on resume; a click starts that
 * entry's toolkit; a click on a target removed since the last refresh starts nothing and leaves
 * the screen alone; and only a package-changed broadcast for a toolkit package refreshes the
 * entries, with the activity's receiver gone after destroy.
 */
package com.android.simtoolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class StkLauncherActivityTest {
    /**
     * Targets behind the R.id.stk and R.id.stk1 entries; started intents' components are compared
     * against these.
     */
    private static final ComponentName STK =
            new ComponentName("com.android.stk", "com.android.stk.StkLauncherActivity");
    private static final ComponentName STK1 =
            new ComponentName("com.android.stk1", "com.android.stk1.StkLauncherActivity");

    private final Application application = RuntimeEnvironment.getApplication();
    private final ShadowPackageManager packageManager = shadowOf(application.getPackageManager());

    private View entry(ActivityController<StkLauncherActivity> controller, int id) {
        return controller.get().findViewById(id);
    }

    private void packageChanged(String pkgName) {
        // The package: URI carries the changed package's name, which the activity's receiver needs
        // to tell a toolkit package from an unrelated one.
        application.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:" + pkgName)));
        // Registered receivers run on the main looper, so idling it delivers the broadcast before
        // the test asserts.
        shadowOf(application.getMainLooper()).idle();
    }

    @Test
    public void eachEntryIsEnabledOnlyWhileItsTargetResolvesOnResume() {
        packageManager.addActivityIfNotPresent(STK);
        ActivityController<StkLauncherActivity> controller =
                Robolectric.buildActivity(StkLauncherActivity.class).setup();
        assertTrue(entry(controller, R.id.stk).isEnabled());
        assertFalse(entry(controller, R.id.stk1).isEnabled());

        // Swapping targets between pause and resume shows that resuming, not just creation,
        // re-evaluates each entry.
        controller.pause();
        packageManager.removeActivity(STK);
        packageManager.addActivityIfNotPresent(STK1);
        controller.resume();
        assertFalse(entry(controller, R.id.stk).isEnabled());
        assertTrue(entry(controller, R.id.stk1).isEnabled());
    }

    @Test
    public void tappingAnEntryStartsItsToolkit() {
        packageManager.addActivityIfNotPresent(STK);
        packageManager.addActivityIfNotPresent(STK1);
        ActivityController<StkLauncherActivity> controller =
                Robolectric.buildActivity(StkLauncherActivity.class).setup();
        entry(controller, R.id.stk).performClick();
        assertEquals(STK, shadowOf(controller.get()).getNextStartedActivity().getComponent());
        entry(controller, R.id.stk1).performClick();
        assertEquals(STK1, shadowOf(controller.get()).getNextStartedActivity().getComponent());
    }

    @Test
    public void tappingAVanishedTargetLeavesTheScreenUnchanged() {
        // With checkActivities(true), startActivity throws for an intent that nothing resolves, so
        // clicking STK after its removal fails to start.
        shadowOf(application).checkActivities(true);
        packageManager.addActivityIfNotPresent(STK);
        ActivityController<StkLauncherActivity> controller =
                Robolectric.buildActivity(StkLauncherActivity.class).setup();
        packageManager.removeActivity(STK);
        entry(controller, R.id.stk).performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
        // The failed click triggers no refresh, so the entry keeps the enabled state it had at
        // setup.
        assertTrue(entry(controller, R.id.stk).isEnabled());
    }

    @Test
    public void onlyAToolkitPackageChangeRefreshesTheEntriesUntilDestroyed() {
        ActivityController<StkLauncherActivity> controller =
                Robolectric.buildActivity(StkLauncherActivity.class).setup();
        // STK1 appears after setup, so only a broadcast-driven refresh can enable its entry.
        packageManager.addActivityIfNotPresent(STK1);
        // A change to an unrelated package must not refresh, so the STK1 entry stays disabled.
        packageChanged("com.example.other");
        assertFalse(entry(controller, R.id.stk1).isEnabled());
        packageChanged("com.android.stk1");
        assertTrue(entry(controller, R.id.stk1).isEnabled());

        controller.destroy();
        // After destroy, no registered receiver may be a StkPackageChangeReceiver, so the activity
        // must unregister it.
        for (ShadowApplication.Wrapper wrapper : shadowOf(application).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof StkLauncherActivity.StkPackageChangeReceiver);
        }
    }
}
