package com.vellemex.mcamps;

/**
 * Immutable pairing of a position with its float score.
 */
final class IndexedScore {
    
    private final int index;
    private final float score;
    
    public IndexedScore(int index, float score) {
        this.index = index;
        this.score = score;
    }

    public int getIndex() {
        return index;
    }

    public float getScore() {
        return score;
    }
}
