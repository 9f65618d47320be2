/*
 * Holds what the pager needs to create one tab's fragment: its class, argument bundle and a tag.
 */
package com.vellemex.mcamps;

import android.os.Bundle;

final class TabInfo {
    final Bundle args;
    final Class fragmentClass;
    private final String tag;

    TabInfo(String tag, Class fragmentClass, Bundle args) {
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
