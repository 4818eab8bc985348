package surveyserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the survey server, which can't be had here: a small HTTP server on this machine
 * that answers the app's calls (login, forgot password, survey listing, reset password, save
 * profile, save survey, search) from its data file and what the app sends it, and serves the
 * pictures uploaded to it. Each stored response is written, answers decrypted, with its files,
 * to responses/&lt;save_id&gt;/ under the output folder.
 *
 * Usage: SurveyServer &lt;port&gt; &lt;data.json&gt; &lt;output folder&gt;
 */
public class SurveyServer {

    /**
     * The code reads encrypt_key, users, lang, companies, data and lookups from this tree.
     */
    private final JsonObject data;
    private final File out;
    private final String encryptKey;
    /**
     * Keyed by lowercased email, so login and forgotPassword ignore case; the values are the
     * objects inside data.
     */
    private final Map<String, JsonObject> users = new HashMap<>();
    /**
     * Maps each issued token to its user's lowercased email; a user may hold several tokens at
     * once, one per login.
     */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Stored responses by save_id, kept in memory only, so ids start again at 1 after a restart.
     */
    private final Map<String, JsonObject> responses = new HashMap<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private int nextSaveId = 1;
    /**
     * Set by start from the bound port and used in avatar links, so start has to run before any
     * save_profile call.
     */
    private String base;

    SurveyServer(File dataFile, File out) throws IOException {
        data = new Gson().fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        this.out = out;
        encryptKey = data.get("encrypt_key").getAsString();
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("email").getAsString().toLowerCase(), user.getAsJsonObject());
        }
        new File(out, "files").mkdirs();
        new File(out, "responses").mkdirs();
    }

    public static void main(String[] args) throws IOException {
        SurveyServer server = new SurveyServer(new File(args[1]), new File(args[2]));
        server.start(Integer.parseInt(args[0]));
        System.out.println("survey server stand-in on " + server.base);
    }

    void start(int port) throws IOException {
        // Binds the loopback address only; with port 0 the system picks a free port, and base uses
        // the port actually bound.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Synchronized so that one request at a time touches the maps, the counter and the output
     * files.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        // Drops the leading slash, so /login becomes login and /files/x.jpg becomes files/x.jpg.
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("files/")) {
                File file = new File(out, path);
                // A path holding .. or not naming an existing file gets 404.
                if (path.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/*", Files.readAllBytes(file.toPath()));
                }
                return;
            }
            // The body is only parsed for the JSON calls; each known call answers 200 with its
            // JSON, even when success is false.
            Request request = Request.read(exchange);
            JsonObject reply;
            switch (path) {
                case "login": reply = login(request); break;
                case "forgot_password": reply = forgotPassword(request); break;
                case "survey_listing": reply = withUser(request, this::surveyListing); break;
                case "reset_password": reply = withUser(request, this::resetPassword); break;
                case "save_profile": reply = withUser(request, this::saveProfile); break;
                case "save_survey": reply = withUser(request, this::saveSurvey); break;
                case "search": reply = withUser(request, this::search); break;
                default:
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The length is the exact body size; per the HttpServer API a zero length means chunked
        // sending, which an empty file would use.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private interface UserCall {
        JsonObject answer(JsonObject user, Request request) throws Exception;
    }

    /* the calls that need a login: a token that is not known gets success false */
    private JsonObject withUser(Request request, UserCall call) throws Exception {
        // Looks the posted token up; an absent token reads as "", which is never issued, so it
        // fails like an unknown one.
        String email = tokens.get(request.field("token"));
        if (email == null) {
            return reply(false, data.getAsJsonObject("lang").get("invalid_token").getAsString());
        }
        return call.answer(users.get(email), request);
    }

    private static JsonObject reply(boolean success, String response) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("response", response);
        return reply;
    }

    private String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("email").getAsString().toLowerCase());
        return token;
    }

    private JsonObject login(Request request) {
        // The email is trimmed and lowercased to match the users keys; the password must match
        // exactly.
        JsonObject user = users.get(request.field("email").trim().toLowerCase());
        if (user == null || !user.get("password").getAsString().equals(request.field("password"))) {
            // The same message covers an unknown email and a wrong password.
            return reply(false, "The email or password is not correct.");
        }
        JsonObject reply = reply(true, "Welcome, " + user.get("name").getAsString() + ".");
        reply.addProperty("token", newToken(user));
        JsonObject profile = new JsonObject();
        // Copies five user keys into profile; a key the user lacks is added as JSON null by Gson.
        for (String key : new String[]{"name", "avatar", "type", "company", "logo"}) {
            profile.add(key, user.get(key));
        }
        reply.add("profile", profile);
        reply.add("lang", data.get("lang"));
        return reply;
    }

    private JsonObject forgotPassword(Request request) {
        String email = request.field("email").trim();
        // Only checks that the account exists; no message is sent anywhere.
        if (!users.containsKey(email.toLowerCase())) {
            return reply(false, "No account is registered for " + email + ".");
        }
        return reply(true, "Instructions to reset your password were sent to " + email + ".");
    }

    private JsonObject surveyListing(JsonObject user, Request request) {
        JsonObject company = data.getAsJsonObject("companies").getAsJsonObject(user.get("company").getAsString());
        // Categories are deep-copied so num_surveys is added to the reply only, not to the data
        // tree; surveys are passed on uncopied.
        JsonArray categories = company.getAsJsonArray("categories").deepCopy();
        JsonArray surveys = company.getAsJsonArray("surveys");
        for (JsonElement category : categories) {
            int count = 0;
            for (JsonElement survey : surveys) {
                JsonElement id = survey.getAsJsonObject().get("category_id");
                // A survey with a missing or null category_id counts toward no category.
                if (id != null && !id.isJsonNull() && id.getAsInt() == category.getAsJsonObject().get("category_id").getAsInt()) {
                    count++;
                }
            }
            // E.g. one match gives "1 survey", three give "3 surveys".
            category.getAsJsonObject().addProperty("num_surveys", count + (count == 1 ? " survey" : " surveys"));
        }
        // E.g. 3 surveys in 2 categories gives "You have 3 surveys in 2 categories.", and with no
        // categories "You have 3 surveys."
        String text = "You have " + surveys.size() + (surveys.size() == 1 ? " survey" : " surveys")
                + (categories.size() > 0 ? " in " + categories.size() + (categories.size() == 1 ? " category." : " categories.") : ".");
        JsonObject reply = reply(true, text);
        reply.add("surveys", surveys);
        reply.add("categories", categories);
        reply.add("data", data.get("data"));
        return reply;
    }

    private JsonObject resetPassword(JsonObject user, Request request) {
        if (!user.get("password").getAsString().equals(request.field("old_password"))) {
            return reply(false, "The current password is not correct.");
        }
        // The new password is whatever was posted, "" when the field is absent.
        user.addProperty("password", request.field("new_password"));
        // Collection.remove drops just one token entry mapped to this email before a fresh token
        // is issued.
        tokens.values().remove(user.get("email").getAsString().toLowerCase());
        JsonObject reply = reply(true, "Your password was changed.");
        reply.addProperty("token", newToken(user));
        return reply;
    }

    private JsonObject saveProfile(JsonObject user, Request request) throws IOException {
        // The name is always overwritten, with "" when the field is missing.
        user.addProperty("name", request.field("name"));
        Request.Upload image = request.files.get("image");
        if (image != null) {
            // A UUID prefix keeps names unique, and getName strips any folder part from the
            // client's file name, e.g. x/y/a.jpg gives <uuid>-a.jpg.
            String name = UUID.randomUUID() + "-" + new File(image.fileName).getName();
            Files.write(new File(out, "files/" + name).toPath(), image.bytes);
            user.addProperty("avatar", base + "files/" + name);
        }
        JsonObject reply = reply(true, "Your profile was saved.");
        reply.addProperty("image", user.get("avatar").getAsString());
        return reply;
    }

    private JsonObject saveSurvey(JsonObject user, Request request) throws Exception {
        String saveId = request.field("save_id");
        // An unknown save_id, including an absent one, gets the next number; a known one is
        // overwritten. E.g. the first save gets 1, and a later post with save_id 1 replaces it.
        if (!responses.containsKey(saveId)) {
            saveId = String.valueOf(nextSaveId++);
        }
        JsonObject stored = new JsonObject();
        stored.addProperty("save_id", saveId);
        stored.addProperty("survey_id", request.field("survey_id"));
        stored.addProperty("user", user.get("email").getAsString());
        JsonObject answers = new JsonObject();
        JsonObject dates = new JsonObject();
        for (Map.Entry<String, String> field : request.fields.entrySet()) {
            String name = field.getKey();
            // Answer fields and gps are decrypted with the data file's key, and Crypto hands back
            // a value it cannot decrypt unchanged; fields starting with _date_ are kept as sent,
            // and all other fields are left out.
            if (name.startsWith("answer_") || name.equals("gps")) {
                answers.addProperty(name, Crypto.decrypt(encryptKey, field.getValue()));
            } else if (name.startsWith("_date_")) {
                dates.addProperty(name, field.getValue());
            }
        }
        stored.add("answers", answers);
        stored.add("dates", dates);
        File folder = new File(out, "responses/" + saveId);
        // Emptying the folder first means a resave leaves no files from the earlier version.
        if (folder.isDirectory()) {
            for (File old : folder.listFiles()) {
                old.delete();
            }
        }
        folder.mkdirs();
        JsonObject files = new JsonObject();
        for (Map.Entry<String, Request.Upload> upload : request.files.entrySet()) {
            // Files are stored as the field name, a dash and the client's base file name, e.g.
            // f-a.jpg; files maps each field name to that stored name.
            String name = upload.getKey() + "-" + new File(upload.getValue().fileName).getName();
            Files.write(new File(folder, name).toPath(), upload.getValue().bytes);
            files.addProperty(upload.getKey(), name);
        }
        stored.add("files", files);
        responses.put(saveId, stored);
        // response.json is written pretty-printed after the uploads, holding the same content kept
        // in responses.
        Files.write(new File(folder, "response.json").toPath(), gson.toJson(stored).getBytes(StandardCharsets.UTF_8));
        JsonObject reply = reply(true, "The survey was saved.");
        reply.addProperty("save_id", saveId);
        return reply;
    }

    private JsonObject search(JsonObject user, Request request) {
        // The lookup field names a list under lookups; an unknown name gives null and so no
        // matches.
        JsonArray list = data.getAsJsonObject("lookups").getAsJsonArray(request.field("lookup"));
        // The term is matched case-insensitively as a substring; an empty term matches every
        // entry.
        String term = request.field("search").trim().toLowerCase();
        JsonArray found = new JsonArray();
        if (list != null) {
            for (JsonElement entry : list) {
                if (entry.getAsJsonObject().get("name").getAsString().toLowerCase().contains(term)) {
                    found.add(entry);
                }
            }
        }
        // No match is answered with success false and the trimmed term.
        if (found.size() == 0) {
            return reply(false, "Nothing matches \"" + request.field("search").trim() + "\".");
        }
        JsonObject reply = reply(true, found.size() + " found.");
        reply.add("data", found);
        return reply;
    }

    static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies until read reports end of stream, where it gives -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
