/*
 * Maps a marker type number to its drawable id.
 */
package com.vellemex.mcamps;

class MarkerIcons {

    static int[] iconIds = new int[] {
            R.drawable.other,
            R.drawable.frenzy,
            R.drawable.adrenaline,
            R.drawable.sightseeing,
            R.drawable.nature,
            R.drawable.tour
    };

    static final int getIcon(int type) {
        // Types at or past the end fall back to entry 0; negative types are not handled.
        return iconIds[type >= iconIds.length ? 0 : type];
    }

}
