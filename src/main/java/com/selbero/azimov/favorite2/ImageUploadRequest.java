/*
 * Uploads an image file as PNG to the image upload endpoint and reports the outcome through
 * UploadCallback. The request carries the current database name and the caller's uuid as headers,
 * plus an HMAC-SHA256 hex digest of the uuid and the database name. A successful JSON response
 * becomes small and large Picture objects; any failure becomes an error text taken from the
 * response or from a string resource.
 */
package com.selbero.azimov.favorite2;

import com.selbero.azimov.Controller;
import com.selbero.azimov.StringResourceIds2;
import app.config.ApiUrls;
import com.selbero.azimov.model.AppStorage;
import com.selbero.azimov.services.ApiRequest;
import com.selbero.azimov.util.HashUtils;
import com.selbero.azimov.util.LogUtils;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class ImageUploadRequest {

    /**
     * Callback interface to get the result
     */
    public interface UploadCallback {

        /**
         * Handle success
         *
         * @param picture the small picture or null
         * @param pictureBig the large picture or null
         */
        void onSuccess(Picture picture, Picture pictureBig);

        /**
         * Handle error
         *
         * @param error the error explanation
         */
        void onError(String error);
    }

    /**
     * Upload an image to the API using the API request class
     *
     * @param imageFile the image file created from the image
     * @param uuid      the unique uuid for the api request
     * @param callback  the callback to get the result
     */
    public void uploadImage(
            final File imageFile,
            final String uuid,
            final UploadCallback callback) {
            /*
                Compute the hmac and send the request
                 */

        final String pid = AppStorage.getCurrentDbName();
        // The signed message is the uuid, a colon and the database name: uuid abc with database
        // name main gives abc:main.
        String hmac;
        try {
            hmac =
                    HashUtils.hmacHex(
                    "HMAC_SECRET_PLACEHOLDER",
                    uuid + ":" + pid,
                    "HmacSHA256");
        }
        catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // If the algorithm or key is rejected the error is only logged, and the request is
            // still built and sent with hmac null in the authorization header.
            LogUtils.logVerbose("ImageUploadRequestBuild",
                    "Error generating HMAC key: " + e.getMessage());
            hmac = null;
        }

        final ApiRequest request =
                ApiRequest.create(
                        Controller.getAppContext(),
                        ApiUrls.getImageUploadUrl());
        request.withHeader("X-EB-PID", pid);
        request.withHeader("X-UUID", uuid);
        request.withHeader("X-EB-Authorization", hmac);

        request.asPng();
        request.withFile(imageFile);

        request.withJsonCallback(
                new ApiRequest.JsonCallback() {
                    @Override
                    public void onResult(
                            boolean success,
                            ApiRequest _request,
                            org.json.JSONObject json) {
                        // A success flag without a JSON body is turned into failure, so the
                        // success branch can read json.
                        if(success) {
                            if(json == null) {
                                success = false;
                            }
                        }

                        if(success) {

                            // Extract the pictures
                            final JSONObject pictureJsonBig =
                                    json.optJSONObject("picture_big");
                            // Either picture is null when its key is missing or isn't an object,
                            // and onSuccess receives them that way.
                            final Picture pictureBig=
                                    pictureJsonBig != null
                                            ? new Picture(pictureJsonBig)
                                            : null;
                            final JSONObject pictureJson =
                                    json.optJSONObject("picture");
                            final Picture picture =
                                    pictureJson != null ?
                                            new Picture(pictureJson) :
                                            null;

                            // Send the callback
                            if (callback != null) {
                                callback.onSuccess(picture, pictureBig);
                            }


                        }
                        else {

                            // Report the error
                            String errorText = Controller.getAppContext()
                                    .getString(
                                            StringResourceIds2
                                                    .error_psn_image_upload_unknown);
                            // The response's error field replaces the localized default only when
                            // a body exists; optString keeps the default when the field is
                            // missing.
                            if (json != null) {
                                errorText =
                                        json.optString("error", errorText);
                            }

                            LogUtils.logVerbose(
                                    "ImageUploadRequestBuild",
                                    errorText);

                            // A null callback is allowed; the error is then only logged.
                            if (callback != null) {
                                callback.onError(errorText);
                            }
                        }
                    }
                });

        // Headers, PNG body type, file and callback are all set before execute sends the request.
        request.execute();
    }
}
