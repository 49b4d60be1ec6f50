/*
 * Checks whether an explicit package-and-class intent resolves to any installed activity,
 * returning true when the query is non-empty.
 */
package com.android.simtoolkit;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public final class Utilities {
    public static boolean isValidComponent(String pkgName, String intentClass, PackageManager pm) {
        Intent intent = new Intent();
        intent.setClassName(pkgName, intentClass);
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }
}
