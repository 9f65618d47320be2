package com.vellemex.mcamps;

/**
 * One review of a marker, built either field by field or from a row of string values.
 */
public class MarkerData {

    /**
     * -1 marks a review without an id until setId or the array constructor sets one.
     */
    int id = -1;
    int nodeId;
    String comment;
    int rating;
    String name;
    int userId;
    String filepath;
    long timestamp;

    public MarkerData() {
    }

    /**
     * Expects at least eight values in the order id, nodeId, comment, rating, name, userId,
     * filepath, timestamp. Text in a numeric slot throws NumberFormatException.
     */
    public MarkerData(String values[]) {
        this.id = Integer.parseInt(values[0]);
        this.nodeId = Integer.parseInt(values[1]);
        this.comment = values[2];

        this.rating = Integer.parseInt(values[3]);

        this.name = values[4];
        this.userId = Integer.parseInt(values[5]);
        this.filepath = values[6];
        this.timestamp = Long.parseLong(values[7]);

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
