// Stand-in server (see StandInServer): the proxy of app/sync/types/ProxyUrlBuilder, under the API_EB_proxy_host
// setting: {version}/{auth|favs|registrations|meetings|personal_time|websurveys|recommendations}/{code}[/…]
// and v1/contact_me/{code}. Each call must carry the headers of ProxyHeaderInterceptor (X-UUID, its HMAC
// in X-EB-Authorization, X-EB-cluster-group); the SSO id and token that auth issues name the attendee.
package server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.StandInServer.Request;
import server.StandInServer.Response;

final class ProxyApi {
    private static final String NOT_LOGGED_IN = "not_logged_in";

    private final StandInServer server;
    private final ServerData data;

    ProxyApi(StandInServer server) {
        this.server = server;
        this.data = server.data;
    }

    Response handle(Request r, String path) throws JSONException {
        JSONObject proxy = data.file("proxy.json");
        String[] parts = path.split("/");
        if (parts.length >= 2 && "websurvey".equals(parts[0])) {
            return webSurveyPage(r, proxy, parts);
        }
        Response refused = checkHeaders(r, proxy);
        if (refused != null) {
            return refused;
        }
        if (parts.length < 3 || !codeKnown(proxy, parts[2])) {
            return Response.error(404, 404, "Unknown path " + path);
        }
        if (parts[1].equals("contact_me")) {
            return contactMe(r);
        }
        if (!parts[0].equals(proxy.optString("version"))) {
            return Response.error(404, 404, "Unknown version " + parts[0]);
        }
        if (parts[1].equals("auth")) {
            return auth(r);
        }
        JSONObject body = r.json();
        String ssoId = body != null ? body.optString("sso_id", null) : r.param("sso_id");
        String ssoToken = body != null ? body.optString("sso_token", null) : r.param("sso_token");
        boolean guest = NOT_LOGGED_IN.equals(ssoId) && NOT_LOGGED_IN.equals(ssoToken);
        if (!guest && (ssoId == null || !ssoId.equals(data.state("sso_tokens").optString(String.valueOf(ssoToken), null)))) {
            return Response.error(401, 401, "The SSO id or token is not valid");
        }
        switch (parts[1]) {
            case "favs":
                return guest ? notForGuests() : favorites(ssoId, body);
            case "registrations":
                if (guest) {
                    return notForGuests();
                }
                return parts.length > 3 ? register(ssoId, parts[3], body, proxy) : registrations(ssoId);
            case "meetings":
            case "personal_time":
                return guest ? notForGuests() : meetings(ssoId, parts[1], proxy);
            case "websurveys":
                return guest ? notForGuests() : webSurveys(ssoId, proxy);
            case "recommendations":
                return recommendations(ssoId, guest, r.param("type"), r.param("subtype"), proxy);
            default:
                return Response.error(404, 404, "Unknown method " + parts[1]);
        }
    }

    private static Response notForGuests() {
        return Response.error(401, 401, "Log in first");
    }

    /**
     * X-EB-Authorization must be the HMAC of "uuid:versionCode" for an app version the proxy
     * knows, and X-EB-cluster-group the catalog's cluster group.
     */
    private Response checkHeaders(Request r, JSONObject proxy) {
        String uuid = r.header("x-uuid");
        String signature = r.header("x-eb-authorization");
        boolean signed = false;
        JSONArray versions = StandInServer.array(proxy, "app_versions");
        for (int i = 0; uuid != null && signature != null && i < versions.length(); i++) {
            signed |= signature.equals(hmac(proxy.optString("hmac_key"), uuid + ":" + versions.optString(i)));
        }
        if (!signed) {
            return Response.error(401, 401, "The request is not signed");
        }
        if (!data.catalog().optString("cluster_group").equals(r.header("x-eb-cluster-group"))) {
            return Response.error(400, 400, "Unknown cluster group");
        }
        return null;
    }

    /** @return whether the code is one of the proxy's event codes or app versions, or a catalog event */
    private boolean codeKnown(JSONObject proxy, String code) {
        return data.event(code) != null
                || StandInServer.array(proxy, "event_codes").toString().contains("\"" + code + "\"")
                || StandInServer.array(proxy, "app_versions").toString().contains("\"" + code + "\"");
    }

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(Object payload) throws JSONException {
        return new JSONObject().put("request_id", java.util.UUID.randomUUID().toString())
                .put("msg", "Success").put("data", payload);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** Login with an account's user and pass: a new SSO token for the account's SSO id. */
    private Response auth(Request r) throws JSONException {
        JSONObject body = r.json() == null ? new JSONObject() : r.json();
        JSONObject account = data.account("user", body.optString("username"));
        if (account == null || !data.password(account).equals(body.optString("password"))
                || account.optString("sso_id").isEmpty()) {
            return Response.json(new JSONObject().put("error_code", 401).put("msg", "Invalid username or password"));
        }
        String token = data.newSecret();
        data.state("sso_tokens").put(token, account.getString("sso_id"));
        data.save();
        return Response.json(ok(new JSONObject().put("sso_id", account.getString("sso_id")).put("sso_token", token)));
    }

    /** Favourites by type and object: a newer item replaces the kept one; the reply holds all. */
    private Response favorites(String ssoId, JSONObject body) throws JSONException {
        JSONObject kept = data.state("proxy_favs", ssoId);
        JSONArray sent = body == null ? new JSONArray() : StandInServer.array(body, "data");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject item = sent.getJSONObject(i);
            String key = item.optString("type") + ":" + item.optString("object_id");
            JSONObject old = kept.optJSONObject(key);
            if (old == null || old.optString("timestamp").compareTo(item.optString("timestamp")) <= 0) {
                kept.put(key, item.put("value", item.optInt("value")).put("error_code", 0));
            }
        }
        data.save();
        JSONArray all = new JSONArray();
        for (Iterator<String> keys = kept.keys(); keys.hasNext(); ) {
            all.put(kept.getJSONObject(keys.next()));
        }
        return Response.json(ok(all));
    }

    private Response registrations(String ssoId) throws JSONException {
        JSONObject kept = data.state("registrations", ssoId);
        JSONArray all = new JSONArray();
        for (Iterator<String> keys = kept.keys(); keys.hasNext(); ) {
            all.put(kept.getJSONObject(keys.next()));
        }
        return Response.json(ok(new JSONObject().put("registrations", all)));
    }

    /**
     * Registers (waitlisted once the session's capacity in proxy.json is taken) or cancels.
     * Registering twice gives error 409, cancelling what is not registered 404.
     */
    private Response register(String ssoId, String operation, JSONObject body, JSONObject proxy) throws JSONException {
        JSONObject item = body == null ? null : body.optJSONObject("data");
        if (item == null || item.optString("object_id").isEmpty()) {
            return Response.json(new JSONObject().put("error_code", 400).put("msg", "No session named"));
        }
        String id = item.getString("object_id");
        JSONObject mine = data.state("registrations", ssoId);
        if ("cancel".equals(operation)) {
            if (mine.optJSONObject(id) == null) {
                return Response.json(new JSONObject().put("error_code", 404).put("msg", "Not registered"));
            }
            mine.remove(id);
            data.save();
            return Response.json(ok(item.put("status", "Cancelled").put("timestamp", now())));
        }
        if (!"register".equals(operation)) {
            return Response.error(404, 404, "Unknown operation " + operation);
        }
        if (mine.optJSONObject(id) != null) {
            return Response.json(new JSONObject().put("error_code", 409).put("msg", "Already registered"));
        }
        int taken = 0;
        JSONObject all = data.state("registrations");
        for (Iterator<String> users = all.keys(); users.hasNext(); ) {
            JSONObject r = all.getJSONObject(users.next()).optJSONObject(id);
            if (r != null && "Registered".equals(r.optString("status"))) {
                taken++;
            }
        }
        JSONObject capacity = proxy.optJSONObject("capacity");
        boolean full = capacity != null && capacity.has(id) && taken >= capacity.getInt(id);
        JSONObject registration = new JSONObject().put("object_id", id).put("type", item.optString("type"))
                .put("subtype", item.optString("subtype")).put("status", full ? "Waitlisted" : "Registered")
                .put("timestamp", now());
        mine.put(id, registration);
        data.save();
        return Response.json(ok(registration));
    }

    /** The attendee's meetings (or personal times) of proxy.json. */
    private Response meetings(String ssoId, String kind, JSONObject proxy) throws JSONException {
        JSONObject byUser = proxy.optJSONObject(kind);
        JSONArray meetings = byUser == null ? null : byUser.optJSONArray(ssoId);
        return Response.json(ok(new JSONObject().put("meetings", meetings == null ? new JSONArray() : meetings)));
    }

    /** The web surveys of proxy.json, each "completed" once the attendee has sent its page. */
    private Response webSurveys(String ssoId, JSONObject proxy) throws JSONException {
        JSONObject done = data.state("web_surveys_done", ssoId);
        JSONArray surveys = StandInServer.array(proxy, "web_surveys");
        JSONArray result = new JSONArray();
        for (int i = 0; i < surveys.length(); i++) {
            JSONObject s = surveys.getJSONObject(i);
            result.put(new JSONObject().put("name", s.optString("name"))
                    .put("status", done.has(s.optString("id")) ? "completed" : "open")
                    .put("url", server.proxyUrl() + "websurvey/" + s.optString("id") + "/" + ssoId));
        }
        return Response.json(ok(new JSONObject().put("surveys", result)));
    }

    /** websurvey/{id}/{sso_id}: the survey's page (GET), and its sending (POST). */
    private Response webSurveyPage(Request r, JSONObject proxy, String[] parts) throws JSONException {
        JSONArray surveys = StandInServer.array(proxy, "web_surveys");
        JSONObject survey = null;
        for (int i = 0; i < surveys.length(); i++) {
            if (surveys.getJSONObject(i).optString("id").equals(parts[1])) {
                survey = surveys.getJSONObject(i);
            }
        }
        if (survey == null || parts.length < 3 || data.account("sso_id", parts[2]) == null) {
            return Response.error(404, 404, "No such survey");
        }
        String html;
        if ("POST".equals(r.method)) {
            data.state("web_surveys_done", parts[2]).put(parts[1], new JSONObject(r.params()));
            data.save();
            html = "<p>Thank you.</p>";
        } else {
            html = "<form method=\"post\"><p>" + survey.optString("question") + "</p>"
                    + "<input name=\"answer\"/><button type=\"submit\">Send</button></form>";
        }
        return new Response(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + survey.optString("name") + "</h1>" + html + "</body></html>")
                        .getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The candidates of proxy.json of the type (and subtype) asked for, less what the attendee
     * already holds as a favourite.
     */
    private Response recommendations(String ssoId, boolean guest, String type, String subtype, JSONObject proxy)
            throws JSONException {
        JSONObject favs = guest ? new JSONObject() : data.state("proxy_favs", ssoId);
        JSONArray candidates = StandInServer.array(proxy, "recommendations");
        JSONArray result = new JSONArray();
        for (int i = 0; i < candidates.length(); i++) {
            JSONObject c = candidates.getJSONObject(i);
            boolean typeMatches = type == null || type.equals(c.optString("type"));
            boolean subtypeMatches = subtype == null || subtype.isEmpty() || subtype.equals(c.optString("subtype"));
            JSONObject fav = favs.optJSONObject(c.optString("type") + ":" + c.optString("object_id"));
            if (typeMatches && subtypeMatches && (fav == null || fav.optInt("value") == 0)) {
                result.put(c);
            }
        }
        return Response.json(ok(new JSONObject().put("recommendations", result)));
    }

    /** A contact-me request on an object; kept, and answered with its pending status. */
    private Response contactMe(Request r) throws JSONException {
        JSONObject body = r.json();
        String ssoId = body == null ? null : body.optString("sso_id");
        if (ssoId == null || !ssoId.equals(data.state("sso_tokens").optString(body.optString("sso_token"), null))) {
            return Response.json(new JSONObject().put("error_code", 401).put("msg", "The SSO id or token is not valid"));
        }
        JSONObject request = body.optJSONObject("data");
        if (request == null || request.optString("object_id").isEmpty()) {
            return Response.json(new JSONObject().put("error_code", 400).put("msg", "No object named"));
        }
        data.state("contact_me", ssoId).put(request.getString("object_id"), request.put("timestamp", now()));
        data.save();
        return Response.json(new JSONObject().put("msg", "Success").put("data", new JSONObject()
                .put("message", request.optJSONObject("interest") == null ? "" : request.getJSONObject("interest").optString("message"))
                .put("status", "pending").put("start_time", now()).put("end_time", JSONObject.NULL)));
    }
}
