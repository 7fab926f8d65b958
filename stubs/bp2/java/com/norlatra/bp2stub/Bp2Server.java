/*
 * Stand-in for the BP2 business-process server and its FTPS update server (see the project
 * README). A small working replacement written from the app's own calls (api/Bp2Api): users,
 * forms, the realised-calls list and the APK registry entry are its data files in bp2/, the forms
 * are saved into an in-memory H2 database, and every answer is computed from what was sent.
 * It listens on this machine only, where the app's api.base-url points.
 *
 * Start it alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.norlatra.bp2stub.Bp2Server
 */
package com.norlatra.bp2stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Bp2Server implements AutoCloseable {

    private static final String DATA = "/bp2/";
    private static final String APK_REGISTRY_KEY = "registryKey.apk-version";
    private static final Gson GSON = new Gson();

    private final HttpServer httpServer;
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "bp2-http");
        thread.setDaemon(true);
        return thread;
    });
    private final String basePath;
    private final Bp2Database database;
    private final FtpsUpdateServer ftpsServer;
    private final JsonArray users;
    private final JsonObject registry;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final long tokenLifeInMillis;
    private final String apkRegistryKey;

    private static final class Session {
        final String userId;
        final String department;
        volatile long expiresAt;

        Session(String userId, String department, long expiresAt) {
            this.userId = userId;
            this.department = department;
            this.expiresAt = expiresAt;
        }
    }

    public static void main(String[] args) throws Exception {
        Bp2Server server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::close));
        System.out.println("BP2 replacement on " + server.getBaseUrl() + " (FTPS update server on port "
                + server.registry.getAsJsonObject(server.apkRegistryKey).get("port").getAsString() + "); Ctrl+C stops it");
        Thread.currentThread().join();
    }

    private Bp2Server(Properties settings, Properties appSettings) throws Exception {
        URL baseUrl = new URL(appSettings.getProperty("api.base-url"));
        basePath = baseUrl.getPath().endsWith("/") ? baseUrl.getPath() : baseUrl.getPath() + "/";
        tokenLifeInMillis = Long.parseLong(settings.getProperty("token.life-in-seconds")) * 1000L;
        users = GSON.fromJson(readData("users.json"), JsonArray.class);
        registry = GSON.fromJson(readData("registry.json"), JsonObject.class);
        apkRegistryKey = appSettings.getProperty(APK_REGISTRY_KEY);
        database = new Bp2Database(readData("schema.sql"));

        JsonObject apk = registry.getAsJsonObject(apkRegistryKey);
        try (InputStream updateFile = Bp2Server.class.getResourceAsStream(DATA + "update/" + apk.get("apkName").getAsString())) {
            ftpsServer = new FtpsUpdateServer(apk.get("host").getAsString(), apk.get("port").getAsInt(),
                    apk.get("username").getAsString(), apk.get("password").getAsString(), apk.get("ftpPath").getAsString(),
                    apk.get("apkName").getAsString(), updateFile);
        }
        httpServer = HttpServer.create(new InetSocketAddress(baseUrl.getHost(), baseUrl.getPort()), 0);
        httpServer.createContext("/", this::handle);
        httpServer.setExecutor(executor);
        httpServer.start();
    }

    /**
     * Starts the replacement with the settings in bp2/server.properties.
     */
    public static Bp2Server start() throws Exception {
        Properties settings = new Properties();
        settings.load(new java.io.StringReader(readData("server.properties")));
        Properties appSettings = new Properties();
        try (InputStream inputStream = new FileInputStream(settings.getProperty("app.properties"))) {
            appSettings.load(inputStream);
        }
        return new Bp2Server(settings, appSettings);
    }

    public String getBaseUrl() {
        return "http://" + httpServer.getAddress().getHostString() + ":" + httpServer.getAddress().getPort() + basePath;
    }

    /**
     * The APK registry entry, as the registry endpoint answers it; changes take effect at once.
     */
    public JsonObject getApkRegistryEntry() {
        return registry.getAsJsonObject(apkRegistryKey);
    }

    /**
     * Runs SQL on the server's database, as the BP2 SQL method does.
     */
    public JsonArray query(String sql) throws Exception {
        return database.execute(sql);
    }

    /**
     * Adds a row to one of the server's tables, as its own forms would.
     */
    public long insert(String table, Map<String, String> valuesByColumn) throws Exception {
        return database.insert(table, valuesByColumn);
    }

    /**
     * The FTPS control connections that clients hold open now.
     */
    public int openFtpsConnections() {
        return ftpsServer.openConnections();
    }

    /**
     * Every token issued so far is expired from now on.
     */
    public void expireTokens() {
        for (Session session : sessions.values()) {
            session.expiresAt = 0;
        }
    }

    @Override
    public void close() {
        httpServer.stop(0);
        executor.shutdownNow();
        ftpsServer.stop();
        try {
            database.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String endpoint = path.startsWith(basePath) ? path.substring(basePath.length()) : "";
            String token = exchange.getRequestHeaders().getFirst("Authorization");

            if (method.equals("POST") && endpoint.equals("generateJWT")) {
                send(exchange, 200, login(body));
                return;
            }
            if (method.equals("GET") && endpoint.equals("checkToken")) {
                send(exchange, 200, checkToken(token));
                return;
            }
            Session session = validSession(token);
            if (session == null) {
                send(exchange, 401, error("Unauthorized"));
            } else if (method.equals("GET") && endpoint.equals("forms-structure")) {
                send(exchange, 200, getForm(queryParameter(exchange, "formId")));
            } else if (method.equals("POST") && endpoint.equals("forms/method/sql")) {
                JsonObject result = new JsonObject();
                result.add("sql", database.execute(GSON.fromJson(body, JsonObject.class).get("sql").getAsString()));
                send(exchange, 200, result.toString());
            } else if (method.equals("POST") && endpoint.equals("forms-save")) {
                send(exchange, 200, saveForm(GSON.fromJson(body, JsonObject.class)));
            } else if (method.equals("GET") && endpoint.startsWith("lists/parameters/")) {
                send(exchange, 200, getList(session, pathParameters(endpoint, "lists/parameters/")));
            } else if (method.equals("PUT") && endpoint.startsWith("request/model/ProjectTask/params/")) {
                updateProjectTask(exchange, session, pathParameters(endpoint, "request/model/ProjectTask/params/"), body);
            } else if (method.equals("GET") && endpoint.startsWith("registry/parameters/")) {
                JsonElement entry = registry.get(pathParameters(endpoint, "registry/parameters/").get("registryKey").getAsString());
                send(exchange, entry == null ? 404 : 200, entry == null ? error("Registry key not found") : entry.toString());
            } else {
                send(exchange, 404, error("Not found"));
            }
        } catch (NotFoundException e) {
            send(exchange, 404, error(e.getMessage()));
        } catch (Exception e) {
            send(exchange, 500, error(String.valueOf(e.getMessage())));
        }
    }

    /**
     * user-key is base64 of "login:sha256hex(password)", the hex as the app's Encrypt.sha256 writes it.
     */
    private String login(String body) throws Exception {
        String userKey = GSON.fromJson(body, JsonObject.class).get("user-key").getAsString();
        String credentials = new String(Base64.getMimeDecoder().decode(userKey), StandardCharsets.UTF_8);
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (credentials.equals(user.get("login").getAsString() + ":" + sha256Hex(user.get("password").getAsString()))) {
                return issueToken(user);
            }
        }
        return error("Bad credentials");
    }

    private String issueToken(JsonObject user) {
        Session session = new Session(user.get("userId").getAsString(), user.get("department").getAsString(),
                System.currentTimeMillis() + tokenLifeInMillis);
        JsonObject header = new JsonObject();
        header.addProperty("alg", "HS256");
        header.addProperty("typ", "JWT");
        JsonObject payload = new JsonObject();
        payload.addProperty("login", user.get("login").getAsString());
        payload.addProperty("userId", session.userId);
        payload.addProperty("department", session.department);
        payload.addProperty("exp", String.valueOf(session.expiresAt / 1000L));
        // The header names HS256, but in this stub the signature part is 32 random bytes, not the
        // HMAC-SHA256 over header and payload that an HS256 JWT carries. A token is recognised
        // only by looking it up in sessions.
        byte[] signature = new byte[32];
        random.nextBytes(signature);
        String token = base64(header.toString()) + "." + base64(payload.toString()) + "."
                + Base64.getUrlEncoder().withoutPadding().encodeToString(signature);
        sessions.put(token, session);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        return answer.toString();
    }

    private String checkToken(String token) {
        JsonObject answer = new JsonObject();
        Session session = validSession(token);
        if (session == null) {
            answer.addProperty("valid", "false");
        } else {
            long seconds = (session.expiresAt - System.currentTimeMillis()) / 1000L;
            answer.addProperty("forMinutes", String.format("%02d:%02d", seconds / 60, seconds % 60));
        }
        return answer.toString();
    }

    private Session validSession(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session != null && session.expiresAt > System.currentTimeMillis() ? session : null;
    }

    private String getForm(String formId) throws IOException, NotFoundException {
        return readData("forms/" + numericId(formId) + ".json");
    }

    /**
     * Stores the posted field values as one row of the form's table; the form maps each field id
     * to its column.
     */
    private String saveForm(JsonObject data) throws Exception {
        String formId = data.get("UIF_ID").getAsString();
        JsonObject form = GSON.fromJson(getForm(formId), JsonObject.class);
        JsonObject elements = form.getAsJsonArray("tab").get(0).getAsJsonObject().getAsJsonObject("elements");
        Map<String, String> valuesByColumn = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> element : elements.entrySet()) {
            JsonElement value = data.get(element.getKey());
            if (value != null && !value.isJsonNull()) {
                valuesByColumn.put(element.getValue().getAsJsonObject().getAsJsonObject("object").get("UIP_KOLUMNA").getAsString(),
                        value.getAsString());
            }
        }
        long id = database.insert(form.get("table").getAsString(), valuesByColumn);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", String.valueOf(id));
        answer.addProperty("formId", formId);
        return answer.toString();
    }

    /**
     * The list of the token's user: meta (item count, page count for the requested page size),
     * columns and the requested page of rows keyed by column label.
     */
    private String getList(Session session, JsonObject parameters) throws Exception {
        JsonObject list = GSON.fromJson(readData("lists/" + numericId(parameters.get("listId").getAsString()) + ".json"), JsonObject.class);
        JsonObject pagination = parameters.getAsJsonObject("pagination");
        int page = pagination.get("page").getAsInt();
        int itemsPerPage = pagination.get("itemsPerPage").getAsInt();
        int count = database.countRows(list, session.userId);

        JsonObject meta = new JsonObject();
        meta.addProperty("totalItemsCount", String.valueOf(count));
        meta.addProperty("totalPages", String.valueOf(itemsPerPage > 0 ? (count + itemsPerPage - 1) / itemsPerPage : 0));
        meta.addProperty("name", list.get("name").getAsString());
        meta.addProperty("model", list.get("model").getAsString());
        JsonObject listData = new JsonObject();
        listData.add("meta", meta);
        listData.add("columns", list.getAsJsonArray("columns"));
        listData.add("data", database.listPage(list, session.userId, page, itemsPerPage));
        JsonObject answer = new JsonObject();
        answer.add("default", listData);
        return answer.toString();
    }

    private void updateProjectTask(HttpExchange exchange, Session session, JsonObject parameters, String body) throws Exception {
        JsonObject data = GSON.fromJson(body, JsonObject.class);
        JsonObject list = GSON.fromJson(readData("lists/41.json"), JsonObject.class);
        long id = parameters.get("id").getAsLong();
        if (data.has("ssr_deleted") && data.get("ssr_deleted").getAsString().equals("1")
                && database.markDeleted(list, session.userId, id)) {
            JsonObject answer = new JsonObject();
            JsonArray updated = new JsonArray();
            updated.add(String.valueOf(id));
            answer.add("updatedRecordPks", updated);
            send(exchange, 200, answer.toString());
        } else {
            send(exchange, 404, error("Record not updated"));
        }
    }

    private static JsonObject pathParameters(String endpoint, String prefix) {
        return GSON.fromJson(endpoint.substring(prefix.length()), JsonObject.class);
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2 && keyValue[0].equals(name)) {
                    return URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String numericId(String id) throws NotFoundException {
        if (!id.matches("\\d+")) {
            throw new NotFoundException("Unknown id " + id);
        }
        return id;
    }

    private static String readData(String name) throws IOException {
        try (InputStream inputStream = Bp2Server.class.getResourceAsStream(DATA + name)) {
            if (inputStream == null) {
                throw new NotFoundException("Not found: " + name);
            }
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String sha256Hex(String text) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return new BigInteger(1, digest.digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer.toString();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream outputStream = exchange.getResponseBody()) {
            outputStream.write(bytes);
        }
    }

    private static final class NotFoundException extends IOException {
        NotFoundException(String message) {
            super(message);
        }
    }
}
