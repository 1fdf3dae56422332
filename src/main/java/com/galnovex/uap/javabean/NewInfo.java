/*
 * Holds one news item as seven strings set and read through plain accessors; nothing parses,
 * validates or defaults them, so any field never set stays null.
 */
package com.galnovex.uap.javabean;

/** One news row as the server sends it. */
public class NewInfo {
    private String id;
    private String title;
    /**
     * Kept as raw text; no date format is checked here.
     */
    private String date;
    private String author;
    private String img;
    /**
     * Free-form string; no set of allowed values is enforced here.
     */
    private String content_type;
    /**
     * Stored as given; no URL checking happens here.
     */
    private String link_url;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getAuthor() {
        return author;
    }

    public String getImg() {
        return img;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
