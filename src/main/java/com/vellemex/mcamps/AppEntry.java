/*
 * Wraps an installed application's ApplicationInfo and its APK file, caching a display label and
 * icon that are filled in on demand. The installed flag records whether the APK file existed at
 * the last check, and while it is false both loadLabel and getIcon look again, so an app whose
 * file appears later gets its real label and icon. getLabel and toString return null until
 * loadLabel has run.
 */
package com.vellemex.mcamps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Simple wrapper around an installed application.
 */
public class AppEntry {
	/**
	 * Supplies the package manager and context that getIcon uses.
	 */
	private final AppListLoader loader;
    private final ApplicationInfo appInfo;
    /**
     * Its existence is the only test for whether the app counts as installed.
     */
    private final File apkFile;
    private String label;
    private Drawable icon;
    private boolean installed;

    public AppEntry(AppListLoader loader, ApplicationInfo info) {
        this.loader = loader;
        appInfo = info;
        apkFile = new File(info.sourceDir);
    }
    
    public String getLabel() {
        return label;
    }
    
    void loadLabel(Context context) {
        // Reload when no label exists yet or when the last check found the file missing.
        if (label == null || !installed) {
            if (!apkFile.exists()) {
                installed = false;
                label = appInfo.packageName;
            } else {
                installed = true;
                CharSequence loadedLabel = appInfo.loadLabel(context.getPackageManager());
                // Falls back to the package name when the package manager gives no label.
                label = loadedLabel != null ? loadedLabel.toString() : appInfo.packageName;
            }
        }
    }

    /**
     * A cached icon is returned only once installed is true; with no icon or a missing file, the
     * system default icon is returned instead.
     */
    public Drawable getIcon() {
        if (icon == null) {
            if (apkFile.exists()) {
                icon = appInfo.loadIcon(loader.packageManager);
                return icon;
            } else {
                installed = false;
            }
        } else if (!installed) {
            if (apkFile.exists()) {
                installed = true;
                icon = appInfo.loadIcon(loader.packageManager);
                return icon;
            }
        } else {
            return icon;
        }
        // Reached when the APK file is missing, for example a just-removed app whose entry is
        // still listed.
        return loader.getContext().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
    }

    @Override 
    public String toString() {
        return label;
    }
}
