package com.zallerex.quran_offline;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL and returns its body as text. The app calls it with method 1, GET, the default of
 * HttpURLConnection.
 */
public class ServiceHandler {

    /**
     * Returns the response body, or null when the call fails or the server answers with an error.
     */
    public String makeServiceCall(String url, int method) {
        // The method argument is not read; every call is a plain GET.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // An error status makes getInputStream throw, so it ends in null like any other
            // failure.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
