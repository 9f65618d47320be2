package com.vellemex.mcamps;

public interface Client {
	    String userLogin(String username, String password);
		String userLogout(String cookieName,
				String sessionId);
		String nodeGet(int id,String sessicon);

		int commentSave(String sessicon);
       String commentLoadNodeComments(int nid, int page, int pagesize);

       String commentLoad(int id);

		boolean flagIsFlagged(String sessicon, int fid, int nodeId);

		boolean flagFlag(String sessicon, int fid, int nodeId, boolean set,
				boolean ignore_admin);

	String viewsGet(String sessicon,String view_name, String display_id, int page,
			int pagesize);

	int commentSave(Review review);

}
