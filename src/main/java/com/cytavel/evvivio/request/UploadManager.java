/*
 * Sends uploads synchronously over HttpURLConnection, so callers run them off the main thread.
 * postFile streams a multipart form of token, key and file to the upload host with a fixed length,
 * and reports chunk sizes and then the status code to the listener. putQRCode sends the widgets as
 * a url-encoded PUT to the API host. Both read the answer through read, which takes the error
 * stream for codes of 400 and up and disconnects when done.
 */
package com.cytavel.evvivio.request;

import com.cytavel.evvivio.data.Manager.DataManager;
import com.cytavel.evvivio.module.config.local.impl.ServerEnvConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking uploads, run from the screens' own upload threads: files go to the upload host as a
 * form with the upload token and key; a QR code's widgets go to qrcodes/{id}.
 */
public class UploadManager {

    /**
     * onProgress receives the size of each chunk just written, not a running total. onStatus
     * receives the HTTP status before the body is read.
     */
    public interface OnProgressListener {
        void onStatus(int status);

        void onProgress(int bytesWritten);
    }

    private static final String BOUNDARY = "----UploadManagerBoundary";

    /**
     * Answers the upload host's JSON, whose "key" names the stored file.
     */
    public static JSONObject postFile(String token, String key, String path, OnProgressListener listener) throws IOException {
        File file = new File(path);
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerEnvConfig.getInstance(DataManager.sharedManager().getContext()).getUploadHost()).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"token\"\r\n\r\n" + token + "\r\n"
                + "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n" + key + "\r\n"
                + "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
        String tail = "\r\n--" + BOUNDARY + "--\r\n";
        // writeBytes writes one byte a char, so the body's length is known before it is sent
        connection.setFixedLengthStreamingMode(head.length() + file.length() + tail.length());
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        InputStream in = null;
        try {
            out.writeBytes(head);
            in = new FileInputStream(file);
            byte[] buffer = new byte[4096];
            // Reads until the end of the file, reporting each chunk to the listener after it is
            // written.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                listener.onProgress(n);
            }
            out.writeBytes(tail);
        } catch (IOException e) {
            connection.disconnect();
            throw e;
        } finally {
            if (in != null) {
                in.close();
            }
            out.close();
        }
        // getResponseCode waits for the server's answer once the body is closed.
        listener.onStatus(connection.getResponseCode());
        try {
            return new JSONObject(read(connection));
        } catch (JSONException e) {
            // A body that is not JSON, e.g. an HTML error page, surfaces as an IOException, so
            // callers handle one exception type.
            throw new IOException(e);
        }
    }

    /**
     * Writes the widgets into the QR code and answers the server's reply as text.
     */
    public static String putQRCode(String qrcodeId, JSONArray widgets) throws IOException {
        // The host and id are joined as-is, e.g. a host ending in "/" and id 42 give host +
        // "qrcodes/42".
        HttpURLConnection connection = (HttpURLConnection) new URL(ServerEnvConfig.getInstance(DataManager.sharedManager().getContext()).getApiHost() + "qrcodes/" + qrcodeId).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        // URLEncoder output is pure ASCII, so writeBytes writes it unchanged.
        out.writeBytes("widget_json=" + URLEncoder.encode(widgets.toString(), "UTF-8"));
        out.close();
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws IOException {
        // Codes of 400 and above carry their body on the error stream, because getInputStream
        // throws for them.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            // an error answer without a body
            connection.disconnect();
            return "";
        }
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } finally {
            in.close();
            connection.disconnect();
        }
    }
}
