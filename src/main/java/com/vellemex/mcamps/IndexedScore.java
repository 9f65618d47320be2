package com.vellemex.mcamps;

/**
 * Immutable pairing of a review count with the average rating of those reviews.
 */
final class IndexedScore {
    
    private final int count;
    private final float score;
    
    public IndexedScore(int count, float score) {
        this.count = count;
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public float getScore() {
        return score;
    }
}
