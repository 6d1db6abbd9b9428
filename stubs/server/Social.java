// Stand-in server (see StandInServer): the event's social feed, v2/streams/{pid}/messages/ of ApiUrl (psn_*):
// messages and comments posted by attendees are kept, with their likes; 404 and 409 tell the app a
// deletion or like is already done.
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.StandInServer.Request;
import server.StandInServer.Response;

final class Social {
    private Social() {
    }

    /** @param path what follows v2/streams/: {pid}/messages/[{uuid}/[likes/]] */
    static Response handle(ServerData data, Request r, String path, long userId) throws JSONException {
        String[] parts = path.split("/");
        if (parts.length < 2 || !"messages".equals(parts[1]) || data.event(parts[0]) == null) {
            return Response.error(404, 404, "Unknown stream " + path);
        }
        JSONObject feed = data.state("social", parts[0]);
        String uuid = parts.length > 2 ? parts[2] : null;
        JSONObject message = uuid == null ? null : feed.optJSONObject(uuid);
        if (uuid != null && message == null) {
            return Response.error(404, 404, "No such message");
        }
        if (parts.length > 3 && "likes".equals(parts[3])) {
            JSONArray likes = StandInServer.array(message, "liked_by");
            boolean liked = likes.toString().contains("\"" + userId + "\"");
            if ("DELETE".equals(r.method) != liked) {
                return Response.error(409, 409, "Already done");
            }
            JSONArray next = new JSONArray();
            for (int i = 0; i < likes.length(); i++) {
                if (!likes.getString(i).equals(String.valueOf(userId))) {
                    next.put(likes.getString(i));
                }
            }
            if (!liked) {
                next.put(String.valueOf(userId));
            }
            message.put("liked_by", next);
            data.save();
            return Response.json(new JSONObject().put("likes", next.length()));
        }
        switch (r.method) {
            case "DELETE":
                if (message == null) {
                    return Response.error(404, 404, "No message named");
                }
                if (message.optLong("sender_id") != userId) {
                    return Response.error(403, 403, "Not your message");
                }
                feed.remove(uuid);
                data.save();
                return Response.json(new JSONObject().put("msg", "Deleted"));
            case "POST":
                JSONArray sent = r.json() == null ? new JSONArray() : StandInServer.array(r.json(), "messages");
                for (int i = 0; i < sent.length(); i++) {
                    JSONObject m = sent.getJSONObject(i);
                    String parent = m.optString("parent_uuid", "");
                    if (!parent.isEmpty() && feed.optJSONObject(parent) == null) {
                        return Response.error(404, 404, "No such message " + parent);
                    }
                    feed.put(m.getString("uuid"), m.put("sender_id", userId).put("anonymous", m.optInt("anonymous"))
                            .put("visible", 1).put("status", "allowed").put("hashtags", hashtags(m.optString("message"))));
                }
                data.save();
                return Response.json(new JSONObject().put("messages", list(feed, null, null, null)));
            default:
                JSONArray found = list(feed, uuid, r.param("hashtags"), r.param("since_message_uuid"));
                if (message == null) {
                    return Response.json(new JSONObject().put("messages", found));
                }
                // one thread: the message with its comments in it, oldest first
                JSONObject head = null;
                JSONArray comments = new JSONArray();
                for (int i = found.length() - 1; i >= 0; i--) {
                    JSONObject m = found.getJSONObject(i);
                    if (uuid.equals(m.optString("uuid"))) {
                        head = m;
                    } else {
                        comments.put(m);
                    }
                }
                return Response.json(new JSONObject().put("messages", new JSONArray().put(head.put("comments", comments))));
        }
    }

    /**
     * @return the top messages, newest first (or the one named, with its comments), filtered by
     * hashtag and older than since; each with its like and comment counts
     */
    private static JSONArray list(JSONObject feed, String uuid, String hashtag, String since) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (Iterator<String> ids = feed.keys(); ids.hasNext(); ) {
            all.add(feed.getJSONObject(ids.next()));
        }
        all.sort((a, b) -> b.optString("timestamp").compareTo(a.optString("timestamp")));
        String sinceTime = since != null && feed.optJSONObject(since) != null
                ? feed.getJSONObject(since).optString("timestamp") : null;
        JSONArray result = new JSONArray();
        for (JSONObject m : all) {
            String parent = m.optString("parent_uuid", "");
            boolean wanted = uuid != null ? uuid.equals(m.optString("uuid")) || uuid.equals(parent)
                    : parent.isEmpty()
                    && (hashtag == null || hashtag.isEmpty() || m.optJSONArray("hashtags").toString().contains("\"" + hashtag + "\""))
                    && (sinceTime == null || m.optString("timestamp").compareTo(sinceTime) < 0);
            if (!wanted) {
                continue;
            }
            int comments = 0;
            for (JSONObject c : all) {
                if (m.optString("uuid").equals(c.optString("parent_uuid"))) {
                    comments++;
                }
            }
            JSONObject copy = new JSONObject(m.toString());
            copy.remove("liked_by");
            result.put(copy.put("likes", StandInServer.array(m, "liked_by").length()).put("comments", comments));
        }
        return result;
    }

    private static JSONArray hashtags(String text) {
        JSONArray tags = new JSONArray();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("#(\\w+)").matcher(text);
        while (m.find()) {
            tags.put(m.group(1));
        }
        return tags;
    }
}
