package com.vellemex.mcamps;

/**
 * A photo taken or picked on the device and kept in the local photos table until it is uploaded.
 */
public class PhotoRecord {
	// the local row id; the photo file is named LocalPhoto<id>.jpg
	int id;
	// the server's file id, 0 until the file is uploaded
	int fileId;
	// the node (marker) the photo belongs to
	int nodeRef;
	String fileName;
	// the Base64 encoded image
	String fileData;
}
