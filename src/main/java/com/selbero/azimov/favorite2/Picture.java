/*
 * Converts a picture's url, width and height from and to JSON. Errors on either side are logged
 * instead of thrown.
 */
package com.selbero.azimov.favorite2;

import com.selbero.azimov.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a url to a picture, the width, and the height.
 */
public class Picture {

  private static final String TAG = "com.selbero.azimov.z1.b0";

  String url;

  int width;

  int height;

  /**
   * Keys are read in the order url, height, width, so a missing key leaves that field and every
   * later one at null or 0.
   */
  public Picture(JSONObject json) {
    try {
      url = json.getString("url");
      height = json.getInt("height");
      width = json.getInt("width");
    } catch (JSONException e) {
      LogUtils.logVerbose(TAG, "error creating picture", e);
    }
  }

  public String getUrl() {
    return url;
  }

  public JSONObject toJson() {
    // Stays null only if the constructor fails. A failing put returns the partly filled object,
    // and a null url is left out, because org.json removes a key when it is put with null.
    JSONObject pictureObject = null;
    try {
      pictureObject = new JSONObject();
      pictureObject.put("url", url);
      pictureObject.put("height", height);
      pictureObject.put("width", width);
    } catch (JSONException e) {
      LogUtils.logVerbose(TAG, "error creating picture json", e);
    }
    return pictureObject;
  }
}
