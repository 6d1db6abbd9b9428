/*
 * Uploads a local image file under a random identifier, then sends the returned picture URLs to
 * the attendee profile update and reports the outcome through a BooleanCallback. withFilePath must
 * be called before send.
 */
package com.selbero.azimov.favorite2;

import android.text.TextUtils;

import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.AttendeeApi;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * Methods for uploading a picture and attaching the profile picture url
 * to the users profile on the server
 */
public class PictureSender {

  private String filePath;

  public PictureSender withFilePath(String filePath) {
    this.filePath = filePath;
    return this;
  }

  public void send(final BooleanCallback callback) {
    // A new random UUID is made on each call, so repeated sends upload under different
    // identifiers.
    String fileId = UUID.randomUUID().toString();
    File file = null;
    // A null or empty path leaves file null, and send then does nothing and never calls the
    // callback.
    if (!TextUtils.isEmpty(filePath)) {
      file = new File(filePath);
    }
    if (null != file) {
      new ImageUploadRequest().uploadImage(file, fileId, new ImageUploadRequest.UploadCallback() {
        @Override
        public void onSuccess(Picture picture, Picture bigPicture) {
          // Only the URLs that came back are sent. If both pictures are null, updateProfile gets
          // an empty map.
          HashMap<String, String> params = new HashMap<>();
          if (null != picture) {
            params.put("picture_url", picture.getUrl());
          }
          if (null != bigPicture) {
            params.put("picture_big_url", bigPicture.getUrl());
          }
          AttendeeApi.getInstance().updateProfile(params, null, callback);
        }

        @Override
        public void onError(String error) {
          // Failure is reported as false, and the error text is dropped.
          if (null != callback) {
            callback.onResult(false);
          }
        }
      });
    }
  }
}
