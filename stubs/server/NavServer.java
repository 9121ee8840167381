/*
 * Stand-in for the navigation server, which cannot be had here. It keeps no
 * map data: every answer is computed from the request itself (straight-line
 * routes, a small places file, inbox messages from the command line).
 *
 * Start (from the project folder):
 *   java stubs/server/NavServer.java <port> <user> <password> [message ...]
 * A message is "title|text|lat|lon" or "title|text" (decimal degrees).
 * Places are read from -Dplaces=<file>, else stubs/server/places.txt, else places.txt.
 * Listens on the loopback address only; one POST per message; logs one line per request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

/**
 * Answers each POST by reading a client id (UTF), a message type byte and a version byte, then
 * writing a body of records, each a type byte, an int length and that many payload bytes; errors
 * go out as record 0 carrying a code and a text. The clients map keeps per-id login and terms
 * flags, so type 40 must have logged in and accepted the terms before route (4), search (41) or
 * inbox (43) requests get answers; type 15 gets an empty body. A truncated request gets status 400
 * with no body. Because handle is synchronized, requests touch the shared map one at a time.
 */
public class NavServer {
    static String user, password;
    static final List<String[]> inbox = new ArrayList<>();
    static final Map<String, boolean[]> clients = new HashMap<>(); // {loggedIn, termsAccepted}

    public static void main(String[] args) throws IOException {
        if (args.length < 3) {
            System.err.println("usage: java NavServer.java <port> <user> <password> [title|text[|lat|lon] ...]");
            System.exit(2);
        }
        user = args[1];
        password = args[2];
        for (int i = 3; i < args.length; i++) inbox.add(args[i].split("\\|", -1));
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", NavServer::handle);
        server.start();
        System.out.println("NavServer on loopback:" + port + ", places " + placesPath()
                + ", " + inbox.size() + " inbox message(s)");
    }

    /** Collects answer records and a short description for the log. */
    static class Answer {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final StringBuilder log = new StringBuilder();

        void add(int type, ByteArrayOutputStream payload) throws IOException {
            DataOutputStream out = new DataOutputStream(body);
            out.writeByte(type);
            out.writeInt(payload.size());
            payload.writeTo(out);
            log.append(log.length() == 0 ? "" : " ").append(type);
        }

        void error(int code, String text) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeByte(code);
            d.writeUTF(text);
            add(0, b);
            log.append("(").append(code).append(" ").append(text).append(")");
        }
    }

    static synchronized void handle(HttpExchange ex) throws IOException {
        String id = "?";
        int type = -1;
        int status = 200;
        Answer a = new Answer();
        try (DataInputStream in = new DataInputStream(ex.getRequestBody())) {
            id = in.readUTF();
            type = in.readByte();
            in.readByte(); // version
            boolean[] st = clients.computeIfAbsent(id, k -> new boolean[2]);
            if (type == 40) auth(in, st, a);
            else if (!st[0]) a.error(-4, "Log in first");
            else if (!st[1]) a.error(-61, "Accept the terms of use");
            else if (type == 4) route(in, a);
            else if (type == 41) search(in, a);
            else if (type == 43) inbox(a);
            else if (type != 15) a.error(-10, "Unknown message type " + type);
        } catch (EOFException | UTFDataFormatException e) {
            status = 400;
            a = new Answer();
            a.log.append("bad request: ").append(e);
        }
        byte[] body = a.body.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
        System.out.println("client " + id + " type " + type + " -> "
                + (a.log.length() == 0 ? "empty" : a.log));
    }

    static void auth(DataInputStream in, boolean[] st, Answer a) throws IOException {
        boolean credentials = in.readBoolean();
        if (credentials) {
            String u = in.readUTF(), p = in.readUTF();
            st[0] = u.equals(user) && p.equals(password);
        }
        boolean accept = in.readBoolean();
        if (credentials && !st[0]) a.error(-4, "Wrong user name or password");
        else if (accept && !st[0]) a.error(-4, "Log in first");
        else if (accept) st[1] = true;
    }

    static int[] readLocation(DataInputStream in, String[] name) throws IOException {
        if (!in.readBoolean()) return null;
        int lat = in.readInt(), lon = in.readInt();
        name[0] = in.readUTF();
        if (name[0].isEmpty()) name[0] = String.format(Locale.ROOT, "%.5f,%.5f", lat / 1e6, lon / 1e6);
        return new int[] {lat, lon};
    }

    static void route(DataInputStream in, Answer a) throws IOException {
        int routeType = in.readByte();
        boolean traffic = in.readBoolean(), noHighways = in.readBoolean();
        in.readByte(); in.readBoolean(); in.readByte(); in.readByte(); in.readByte(); // calc, realtime, details, alternatives
        in.readInt(); // provider
        String[] on = new String[1], dn = new String[1];
        int[] o = readLocation(in, on), d = readLocation(in, dn);
        in.readInt(); in.readInt(); // start/end offset
        int vehicle = in.readByte();
        in.readInt(); in.readInt(); in.readBoolean(); in.readBoolean(); in.readByte();
        if (o == null || d == null) {
            a.error(-52, "Route cannot be computed: " + (o == null ? "origin" : "destination") + " missing");
            return;
        }
        double factor = noHighways ? 1.3 : routeType == 1 ? 1.1 : 1.2;
        double metres = distance(o[0], o[1], d[0], d[1]) * factor;
        double kmh = vehicle == 1 ? 50 : vehicle == 2 ? 15 : vehicle == 3 ? 5 : 60;
        boolean motor = vehicle == 0 || vehicle == 1;
        if (motor && noHighways) kmh = 45;
        if (motor && traffic) kmh *= 0.8;
        int seconds = (int) Math.round(metres / (kmh / 3.6));
        int points = 6;

        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(b);
        w.writeShort(points - 1);
        for (int i = 0; i < points - 1; i++) w.writeByte(0);
        w.writeInt(300); w.writeByte(2); w.writeInt(0); w.writeByte(2);
        w.writeUTF(on[0]); w.writeUTF(dn[0]);
        a.add(18, b);

        b = new ByteArrayOutputStream(); w = new DataOutputStream(b);
        w.writeInt((int) Math.round(metres)); w.writeInt(seconds);
        w.writeUTF(on[0]); w.writeUTF(dn[0]);
        a.add(5, b);

        b = new ByteArrayOutputStream(); w = new DataOutputStream(b);
        w.writeShort(points);
        for (int i = 0; i < points; i++) {
            w.writeInt((int) Math.round(o[0] + (d[0] - o[0]) * (double) i / (points - 1)));
            w.writeInt((int) Math.round(o[1] + (d[1] - o[1]) * (double) i / (points - 1)));
        }
        a.add(6, b);
        a.log.append(" (").append(Math.round(metres)).append(" m, ").append(seconds).append(" s)");
    }

    /** Great-circle distance in metres between two points in millionths of a degree. */
    static double distance(int lat1, int lon1, int lat2, int lon2) {
        double p1 = Math.toRadians(lat1 / 1e6), p2 = Math.toRadians(lat2 / 1e6);
        double dp = p2 - p1, dl = Math.toRadians((lon2 - lon1) / 1e6);
        double h = Math.pow(Math.sin(dp / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static Path placesPath() {
        String p = System.getProperty("places");
        if (p != null) return Paths.get(p);
        Path def = Paths.get("stubs", "server", "places.txt");
        return Files.exists(def) ? def : Paths.get("places.txt");
    }

    static void search(DataInputStream in, Answer a) throws IOException {
        String query = in.readUTF().toLowerCase(Locale.ROOT);
        int category = in.readInt();
        int[] c = readLocation(in, new String[1]);
        List<String[]> found = new ArrayList<>();
        List<String> lines = Files.exists(placesPath())
                ? Files.readAllLines(placesPath(), StandardCharsets.UTF_8) : List.of();
        for (String line : lines) {
            String[] f = line.split("\t", 5);
            if (f.length < 5 || line.startsWith("#")) continue;
            boolean matches = (f[1] + "\t" + f[4]).toLowerCase(Locale.ROOT).contains(query);
            if (matches && (category == 0 || Integer.parseInt(f[0].trim()) == category)) found.add(f);
        }
        Comparator<String[]> order = Comparator.comparing(f -> f[1].toLowerCase(Locale.ROOT));
        if (c != null) order = Comparator.<String[]>comparingDouble(
                f -> distance(c[0], c[1], micro(f[2]), micro(f[3]))).thenComparing(order);
        found.sort(order);
        if (found.isEmpty()) {
            a.error(-50, "No places found");
            return;
        }
        for (String[] f : found.subList(0, Math.min(10, found.size()))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream w = new DataOutputStream(b);
            w.writeUTF(f[1]); w.writeInt(micro(f[2])); w.writeInt(micro(f[3]));
            w.writeByte(Integer.parseInt(f[0].trim())); w.writeUTF(f[4]);
            a.add(42, b);
        }
    }

    static int micro(String degrees) {
        return (int) Math.round(Double.parseDouble(degrees.trim()) * 1e6);
    }

    static void inbox(Answer a) throws IOException {
        for (String[] m : inbox) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream w = new DataOutputStream(b);
            String title = m[0], text = m.length > 1 ? m[1] : "";
            w.writeUTF(title); w.writeUTF(text);
            boolean place = m.length >= 4 && !m[2].isBlank() && !m[3].isBlank();
            w.writeBoolean(place);
            if (place) { w.writeInt(micro(m[2])); w.writeInt(micro(m[3])); w.writeUTF(title); }
            a.add(44, b);
        }
    }
}
