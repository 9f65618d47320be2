/*
 * Enumerates the map display modes, each carrying a fixed integer code from zero to three.
 */
package com.vellemex.mcamps;

public enum FullMapMode {
    NONE(0),
    CAMP(1),
    FREEDOM(2),
    ADVENTURE(3);
    
    private final int value;

    private FullMapMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
