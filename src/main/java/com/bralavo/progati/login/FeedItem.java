/*
 * A mutable holder for one feed post, filled through its setters and read by FeedListAdapter when
 * it binds a row; every field stays null until it is set.
 */
package com.bralavo.progati.login;

/**
 * One post of the feed lists (Student_Profile, AllStudentDashboard). photoUrl and link may be
 * null; timestamp is epoch milliseconds as text.
 */
public class FeedItem {
    private String id;
    private String title;
    private String photoUrl;
    private String description;
    private String thumbnailUrl;
    /**
     * FeedListAdapter parses this with toLongOrNull, so a null or non-numeric value leaves the
     * row's time blank.
     */
    private String timestamp;
    /**
     * A null link hides the link text in FeedListAdapter's row.
     */
    private String link;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPhotoUrl() { return photoUrl; }
    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
