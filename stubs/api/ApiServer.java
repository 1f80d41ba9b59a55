// Stand-in for the app's API server: accounts in memory, the app data of catalogue.json and the files in files/
// (audio, the remote notice and its image).
package api;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.util.*;

public class ApiServer {
    final HttpServer server;
    final String appPackage;
    final Map<String, String[]> accounts = new HashMap<>(); // email -> id, name, password
    final List<String> suggestions = new ArrayList<>();

    public ApiServer(int port, String appPackage) throws IOException {
        this.appPackage = appPackage;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ApiServer(Integer.parseInt(args[0]), "com.melnorel.animatronicsfnafsongs");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    void handle(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs/api/files", Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        byte[] reply = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        if (file.endsWith("api")) {
            Map<String, String> params = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                params.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], "UTF-8"));
            }
            reply = api(params, exchange.getRequestHeaders().getFirst("Host")).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(reply.length > 0 ? 200 : 404, reply.length > 0 ? reply.length : -1);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    static String json(String status, String msg, String... more) {
        String out = "{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\"";
        for (int i = 0; i < more.length; i += 2) {
            out += ",\"" + more[i] + "\":\"" + more[i + 1].replace("\"", "\\\"") + "\"";
        }
        return out + "}";
    }

    synchronized String api(Map<String, String> params, String host) throws IOException {
        String email = params.getOrDefault("email", ""), password = params.getOrDefault("password", "");
        String[] account = accounts.get(email);
        switch (params.get("method")) {
            case "user_register":
                if (account != null || email.isEmpty()) {
                    return json("0", "Email taken");
                }
                accounts.put(email, new String[]{"" + (accounts.size() + 1), params.getOrDefault("name", ""), password});
                return json("1", "Registered");
            case "user_login":
                return account == null || !account[2].equals(password) ? json("0", "Wrong password")
                        : json("1", "Welcome", "user_id", account[0], "user_name", account[1]);
            case "forgot_pass":
                return account == null ? json("0", "Unknown email") : json("1", "Reset mail sent");
            case "user_suggest":
                suggestions.add(params.get("suggestion"));
                return json("1", "Thanks");
            case "get_app_data":
                return appPackage.equals(params.get("package_name")) ? Files.readString(Paths.get("stubs/api/catalogue.json")).replace("HOST", host)
                        : json("-1", "Unknown app");
        }
        return json("0", "Unknown");
    }
}
