package com.vellemex.mcamps;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the site's services over HTTP. The session that a login returns is kept in the named
 * preferences and sent as a cookie with every call until it is older than the session lifetime.
 * A call that cannot reach the server, or that the server refuses, throws ClientException; a
 * refused login returns the server's answer instead.
 */
public class SessionClient {
	private final SharedPreferences preferences;
	private final String server;
	private final String domain;
	private final long sessionLifetime;

	public SessionClient(Context context, String preferencesName, String server, String domain, Long sessionLifetime) {
		this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		this.server = server;
		this.domain = domain;
		this.sessionLifetime = sessionLifetime;
	}

	/**
	 * Returns the server's answer: the session and user as JSON, or the reason it refused.
	 */
	public String userLogin(String username, String password) throws ClientException {
		String result = post("user/login", "username=" + encode(username) + "&password=" + encode(password));
		try {
			JSONObject session = new JSONObject(result);
			preferences.edit()
				.putString(domain + ".session_name", session.getString("session_name"))
				.putString(domain + ".sessid", session.getString("sessid"))
				.putLong(domain + ".session_time", System.currentTimeMillis())
				.commit();
		} catch (JSONException e) {
			// Not a session: the answer is handed back as it is.
		}
		return result;
	}

	/**
	 * Ends the kept session, if there is one, and forgets it.
	 */
	public String userLogout(String username, String password) throws ClientException {
		if (sessionCookie() == null)
			return null;
		String result = post("user/logout", "");
		preferences.edit().remove(domain + ".session_name").remove(domain + ".sessid").remove(domain + ".session_time").commit();
		return result;
	}

	public int commentSave(MarkerData review) throws ClientException {
		return postForId("comment/save", "nid=" + review.getNodeId() + "&comment=" + encode(review.getComment())
				+ "&rating=" + review.getRating() + "&timestamp=" + review.getTimestamp(), "cid");
	}

	public int fileSave(PhotoRecord photo, int uid) throws ClientException {
		// a photo with no name of its own is sent under the name the app stores it under
		String name = photo.fileName != null ? photo.fileName : "LocalPhoto" + photo.id + ".jpg";
		return postForId("file/save", "uid=" + uid + "&filename=" + encode(name) + "&file=" + encode(photo.fileData), "fid");
	}

	/**
	 * Attaches an uploaded file to a camp or freedom camp.
	 */
	public int attachFileToSavedNode(int fileId, int nodeId) throws ClientException {
		return postForId("node/attach_file", "fid=" + fileId + "&nid=" + nodeId + "&saved=1", "nid");
	}

	/**
	 * Attaches an uploaded file to any other node.
	 */
	public int attachFileToNode(int fileId, int nodeId) throws ClientException {
		return postForId("node/attach_file", "fid=" + fileId + "&nid=" + nodeId, "nid");
	}

	private int postForId(String service, String form, String idName) throws ClientException {
		String result = post(service, form);
		try {
			return new JSONObject(result).getInt(idName);
		} catch (JSONException e) {
			throw new ClientException(service + ": " + result);
		}
	}

	/**
	 * The cookie of the kept session, or null when there is none or it has expired.
	 */
	private String sessionCookie() {
		String name = preferences.getString(domain + ".session_name", null);
		long age = System.currentTimeMillis() - preferences.getLong(domain + ".session_time", 0);
		if (name == null || age > sessionLifetime * 1000)
			return null;
		return name + "=" + preferences.getString(domain + ".sessid", "");
	}

	private String post(String service, String form) throws ClientException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server + "/" + service).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String cookie = sessionCookie();
			if (cookie != null)
				connection.setRequestProperty("Cookie", cookie);
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			connection.disconnect();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new ClientException(service + ": " + e.getMessage());
		}
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
