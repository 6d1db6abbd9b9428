// Stand-in server (see StandInServer): the event game of ApiUrl action_*: the actions of game.json, the actions
// each attendee sends (kept, up to each action's max_uses; a "code" action unlocks the action with that code, or adds the
// attendee whose QR code it is to one's network), and the score, rank and leaderboard counted from them.
package server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.StandInServer.Request;
import server.StandInServer.Response;

final class Game {
    private Game() {
    }

    static Response handle(ServerData data, Request r, String path, long userId) throws JSONException {
        JSONArray actions = StandInServer.array(data.file("game.json"), "actions");
        switch (path) {
            case "v1s/action/add-actions/":
                return add(data, r, userId, actions);
            case "v1/action/get-rank/":
                return Response.json(rank(data, userId, actions));
            case "v1/action/leaderboard/":
                return Response.json(leaderboard(data, actions));
            default:
                return Response.json(sections(data, userId, actions));
        }
    }

    private static Response add(ServerData data, Request r, long userId, JSONArray actions) throws JSONException {
        String sent = r.param("actions");
        JSONArray given = sent != null && sent.startsWith("[") ? new JSONArray(sent) : new JSONArray();
        JSONObject done = data.state("game", String.valueOf(userId));
        JSONArray results = new JSONArray();
        for (int i = 0; i < given.length(); i++) {
            String key = given.getJSONObject(i).optString("key");
            JSONObject action = "code".equals(key) ? byCode(actions, given.getJSONObject(i).optJSONObject("data")) : action(actions, key);
            key = action == null ? key : action.optString("key");
            JSONArray uses = done.optJSONArray(key) == null ? new JSONArray() : done.getJSONArray(key);
            JSONObject met = action == null && "code".equals(key) ? attendee(data, given.getJSONObject(i).optJSONObject("data"), userId) : null;
            if (met != null) {
                data.state("network", String.valueOf(userId)).put(String.valueOf(met.getLong("id")), given.getJSONObject(i).optString("timestamp"));
                JSONObject p = met.getJSONObject("profile");
                results.put(new JSONObject().put("info", p.optString("first_name") + " " + p.optString("last_name") + " joined your network"));
            } else if (action == null) {
                results.put(new JSONObject().put("error", "unknown action").put("info", "Unknown action " + key));
            } else if (uses.length() >= action.optInt("max_uses", Integer.MAX_VALUE)) {
                results.put(new JSONObject().put("error", "max_uses").put("info", "Already done"));
            } else {
                done.put(key, uses.put(given.getJSONObject(i).optString("timestamp")));
                results.put(new JSONObject().put("info", "+" + action.optInt("value") + " points"));
            }
        }
        data.save();
        return Response.json(new JSONObject().put("rank", rank(data, userId, actions)).put("request", results));
    }

    private static JSONObject action(JSONArray actions, String key) throws JSONException {
        for (int i = 0; i < actions.length(); i++) {
            if (actions.getJSONObject(i).optString("key").equals(key)) {
                return actions.getJSONObject(i);
            }
        }
        return null;
    }

    /** A "code" action unlocks the action whose code the attendee entered (its data's "code"). */
    private static JSONObject byCode(JSONArray actions, JSONObject data) throws JSONException {
        String code = data == null ? "" : data.optString("code");
        for (int i = 0; i < actions.length() && !code.isEmpty(); i++) {
            if (code.equalsIgnoreCase(actions.getJSONObject(i).optString("code"))) {
                return actions.getJSONObject(i);
            }
        }
        return null;
    }

    /** A "code" action that carries another attendee's QR code (their "My code") adds that attendee to one's network. */
    private static JSONObject attendee(ServerData data, JSONObject given, long userId) throws JSONException {
        String code = given == null ? "" : given.optString("code");
        JSONArray accounts = StandInServer.array(data.accounts(), "accounts");
        for (int i = 0; i < accounts.length() && !code.isEmpty(); i++) {
            JSONObject profile = accounts.getJSONObject(i).optJSONObject("profile");
            if (profile != null && code.equalsIgnoreCase(profile.optString("qr_code")) && accounts.getJSONObject(i).optLong("id") != userId) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    private static int score(JSONObject done, JSONArray actions) throws JSONException {
        int score = 0;
        for (int i = 0; i < actions.length(); i++) {
            JSONArray uses = done.optJSONArray(actions.getJSONObject(i).optString("key"));
            score += uses == null ? 0 : uses.length() * actions.getJSONObject(i).optInt("value");
        }
        return score;
    }

    /** @return the players by score, highest first: each [user id, score] */
    private static List<long[]> players(ServerData data, JSONArray actions) throws JSONException {
        JSONObject game = data.state("game");
        List<long[]> players = new ArrayList<>();
        for (Iterator<String> users = game.keys(); users.hasNext(); ) {
            String user = users.next();
            players.add(new long[]{Long.parseLong(user), score(game.getJSONObject(user), actions)});
        }
        players.sort((a, b) -> Long.compare(b[1], a[1]));
        return players;
    }

    private static JSONObject rank(ServerData data, long userId, JSONArray actions) throws JSONException {
        List<long[]> players = players(data, actions);
        int rank = 0;
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i)[0] == userId) {
                rank = i + 1;
            }
        }
        return new JSONObject().put("rank", rank).put("players", players.size())
                .put("score", score(data.state("game", String.valueOf(userId)), actions));
    }

    private static JSONArray leaderboard(ServerData data, JSONArray actions) throws JSONException {
        JSONArray result = new JSONArray();
        List<long[]> players = players(data, actions);
        for (int i = 0; i < players.size(); i++) {
            JSONObject account = data.account("id", String.valueOf(players.get(i)[0]));
            JSONObject profile = account == null ? new JSONObject() : account.optJSONObject("profile");
            result.put(new JSONObject().put("rank", i + 1).put("id", players.get(i)[0]).put("points", players.get(i)[1])
                    .put("name", profile == null ? "" : (profile.optString("first_name") + " " + profile.optString("last_name")).trim()));
        }
        return result;
    }

    private static List<Long> keys(JSONObject o) {
        List<Long> keys = new ArrayList<>();
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            keys.add(Long.parseLong(k.next()));
        }
        return keys;
    }

    /** The tabs: the actions with what the attendee has done of each, the attendees met (scanned codes) and the attendee's code. */
    private static JSONArray sections(ServerData data, long userId, JSONArray actions) throws JSONException {
        JSONObject done = data.state("game", String.valueOf(userId));
        JSONArray list = new JSONArray();
        for (int i = 0; i < actions.length(); i++) {
            JSONObject a = new JSONObject(actions.getJSONObject(i).toString());
            a.remove("code");
            JSONArray uses = done.optJSONArray(a.optString("key"));
            if (uses != null && uses.length() > 0) {
                a.put("user", new JSONObject().put("count", uses.length()).put("points", uses.length() * a.optInt("value"))
                        .put("unlocked_timestamp", uses.getString(0)));
            }
            list.put(a);
        }
        JSONObject account = data.account("id", String.valueOf(userId));
        JSONObject profile = account == null ? null : account.optJSONObject("profile");
        return new JSONArray().put(new JSONObject().put("type", "actions").put("key", "actions").put("label", "Actions")
                .put("actions", list))
                .put(new JSONObject().put("type", "my_network").put("key", "my_network").put("label", "My network")
                        .put("attendees", new JSONArray(keys(data.state("network", String.valueOf(userId))))))
                .put(new JSONObject().put("type", "my_code").put("key", "my_code").put("label", "My code")
                        .put("code", profile == null ? "" : profile.optString("qr_code")));
    }
}
