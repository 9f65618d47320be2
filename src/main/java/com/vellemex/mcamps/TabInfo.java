package com.vellemex.mcamps;

import android.os.Bundle;

/**
 * Describes one pager page: the fragment class to instantiate and its arguments.
 */
final class TabInfo {
    final Bundle args;
    final Class fragmentClass;
    private final String tag;

    TabInfo(String str, Class cls, Bundle bundle) {
        this.tag = str;
        this.fragmentClass = cls;
        this.args = bundle;
    }
}
