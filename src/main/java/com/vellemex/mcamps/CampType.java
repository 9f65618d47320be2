package com.vellemex.mcamps;

/**
 * The marker categories; getValue is the category number the database and the markers carry.
 */
public enum CampType {
	camp(0), freedom(1), adventure(2), deal(3);

	private final int value;

	CampType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
