/*
 * Immutable except for the URL, which stays null until setUrl is called; getName and getTitle both
 * return the name, getKey returns the id and getSubtitle returns the size text.
 */
package com.selbero.azimov.model;

/**
 * A document attached to an item: its file name (shown as the title), id (the key tracked and
 * used for the stored copy), formatted size (shown as the subtitle) and download URL.
 */
public class Document {

    private final String name;
    private final String id;
    private final String size;
    private String url;

    public Document(String name, String id, String size) {
        this.name = name;
        this.id = id;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return name;
    }

    public String getSubtitle() {
        return size;
    }

    public String getKey() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
