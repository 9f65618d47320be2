package com.vellemex.mcamps;

/**
 * One review as the reviews list shows it.
 */
public class Review {
	// true for the 1st, 3rd, ... review of the list
	boolean odd;
	String comment;
	// 20 per star
	float rating;
	String user;
	int userId;
	String avatar;
	long timestamp;

	public Review(boolean odd, String comment, float rating, String user, int userId, String avatar, long timestamp) {
		this.odd = odd;
		this.comment = comment;
		this.rating = rating;
		this.user = user;
		this.userId = userId;
		this.avatar = avatar;
		this.timestamp = timestamp;
	}
}
