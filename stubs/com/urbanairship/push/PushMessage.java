// Stand-in for Urban Airship SDK (com.urbanairship:urbanairship-core): a received push, read from its bundle of extras.
package com.urbanairship.push;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.urbanairship.actions.ActionValue;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushMessage implements Parcelable {
    private static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    private static final String EXTRA_SEND_ID = "com.urbanairship.push.PUSH_ID";
    private static final String EXTRA_CANONICAL_PUSH_ID = "com.urbanairship.push.CANONICAL_PUSH_ID";
    private static final String EXTRA_RICH_PUSH_ID = "_uamid";
    private static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle;
    }

    public Bundle getPushBundle() {
        return new Bundle(pushBundle);
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getSendId() {
        return pushBundle.getString(EXTRA_SEND_ID);
    }

    public String getCanonicalPushId() {
        return pushBundle.getString(EXTRA_CANONICAL_PUSH_ID);
    }

    public String getRichPushMessageId() {
        return pushBundle.getString(EXTRA_RICH_PUSH_ID);
    }

    /** The actions of the push: names mapped to their values, from the JSON object of the actions extra. */
    public Map<String, ActionValue> getActions() {
        Map<String, ActionValue> actions = new HashMap<>();
        String json = pushBundle.getString(EXTRA_ACTIONS);
        if (json == null) {
            return actions;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                actions.put(key, new ActionValue(object.opt(key)));
            }
        } catch (JSONException e) {
            // a malformed actions extra carries no actions
        }
        return actions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(pushBundle);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            Bundle bundle = in.readBundle(PushMessage.class.getClassLoader());
            return new PushMessage(bundle == null ? new Bundle() : bundle);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
