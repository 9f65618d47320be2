/*
 * Orders AppEntry objects by label with the default locale's Collator, for locale-aware sorting;
 * compare casts both arguments to AppEntry.
 */
package com.vellemex.mcamps;

import java.text.Collator;
import java.util.Comparator;

/**
 * Helper for comparing by name.
 */
class AppInfoComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

	public int compareByLabel(AppEntry object1, AppEntry object2) {
		return collator.compare(object1.getLabel(), object2.getLabel());
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByLabel((AppEntry) o1, (AppEntry) o2);
	}
}
