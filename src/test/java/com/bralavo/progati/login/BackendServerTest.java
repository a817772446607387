package com.bralavo.progati.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import javax.net.ssl.HttpsURLConnection;
import org.junit.BeforeClass;
import org.junit.Test;

/** The backend replacement runs and is reached over HTTPS with the trust store the test JVM is given. */
public class BackendServerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        BackendServer.start();
    }

    private static String[] post(String path, String body) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://127.0.0.1:8443/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String[]{String.valueOf(code), new String(in.readAllBytes(), StandardCharsets.UTF_8)};
        }
    }

    @Test
    public void wrongApiKeyIsRefused() throws Exception {
        assertEquals("403", post("login/getUserDevice", "username=9000000002&usertype=TEACHER&api_key=wrong&")[0]);
    }

    @Test
    public void loginReplyCarriesTheSeedTeacher() throws Exception {
        String[] reply = post("login/getLoginByOtpDevicev2", "country_code=%2B91&username=9000000002&api_key=progati-local-key&");
        assertEquals("200", reply[0]);
        assertTrue(reply[1], reply[1].contains("\"sl_user\":\"2\"") && reply[1].contains("\"user_type\":\"TEACHER\"")
                && reply[1].contains("\"permission\":[{\"menu_name\":\"Homework\"}"));
    }
}
