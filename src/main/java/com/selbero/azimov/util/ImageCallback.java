package com.selbero.azimov.util;

import com.squareup.picasso.Callback;

class ImageCallback implements Callback {
    final ImageUtil.ImageLoader owner;

    ImageCallback(ImageUtil.ImageLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        // Success is reported to the success callback; the error callback also receives true on
        // success.
        if (owner.successCallback != null) {
            owner.successCallback.onResult(true);
        }

        if (owner.errorCallback != null) {
            owner.errorCallback.onResult(true);
        }
    }

    @Override
    public void onError(Exception ex) {
        owner.onFailure();
    }
}
