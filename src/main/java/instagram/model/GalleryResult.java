/*
 * Pairs a list of photos with an error message, so one Serializable value can carry a load's
 * photos, its error, or both.
 */
package instagram.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryResult implements Serializable {

    ArrayList<InstagramPhoto> photos;
    String error;

    public GalleryResult(ArrayList<InstagramPhoto> photos, String error) {
        this.photos = photos;
        this.error = error;
    }

    public String getError() {
        return error;
    }

    public ArrayList<InstagramPhoto> getPhotos() {
        return photos;
    }
}
