// Stand-in for the app's account server, which can't be had here.
// Serves POST /login, GET /remainingDays and GET /deviceId as JSON, answering from
// an accounts file that is read anew on every request.
// Start: java stubs/AccountServer.java <port> <accounts file>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

public class AccountServer {
    record Account(String password, boolean active, long leftDays, String deviceId) {}

    public static void main(String[] args) throws IOException {
        Path accounts = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/login", ex -> {
            Map<String, String> form = fields(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Account a = find(accounts, form.get("username"));
            if (a == null) {
                reply(ex, 404, "");
            } else if (!a.password().equals(form.get("password"))) {
                reply(ex, 200, "{\"isAuth\":false}");
            } else {
                reply(ex, 200, String.format("{\"isAuth\":true,\"isActive\":%b,\"leftDays\":%d,\"deviceID\":\"%s\"}",
                        a.active(), a.leftDays(), a.deviceId()));
            }
        });
        server.createContext("/remainingDays", ex -> {
            Account a = find(accounts, fields(ex.getRequestURI().getRawQuery()).get("username"));
            reply(ex, a == null ? 404 : 200, a == null ? "" : "{\"leftDays\":" + a.leftDays() + "}");
        });
        server.createContext("/deviceId", ex -> {
            Account a = find(accounts, fields(ex.getRequestURI().getRawQuery()).get("username"));
            reply(ex, a == null ? 404 : 200, a == null ? "" : "{\"deviceID\":\"" + a.deviceId() + "\"}");
        });
        server.start();
        System.out.println("AccountServer on http://127.0.0.1:" + args[0] + "/ using " + accounts);
    }

    static Map<String, String> fields(String encoded) {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    static Account find(Path accounts, String user) throws IOException {
        for (String line : Files.readAllLines(accounts, StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (line.isBlank() || f[0].startsWith("#") || !f[0].equals(user)) {
                continue;
            }
            long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(f[3]));
            return new Account(f[1], Boolean.parseBoolean(f[2]), left, f[4]);
        }
        return null;
    }

    static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
