package com.vellemex.mcamps;

/**
 * One map marker, built either field by field or from a row of string values.
 */
public class MarkerData {

    /**
     * -1 marks a marker without an id until setId or the array constructor sets one.
     */
    int id = -1;
    int type;
    String title;
    int lat;
    String subtitle;
    int icon;
    String imageUrl;
    long updated;

    public MarkerData() {
    }

    /**
     * Expects at least eight values in the order id, type, title, lat, subtitle, icon, imageUrl,
     * updated. Text in a numeric slot throws NumberFormatException.
     */
    public MarkerData(String values[]) {
        this.id = Integer.parseInt(values[0]);
        this.type = Integer.parseInt(values[1]);
        this.title = values[2];

        this.lat = Integer.parseInt(values[3]);

        this.subtitle = values[4];
        this.icon = Integer.parseInt(values[5]);
        this.imageUrl = values[6];
        this.updated = Long.parseLong(values[7]);

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLat(int lat) {
        this.lat = lat;
    }

    public int getLat() {
        return lat;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdated() {
        return updated;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getIcon() {
        return icon;
    }

    // The names used for a review row: node id, comment, rating, name, user id, file path and
    // timestamp.

    public int getNodeId() {
        return type;
    }

    public void setNodeId(int nodeId) {
        this.type = nodeId;
    }

    public String getComment() {
        return title;
    }

    public void setComment(String comment) {
        this.title = comment;
    }

    public int getRating() {
        return lat;
    }

    public void setRating(int rating) {
        this.lat = rating;
    }

    public String getName() {
        return subtitle;
    }

    public void setName(String name) {
        this.subtitle = name;
    }

    public int getUserId() {
        return icon;
    }

    public void setUserId(int userId) {
        this.icon = userId;
    }

    public String getFilepath() {
        return imageUrl;
    }

    public void setFilepath(String filepath) {
        this.imageUrl = filepath;
    }

    public long getTimestamp() {
        return updated;
    }

    public void setTimestamp(long timestamp) {
        this.updated = timestamp;
    }
}
