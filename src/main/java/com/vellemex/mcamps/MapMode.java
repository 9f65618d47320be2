/*
 * Three map modes, each exposing a fixed integer code through getCode.
 */
package com.vellemex.mcamps;

public enum MapMode {

    NONE (0),
    ITINERARY (1),
    CONTRIBUTION (2);

    private final int code;

    MapMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
