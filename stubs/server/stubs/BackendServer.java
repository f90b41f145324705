package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement of the app's backend server, for runs and tests on this machine. It serves every
 * endpoint of ApiService under the same paths, keeps employers, passwords, sessions and reports in
 * memory (seeded from stubs/data/backend.json), and answers in the JSON shape the app's models
 * read: status "SUCCESS", or another status with transactiondata[0] errorCode and
 * errorDescription. A session is a JSESSIONID cookie; calls that need one answer E606 without it.
 */
public class BackendServer {

    private static final Pattern SESSION_COOKIE = Pattern.compile("JSESSIONID=([^;\\s]+)");

    private final HttpServer http;
    private final JsonObject data;
    private final Path sftpRoot;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextEmployerId = new AtomicInteger(2001);
    /** Employers by FEIN; each holds its address and its changePassword flag. */
    private final Map<String, JsonObject> employers = new ConcurrentHashMap<>();
    /** Session id to [employer id, authentication id]. */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>();
    private final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<String> mailbox = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Starts on the given port (0 picks a free one); sftpRoot is where the SFTP replacement keeps
     * uploaded files.
     */
    public static BackendServer start(int port, Path sftpRoot) throws IOException {
        return new BackendServer(port, sftpRoot);
    }

    private BackendServer(int port, Path sftpRoot) throws IOException {
        this.sftpRoot = sftpRoot;
        try (Reader reader = Files.newBufferedReader(dataFile("backend.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement employer : data.getAsJsonArray("employers")) {
            employers.put(employer.getAsJsonObject().get("fedId").getAsString(), employer.getAsJsonObject().deepCopy());
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    static Path dataFile(String name) {
        return Paths.get(System.getProperty("stubs.dir", "stubs"), "data", name);
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public JsonObject sftpAccount() {
        return data.getAsJsonObject("sftp");
    }

    /** The manual reports received, oldest first. */
    public List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    /** The password-reset mails sent, as "address: text". */
    public List<String> mailbox() {
        return new ArrayList<>(mailbox);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/faq/")) {
                sendFaq(exchange, path.substring("/faq/".length()));
                return;
            }
            JsonObject answer = route(exchange, path);
            if (answer == null) {
                send(exchange, 404, "text/plain", "No such endpoint: " + path);
            } else {
                send(exchange, 200, "application/json;charset=UTF-8", gson.toJson(answer));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "Bad request: " + e.getMessage());
        }
    }

    private JsonObject route(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/webapp/app/theme/input/")) {
            return theme(path.substring("/webapp/app/theme/input/".length()));
        }
        String prefix = "/new-hire-webapp/app/";
        if (!path.startsWith(prefix)) {
            return null;
        }
        String endpoint = path.substring(prefix.length());
        if (endpoint.equals("state/info/detail")) {
            return states();
        }
        if (endpoint.equals("employee/details")) {
            String ssn = query(exchange, "ssn");
            if (ssn.isEmpty()) {
                throw new IllegalArgumentException("ssn is required");
            }
            return employeeDetails(ssn);
        }
        if (!exchange.getRequestMethod().equals("POST")) {
            return null;
        }
        JsonObject body = body(exchange);
        if (endpoint.equals("security/user/logout")) {
            // Ending a session that has already ended succeeds; a call without a cookie is refused.
            String sessionId = sessionId(exchange);
            if (sessionId == null) {
                return failure("E606", "There is no session to end.");
            }
            sessions.remove(sessionId);
            return success("You have been logged out.");
        }
        switch (endpoint) {
            case "security/user/authetication":
                return authenticate(exchange, body);
            case "employer/register":
                return register(exchange, body);
            case "security/user/forgot/password":
                return forgotPassword(body);
            case "encrypt/key":
                return key(body);
        }
        String[] session = session(exchange);
        if (session == null) {
            return failure("E606", "Your session has expired. Please log in again.");
        }
        JsonObject employer = employerById(session[0]);
        switch (endpoint) {
            case "security/user/change/password":
                return changePassword(exchange, employer, body);
            case "document/manual":
                return manualReport(employer, body);
            case "employer/edit":
                return editEmployer(employer, body);
            case "document/UploadForm":
                return uploadForm(employer, body);
        }
        return null;
    }

    private JsonObject states() {
        JsonObject sftp = sftpAccount();
        JsonArray infos = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("states")) {
            JsonObject state = element.getAsJsonObject().deepCopy();
            state.remove("theme");
            state.addProperty("faqURL", baseUrl() + "/faq/" + state.get("stateCode").getAsString() + ".html");
            state.addProperty("hostName", sftp.get("host").getAsString());
            state.addProperty("userName", sftp.get("user").getAsString());
            state.addProperty("password", encrypt(sftp.get("password").getAsString()));
            infos.add(state);
        }
        JsonObject answer = success(null);
        answer.add("stateInfos", infos);
        return answer;
    }

    private JsonObject state(String code) {
        for (JsonElement element : data.getAsJsonArray("states")) {
            if (element.getAsJsonObject().get("stateCode").getAsString().equals(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject theme(String code) {
        JsonObject state = state(code);
        if (state == null) {
            return failure("E404", "No theme for state " + code + ".");
        }
        JsonObject answer = success(null);
        answer.add("color", state.getAsJsonObject("theme").get("color"));
        answer.add("font", state.getAsJsonObject("theme").get("font"));
        return answer;
    }

    private JsonObject authenticate(HttpExchange exchange, JsonObject body) {
        JsonObject employer = employers.get(text(body, "fein"));
        if (employer == null || !text(employer, "loginPwd").equals(text(body, "password"))) {
            return failure("E101", "The FEIN or password is not correct.");
        }
        if (!text(employer, "stateCode").equals(text(body, "stateCode"))) {
            return failure("E102", "This FEIN is not registered for reporting in the selected state.");
        }
        JsonObject answer = signIn(exchange, employer, "Signed in.");
        answer.addProperty("changePassword", employer.has("changePassword") && employer.get("changePassword").getAsBoolean());
        answer.addProperty("employerId", Integer.parseInt(text(employer, "employerId")));
        return answer;
    }

    private JsonObject register(HttpExchange exchange, JsonObject body) {
        JsonObject employer = body.getAsJsonObject("employer");
        JsonObject address = body.getAsJsonObject("address");
        String fein = text(employer, "fedId");
        if (!fein.matches("\\d{9,}")) {
            return failure("E201", "Please enter a valid FEIN.");
        }
        if (employers.containsKey(fein)) {
            return failure("E202", "An employer with this FEIN is already registered.");
        }
        if (state(text(employer, "stateCode")) == null) {
            return failure("E203", "New hire reports are not taken for this state.");
        }
        if (text(employer, "loginPwd").isEmpty() || address == null) {
            return failure("E204", "The registration is incomplete.");
        }
        JsonObject stored = employer.deepCopy();
        stored.addProperty("employerId", String.valueOf(nextEmployerId.getAndIncrement()));
        stored.add("address", address.deepCopy());
        employers.put(fein, stored);
        return signIn(exchange, stored, "Thank you for registering, " + text(employer, "name") + ".");
    }

    private JsonObject signIn(HttpExchange exchange, JsonObject employer, String message) {
        String sessionId = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        String authId = UUID.randomUUID().toString();
        sessions.put(sessionId, new String[] {text(employer, "employerId"), authId});
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/new-hire-webapp; HttpOnly");
        JsonObject answer = employerAnswer(employer, message);
        answer.addProperty("authenticationId", authId);
        return answer;
    }

    private JsonObject employerAnswer(JsonObject employer, String message) {
        JsonObject shown = employer.deepCopy();
        shown.remove("loginPwd");
        shown.remove("address");
        shown.remove("changePassword");
        JsonObject answer = success(message);
        answer.add("employer", shown);
        answer.add("address", employer.get("address"));
        return answer;
    }

    private JsonObject forgotPassword(JsonObject body) {
        JsonObject employer = employers.get(text(body, "fein"));
        if (employer == null || !text(employer, "email").equalsIgnoreCase(text(body, "email"))
                || !text(employer, "stateCode").equals(text(body, "stateCode"))) {
            return failure("E301", "No employer matches this FEIN, email and state.");
        }
        String temporary = "Tmp-" + Long.toHexString(random.nextLong()).substring(0, 8) + "A1";
        employer.addProperty("loginPwd", temporary);
        employer.addProperty("changePassword", true);
        mailbox.add(text(employer, "email") + ": your temporary password is " + temporary);
        return success("A temporary password has been sent to " + text(employer, "email") + ".");
    }

    private JsonObject key(JsonObject body) {
        for (String[] session : sessions.values()) {
            JsonObject employer = employerById(session[0]);
            if (session[1].equals(text(body, "authenticationId"))
                    && text(employer, "employerId").equals(text(body, "employerId"))) {
                JsonObject answer = success(null);
                answer.addProperty("key", data.get("encryptionKey").getAsString());
                answer.addProperty("secureId", UUID.randomUUID().toString());
                return answer;
            }
        }
        return failure("E606", "Your session has expired. Please log in again.");
    }

    private JsonObject changePassword(HttpExchange exchange, JsonObject employer, JsonObject body) {
        if (!text(employer, "loginPwd").equals(text(body, "oldPassword"))) {
            return failure("E401", "Your current password is not correct.");
        }
        if (text(body, "password").length() < 8) {
            return failure("E402", "The new password does not meet the requirements.");
        }
        employer.addProperty("loginPwd", text(body, "password"));
        employer.addProperty("changePassword", false);
        sessions.remove(sessionId(exchange));
        return success("Your password has been changed. Please sign in with your new password.");
    }

    private JsonObject manualReport(JsonObject employer, JsonObject body) {
        for (String field : new String[] {"ssn", "firstName", "lastName", "hireDate"}) {
            if (text(body, field).isEmpty()) {
                return failure("E501", "The report is missing " + field + ".");
            }
        }
        JsonObject report = body.deepCopy();
        report.addProperty("employerId", text(employer, "employerId"));
        reports.add(report);
        return success("The new hire " + text(body, "firstName") + " " + text(body, "lastName") + " has been reported.");
    }

    private JsonObject editEmployer(JsonObject employer, JsonObject body) {
        JsonObject changes = body.getAsJsonObject("employer");
        String fein = text(changes, "fedId");
        if (!fein.equals(text(employer, "fedId")) && employers.containsKey(fein)) {
            return failure("E202", "An employer with this FEIN is already registered.");
        }
        for (String field : new String[] {"name", "fedId", "email", "logonName"}) {
            employer.addProperty(field, text(changes, field));
        }
        employer.add("address", body.getAsJsonObject("address").deepCopy());
        employers.values().remove(employer);
        employers.put(fein, employer);
        return employerAnswer(employer, "Your profile has been updated.");
    }

    private JsonObject uploadForm(JsonObject employer, JsonObject body) throws IOException {
        JsonObject state = state(text(employer, "stateCode"));
        Path folder = sftpRoot.resolve(text(state, "directoryLocation").replaceFirst("^/", ""));
        List<String> missing = new ArrayList<>();
        JsonArray files = body.has("fileName") ? body.getAsJsonArray("fileName") : new JsonArray();
        for (JsonElement name : files) {
            Path file = folder.resolve(name.getAsString());
            if (!Files.isRegularFile(file) || Files.size(file) == 0) {
                missing.add(name.getAsString());
            }
        }
        if (files.size() == 0 || !missing.isEmpty()) {
            return failure("E701", "These forms did not arrive: " + String.join(", ", missing));
        }
        return success(files.size() + " form(s) received. Thank you.");
    }

    private JsonObject employeeDetails(String ssn) {
        synchronized (reports) {
            for (JsonObject report : reports) {
                if (text(report, "ssn").equals(ssn)) {
                    return success(text(report, "firstName") + " " + text(report, "lastName") + ", hired "
                            + text(report, "hireDate"));
                }
            }
        }
        return failure("E404", "No new hire is reported with this SSN.");
    }

    private void sendFaq(HttpExchange exchange, String page) throws IOException {
        Matcher matcher = Pattern.compile("([A-Z]{2})(-2)?\\.html").matcher(page);
        if (!matcher.matches() || state(matcher.group(1)) == null) {
            send(exchange, 404, "text/html", "<html><body>Not found</body></html>");
            return;
        }
        String name = text(state(matcher.group(1)), "stateName");
        String html = matcher.group(2) == null
                ? "<html><head><title>" + name + " new hire FAQ</title></head><body><h1>" + name
                + " new hire reporting FAQ</h1><p>Report each new hire within 20 days.</p><a href=\"" + matcher.group(1)
                + "-2.html\">More questions</a></body></html>"
                : "<html><head><title>" + name + " FAQ, part 2</title></head><body><p>Forms may be sent as photos.</p></body></html>";
        send(exchange, 200, "text/html;charset=UTF-8", html);
    }

    private JsonObject employerById(String employerId) {
        for (JsonObject employer : employers.values()) {
            if (text(employer, "employerId").equals(employerId)) {
                return employer;
            }
        }
        return null;
    }

    private String[] session(HttpExchange exchange) {
        String id = sessionId(exchange);
        return id == null ? null : sessions.get(id);
    }

    private static String sessionId(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        Matcher matcher = SESSION_COOKIE.matcher(cookie);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The SFTP password encrypted with the key the key endpoint returns (AES, hex). */
    private String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                    data.get("encryptionKey").getAsString().getBytes(StandardCharsets.UTF_8), "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject body(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonElement body = JsonParser.parseReader(reader);
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) {
                    return URLDecoder.decode(parts[1], "UTF-8");
                }
            }
        }
        return "";
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject success(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "SUCCESS");
        if (message != null) {
            answer.addProperty("displayMessage", message);
        }
        return answer;
    }

    private static JsonObject failure(String code, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorDescription", description);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "FAILURE");
        answer.addProperty("displayMessage", description);
        answer.add("transactiondata", errors);
        return answer;
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
