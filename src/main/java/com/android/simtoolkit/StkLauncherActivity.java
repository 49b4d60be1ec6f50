/*
 * Shows two entries, one per toolkit launcher activity, and starts the chosen one by explicit
 * component. The package manager is captured in onCreate before anything queries it. A
 * package-change receiver is registered from onCreate until onDestroy, and it and onResume both
 * call updateItemsStatus. Each entry is enabled only while Utilities can resolve its target
 * activity.
 */
package com.android.simtoolkit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class StkLauncherActivity extends Activity {
    private PackageManager mPackageManager;
    /**
     * Created with the activity so the same instance is registered and later unregistered, which
     * unregisterReceiver requires.
     */
    private StkPackageChangeReceiver mPackageChangeReceiver = new StkPackageChangeReceiver();
    private TextView mStk;
    private TextView mStk1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stk_launcher);
        mPackageManager = getPackageManager();

        // Registered before the views are looked up. A broadcast is delivered on the main thread
        // only after onCreate returns, so updateItemsStatus never sees null views.
        registerReceiver();
        mStk = findViewById(R.id.stk);
        mStk1 = findViewById(R.id.stk1);
        mStk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.stk", "com.android.stk.StkLauncherActivity"));
                startActivitySafely(intent);
            }
        });

        mStk1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.stk1", "com.android.stk1.StkLauncherActivity"));
                startActivitySafely(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, which covers first display and any change that happened while
        // the screen was away.
        updateItemsStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    /**
     * If the target activity cannot be found, the exception is caught and the user simply stays on
     * this screen.
     */
    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_CHANGED);
        // Package-change broadcasts carry a package: data URI, and a filter with no data scheme
        // would not match them.
        filter.addDataScheme("package");
        registerReceiver(mPackageChangeReceiver, filter);
    }

    private void unregisterReceiver() {
        unregisterReceiver(mPackageChangeReceiver);
    }

    private boolean isValid(String pkgName, String cls) {
        return Utilities.isValidComponent(pkgName, cls, mPackageManager);
    }

    /**
     * Queries the package manager each time rather than caching, so the buttons reflect the
     * current enabled state of both toolkit packages.
     */
    private void updateItemsStatus() {
        if (isValid("com.android.stk", "com.android.stk.StkLauncherActivity")) {
            mStk.setEnabled(true);
        } else {
            mStk.setEnabled(false);
        }
        if (isValid("com.android.stk1", "com.android.stk1.StkLauncherActivity")) {
            mStk1.setEnabled(true);
        } else {
            mStk1.setEnabled(false);
        }
    }

    /**
     * An inner class rather than a static one, so it can call the enclosing activity's
     * updateItemsStatus directly.
     */
    class StkPackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                Uri uri = intent.getData();
                // For a URI such as package:com.android.stk, the scheme-specific part is the bare
                // package name com.android.stk.
                String pkgName = uri.getSchemeSpecificPart();
                if ("com.android.stk".equals(pkgName) || "com.android.stk1".equals(pkgName)) {
                    Log.d("StkLauncherActivity", pkgName + " has changed");
                    updateItemsStatus();
                }
            }
        }
    }
}
