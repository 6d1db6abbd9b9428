/*
 * Serializable record of one photo: its description, author, thumbnail URL, full-size URL and like
 * count. Being Serializable lets it travel in fragment arguments to the detail page.
 */
package instagram.model;

import java.io.Serializable;

/**
 * A class to represent an Instagram photo and any
 * additional info for it.
 */
public class InstagramPhoto implements Serializable {

    private String description;
    private String author;
    private String imageUrl;
    private String fullImageUrl;
    private int likes;

    public InstagramPhoto(String description, String author,
                          String imageUrl, String largeUrl, String originalUrl,
                          int likes, long time) {
        this.description = description;
        this.author = author;

        this.imageUrl = imageUrl;
        // The full-size URL comes from the originalUrl argument.
        this.fullImageUrl = originalUrl;
        this.likes = likes;
    }

    public String getDescription() {
        return description;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public int getLikes() {
        return likes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }
}
