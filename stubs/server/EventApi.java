// Stand-in server (see StandInServer): the event API under the API_url_prefix_secure setting, the paths of
// com/selbero/azimov/api/ApiUrl, the token refresh of app/network2 and the survey service.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.StandInServer.Request;
import server.StandInServer.Response;

final class EventApi {
    private static final String DB_FILES = "files/db/";

    private final StandInServer server;
    private final ServerData data;

    EventApi(StandInServer server) {
        this.server = server;
        this.data = server.data;
    }

    Response handle(Request r, String path) throws JSONException {
        // unauthenticated: catalog, database, login, magic link
        if (path.equals("v1/admin/info/cluster/guides/")) {
            return catalog(r);
        }
        if (path.equals("v1/admin/product/database/get-updates/")) {
            return databaseUpdates(r);
        }
        if (path.startsWith(DB_FILES)) {
            return databaseFile(r, path.substring(DB_FILES.length()));
        }
        if (path.equals("v1/live/authenticate/")) {
            return authenticate(r);
        }
        if (path.startsWith("v3/events/") && path.endsWith("/request-magic-link/")) {
            return magicLink(r, path.split("/")[2]);
        }
        if (path.startsWith("v1/static/banners_cid_")) {
            JSONObject banners = data.catalog().optJSONObject("banners");
            return banners != null ? Response.json(banners) : Response.error(404, 404, "No banners");
        }

        // everything else needs a token: the token parameter, or a bearer header (app/network2)
        JSONObject session = data.session(token(r));
        if (session == null) {
            return Response.error(401, 401, "The token is missing or has expired");
        }
        long userId = session.getLong("user_id");
        switch (path) {
            case "v1/live/add-identity/":
                return addIdentity(r, session);
            case "v1/live/logout/":
                data.endSession(session.getString("token"));
                return Response.json(new JSONObject().put("msg", "Logged out"));
            case "v1/favorite/sync/":
                return listSync(r, userId, "favorites");
            case "v1/note/sync/":
                return listSync(r, userId, "notes");
            case "v2/feedback/sync/":
                return feedbackSync(r, userId);
            case "v1/message/sync/":
                return messageSync(r, userId);
            case "v1/message/email/":
                return messageEmail(r, userId);
            case "v1/profile/get-data/":
                return profileData(r);
            case "v1/profile/update/":
                return profileUpdate(r, userId);
            case "v1/attendee-list/get-updates":
                return attendeeListUpdates(r, userId);
            case "v1/session/info/":
                return sessionInfo(r);
            case "v1/stream/sync/":
                return streamSync(r, userId);
            case "v1/poll/sync/":
                return pollSync(r, userId);
            case "v1/poll/object/":
                return sessionsWithPolls();
            case "v2/profile/matches/":
                return matches(userId);
            case "v1/surveys/sync":
                return surveys(r);
            case "v1/surveys/answers":
                return surveyAnswers(r, userId);
            default:
                break;
        }
        if (path.startsWith("v1/action/") || path.startsWith("v1s/action/")) {
            return Game.handle(data, r, path, userId);
        }
        if (path.startsWith("v2/streams/")) {
            return Social.handle(data, r, path.substring("v2/streams/".length()), userId);
        }
        return Response.error(404, 404, "Unknown endpoint " + path);
    }

    private static String token(Request r) {
        String token = r.param("token");
        String auth = r.header("authorization");
        if ((token == null || token.isEmpty()) && auth != null) {
            token = auth.replace("Bearer", "").trim();
        }
        return token;
    }

    /*
     * Catalog and event databases
     */

    /** The catalog of the app code (cid): its events, featured ones apart, with category counts. */
    private Response catalog(Request r) throws JSONException {
        JSONObject catalog = data.catalog();
        if (!catalog.optString("app_code").equals(r.param("cid"))) {
            return Response.error(404, 404, "Unknown app " + r.param("cid"));
        }
        JSONArray events = new JSONArray();
        JSONArray featured = new JSONArray();
        JSONArray all = StandInServer.array(catalog, "events");
        JSONArray categories = new JSONArray(StandInServer.array(catalog, "categories").toString());
        for (int i = 0; i < all.length(); i++) {
            JSONObject event = new JSONObject(all.getJSONObject(i).toString());
            event.remove("database");
            (event.optBoolean("featured") ? featured : events).put(event);
            for (int c = 0; c < categories.length(); c++) {
                JSONObject category = categories.getJSONObject(c);
                if (category.optInt("id") == event.optInt("category", -1)) {
                    category.put("count", String.valueOf(category.optInt("count") + 1));
                }
            }
        }
        return Response.json(new JSONObject().put("featured", featured).put("events", events)
                .put("categories", categories)
                .put("meta", new JSONObject().put("cluster_group", catalog.optString("cluster_group"))));
    }

    /**
     * The version check: pid is the event's database name with a language suffix. A newer
     * database than the version sent is offered as a file; the same one gives the type "current".
     */
    private Response databaseUpdates(Request r) throws JSONException {
        String pid = r.param("pid") == null ? "" : r.param("pid");
        JSONObject event = data.event(pid);
        if (event == null && pid.lastIndexOf('_') > 0) {
            event = data.event(pid.substring(0, pid.lastIndexOf('_')));
        }
        ServerData.EventDb db;
        try {
            db = event == null ? null : data.eventDb(event);
        } catch (IOException e) {
            return Response.error(500, 500, e.getMessage());
        }
        if (db == null) {
            return Response.error(404, 404, "Unknown event " + pid);
        }
        int version;
        try {
            version = Integer.parseInt(r.param("version"));
        } catch (NumberFormatException e) {
            version = 0;
        }
        if (version >= db.version) {
            return Response.json(new JSONObject().put("type", "current").put("content", "").put("version", db.version));
        }
        return Response.json(new JSONObject().put("type", "sqlite").put("version", db.version)
                .put("content", server.baseUrl() + DB_FILES + db.file.getName()));
    }

    /**
     * The attendee database of the event pid (a language suffix allowed) for a user with access to
     * it: "none" when the version sent is the current one, else the whole file as "sqlite". The
     * version is the digest in the file's name.
     */
    private Response attendeeListUpdates(Request r, long userId) throws JSONException {
        String pid = r.param("pid") == null ? "" : r.param("pid");
        JSONObject event = data.event(pid);
        if (event == null && pid.lastIndexOf('_') > 0) {
            event = data.event(pid.substring(0, pid.lastIndexOf('_')));
        }
        if (event == null) {
            return Response.error(404, 404, "Unknown event " + pid);
        }
        String id = event.getString("id");
        JSONObject account = data.account("id", String.valueOf(userId));
        if (account == null || !StandInServer.array(account, "events").toString().contains("\"" + id + "\"")) {
            return Response.error(403, 403, "No access to this event");
        }
        File db;
        try {
            db = data.attendeeDb(id);
        } catch (IOException e) {
            return Response.error(500, 500, e.getMessage());
        }
        String name = db.getName();
        String version = name.substring(name.lastIndexOf('-') + 1, name.length() - ".sqlite".length());
        if (version.equals(r.param("version"))) {
            return Response.json(new JSONObject().put("type", "none").put("content", "").put("version", version));
        }
        return Response.json(new JSONObject().put("type", "sqlite").put("version", version)
                .put("content", server.baseUrl() + DB_FILES + name));
    }

    /** A built database file, with ETag, Content-MD5 and byte ranges as the downloader reads them. */
    private Response databaseFile(Request r, String name) {
        File file = new File(new File(data.stateDirForFiles(), "db"), name);
        if (name.contains("/") || !file.isFile()) {
            return Response.error(404, 404, "No such file");
        }
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return Response.error(500, 500, e.getMessage());
        }
        String etag = "\"" + ServerData.digest(name) + "\"";
        String range = r.header("range");
        if (range != null && range.startsWith("bytes=") && etag.equals(r.header("if-range"))) {
            int from = Integer.parseInt(range.substring(6).split("-")[0].trim());
            if (from >= bytes.length) {
                return Response.empty(416);
            }
            byte[] part = java.util.Arrays.copyOfRange(bytes, from, bytes.length);
            return new Response(206, "application/octet-stream", part).header("ETag", etag)
                    .header("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        }
        return new Response(200, "application/octet-stream", bytes).header("ETag", etag)
                .header("Content-MD5", md5Base64(bytes));
    }

    private static String md5Base64(byte[] bytes) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /*
     * Login
     */

    /**
     * Login with user and pass, with an SSO id and token of the proxy, or a token refresh with
     * refresh and token. A wrong password, an unknown or ended SSO token and an unknown or expired
     * refresh token are refused with 401; an event the account has no access to with 403.
     */
    private Response authenticate(Request r) throws JSONException {
        Map<String, String> p = r.params();
        if (p.get("refresh") != null) {
            JSONObject old = data.sessionForRefresh(p.get("token"), p.get("refresh"));
            if (old == null) {
                return Response.error(401, 401, "The refresh token is not valid");
            }
            data.endSession(old.getString("token"));
            JSONObject account = data.account("id", old.getString("user_id"));
            return account == null ? Response.error(401, 401, "No such user") : loggedIn(account, p.get("pid"));
        }
        JSONObject account;
        if (p.get("user") == null && p.get("sso_id") == null && p.get("token") != null) {
            // a login again with a token still valid, e.g. to merge identities
            JSONObject session = data.session(p.get("token"));
            account = session == null ? null : data.account("id", session.getString("user_id"));
            if (account == null) {
                return Response.error(401, 401, "The token is missing or has expired");
            }
        } else if (p.get("sso_id") != null) {
            // the app's user key: "<external provider id>:::<the proxy's SSO id>"
            String ssoId = data.state("sso_tokens").optString(String.valueOf(p.get("sso_token")), null);
            account = p.get("sso_id").endsWith(":::" + ssoId) ? data.account("sso_id", ssoId) : null;
        } else {
            account = data.account("user", p.get("user"));
            if (account != null && !data.password(account).equals(p.get("pass"))) {
                account = null;
            }
        }
        if (account == null) {
            return Response.error(401, 401, "Invalid username or password");
        }
        return loggedIn(account, p.get("pid"));
    }

    /** Adds an identity (a login or an SSO session) to the account of the token. */
    private Response addIdentity(Request r, JSONObject session) throws JSONException {
        Map<String, String> p = r.params();
        JSONObject account = data.account("id", session.getString("user_id"));
        JSONObject other = p.get("user") != null ? data.account("user", p.get("user")) : null;
        if (p.get("user") != null && (other == null || !data.password(other).equals(p.get("pass")))) {
            return Response.error(401, 401, "Invalid username or password");
        }
        if (p.get("sso_id") != null
                && !p.get("sso_id").equals(data.state("sso_tokens").optString(String.valueOf(p.get("sso_token"))))) {
            return Response.error(401, 401, "The SSO token is not valid");
        }
        return loggedIn(account, p.get("pid"));
    }

    private Response loggedIn(JSONObject account, String pid) throws JSONException {
        JSONArray events = account.optJSONArray("events");
        if (pid != null && !pid.isEmpty() && data.event(pid) == null) {
            return Response.error(404, 404, "Unknown event " + pid);
        }
        if (pid != null && events != null && !events.toString().contains("\"" + pid + "\"")) {
            return Response.error(403, 403, "No access to this event");
        }
        JSONObject session = data.issueSession(account);
        // the attendee's own roles, by id, named as the accounts' map of roles names them
        JSONObject names = data.accounts().optJSONObject("roles_map"), roles = new JSONObject();
        for (int i = 0; i < StandInServer.array(account, "roles").length(); i++) {
            String id = StandInServer.array(account, "roles").getString(i);
            roles.put(id, names == null ? id : names.optString(id, id));
        }
        JSONObject profileData = new JSONObject(account.optJSONObject("profile") == null
                ? "{}" : account.getJSONObject("profile").toString());
        JSONObject changes = data.state("profiles").optJSONObject(account.getString("id"));
        if (changes != null) {
            for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                profileData.put(key, changes.get(key));
            }
        }
        JSONObject user = new JSONObject().put("id", account.getLong("id"))
                .put("ua_tags", StandInServer.array(account, "ua_tags"))
                .put("profile", new JSONObject().put("populated", profileData.length() > 0)
                        .put("email", account.optString("email")).put("active", 1)
                        .put("display_type", "a").put("data", profileData));
        return Response.json(new JSONObject().put("user", user)
                .put("token", session.getString("token")).put("refresh", session.getString("refresh"))
                .put("seconds", session.getInt("seconds"))
                .put("roles", StandInServer.array(account, "roles").toString())
                .put("roles_map", roles)
                .put("permissions", permissions(account))
                .put("game_role", account.optString("game_role"))
                .put("attendee_group_code", account.optString("attendee_group_code")));
    }

    /** The account's comma-separated permissions as the app reads them: a JSON object of name to 1. */
    private static String permissions(JSONObject account) throws JSONException {
        JSONObject granted = new JSONObject();
        for (String name : account.optString("permissions").split(",")) {
            if (!name.trim().isEmpty()) {
                granted.put(name.trim(), 1);
            }
        }
        return granted.toString();
    }

    /**
     * "Sends" a magic link to the email of an account: kept in the state under magic_links, its
     * path holds a token and a refresh token that the app's refresh turns into a login.
     */
    private Response magicLink(Request r, String pid) throws JSONException {
        JSONObject account = data.account("email", r.param("email"));
        if (data.event(pid) == null) {
            return Response.error(404, 404, "Unknown event " + pid);
        }
        if (account == null) {
            return Response.error(404, 404, "No attendee with this email");
        }
        // the link of the email: a session whose token and refresh the app logs in with (/magic-link deep link)
        JSONObject session = data.issueSession(account);
        data.state("magic_links").put(account.getString("email"), new JSONObject().put("event", pid)
                .put("path", "/magic-link?token=" + session.getString("token") + "&refresh=" + session.getString("refresh")));
        data.save();
        return Response.json(new JSONObject().put("msg", "A link was sent to " + account.getString("email")));
    }

    /*
     * Syncs: what the app sends is kept, each change with a version; a reply holds what changed
     * since the version the app sent (everything when it sent none).
     */

    static long since(Request r) {
        try {
            return Long.parseLong(r.param("version"));
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * Favourites and notes: {version, <kind>:{<list>:[{object_id, timestamp, …}]}}. An item
     * replaces the kept one of the same object unless that one is newer.
     */
    private Response listSync(Request r, long userId, String kind) throws JSONException {
        JSONObject lists = data.state(kind, String.valueOf(userId));
        JSONObject sent = r.json() != null ? r.json().optJSONObject(kind) : null;
        if (sent == null && r.param(kind) != null && r.param(kind).startsWith("{")) {
            sent = new JSONObject(r.param(kind));
        }
        if (sent != null) {
            for (Iterator<String> names = sent.keys(); names.hasNext(); ) {
                String list = names.next();
                JSONArray items = sent.optJSONArray(list);
                JSONObject kept = lists.optJSONObject(list);
                if (kept == null) {
                    kept = new JSONObject();
                    lists.put(list, kept);
                }
                for (int i = 0; items != null && i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    String id = item.getString("object_id");
                    JSONObject old = kept.optJSONObject(id);
                    if (old == null || old.optString("timestamp").compareTo(item.optString("timestamp")) <= 0) {
                        kept.put(id, item.put("v", data.next(kind + userId)));
                    }
                }
            }
            data.save();
        }
        long since = since(r);
        JSONObject reply = new JSONObject();
        for (Iterator<String> names = lists.keys(); names.hasNext(); ) {
            String list = names.next();
            reply.put(list, changed(lists.getJSONObject(list), since));
        }
        return Response.json(new JSONObject().put("version", String.valueOf(data.state("counters").optLong(kind + userId)))
                .put(kind, reply));
    }

    /** @return the kept items of a version above since, without their version */
    static JSONArray changed(JSONObject kept, long since) throws JSONException {
        JSONArray result = new JSONArray();
        for (Iterator<String> ids = kept.keys(); ids.hasNext(); ) {
            JSONObject item = new JSONObject(kept.getJSONObject(ids.next()).toString());
            if (item.optLong("v") > since) {
                item.remove("v");
                result.put(item);
            }
        }
        return result;
    }

    /** Feedback answers: one per object, type, question set and question. */
    private Response feedbackSync(Request r, long userId) throws JSONException {
        JSONObject kept = data.state("feedback", String.valueOf(userId));
        JSONArray sent = r.json() != null ? r.json().optJSONArray("feedback") : null;
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject a = sent.getJSONObject(i);
            String key = a.optString("object_id") + "/" + a.optString("type") + "/"
                    + a.optString("question_set_id") + "/" + a.optString("question_id");
            kept.put(key, a.put("v", data.next("feedback" + userId)));
        }
        if (sent != null) {
            data.save();
        }
        return Response.json(new JSONObject().put("version", String.valueOf(data.state("counters").optLong("feedback" + userId)))
                .put("feedback", changed(kept, since(r))));
    }

    /** Direct messages between attendees: those sent are kept; a reply holds the user's. */
    private Response messageSync(Request r, long userId) throws JSONException {
        JSONObject kept = data.state("messages");
        String sent = r.param("messages");
        JSONArray messages = sent != null && sent.startsWith("[") ? new JSONArray(sent) : new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            if (data.account("id", m.optString("recipient_id")) == null) {
                continue;
            }
            kept.put(m.getString("uuid"), m.put("owner", userId).put("v", data.next("messages")));
        }
        if (messages.length() > 0) {
            data.save();
        }
        JSONArray reply = new JSONArray();
        long since = since(r);
        for (Iterator<String> ids = kept.keys(); ids.hasNext(); ) {
            JSONObject m = new JSONObject(kept.getJSONObject(ids.next()).toString());
            if (m.optLong("v") > since && (m.optLong("owner") == userId || m.optLong("recipient_id") == userId)) {
                m.remove("v");
                m.remove("owner");
                reply.put(m);
            }
        }
        return Response.json(new JSONObject().put("version", String.valueOf(data.state("counters").optLong("messages")))
                .put("messages", reply));
    }

    private Response messageEmail(Request r, long userId) throws JSONException {
        JSONObject recipient = data.account("id", r.param("recipient_id"));
        if (recipient == null) {
            return Response.error(404, 404, "No such attendee");
        }
        data.state("emails").put(String.valueOf(data.next("emails")), new JSONObject().put("from", userId)
                .put("to", recipient.optString("email")).put("subject", r.param("subject")).put("message", r.param("message")));
        data.save();
        return Response.json(new JSONObject().put("msg", "Sent"));
    }

    /** The attendee's extra data sets, keyed by name, as the accounts file holds them under "data". */
    private Response profileData(Request r) throws JSONException {
        JSONObject account = data.account("id", r.param("profile_user_id"));
        if (account == null) {
            return Response.error(404, 404, "No such attendee");
        }
        return Response.json(account.optJSONObject("data") == null ? new JSONObject() : account.getJSONObject("data"));
    }

    /** Keeps the profile fields sent; later logins return them. */
    private Response profileUpdate(Request r, long userId) throws JSONException {
        JSONObject changes = data.state("profiles", String.valueOf(userId));
        for (Map.Entry<String, String> e : r.params().entrySet()) {
            if (!e.getKey().equals("token") && !e.getKey().equals("pid")) {
                changes.put(e.getKey(), e.getValue());
            }
        }
        data.save();
        return Response.json(new JSONObject().put("msg", "Saved"));
    }

    /**
     * Attendees whose synced favourite sessions overlap the user's: {serial, type "a", match:{type
     * "favorites", phrase, serials of the shared sessions}}, most shared first.
     */
    private Response matches(long userId) throws JSONException {
        JSONObject all = data.state("favorites");
        List<JSONObject> result = new ArrayList<>();
        List<String> mine = favoriteSessions(all.optJSONObject(String.valueOf(userId)));
        for (Iterator<String> users = all.keys(); users.hasNext(); ) {
            String other = users.next();
            JSONArray shared = new JSONArray();
            for (String session : favoriteSessions(all.optJSONObject(other))) {
                if (mine.contains(session)) {
                    shared.put(session);
                }
            }
            if (!other.equals(String.valueOf(userId)) && shared.length() > 0) {
                result.add(new JSONObject().put("serial", other).put("type", "a").put("match", new JSONObject()
                        .put("type", "favorites").put("phrase", shared.length() + " sessions in common").put("serials", shared)));
            }
        }
        result.sort((a, b) -> b.optJSONObject("match").optJSONArray("serials").length()
                - a.optJSONObject("match").optJSONArray("serials").length());
        return Response.json(new JSONArray(result));
    }

    private static List<String> favoriteSessions(JSONObject lists) {
        List<String> sessions = new ArrayList<>();
        JSONObject schedule = lists == null ? null : lists.optJSONObject("schedule_list");
        for (Iterator<String> ids = schedule == null ? new ArrayList<String>().iterator() : schedule.keys(); ids.hasNext(); ) {
            String id = ids.next();
            if (schedule.optJSONObject(id).optInt("value", 1) == 1) {
                sessions.add(id);
            }
        }
        return sessions;
    }

    /*
     * Live sessions: stream messages and polls
     */

    /** How many stream messages and polls a session (table:::id) has. */
    private Response sessionInfo(Request r) throws JSONException {
        String session = r.param("session_id");
        int messages = 0;
        JSONObject stream = data.state("stream");
        for (Iterator<String> ids = stream.keys(); ids.hasNext(); ) {
            if (String.valueOf(session).equals(stream.getJSONObject(ids.next()).optString("stream_id"))) {
                messages++;
            }
        }
        int polls = 0;
        JSONArray all = StandInServer.array(data.file("live.json"), "polls");
        for (int i = 0; i < all.length(); i++) {
            if (String.valueOf(session).equals(all.getJSONObject(i).optString("session_id"))) {
                polls++;
            }
        }
        return Response.json(new JSONObject().put("messages", messages).put("polls", polls));
    }

    private Response streamSync(Request r, long userId) throws JSONException {
        JSONObject kept = data.state("stream");
        String streamId = r.param("stream_id");
        String sent = r.param("messages");
        JSONArray messages = sent != null && sent.startsWith("[") ? new JSONArray(sent) : new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.getJSONObject(i);
            kept.put(m.getString("uuid"), m.put("sender_id", userId).put("stream_id", streamId)
                    .put("status", "approved").put("visible", 1).put("v", data.next("stream")));
        }
        if (messages.length() > 0) {
            data.save();
        }
        JSONArray reply = new JSONArray();
        for (Iterator<String> ids = kept.keys(); ids.hasNext(); ) {
            JSONObject m = new JSONObject(kept.getJSONObject(ids.next()).toString());
            if (m.optLong("v") > since(r) && (streamId == null || streamId.equals(m.optString("stream_id")))) {
                m.remove("v");
                reply.put(m);
            }
        }
        return Response.json(new JSONObject().put("version", String.valueOf(data.state("counters").optLong("stream")))
                .put("messages", reply));
    }

    /** The session's polls of the live data file, with results counted from the answers kept: the votes per option, in option order. */
    private Response pollSync(Request r, long userId) throws JSONException {
        JSONObject answers = data.state("poll_answers");
        String sent = r.param("answers");
        JSONArray given = sent != null && sent.startsWith("[") ? new JSONArray(sent) : new JSONArray();
        for (int i = 0; i < given.length(); i++) {
            JSONObject a = given.getJSONObject(i);
            JSONObject byUser = answers.optJSONObject(a.optString("poll_id"));
            if (byUser == null) {
                byUser = new JSONObject();
                answers.put(a.optString("poll_id"), byUser);
            }
            byUser.put(String.valueOf(userId), a.opt("answers"));
        }
        if (given.length() > 0) {
            data.save();
        }
        JSONArray polls = new JSONArray();
        JSONArray mine = new JSONArray();
        JSONArray all = StandInServer.array(data.file("live.json"), "polls");
        for (int i = 0; i < all.length(); i++) {
            JSONObject poll = new JSONObject(all.getJSONObject(i).toString());
            if (r.param("session_id") != null && !r.param("session_id").equals(poll.optString("session_id"))) {
                continue;
            }
            JSONObject byUser = answers.optJSONObject(poll.optString("id"));
            int[] counts = new int[poll.optJSONArray("options") == null ? 0 : poll.getJSONArray("options").length()];
            int users = 0;
            for (Iterator<String> u = byUser == null ? new ArrayList<String>().iterator() : byUser.keys(); u.hasNext(); ) {
                String user = u.next();
                users++;
                Object answer = byUser.get(user);
                JSONArray picked = answer instanceof JSONArray ? (JSONArray) answer : new JSONArray().put(answer);
                for (int k = 0; k < picked.length(); k++) {
                    int option = picked.optInt(k, -1);
                    if (option >= 0 && option < counts.length) {
                        counts[option]++;
                    }
                }
                if (user.equals(String.valueOf(userId))) {
                    mine.put(new JSONObject().put("poll_id", poll.opt("id")).put("answers", answer));
                }
            }
            JSONArray results = new JSONArray();
            for (int count : counts) {
                results.put(count);
            }
            polls.put(poll.put("results", results).put("num_users", users));
        }
        return Response.json(new JSONObject().put("polls", polls).put("answers", mine));
    }

    private Response sessionsWithPolls() throws JSONException {
        JSONArray result = new JSONArray();
        List<String> seen = new ArrayList<>();
        JSONArray all = StandInServer.array(data.file("live.json"), "polls");
        for (int i = 0; i < all.length(); i++) {
            String session = all.getJSONObject(i).optString("session_id");
            if (!seen.contains(session)) {
                seen.add(session);
                result.put(new JSONObject().put("guid", session));
            }
        }
        return Response.json(result);
    }

    /*
     * Surveys (survey/remote, survey/answers): the bearer token of app/network2
     */

    private Response surveys(Request r) throws JSONException {
        JSONObject surveys = data.file("surveys.json");
        // an app that has the current version gets no surveys: nothing changed since
        boolean current = surveys.optString("data_version").equals(r.param("data_version"));
        return Response.json(new JSONObject().put("data", new JSONObject()
                .put("data_version", surveys.optString("data_version"))
                .put("surveys", current ? new JSONArray() : StandInServer.array(surveys, "surveys"))));
    }

    /** Keeps the answers posted, one set per survey and linked objects; both calls return them. */
    private Response surveyAnswers(Request r, long userId) throws JSONException {
        JSONObject kept = data.state("survey_answers", String.valueOf(userId));
        JSONObject body = r.json();
        if ("POST".equals(r.method) && body != null) {
            JSONArray surveys = StandInServer.array(body, "surveys");
            for (int i = 0; i < surveys.length(); i++) {
                JSONObject s = surveys.getJSONObject(i);
                // a new answer comes without an id: the server names it
                JSONArray questions = StandInServer.array(s, "questions");
                for (int q = 0; q < questions.length(); q++) {
                    JSONObject answer = questions.getJSONObject(q).optJSONObject("answer");
                    if (answer != null && !answer.has("id")) {
                        answer.put("id", "a" + data.next("survey_answer_ids"));
                    }
                }
                kept.put(s.optString("id") + StandInServer.array(s, "links"),
                        s.put("is_submitted", true).put("v", data.next("survey_answers" + userId)));
            }
            data.save();
        }
        long since;
        try {
            since = "POST".equals(r.method) ? 0 : Long.parseLong(r.param("data_version"));
        } catch (NumberFormatException | NullPointerException e) {
            since = 0;
        }
        return Response.json(new JSONObject().put("data", new JSONObject()
                .put("data_version", String.valueOf(data.state("counters").optLong("survey_answers" + userId)))
                .put("surveys", changed(kept, since))));
    }
}
