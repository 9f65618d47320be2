/*
 * Declares the remote site calls: login and logout, node, comment and view fetches, and flag
 * checks and changes, most of them returning Strings.
 */
package com.vellemex.mcamps;

public interface Client {
	    String userLogin(String username, String password);
		String userLogout(String cookieName,
				String sessionId);
		String nodeGet(int id,String sessionId);

		int commentSave(String sessionId);
       String commentLoadNodeComments(int nid, int page, int pagesize);

       String commentLoad(int id);

		boolean flagIsFlagged(String sessionId, int fid, int nodeId);

		boolean flagFlag(String sessionId, int fid, int nodeId, boolean set,
				boolean ignore_admin);

	String viewsGet(String sessionId,String view_name, String display_id, int page,
			int pagesize);

	/**
	 * Overloads commentSave to take a Review instead of a session id.
	 */
	int commentSave(Review review);

}
