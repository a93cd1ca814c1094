/*
 * STAND-IN, not part of the client: a small working replacement for the ESO-Database API server
 * (https://api.addon-client.example) and data server (https://data.addon-client.example), which
 * can't be had here. It answers what the client's parsing code reads, computed from the files in
 * its data folder (stubs/data: users, add-on catalogue and folders, changelogs, client release)
 * and from the request. Both host names point at it through stubs/hosts; it serves HTTPS with the
 * key in stubs/stub.p12, which the client also takes as its trust store.
 *
 * Start from the project root:  java -cp target/esodb_client.jar stubs/ApiServer.java [data folder]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {

    public static final String KEY_STORE = "stubs/stub.p12";
    public static final String KEY_STORE_PASSWORD = "esodbstub";
    public static final String DATA_URL = "https://data.addon-client.example";

    /** a SavedVariables upload as it was received */
    public record Upload(String user, String endpoint, String fileName, byte[] file) {
    }

    /** token -> user of each open session */
    public final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();

    /** user name -> (add-on folder -> local version) as the clients reported them */
    public final Map<String, Map<String, String>> addonVersions = new ConcurrentHashMap<>();

    public final List<Upload> uploads = new CopyOnWriteArrayList<>();

    protected final Path data;
    protected HttpsServer server;

    public ApiServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws Exception {
        new ApiServer(Path.of(args.length > 0 ? args[0] : "stubs/data")).start();
    }

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(KEY_STORE))) {
            keyStore.load(in, KEY_STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
        System.out.println("ESO-Database stand-in on https://127.0.0.1:443 with data from " + data.toAbsolutePath());
    }

    public void stop() {
        server.stop(0);
    }

    protected void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            System.out.println(method + " " + exchange.getRequestHeaders().getFirst("Host") + path);
            byte[] body = exchange.getRequestBody().readAllBytes();

            if (path.equals("/online.check")) {
                exchange.sendResponseHeaders(200, -1);
            } else if (method.equals("POST") && path.startsWith("/v2/api/")) {
                respond(exchange, 200, api(path.substring(8).replace("/", ""), form(body)).toString());
            } else if (method.equals("GET") && (path.startsWith("/published/") || path.startsWith("/client/"))) {
                Path file = data.resolve(path.substring(1)).normalize();
                if (!file.startsWith(data.normalize()) || !Files.isRegularFile(file)) {
                    respond(exchange, 404, "");
                    return;
                }
                exchange.sendResponseHeaders(200, Files.size(file));
                Files.copy(file, exchange.getResponseBody());
            } else if (method.equals("POST")) {
                upload(exchange, path, body);
            } else {
                respond(exchange, 404, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected JSONObject api(String call, Map<String, String> params) throws IOException {
        boolean de = "de".equals(params.get("lang"));
        String token = params.getOrDefault("token", "");
        JSONObject data = new JSONObject();
        String error = null;

        switch (call) {
            case "login" -> {
                JSONObject user = null;
                for (Object entry : readArray("users.json")) {
                    JSONObject candidate = (JSONObject) entry;
                    String name = params.getOrDefault("username", "");
                    if ((candidate.getString("username").equalsIgnoreCase(name) || candidate.getString("email").equalsIgnoreCase(name))
                            && candidate.getString("password").equals(params.get("password"))) {
                        user = candidate;
                    }
                }
                if (user == null) {
                    error = de ? "Benutzername oder Passwort ist falsch." : "Wrong username or password.";
                } else {
                    data = session(user);
                }
            }
            case "login-token" -> {
                JSONObject user = tokens.remove(token);
                if (user == null) {
                    error = de ? "Die Sitzung ist ungültig." : "The session is invalid.";
                } else {
                    data = session(user);
                }
            }
            case "logout" -> tokens.remove(token);
            case "get-addon-changelog", "get-client-changelog" -> data.put("changelog", readObject("changelogs.json")
                    .getJSONObject(call.equals("get-addon-changelog") ? "addon" : "client").getJSONArray(params.get("changelog_lang")));
            case "get-client-version" -> data.put("main", release());
            case "get-addon-versions" -> data.put("addons", addons());
            case "set-addon-versions" -> {
                JSONObject user = tokens.get(token);
                if (user == null) {
                    error = de ? "Die Sitzung ist ungültig." : "The session is invalid.";
                } else {
                    Map<String, String> versions = new HashMap<>();
                    params.forEach((key, value) -> {
                        Matcher folder = Pattern.compile("addon_versions\\[(.+)]").matcher(key);
                        if (folder.matches()) {
                            versions.put(folder.group(1), value);
                        }
                    });
                    addonVersions.put(user.getString("username"), versions);
                }
            }
            default -> error = "Unknown call: " + call;
        }

        return new JSONObject().put("status", error == null ? "OK" : "KO")
                .put("result", new JSONObject().put("statustext", error == null ? "OK" : error).put("data", data));
    }

    /** opens a session with a new random token */
    protected JSONObject session(JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return new JSONObject().put("id", user.getInt("id")).put("username", user.getString("username"))
                .put("secure_id", user.getString("secure_id")).put("token", token);
    }

    /** the client release: its version and, per OS, the files that lie in client/ or have their checksum there */
    protected JSONObject release() throws IOException {
        JSONObject release = readObject("client.json");
        JSONObject files = new JSONObject();
        for (String os : release.getJSONObject("files").keySet()) {
            JSONArray list = new JSONArray();
            for (Object name : release.getJSONObject("files").getJSONArray(os)) {
                Path file = data.resolve("client").resolve((String) name);
                if (Files.isRegularFile(file) || Files.exists(Path.of(file + ".sha256"))) {
                    list.put(new JSONObject().put("file", DATA_URL + "/client/" + name).put("checksum", checksum(file)));
                }
            }
            files.put(os, list);
        }
        return new JSONObject().put("version", release.getJSONObject("version")).put("files", files);
    }

    /** the catalogue, with the versions read from each add-on folder and the zip published of it */
    protected JSONArray addons() throws IOException {
        JSONArray list = new JSONArray();
        for (Object entry : readArray("addons.json")) {
            JSONObject addon = (JSONObject) entry;
            String folder = addon.getString("folder_name");
            Path dir = data.resolve("addons").resolve(folder);
            String version = "";
            int intVersion = 0;
            for (String line : Files.readAllLines(dir.resolve(folder + ".txt"))) {
                if (line.startsWith("## Version: ")) {
                    version = line.substring(12).trim();
                } else if (line.startsWith("## IntVersion: ")) {
                    intVersion = Integer.parseInt(line.substring(15).trim());
                }
            }
            list.put(new JSONObject()
                    .put("folder_name", folder)
                    .put("version", new JSONObject().put("integer", intVersion).put("string", version))
                    .put("addon_name", addon.getJSONObject("addon_name"))
                    .put("addon_description", addon.getJSONObject("addon_description"))
                    .put("transfer", new JSONObject().put("sv_file_name", addon.getString("sv_file_name")).put("endpoint", addon.getString("endpoint")))
                    .put("disableable", addon.getBoolean("disableable"))
                    .put("file", DATA_URL + "/published/" + folder + ".zip")
                    .put("checksum", checksum(publish(folder, dir))));
        }
        return list;
    }

    /** zips the add-on folder, with the folder as the top entry, to published/<folder>.zip */
    protected Path publish(String folder, Path dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
            for (Path file : files.sorted().toList()) {
                String name = (folder + "/" + dir.relativize(file).toString().replace('\\', '/')).replaceAll("/$", "");
                ZipEntry zipEntry = new ZipEntry(Files.isDirectory(file) ? name + "/" : name);
                zipEntry.setTime(0);
                zip.putNextEntry(zipEntry);
                if (Files.isRegularFile(file)) {
                    Files.copy(file, zip);
                }
                zip.closeEntry();
            }
        }
        Path published = data.resolve("published").resolve(folder + ".zip");
        if (!Files.exists(published) || !Arrays.equals(Files.readAllBytes(published), bytes.toByteArray())) {
            Files.createDirectories(published.getParent());
            Files.write(published, bytes.toByteArray());
        }
        return published;
    }

    /** the SHA-256 of a served file, or what a <file>.sha256 beside it says */
    protected String checksum(Path file) throws IOException {
        Path sidecar = Path.of(file + ".sha256");
        if (Files.exists(sidecar)) {
            return Files.readString(sidecar).trim();
        }
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** a SavedVariables upload to an add-on's endpoint: kept with the user of the user_token cookie */
    protected void upload(HttpExchange exchange, String endpoint, byte[] body) throws IOException {
        boolean known = false;
        for (Object entry : readArray("addons.json")) {
            known |= ((JSONObject) entry).getString("endpoint").equals(endpoint);
        }
        if (!known) {
            respond(exchange, 404, "");
            return;
        }

        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher secureId = Pattern.compile("user_token=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
        String user = "";
        if (secureId.find()) {
            for (Object entry : readArray("users.json")) {
                if (((JSONObject) entry).getString("secure_id").equals(secureId.group(1))) {
                    user = ((JSONObject) entry).getString("username");
                }
            }
        }

        // multipart/form-data: the part named "file"
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + (type == null ? "" : type.replaceAll(".*boundary=", ""));
        int start = text.indexOf(boundary);
        int headersEnd = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
        Matcher fileName = Pattern.compile("name=\"file\"; filename=\"([^\"]+)\"").matcher(headersEnd < 0 ? "" : text.substring(start, headersEnd));
        int end = headersEnd < 0 ? -1 : text.indexOf("\r\n" + boundary, headersEnd + 4);
        if (!fileName.find() || end < 0) {
            respond(exchange, 200, "0");
            return;
        }
        uploads.add(new Upload(user, endpoint, fileName.group(1), Arrays.copyOfRange(body, headersEnd + 4, end)));
        System.out.println("received " + fileName.group(1) + " (" + (end - headersEnd - 4) + " bytes) for '" + user + "' at " + endpoint);
        respond(exchange, 200, "1");
    }

    protected Map<String, String> form(byte[] body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                params.put(URLDecoder.decode(pair.substring(0, split), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    protected JSONArray readArray(String file) throws IOException {
        return new JSONArray(Files.readString(data.resolve(file)));
    }

    protected JSONObject readObject(String file) throws IOException {
        return new JSONObject(Files.readString(data.resolve(file)));
    }

    protected void respond(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
