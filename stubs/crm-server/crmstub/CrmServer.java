/*
 * Stand-in for the CRM server the app talks to, which can't be had here: one program with one
 * in-memory store, answering the app's API (/api/...) on every host name its URLs use, over https
 * (port 443). Users come from users.json beside this file; calls and
 * attendance are what the app sends. Answers are {"status":1,"data":...} or
 * {"status":0,"message":...}. The tests start it in their own JVM; `main` starts it alone.
 */
package crmstub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CrmServer {
    /** A call's fields as the app sends them (ReportModel); the store adds id, created_at and updated_at. */
    private static final String[] CALL_FIELDS = {"user_type", "userid", "username", "parent_id", "is_assign_cp",
            "is_assign_sales", "name", "number", "number_id", "number_type", "lead_type", "lead_category",
            "is_followup", "followup_date", "call_status", "remark", "call_history"};
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final Gson gson = new Gson();
    private final Path dir;
    private final List<Map<String, Object>> users;
    private final List<Map<String, String>> calls = new ArrayList<>();
    private final Map<String, LocalDate> checkedIn = new HashMap<>();
    private int nextId = 1;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("CRM server stand-in listening on port 443");
    }

    /** Starts the server once in this JVM, whichever class loader asks. */
    public static synchronized void start() throws Exception {
        if (System.getProperty("crmstub.started") != null) {
            return;
        }
        CrmServer crm = new CrmServer(Paths.get(System.getProperty("crmstub.dir", "stubs/crm-server")));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", crm::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.setProperty("crmstub.started", "true");
    }

    /** The certificate for the host names, from the key store the app's JVM trusts. */
    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/crm-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    CrmServer(Path dir) throws IOException {
        this.dir = dir;
        users = gson.fromJson(new String(Files.readAllBytes(dir.resolve("users.json")), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.equals("/logo.png")) {
            body = Files.readAllBytes(dir.resolve("logo.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, String> params = readParams(exchange);
            Object answer;
            synchronized (this) {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), params);
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A form post's fields, or a multipart post's parts. */
    private static Map<String, String> readParams(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> params = new HashMap<>();
        if (contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : body.split(Pattern.quote(boundary))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (headersEnd > 0 && name.find()) {
                    params.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2));
                }
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private Object answer(String api, Map<String, String> p) {
        if (api.equals("uservalidation")) {
            return login(p);
        }
        String userid = p.get("userid");
        Map<String, Object> user = users.stream().filter(u -> u.get("userid").equals(userid)).findFirst().orElse(null);
        if (user == null) {
            return message(0, "Unknown user");
        }
        List<Map<String, String>> mine = calls.stream().filter(c -> c.get("userid").equals(userid)).collect(Collectors.toList());
        switch (api) {
            case "graphreport":
                return data(graph(mine));
            case "leadcount":
                return data(leadCount(mine));
            case "checkattandace":
                return LocalDate.now().equals(checkedIn.get(userid)) ? message(1, "Checked in today") : message(0, "Not checked in today");
            case "telecallerattandance":
                if (checkedIn.remove(userid, LocalDate.now())) {
                    return message(1, "Checked out successfully");
                }
                checkedIn.put(userid, LocalDate.now());
                return message(1, "Checked in successfully");
            case "callreport":
                return callReport(mine, p);
            case "followupreport":
                return followUpReport(mine, p);
            case "callsummarydetails":
                return summary(mine, p);
            case "savecallerdetails":
                return save(p);
            case "updatecallerdetails":
                return update(mine, p);
            default:
                return message(0, "Unknown API " + api);
        }
    }

    private Object login(Map<String, String> p) {
        for (Map<String, Object> user : users) {
            if (user.get("username").equals(p.get("username")) && user.get("password").equals(p.get("password"))) {
                Map<String, Object> answer = new LinkedHashMap<>(user);
                answer.remove("password");
                return data(answer);
            }
        }
        return message(0, "Invalid username or password");
    }

    private Object callReport(List<Map<String, String>> mine, Map<String, String> p) {
        if (isEmpty(p.get("user_type"))) {
            return message(0, "user_type is required");
        }
        if (p.containsKey("id")) {
            return data(select(mine, c -> c.get("id").equals(p.get("id"))));
        }
        if (p.containsKey("number_id")) {
            return data(select(mine, c -> c.get("number_id").equals(p.get("number_id")) || c.get("number").equals(p.get("number_id"))));
        }
        LocalDate from = day(p.get("fromdate")), to = day(p.get("todate"));
        if (from == null || to == null) {
            return message(0, "fromdate and todate are required");
        }
        return data(select(mine, c -> inRange(day(c.get("created_at")), from, to) && matches(c, p)));
    }

    private Object followUpReport(List<Map<String, String>> mine, Map<String, String> p) {
        if (isEmpty(p.get("user_type"))) {
            return message(0, "user_type is required");
        }
        if (!p.containsKey("fromdate")) {
            if (isEmpty(p.get("number"))) {
                return message(0, "number is required");
            }
            return data(select(mine, c -> c.get("number").equals(p.get("number"))));
        }
        LocalDate from = day(p.get("fromdate")), to = day(p.get("todate"));
        if (from == null || to == null) {
            return message(0, "fromdate and todate are required");
        }
        return data(select(mine, c -> c.get("is_followup").equals("1") && inRange(day(c.get("followup_date")), from, to) && matches(c, p)));
    }

    /** Whether a call meets every optional filter sent; "lost" stands for the others lead type. */
    private static boolean matches(Map<String, String> call, Map<String, String> p) {
        String leadType = "lost".equals(p.get("lead_type")) ? "others" : p.get("lead_type");
        return (isEmpty(p.get("name")) || call.get("name").toLowerCase().contains(p.get("name").toLowerCase()))
                && (isEmpty(p.get("number")) || call.get("number").contains(p.get("number")))
                && (isEmpty(leadType) || call.get("lead_type").equals(leadType))
                && (isEmpty(p.get("lead_category")) || call.get("lead_category").equals(p.get("lead_category")));
    }

    /** Newest first. */
    private static List<Map<String, String>> select(List<Map<String, String>> calls, Predicate<Map<String, String>> test) {
        return calls.stream().filter(test)
                .sorted(Comparator.comparing((Map<String, String> c) -> c.get("created_at")).thenComparing(c -> Integer.parseInt(c.get("id"))).reversed())
                .collect(Collectors.toList());
    }

    private static List<Map<String, String>> graph(List<Map<String, String>> mine) {
        List<Map<String, String>> days = new ArrayList<>();
        for (int back = 7; back >= 0; back--) {
            LocalDate date = LocalDate.now().minusDays(back);
            Map<String, String> counts = leadTypeCounts(mine.stream().filter(c -> date.equals(day(c.get("created_at")))).collect(Collectors.toList()));
            counts.put("date", date.toString());
            days.add(counts);
        }
        return days;
    }

    private static List<Map<String, String>> leadCount(List<Map<String, String>> mine) {
        Map<String, String> counts = new LinkedHashMap<>();
        counts.put("total", String.valueOf(mine.size()));
        counts.put("connected", count(mine, c -> c.get("call_status").equals("connected")));
        counts.put("notconnected", count(mine, c -> c.get("call_status").equals("notconnected")));
        counts.put("pending", count(mine, c -> c.get("is_followup").equals("1") && inRange(day(c.get("followup_date")), LocalDate.now(), LocalDate.MAX)));
        List<Map<String, String>> answer = new ArrayList<>();
        answer.add(counts);
        return answer;
    }

    private Object summary(List<Map<String, String>> mine, Map<String, String> p) {
        LocalDate from = day(p.get("fromdate")), to = day(p.get("todate"));
        if (from == null || to == null) {
            return message(0, "fromdate and todate are required");
        }
        Map<LocalDate, List<Map<String, String>>> byDay = mine.stream().filter(c -> inRange(day(c.get("created_at")), from, to))
                .collect(Collectors.groupingBy(c -> day(c.get("created_at")), TreeMap::new, Collectors.toList()));
        List<Map<String, String>> days = new ArrayList<>();
        byDay.forEach((date, dayCalls) -> {
            Map<String, String> counts = leadTypeCounts(dayCalls);
            counts.put("date", date.toString());
            counts.put("Total", String.valueOf(dayCalls.size()));
            counts.put("connected", count(dayCalls, c -> c.get("call_status").equals("connected")));
            counts.put("notconnected", count(dayCalls, c -> c.get("call_status").equals("notconnected")));
            counts.put("follow_up", count(dayCalls, c -> c.get("is_followup").equals("1")));
            days.add(counts);
        });
        return data(days);
    }

    private static Map<String, String> leadTypeCounts(List<Map<String, String>> calls) {
        Map<String, String> counts = new LinkedHashMap<>();
        counts.put("hot_lead", count(calls, c -> c.get("lead_type").equals("hot")));
        counts.put("warm_lead", count(calls, c -> c.get("lead_type").equals("warm")));
        counts.put("cold_lead", count(calls, c -> c.get("lead_type").equals("cold")));
        counts.put("lost_lead", count(calls, c -> c.get("lead_type").equals("others")));
        return counts;
    }

    private Object save(Map<String, String> p) {
        if (isEmpty(p.get("number"))) {
            return message(0, "number is required");
        }
        Map<String, String> call = new LinkedHashMap<>();
        call.put("id", String.valueOf(nextId++));
        for (String field : CALL_FIELDS) {
            call.put(field, "");
        }
        fill(call, p);
        call.put("created_at", call.get("updated_at"));
        calls.add(call);
        return message(1, "Call details saved successfully");
    }

    private Object update(List<Map<String, String>> mine, Map<String, String> p) {
        for (Map<String, String> call : mine) {
            if (call.get("id").equals(p.get("caller_id"))) {
                fill(call, p);
                return message(1, "Call details updated successfully");
            }
        }
        return message(0, "No call with that caller_id");
    }

    /** Takes every field sent; the follow-up is "date time" (date padded) when a time is given. */
    private static void fill(Map<String, String> call, Map<String, String> p) {
        for (String field : CALL_FIELDS) {
            if (p.get(field) != null) {
                call.put(field, p.get(field));
            }
        }
        if (isEmpty(call.get("number_id"))) {
            call.put("number_id", call.get("number"));
        }
        LocalDate followUp = day(p.get("followup_date"));
        String time = p.get("followup_time") == null ? "" : p.get("followup_time").trim();
        call.put("followup_date", !call.get("is_followup").equals("1") || followUp == null ? "" : time.isEmpty() ? followUp.toString() : followUp + " " + time);
        call.put("updated_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
    }

    /** The day a "yyyy-M-d[ time]" value names, padded or not; null when it names none. */
    private static LocalDate day(String value) {
        try {
            String[] parts = value.trim().split(" ")[0].split("-");
            return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean inRange(LocalDate day, LocalDate from, LocalDate to) {
        return day != null && !day.isBefore(from) && !day.isAfter(to);
    }

    private static String count(List<Map<String, String>> calls, Predicate<Map<String, String>> test) {
        return String.valueOf(calls.stream().filter(test).count());
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, Object> data(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("data", data);
        return answer;
    }

    private static Map<String, Object> message(int status, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", status);
        answer.put("message", message);
        return answer;
    }
}
