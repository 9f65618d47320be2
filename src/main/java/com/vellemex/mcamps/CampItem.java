package com.vellemex.mcamps;

/**
 * A marker id and name, one entry of the upload screen's place spinner.
 */
public class CampItem {
	int id;
	String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	/** The spinner shows the name. */
	@Override
	public String toString() {
		return name;
	}
}
