/*
 * Drives the StandInServer end to end, through real HTTP requests. Each test starts the server on
 * its own copy of the stub data folder and stops it afterwards. Requests are sent with
 * HttpURLConnection or through the app's own builders, parsers, Retrofit interface and
 * repositories, and the tests check status codes, JSON bodies and downloaded SQLite files. All raw
 * requests go through call, which returns the status and the body or error body. proxyCall adds
 * the UUID, signature and cluster headers that the proxy expects. Several tests rewrite files in
 * the copied data folder partway through, and the requests after each edit expect the server to
 * see the change without a restart.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import app.attendee.sync.JsonAuthSession;
import app.proxy.auth.AuthRequestBuilder;
import app.proxy.auth.AuthResponse;
import app.proxy.contact.ContactMeApi;
import app.proxy.contact.ContactMeSuccessMapper;
import app.survey.answer.SurveyAnswer2;
import app.survey.answer.TextAnswer;
import app.survey.cache.version.LinkedObject;
import com.selbero.azimov.util.HashUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.UUID;

import okhttp3.OkHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import proxy.contactme.ContactMeInterestData;
import proxy.contactme.ProxyContactMeData;
import proxy.contactme.ProxySubmitContactMeRequest;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import survey.answers.sync.SurveyAnswerRepository;
import survey.answers.sync.SyncResult;
import survey.item.SurveyItemConverter;
import survey.remote.sync.SurveySyncRepository;
import survey.remote.sync.SurveySyncResult;

/** The stand-in server of stubs/server, driven over HTTP and through the app's own request and parser classes. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {
    /**
     * Each test gets a fresh temporary root that is deleted afterwards, so edits to the copied
     * data never reach stubs/server/data.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The writable copy of the stub data that the server serves; tests rewrite accounts.json and
     * catalog.json and add SQL files here.
     */
    private File data;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh folder is used for each test, so an edit made by one test never leaks into the
        // next.
        data = tmp.newFolder("data");
        // The path is relative, so tests must run from the module root; if the folder is missing,
        // listFiles returns null and setUp fails with a NullPointerException.
        for (File f : new File("stubs/server/data").listFiles()) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        // The third folder is a new empty one for each test, so nothing the server writes there
        // carries over between tests.
        server = StandInServer.start(data, new File("src/main/sql"), tmp.newFolder("state"));
    }

    @After
    public void tearDown() {
        // Stopping after every test matters because setUp starts a new server each time.
        server.stop();
    }

    @Test
    public void loginIsCheckedAndTokensAreIssuedRefreshedAndRefused() throws Exception {
        // The same URL serves both the JSON password login and the multipart token refresh further
        // down.
        String auth = server.baseUrl() + "v1/live/authenticate/";
        // A wrong password is refused with a bare 401; the body is not parsed.
        assertEquals(401, call("POST", auth, login("ada@example.com", "wrong")).code);
        // The login reply is parsed by the app's JsonAuthSession, with the current time as the
        // moment the session was issued.
        JsonAuthSession session = new JsonAuthSession(new JSONObject(call("POST", auth, login("ada@example.com", "ada-secret")).body),
                System.currentTimeMillis());
        // The account data maps the first login address to user id 101.
        assertEquals("101", session.getUserId());
        String favorites = server.baseUrl() + "v1/favorite/sync/?token=";
        assertEquals(200, call("GET", favorites + session.getToken(), null).code);
        // A request with an empty token parameter is refused.
        assertEquals(401, call("GET", favorites, null).code);

        // the refresh of SyncRefreshTokenRequest: multipart, the old token ends
        String body = "--**********\r\nContent-Disposition: form-data; name=\"refresh\";\r\n\r\n" + session.getRefreshToken()
                + "\r\n--**********\r\nContent-Disposition: form-data; name=\"token\";\r\n\r\n" + session.getToken()
                + "\r\n--**********--\r\n";
        // The boundary in the Content-Type header must match the delimiters in the body, or the
        // server cannot find the refresh and token parts.
        Reply refreshed = call("POST", auth, body, "Content-Type", "multipart/form-data; charset=UTF-8; boundary=**********");
        JsonAuthSession next = new JsonAuthSession(new JSONObject(refreshed.body), System.currentTimeMillis());
        // A refresh issues a new token, and the three asserts after it show that the old token
        // stops working while the new one works.
        assertNotEquals(session.getToken(), next.getToken());
        assertEquals(401, call("GET", favorites + session.getToken(), null).code);
        assertEquals(200, call("GET", favorites + next.getToken(), null).code);
        // Sending the same refresh body again is refused, because it carries a token that is no
        // longer valid.
        assertEquals(401, call("POST", auth, body, "Content-Type", "multipart/form-data; boundary=**********").code);

        // an expired token is refused
        File accounts = new File(data, "accounts.json");
        // Setting token_seconds to -1 only affects tokens issued after the rewrite, so any later
        // login returns a token that has already expired.
        Files.write(accounts.toPath(), new JSONObject(new String(Files.readAllBytes(accounts.toPath()), StandardCharsets.UTF_8))
                .put("token_seconds", -1).toString().getBytes(StandardCharsets.UTF_8));
        String expired = new JSONObject(call("POST", auth, login("ben@example.com", "ben-secret")).body).getString("token");
        assertEquals(401, call("GET", favorites + expired, null).code);
    }

    @Test
    public void catalogAndEventDatabaseAreServedByVersion() throws Exception {
        // cid selects the app; the other parameters copy the app's own catalog request.
        JSONObject catalog = new JSONObject(call("GET", server.baseUrl()
                + "v1/admin/info/cluster/guides/?lang=en&cid=sample_app&legacy=0&method=pid_featured_category_json", null).body);
        assertEquals("sample_event", catalog.getJSONArray("featured").getJSONObject(0).getString("id"));
        assertEquals("sample-cluster", catalog.getJSONObject("meta").getString("cluster_group"));
        // A cid that the catalog does not know gives 404 rather than an empty catalog.
        assertEquals(404, call("GET", server.baseUrl() + "v1/admin/info/cluster/guides/?cid=other", null).code);

        // %d is the database version the app already holds, and %s is the product id, which is the
        // event id plus a language suffix.
        String updates = server.baseUrl() + "v1/admin/product/database/get-updates/?version=%d&pid=%s&legacy=0";
        // Version 0 stands for an app with no database, so the server offers a full sqlite
        // download whose URL is in content.
        JSONObject check = new JSONObject(call("GET", String.format(updates, 0, "sample_event_en"), null).body);
        assertEquals("sqlite", check.getString("type"));
        HttpURLConnection c = (HttpURLConnection) new URL(check.getString("content")).openConnection();
        byte[] db = read(c.getInputStream());
        // Content-MD5 carries the Base64 of the raw 16-byte MD5 digest, so it is compared against
        // the digest of the bytes actually downloaded.
        assertEquals(Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(db)), c.getHeaderField("Content-MD5"));
        File file = tmp.newFile("event.sqlite");
        Files.write(file.toPath(), db);
        // The download is opened read-only to prove it is a real SQLite file with at least one row
        // in event.
        SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (android.database.Cursor rows = sqlite.rawQuery("SELECT count(*) FROM event", null)) {
            assertTrue(rows.moveToFirst() && rows.getInt(0) > 0);
        } finally {
            sqlite.close();
        }
        int version = check.getInt("version");
        // Asking with the version just received gives type current, meaning there is nothing
        // newer.
        assertEquals("current", new JSONObject(call("GET", String.format(updates, version, "sample_event_en"), null).body).getString("type"));
        // A product id that is not in the catalog gives 404.
        assertEquals(404, call("GET", String.format(updates, 0, "spring_workshop_en"), null).code);

        // an update: one more SQL file for the event gives a newer version, offered to the app's old one
        Files.write(new File(data, "update.sql").toPath(), ("UPDATE info SET db_version = " + (version + 1)
                + " WHERE serial = 1;").getBytes(StandardCharsets.UTF_8));
        // The new SQL file only counts once it is added to the first event's database list in
        // catalog.json; after that, an app holding the old version is offered version + 1.
        File catalogFile = new File(data, "catalog.json");
        JSONObject edited = new JSONObject(new String(Files.readAllBytes(catalogFile.toPath()), StandardCharsets.UTF_8));
        edited.getJSONArray("events").getJSONObject(0).getJSONArray("database").put("update.sql");
        Files.write(catalogFile.toPath(), edited.toString().getBytes(StandardCharsets.UTF_8));
        JSONObject update = new JSONObject(call("GET", String.format(updates, version, "sample_event_en"), null).body);
        assertEquals("sqlite", update.getString("type"));
        assertEquals(version + 1, update.getInt("version"));
    }

    @Test
    public void syncedFavoritesAreKeptAndReadBackByVersion() throws Exception {
        String auth = server.baseUrl() + "v1/live/authenticate/";
        String token = new JSONObject(call("POST", auth, login("ada@example.com", "ada-secret")).body).getString("token");
        String url = server.baseUrl() + "v1/favorite/sync/?token=" + token;
        // One schedule_list entry marks object 2 with value 1; the POST reply carries the new
        // favorites version.
        JSONObject item = new JSONObject().put("object_id", 2).put("timestamp", "2026-12-14T10:00:00Z").put("value", 1);
        JSONObject sent = new JSONObject(call("POST", url, new JSONObject().put("favorites",
                new JSONObject().put("schedule_list", new JSONArray().put(item))).toString(), "Content-Type", "application/json").body);

        // another device of the same attendee gets it, and nothing once it has that version
        String other = new JSONObject(call("POST", auth, login("ada@example.com", "ada-secret")).body).getString("token");
        String back = server.baseUrl() + "v1/favorite/sync/?token=" + other + "&version=";
        // Version 0 returns the whole list, including the entry just sent.
        JSONArray list = new JSONObject(call("GET", back + "0", null).body).getJSONObject("favorites").getJSONArray("schedule_list");
        assertEquals(2, list.getJSONObject(0).getInt("object_id"));
        // Asking with the version returned by the upload gives an empty schedule_list, not an
        // error.
        assertEquals(0, new JSONObject(call("GET", back + sent.getString("version"), null).body)
                .getJSONObject("favorites").getJSONArray("schedule_list").length());
    }

    @Test
    public void proxyChecksSignatureAndSsoAndKeepsRegistrations() throws Exception {
        // The proxy has its own base URL, separate from the main server.
        String proxy = server.proxyUrl() + "v1/";
        AuthRequestBuilder builder = new AuthRequestBuilder();
        String authBody = builder.createAuthRequestJson("ada@example.com", "ada-secret").toString();
        // Correct credentials without the UUID and signature headers still get 401, so the
        // signature is checked before the login is.
        assertEquals(401, call("POST", proxy + "auth/1", authBody, "Content-Type", "application/json").code);
        // With valid headers, a wrong password comes back as a JSON body that AuthResponse can
        // parse; its error code is 401, read from the body because call returns the error body as
        // well.
        AuthResponse wrong = builder.parseAuthResponse(new JSONObject(proxyCall("POST", proxy + "auth/1",
                builder.createAuthRequestJson("ada@example.com", "nope").toString()).body));
        assertEquals(401, wrong.getErrorCode());
        // The SSO id and token pairs are kept for the registration and contact calls that follow.
        AuthResponse.SsoData ada = builder.parseAuthResponse(new JSONObject(proxyCall("POST", proxy + "auth/1", authBody).body)).getData();
        AuthResponse.SsoData ben = builder.parseAuthResponse(new JSONObject(proxyCall("POST", proxy + "auth/1",
                builder.createAuthRequestJson("ben@example.com", "ben-secret").toString()).body)).getData();

        // capacity 1 for session e2: the second attendee is waitlisted
        assertEquals("Registered", register(proxy, ada).getJSONObject("data").getString("status"));
        assertEquals("Waitlisted", register(proxy, ben).getJSONObject("data").getString("status"));
        // A repeat registration by the same attendee reports 409 in the error_code field of the
        // body.
        assertEquals(409, register(proxy, ada).getInt("error_code"));
        // Each attendee sees only their own registrations, chosen by the SSO id and token in the
        // query.
        JSONObject mine = new JSONObject(proxyCall("GET", proxy + "registrations/1?sso_id=" + ben.getSsoId()
                + "&sso_token=" + ben.getSsoToken(), null).body);
        assertEquals("Waitlisted", mine.getJSONObject("data").getJSONArray("registrations").getJSONObject(0).getString("status"));
        // A wrong sso_token for a valid SSO id gives 401.
        assertEquals(401, proxyCall("GET", proxy + "registrations/1?sso_id=" + ben.getSsoId() + "&sso_token=x", null).code);

        // contact me through the app's Retrofit interface
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            String uuid = UUID.randomUUID().toString();
            return chain.proceed(chain.request().newBuilder().addHeader("X-UUID", uuid)
                    .addHeader("X-EB-Authorization", signature(uuid))
                    .addHeader("X-EB-cluster-group", "sample-cluster").build());
        }).build();
        // The RxJava2 adapter is needed because postContactMe returns a stream, which is read with
        // blockingFirst.
        ContactMeApi api = new Retrofit.Builder().baseUrl(server.proxyUrl()).client(client)
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ContactMeApi.class);
        assertTrue(ContactMeSuccessMapper.INSTANCE.apply(api.postContactMe(new ProxySubmitContactMeRequest(ada.getSsoId(),
                ada.getSsoToken(), new ProxyContactMeData("et1", "speaker", new ContactMeInterestData("Hello"))), "1").blockingFirst()).getSuccess());
        // A stale SSO token still yields a reply, which the mapper turns into success false rather
        // than an exception.
        assertFalse(ContactMeSuccessMapper.INSTANCE.apply(api.postContactMe(new ProxySubmitContactMeRequest(ada.getSsoId(),
                "stale", new ProxyContactMeData("et1", "speaker", new ContactMeInterestData("Hello"))), "1").blockingFirst()).getSuccess());
    }

    @Test
    public void surveysAreServedAndAnswersKeptThroughTheAppsRepositories() throws Exception {
        String token = new JSONObject(call("POST", server.baseUrl() + "v1/live/authenticate/",
                login("ben@example.com", "ben-secret")).body).getString("token");
        // header() replaces any Authorization header already present, so every request the
        // repositories make carries this bearer token.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("Authorization", "Bearer " + token).build())).build();
        // A null data version is passed; the event has exactly one survey, and the cast to Success
        // fails if an Error comes back.
        SurveySyncResult surveys = new SurveySyncRepository(new SurveyItemConverter(), client, server.baseUrl())
                .fetchSurveys(null).blockingFirst();
        assertEquals(1, ((SurveySyncResult.Success) surveys).getSurveys().size());

        SurveyAnswerRepository answers = new SurveyAnswerRepository(client, server.baseUrl());
        SurveyAnswer2 answer = new SurveyAnswer2("s1", Collections.singletonList(new LinkedObject("session", "1")), false,
                Collections.singletonList(new TextAnswer("q3", "q3", "Great talk")));
        // After the answer is sent, fetching answers back returns its text and marks the survey as
        // submitted.
        assertTrue(answers.sendAnswers(Collections.singletonList(answer), null).blockingFirst() instanceof SyncResult.Success);
        SyncResult.Success back = (SyncResult.Success) answers.fetchSurveys(null).blockingFirst();
        assertEquals("Great talk", back.getSurveys().get(0).getAnswers().get(0).getValue());
        assertTrue(back.getSurveys().get(0).getSubmitted());

        OkHttpClient stranger = new OkHttpClient.Builder().build();
        // Without a bearer token, the repository reports SyncResult.Error instead of throwing.
        assertTrue(new SurveyAnswerRepository(stranger, server.baseUrl()).fetchSurveys(null).blockingFirst() instanceof SyncResult.Error);
    }

    @Test
    public void attendeeListIsServedAsDatabaseOfVisibleAttendeesByVersion() throws Exception {
        String auth = server.baseUrl() + "v1/live/authenticate/";
        String token = new JSONObject(call("POST", auth, login("ben@example.com", "ben-secret")).body).getString("token");
        // The token parameter comes last, so each request appends the token and then the version.
        String updates = server.baseUrl() + "v1/attendee-list/get-updates?pid=sample_event&token=";
        // An empty token gives 401.
        assertEquals(401, call("GET", updates + "&version=0", null).code);
        JSONObject first = new JSONObject(call("GET", updates + token + "&version=0", null).body);
        assertEquals("sqlite", first.getString("type"));
        assertEquals(2, attendees(first.getString("content")));
        // An up-to-date attendee list answers with type none, while the event database answers
        // with current.
        assertEquals("none", new JSONObject(call("GET", updates + token + "&version=" + first.getString("version"), null).body)
                .getString("type"));

        // ben hides his profile: a new version without him
        call("POST", server.baseUrl() + "v1/profile/update/?token=" + token, "profile_visible=0",
                "Content-Type", "application/x-www-form-urlencoded");
        // Hiding one profile produces a newer version whose database has one active attendee
        // instead of two.
        JSONObject next = new JSONObject(call("GET", updates + token + "&version=" + first.getString("version"), null).body);
        assertEquals("sqlite", next.getString("type"));
        assertEquals(1, attendees(next.getString("content")));
    }

    /** @return the number of attendee rows of the attendee database at the URL */
    private int attendees(String url) throws Exception {
        // Each call downloads into a new temporary file, so two databases from the same test never
        // overwrite each other.
        File file = tmp.newFile();
        Files.write(file.toPath(), read(new URL(url).openStream()));
        SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Only rows with active = 1 are counted; count(*) always returns one row, so -1 is
        // returned only if no row comes back at all.
        try (android.database.Cursor rows = sqlite.rawQuery("SELECT count(*) FROM attendee WHERE active = 1", null)) {
            return rows.moveToFirst() ? rows.getInt(0) : -1;
        } finally {
            // Closing in finally releases the database even if the query throws.
            sqlite.close();
        }
    }

    private JSONObject register(String proxy, AuthResponse.SsoData who) throws Exception {
        // Always registers for session e2 of type e; the parsed body is returned whether the call
        // succeeded or failed, so callers read either data.status or error_code.
        JSONObject body = new JSONObject().put("sso_id", who.getSsoId()).put("sso_token", who.getSsoToken())
                .put("data", new JSONObject().put("object_id", "e2").put("type", "e").put("subtype", ""));
        return new JSONObject(proxyCall("PUT", proxy + "registrations/1/register", body.toString()).body);
    }

    private static String login(String user, String pass) throws Exception {
        // Every login is for the event sample_event.
        return new JSONObject().put("user", user).put("pass", pass).put("pid", "sample_event").toString();
    }

    /**
     * Holds the HTTP status and the body text; the body is an empty string when the response has
     * no stream.
     */
    private static final class Reply {
        final int code;
        final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /** The X-EB-Authorization of ProxyHeaderInterceptor: the HMAC of "uuid:versionCode". */
    private static String signature(String uuid) {
        try {
            // The HMAC-SHA256 hex of the UUID plus ":1". The checked exception is wrapped so that
            // the OkHttp interceptor lambda, which may only throw IOException, can call this
            // method.
            return HashUtils.hmacHex("YOUR_PROXY_HMAC_KEY", uuid + ":1", "HmacSHA256");
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A call with the headers of the app's ProxyHeaderInterceptor. */
    private static Reply proxyCall(String method, String url, String json) throws Exception {
        // The UUID is new on every call because the signature is tied to it.
        String uuid = UUID.randomUUID().toString();
        return call(method, url, json, "Content-Type", "application/json", "X-UUID", uuid,
                "X-EB-Authorization", signature(uuid),
                "X-EB-cluster-group", "sample-cluster");
    }

    /** @return the status and the body (or error body) */
    private static Reply call(String method, String url, String body, String... headers) throws Exception {
        // headers holds alternating names and values; an odd count throws
        // ArrayIndexOutOfBoundsException.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        for (int i = 0; i < headers.length; i += 2) {
            c.setRequestProperty(headers[i], headers[i + 1]);
        }
        // Output is enabled only when there is a body, because HttpURLConnection turns a GET that
        // writes output into a POST.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request and returns 4xx and 5xx statuses without throwing.
        int status = c.getResponseCode();
        // getInputStream throws for statuses of 400 and above, so those use the error stream,
        // which may be null when the reply has no body.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        return new Reply(status, in == null ? "" : new String(read(in), StandardCharsets.UTF_8));
    }

    private static byte[] read(InputStream in) throws Exception {
        // The try-with-resources closes the caller's stream once it has been read.
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            // With a non-empty buffer, read returns -1 only at the end of the stream and never 0,
            // so the test on > 0 ends the loop exactly at the end.
            while ((n = i.read(b)) > 0) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }
    }
}
