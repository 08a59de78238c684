/*
 * Sends a form-encoded POST over HttpURLConnection and reads the whole reply as UTF-8 text,
 * blocking the calling thread. Every failure, from a bad URL to an error status, becomes an empty
 * string. Callers therefore cannot tell a failed call from an empty reply.
 */
package com.mirator.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP helpers; call them off the UI thread.
 */
public class AllRequest {

    /**
     * POSTs the form-encoded body and returns the reply text, or "" when the request fails.
     */
    public static String postRequest(String url, String formBody) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formBody.getBytes("UTF-8"));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // getInputStream throws on an HTTP error status, which lands in the catch below and
            // returns "".
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; )
                    reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
