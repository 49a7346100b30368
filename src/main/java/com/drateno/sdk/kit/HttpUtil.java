package com.drateno.sdk.kit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One blocking HTTP call for the library's servers; call it off the main thread.
 */
public class HttpUtil {

    /**
     * GETs the address, or POSTs the JSON body when it is not null; returns the answer's body,
     * and throws when the server answers with anything but 2xx.
     */
    public static String request(String address, String jsonBody) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // 10 s each to connect and to read. Either timeout throws.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (jsonBody != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Below 400 the body comes from the input stream, otherwise from the error stream,
            // which may be null and then leaves the body empty.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            // A 3xx that was not followed also throws here, with its body in the message.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + address + ": " + body.toString("UTF-8"));
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on every throw.
            connection.disconnect();
        }
    }
}
