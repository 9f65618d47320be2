package com.vellemex.mcamps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads the installed applications, each with its label, sorted by LoaderCustomSupport.ordering.
 */
public class AppListLoader extends AsyncTaskLoader<List<AppEntry>> {
	final PackageManager packageManager;
	// The list last delivered, handed again when loading restarts.
	List<AppEntry> apps;

	public AppListLoader(Context context) {
		super(context);
		packageManager = getContext().getPackageManager();
	}

	/**
	 * Runs on a background thread: reads every application the package manager knows and labels it.
	 */
	@Override
	public List<AppEntry> loadInBackground() {
		List<ApplicationInfo> infos = packageManager.getInstalledApplications(
				PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);
		List<AppEntry> entries = new ArrayList<AppEntry>(infos.size());
		for (ApplicationInfo info : infos) {
			AppEntry entry = new AppEntry(this, info);
			entry.loadLabel(getContext());
			entries.add(entry);
		}
		Collections.sort(entries, LoaderCustomSupport.ordering);
		return entries;
	}

	/**
	 * Keeps the list and hands it to the fragment while the loader is started; a reset loader
	 * drops it.
	 */
	@Override
	public void deliverResult(List<AppEntry> data) {
		if (isReset()) {
			return;
		}
		apps = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	/**
	 * Delivers the list already loaded at once, and loads it when there is none yet or the
	 * content changed.
	 */
	@Override
	protected void onStartLoading() {
		if (apps != null) {
			deliverResult(apps);
		}
		if (takeContentChanged() || apps == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Cancel a load in progress, if any.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		apps = null;
	}
}
