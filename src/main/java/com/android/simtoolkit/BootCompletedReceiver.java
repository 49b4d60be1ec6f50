/*
 * Keeps this app's own launcher activity enabled only while one of the two per-SIM toolkit
 * launcher activities resolves. It re-checks that state on boot and whenever any package changes,
 * using Utilities for the check.
 */
package com.android.simtoolkit;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PackageManager pm = context.getPackageManager();
        // Package-change broadcasts are not filtered by package here, so any app's enable or
        // disable change triggers the re-check.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            Log.d("BootCompletedReceiver", "BootCompletedReceiver onReceive " + action);
            if (Utilities.isValidComponent("com.android.stk", "com.android.stk.StkLauncherActivity", pm)
                    || Utilities.isValidComponent("com.android.stk1", "com.android.stk1.StkLauncherActivity", pm)) {
                setLauncherActivityEnable(true, pm);
            } else {
                setLauncherActivityEnable(false, pm);
            }
        }
    }

    /**
     * Targets only this package's launcher entry, so the icon appears or disappears to match the
     * availability of the toolkit apps.
     */
    private void setLauncherActivityEnable(boolean enabled, PackageManager pm) {
        int enabledState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        ComponentName component = new ComponentName("com.android.simtoolkit",
                "com.android.simtoolkit.StkLauncherActivity");
        // DONT_KILL_APP stops the platform from killing this app's process while the component
        // state is changed.
        pm.setComponentEnabledSetting(component, enabledState, PackageManager.DONT_KILL_APP);
    }
}
