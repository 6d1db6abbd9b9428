package server;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

import app.attendee.sync.AttendeeProfileManager;
import app.info.AppInfoProvider;
import app.info.ProductBase;
import app.proxy.auth.AuthRequestBuilder;
import app.proxy.auth.AuthResponse;
import app.sync.types.ProxyHeaderInterceptor;
import app.theme.MultiEventComponents;
import com.selbero.azimov.preferences.PreferenceStore;
import com.selbero.azimov.services.SyncPreferences;

/**
 * The proxy's SSO id and token of the signed-in attendee, asked of the proxy's auth method and kept
 * where the external login keeps them (as in ContactMeFragmentTest).
 */
public final class ProxySso {
    private ProxySso() {
    }

    public static void signIn(SignedInApp app) throws Exception {
        ProductBase product = ProductBase.getInstance();
        Map<String, String> headers = new ProxyHeaderInterceptor(product.getComponent(AppInfoProvider.class),
                product.getComponent(AttendeeProfileManager.class), product.getComponent(MultiEventComponents.class), () -> "sso-test").getHeaders();
        AuthRequestBuilder auth = new AuthRequestBuilder();
        HttpURLConnection call = (HttpURLConnection) new URL(app.proxyUrl() + "v1/auth/sample_event").openConnection();
        call.setRequestMethod("POST");
        call.setDoOutput(true);
        call.setRequestProperty("Content-Type", "application/json");
        headers.forEach(call::setRequestProperty);
        try (OutputStream out = call.getOutputStream()) {
            out.write(auth.createAuthRequestJson("ada@example.com", "ada-secret").toString().getBytes(StandardCharsets.UTF_8));
        }
        AuthResponse.SsoData sso = auth.parseAuthResponse(new JSONObject(new Scanner(call.getInputStream(), "UTF-8").useDelimiter("\\A").next())).getData();
        PreferenceStore external = SyncPreferences.getExternalStore();
        external.putString("external_user_id", sso.getSsoId());
        external.putString("external_token", sso.getSsoToken());
    }
}
