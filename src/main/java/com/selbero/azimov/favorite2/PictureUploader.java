/*
 * Posts a Listing through the message service. When the listing's extra field holds a file path,
 * that image is uploaded first and the returned pictures are written into the listing before
 * posting. If the upload fails, the listing is not posted and the error text is shown to the user
 * instead.
 */
package com.selbero.azimov.favorite2;

import android.text.TextUtils;

import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.model.Listing;
import com.selbero.azimov.services.MessageService;

import java.io.File;

/**
 * Helper with the goal of uploading an image to the server and setting the resulting picture within a
 * profile object in the callback.
 */
public class PictureUploader {

  private Listing settings;

  public PictureUploader withSettings(Listing settings) {
    this.settings = settings;
    return this;
  }

  public void upload() {
    // withSettings must be called first, because settings is read here without a null check.
    if (!TextUtils.isEmpty(settings.getExtra())) {
      File f = new File(settings.getExtra());
      // The listing's subtitle is passed as the upload identifier.
      new ImageUploadRequest().uploadImage(f, settings.getSubtitle(), new ImageUploadRequest.UploadCallback() {
        @Override
        public void onSuccess(Picture picture, Picture bigPicture) {
          if (null != bigPicture) {
            settings.setSecondaryImage(bigPicture);
          }
          if (null != picture) {
            settings.setPrimaryImage(picture);
          }
          MessageService.getInstance().postMessage(settings);
        }

        @Override
        public void onError(String error) {
          Feedback.create().setMessage(error).show();
        }
      });
    } else {
      // With no image path, the listing is posted right away without any upload.
      MessageService.getInstance().postMessage(settings);
    }
  }

}
