/*
 * Talks to the service over HTTPS: form-encoded API calls parsed into ApiResult, a multipart
 * upload of a local file, binary downloads to disk and a HEAD reachability check. The constructor
 * installs a TLSv1.3 SSLContext as the default socket factory for HttpsURLConnection, which only
 * the upload path uses; the other methods create their own HttpClient per call. Listeners
 * registered through the add methods are notified during uploads and downloads. Every request
 * method is synchronized on the instance, so one request runs at a time per object. Failures are
 * passed to ExceptionHandler and turned into null or false.
 */
package com.database.eso.client.web;

import com.database.eso.client.events.DownloadProgressListener;
import com.database.eso.client.events.TransferStateListener;
import com.database.eso.client.events.UploadProgressListener;
import com.database.eso.client.language.LanguageHandler;
import com.database.eso.client.utils.ExceptionHandler;
import com.database.eso.client.utils.Function;
import com.database.eso.client.vars.Const;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebClass {

    /**
     * Line terminator used between multipart delimiters and part headers in the upload body.
     */
    public final static String CRLF = "\r\n";

    /**
     * Each constant's value is the path segment apiCall URL-encodes and places after /api/; all
     * current values are lowercase words joined by hyphens, which encoding leaves unchanged.
     */
    public enum Call {
        Login("login"),
        LoginToken("login-token"),
        Logout("logout"),
        GetClientVersion("get-client-version"),
        GetAddOnVersions("get-addon-versions"),
        GetAddOnChangelog("get-addon-changelog"),
        GetClientChangelog("get-client-changelog"),
        SetAddOnVersions("set-addon-versions");

        private final String value;

        Call(final String value) {
            this.value = value;
        }

    }

    private final LanguageHandler lang;
    /**
     * Regenerated at the start of each upload and used both in the Content-Type header and in the
     * body delimiters, so both come from the same value.
     */
    private String multipartBoundary;

    private final List<DownloadProgressListener> downloadProgressListeners;
    private final List<UploadProgressListener>   uploadProgressListeners;
    private final List<TransferStateListener>    transferStateListeners;

    /**
     * A failure during TLS setup is reported but does not stop construction; uploads then use
     * whatever default socket factory the JVM already had.
     */
    public WebClass(LanguageHandler lang) {
        this.lang = lang;
        multipartBoundary = null;
        downloadProgressListeners = new ArrayList<DownloadProgressListener>();
        uploadProgressListeners = new ArrayList<UploadProgressListener>();
        transferStateListeners = new ArrayList<TransferStateListener>();
        try {
            initTlsContext();
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    /**
     * Listeners are kept in insertion order and called in that order; adding the same listener
     * twice makes it fire twice.
     */
    public void addDownloadListener(DownloadProgressListener toAdd) {
        downloadProgressListeners.add(toAdd);
    }

    public void addUploadListener(UploadProgressListener toAdd) {
        uploadProgressListeners.add(toAdd);
    }

    public void addTransferStateListener(TransferStateListener toAdd) {
        transferStateListeners.add(toAdd);
    }

    /**
     * Returns null when the body is empty or anything fails, otherwise an ApiResult. The caller's
     * map is changed in place, with the four client fields added or overwritten.
     */
    public synchronized ApiResult apiCall(final Call call, HashMap<String, String> postParamList) {
        try {
            if (postParamList == null) {
                postParamList = new HashMap<String, String>();
            }
            postParamList.put("client_system", Function.getShortOSName());
            postParamList.put("client_version", Const.CLIENT_VERSION_STR);
            postParamList.put("client_version_int", String.valueOf(Const.CLIENT_VERSION_INT));
            // The language is sent lower-cased, e.g. a value printing as EN becomes en.
            postParamList.put("lang", lang.getLanguage().toString().toLowerCase());
            // For Call.GetAddOnVersions this gives API_URL followed by
            // /v2/api/get-addon-versions/.
            String apiUrl = Const.API_URL + "/v" + Const.API_VERSION + "/api/" + URLEncoder.encode(call.value, Const.API_CHARSET) + "/";
            HttpClient client = HttpClient.newHttpClient();
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(apiUrl));
            // Values are form-encoded in UTF-8, so a space becomes + and & becomes %26; keys are
            // inserted as given, and HashMap iteration decides parameter order.
            String form = postParamList.entrySet().stream()
                .map(entry -> entry.getKey() + "=" + URLEncoder.encode(entry.getValue(), Const.API_CHARSET))
                .collect(Collectors.joining("&"));
            builder.POST(HttpRequest.BodyPublishers.ofString(form));
            builder.setHeader("Content-Type", "application/x-www-form-urlencoded");
            builder.setHeader("User-Agent", Const.API_UA);
            HttpRequest req = builder.build();
            // The HTTP status code is not consulted; whatever body comes back is parsed.
            HttpResponse<String> resp = client.send(req, HttpResponse.BodyHandlers.ofString());
            String respStr = resp.body();
            // An empty body gives null, the same as a failure, so callers cannot tell the two
            // apart.
            if (respStr.equals("")) {
                return null;
            }
            // Wrapping the body in brackets lets JSONArray parse it, and element 0 must then be a
            // JSON object; a body that is not one throws and ends in the catch below with null.
            respStr = "[" + respStr + "]";
            JSONArray json = new JSONArray(respStr);
            JSONObject responseJson = json.getJSONObject(0);
            // result and result.statustext are required; if either is missing the whole call
            // returns null.
            JSONObject resultJson = responseJson.getJSONObject("result");
            ApiResult result = new ApiResult();
            // Any status other than the exact string OK, including ok in lower case, becomes KO.
            result.setStatus(responseJson.getString("status").equals("OK") ? ApiResult.ApiStatus.OK : ApiResult.ApiStatus.KO);
            result.setStatusText(resultJson.getString("statustext"));
            // data is optional: when it is absent or not an object the exception is swallowed and
            // getData stays null.
            try {
                result.setData(resultJson.getJSONObject("data"));
            } catch (JSONException e) {}
            return result;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return null;
    }

    /**
     * Streams the file at localPath as a multipart field named file to API_DATA_URL plus endpoint,
     * with the token as a user_token cookie. Returns true only when the server answers 200 with a
     * body that is exactly 1 once its lines are joined; any other reply or an exception gives
     * false.
     */
    public synchronized boolean uploadLUAFile(String endpoint, String localPath, String userSecureToken) {
        try {
            StringBuilder respStr = new StringBuilder();
            String cookies = "";
            // Current time in milliseconds written in hex, e.g. 4096 would give 1000.
            multipartBoundary = Long.toHexString(System.currentTimeMillis());

            File luaFile = new File(localPath);

            // check listeners
            boolean sendUploadEvents = !this.uploadProgressListeners.isEmpty();
            // Listener presence is sampled once here, so a listener added after this point gets no
            // events from this upload.
            boolean sendTransferStateEvents = !this.transferStateListeners.isEmpty();

            // send state changed event
            if (sendTransferStateEvents) {
                for (TransferStateListener listener : this.transferStateListeners) {
                    // STATE_START is sent before any network work, so it fires even when the
                    // connection or the file read later fails, and in that case no STATE_COMPLETE
                    // follows.
                    listener.stateChanged(TransferStateListener.STATE_START);
                }
            }

            // create HTTPS connection
            URL url = new URL(Const.API_DATA_URL + endpoint);
            // The connection uses the default socket factory installed by initTlsContext.
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();

            // check user token
            if (!userSecureToken.equals("")) {
                // userSecureToken must not be null, since equals would throw and the upload would
                // return false; an empty token leaves the Cookie header empty.
                cookies += "user_token=" + userSecureToken + "; ";
            }

            // request settings
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            // The same boundary string must appear here and in every delimiter written to the
            // body.
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + multipartBoundary);
            connection.setRequestProperty("User-Agent", Const.API_UA);
            connection.setRequestProperty("Cookie", cookies);

            // open postdata stream
            OutputStream output = connection.getOutputStream();
            // Autoflush on this PrintWriter only acts on println, printf and format, so each block
            // of appends is followed by an explicit flush.
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(output, Const.API_CHARSET), true);

            // set meta data
            final int buffSize = 4096 + 2;
            InputStream inputStream = Files.newInputStream(luaFile.toPath());
            // Reads in 4098-byte chunks; the buffer only limits chunk size, not the total file
            // size.
            byte[] buffer = new byte[buffSize];
            int bytesRead;
            long totalBytesRead = 0;
            long fileSize = luaFile.length();
            String fileName = luaFile.getName();

            // start send
            writer.append(CRLF);
            // A CRLF followed by --boundary forms the opening delimiter; the part headers follow
            // and end with an empty line, the two CRLFs below.
            writer.append("--" + multipartBoundary);
            writer.append(CRLF);
            writer.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"");
            writer.append(CRLF);
            // The content type is guessed from the file name's extension alone.
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(fileName));
            writer.append(CRLF);
            writer.append("Content-Transfer-Encoding: binary");
            writer.append(CRLF);
            writer.append(CRLF);
            // Text goes through the writer and file bytes straight to output; flushing here puts
            // the header text on the stream before the raw bytes, otherwise buffered text would
            // land after the file data.
            writer.flush();

            // send file as bytes
            while ((bytesRead = inputStream.read(buffer)) != -1) { // start sending file
                output.write(buffer, 0, bytesRead); // write file data to output stream
                if (sendUploadEvents) {
                    totalBytesRead += bytesRead;
                    // E.g. 2049 of 4098 bytes gives 2049 * 100 / 4098 = 50. An empty file returns
                    // -1 at once, so the loop body never runs and a fileSize of 0 is never divided
                    // by.
                    int percentCompleted = (int) (totalBytesRead * 100 / fileSize);
                    for (UploadProgressListener listener : this.uploadProgressListeners) {
                        listener.uploadProgress(totalBytesRead, fileSize, percentCompleted);
                    }
                }
            }
            output.flush();
            inputStream.close();
            // This CRLF ends the file part so the closing delimiter --boundary-- starts on its own
            // line; closing the writer afterwards also closes the connection's output stream.
            writer.append(CRLF);
            writer.flush();

            // finish send
            writer.append("--" + multipartBoundary + "--").append(CRLF);
            writer.flush();
            writer.close();

            // read response
            if (connection.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                // Only a 200 reply is read, using the platform default charset; any other code
                // leaves respStr empty, which the check below turns into false. Line breaks are
                // dropped, so a reply of 1 followed by a newline still counts.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    respStr.append(line);
                }
                reader.close();
            }
            connection.disconnect();

            // state changed event
            if (sendTransferStateEvents) {
                // STATE_COMPLETE is sent whatever the response code was, so it means the exchange
                // ended, not that the server accepted the file.
                for (TransferStateListener listener : this.transferStateListeners) {
                    listener.stateChanged(TransferStateListener.STATE_COMPLETE);
                }
            }
            String resp = respStr.toString();
            if (!resp.equals("1")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return false;
    }

    /**
     * Saves the response body to destFile; returns true only for status 200 with the whole body
     * copied, otherwise false, never null.
     */
    public synchronized Boolean downloadFileBinary(String downloadURL, String destFile) {
        try {
            // create HTTPS connection
            HttpClient client = HttpClient.newHttpClient();
            // A new HttpClient uses the default redirect policy, which does not follow redirects,
            // so a 3xx answer counts as non-200 here.
            HttpRequest request = HttpRequest.newBuilder(URI.create(downloadURL))
                .GET()
                .setHeader("User-Agent", Const.API_UA)
                .build();
            HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
            if (response.statusCode() != HttpsURLConnection.HTTP_OK) {
                // an error page is no download
                response.body().close();
                // Closing the unread body releases the connection; destFile is not opened on this
                // path.
                return false;
            }

            // prepare
            final int buffSize = 4096;
            byte[] buffer = new byte[buffSize];
            int bytesRead;
            // A missing content-length header gives 0, which listeners then receive as the total.
            int contentLength = Integer.parseInt(response.headers().firstValue("content-length").orElse("0"));
            long totalBytesRead = 0;
            boolean sendDownloadEvents = !this.downloadProgressListeners.isEmpty();

            // create streams
            InputStream input = response.body();
            // Opening the stream creates destFile or empties an existing file.
            OutputStream output = new FileOutputStream(destFile);

            // read/write
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);

                if (sendDownloadEvents) {
                    // E.g. 1024 of 4096 bytes gives 25; without listeners the counting is skipped
                    // entirely.
                    totalBytesRead += bytesRead;
                    // length unknown when the header is missing
                    int percentCompleted = contentLength > 0 ? (int) (totalBytesRead * 100 / contentLength) : 0;
                    for (DownloadProgressListener listener : this.downloadProgressListeners) {
                        listener.downloadProgress(totalBytesRead, contentLength, percentCompleted);
                    }
                }
            }

            // close all
            input.close();
            // true is returned only after both streams have closed without error.
            output.close();
            return true;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return false;
    }

    /**
     * Sends a HEAD request to API_ONLINE_CHECK_URL and reports true only for status 200.
     */
    public synchronized boolean internetConnectionStatus() {
        try {
            HttpClient client = HttpClient.newHttpClient();
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(Const.API_ONLINE_CHECK_URL));
            builder.method("HEAD", HttpRequest.BodyPublishers.noBody());
            builder.setHeader("User-Agent", Const.API_UA);
            // An IOException, such as no network or a refused connection, returns false without
            // reporting; other exceptions, including interruption, go to ExceptionHandler first.
            HttpResponse<Void> response = client.send(builder.build(), HttpResponse.BodyHandlers.discarding());
            if (response.statusCode() != HttpsURLConnection.HTTP_OK) {
                return false;
            }
            return true;
        } catch (IOException e) {} catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return false;
    }

    /**
     * Returns an empty map when the call or its data is missing, a map with version_str,
     * version_int and data when data.main.version holds string and integer, and null when those
     * keys are absent, because the lookup throws.
     */
    public synchronized HashMap<String, Object> getClientVersionInfo() {
        try {
            HashMap<String, Object> result = new HashMap<String, Object>();
            // apiCall is synchronized on the same object; the lock is re-entrant, so this nested
            // call does not block.
            ApiResult resp = apiCall(Call.GetClientVersion, null);
            if (resp != null) {
                JSONObject data = resp.getData();
                if (data != null) {
                    result.put("version_str", data.getJSONObject("main").getJSONObject("version").getString("string"));
                    result.put("version_int", data.getJSONObject("main").getJSONObject("version").getInt("integer"));
                    result.put("data", data.getJSONObject("main"));
                }
            }
            return result;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return null;
    }

    /**
     * Sends changelog_lang as lang.toString() unchanged, unlike the lower-cased lang field apiCall
     * adds; returns the data object, or null when there is none or the call fails.
     */
    public synchronized JSONObject getAddOnChangelog(LanguageHandler.Language lang) {
        try {
            JSONObject result = null;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("changelog_lang", lang.toString());
            ApiResult resp = apiCall(Call.GetAddOnChangelog, params);
            if (resp != null) {
                JSONObject data = resp.getData();
                if (data != null) {
                    result = data;
                }
            }
            return result;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return null;
    }

    /**
     * Behaves like getAddOnChangelog but issues the client changelog call.
     */
    public synchronized JSONObject getClientChangelog(LanguageHandler.Language lang) {
        try {
            JSONObject result = null;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("changelog_lang", lang.toString());
            ApiResult resp = apiCall(Call.GetClientChangelog, params);
            if (resp != null) {
                JSONObject data = resp.getData();
                if (data != null) {
                    result = data;
                }
            }
            return result;
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return null;
    }

    // HELPER

    private void initTlsContext() {
        // Installs an SSLContext obtained for TLSv1.3 as the JVM-wide default for
        // HttpsURLConnection objects created afterwards; HttpClient uses its own SSLContext
        // instead, so only uploadLUAFile is affected.
        try {
            // TLSv1.3 context with the default trust managers
            SSLContext sc = SSLContext.getInstance("TLSv1.3");

            // Null key and trust managers make init use the default ones, so server certificates
            // are checked against the JVM's default trust store.
            sc.init(null, null, new SecureRandom());

            // Use it for all HTTPS connections
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

}
