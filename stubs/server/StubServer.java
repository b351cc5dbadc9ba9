/*
 * Stand-in for the servers the app reaches (JDK only, plus the sqlite3 and keytool commands). Run it from the
 * repository root:   java stubs/server/StubServer.java [trust store, default: javax.net.ssl.trustStore or
 * target/stubs-truststore.p12]
 * The names come from stubs/hosts (all 127.0.0.1). Every answer is made from the request and the content:
 * - http://www.museum.example (port 80) and https://images.example (443), the zoom library's demo pictures:
 *   tiles <prefix><level>_<col>_<row>.jpg of the 90608x70303 demo picture (512 px tiles, smaller at its
 *   right/bottom edge) showing their coordinates, and an image showing its name for any other .jpg/.png.
 * - http://content.example (port 80, and 443 for the https the app asks), the museum content: at start it
 *   builds the newer content databases
 *   (src/main/db/schema.sql + data_<lang>.sql + stubs/server/update.sql) and answers from them the update
 *   manifest (tbparams update_file), the database itself (/db/2ndcanvas_<lang>.sqlite), the offline zip
 *   (tbparams bundle, with or without a density suffix), push texts (ruta_push + <work id>_<lang>.json),
 *   gigapixel tiles and 3D frames of every tbgigapixel / tbobjetos row, and pictures (density suffixes
 *   _s, _shr, _svhr, _t, _thr, _tvhr), WAV audio and web pages for every URL the content names.
 * - http://push.example:3001, device registration: GET /addDevice?idp=&token=&oldtoken=&lang=&type= records
 *   it (idp must be some language's tbparams idproyecto) and answers {"msg", "error"}; GET /devices lists
 *   the registrations, one "idp token lang type" line each.
 * The self-signed certificate of images.example is made at the first start and written as a PKCS12 trust
 * store (password changeit) to the given path; later starts reuse it, so a JVM that already trusts it keeps
 * working. Each request is logged on stdout.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    private static final String PASSWORD = "changeit";
    private static final String[] DEMO_TILES = {"/piramide descendimiento/img_pr_descendimiento_",
            "/piramide descendimiento/img_pr_descendimiento_IR_", "/piramide descendimiento/img_pr_descendimiento_UV_"};
    private static final Pattern TILE = Pattern.compile("(\\d+)_(\\d+)_(\\d+)\\.jpg");
    private static final Pattern DENSITY = Pattern.compile("(.*)_(s|shr|svhr|t|thr|tvhr)(\\.(jpg|png|zip))");
    private static final Pattern PUSH_TEXT = Pattern.compile("(\\d+)_(\\w+)\\.json");

    private static final Map<String, Path> DATABASES = new TreeMap<>();
    private static final Map<String, List<String[]>> QUERIES = new ConcurrentHashMap<>();
    private static final Map<String, String> DEVICES = new LinkedHashMap<>();

    private static class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path trustStore = Paths.get(args.length > 0 ? args[0]
                : System.getProperty("javax.net.ssl.trustStore", "target/stubs-truststore.p12")).toAbsolutePath();
        Path work = Files.createTempDirectory("stubserver");
        try (DirectoryStream<Path> scripts = Files.newDirectoryStream(Paths.get("src/main/db"), "data_*.sql")) {
            for (Path script : scripts) {
                String name = script.getFileName().toString();
                String lang = name.substring(5, name.length() - 4);
                Path db = work.resolve("2ndcanvas_" + lang + ".sqlite");
                run("sqlite3", db.toString(), ".read src/main/db/schema.sql", ".read " + script, ".read stubs/server/update.sql");
                DATABASES.put(lang, db);
            }
        }

        HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
        http.createContext("/", ex -> handle(ex, () -> "www.museum.example".equals(host(ex)) ? demo(ex) : content(ex)));
        HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(trustStore, work)));
        https.createContext("/", ex -> handle(ex, () -> "images.example".equals(host(ex)) ? demo(ex) : content(ex)));
        HttpServer push = HttpServer.create(new InetSocketAddress(3001), 0);
        push.createContext("/", ex -> handle(ex, () -> push(ex)));
        for (HttpServer server : new HttpServer[]{http, https, push}) {
            server.setExecutor(Executors.newFixedThreadPool(8));
            server.start();
        }
        System.out.println("StubServer: ports 80, 443, 3001; languages " + DATABASES.keySet() + "; trust store " + trustStore);
    }

    private static void handle(HttpExchange ex, Callable<Answer> maker) throws IOException {
        Answer answer;
        try {
            answer = maker.call();
        } catch (Exception e) {
            answer = text(500, "text/plain", String.valueOf(e));
        }
        if (answer == null) {
            answer = text(404, "text/plain", "not found");
        }
        System.out.println(ex.getRequestMethod() + " " + host(ex) + ":" + ex.getLocalAddress().getPort()
                + ex.getRequestURI() + " -> " + answer.status + " " + answer.body.length);
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        ex.getResponseBody().write(answer.body);
        ex.close();
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "" : host.replaceAll(":\\d+$", "");
    }

    // www.museum.example and images.example: the zoom library's demo pictures
    private static Answer demo(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        for (String prefix : DEMO_TILES) {
            Matcher m = TILE.matcher(path.startsWith(prefix) ? path.substring(prefix.length()) : "");
            if (m.matches()) {
                return tile(prefix.substring(prefix.lastIndexOf('/') + 1), m, 90608, 70303, 512);
            }
        }
        return path.matches(".*\\.(jpg|png)") ? picture(path.substring(path.lastIndexOf('/') + 1), 1024, 768) : null;
    }

    // content.example: everything the museum content points at
    private static Answer content(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String url = "http://" + host(ex) + path;
        String dir = url.substring(0, url.lastIndexOf('/') + 1);
        String name = url.substring(dir.length());
        Matcher density = DENSITY.matcher(name);
        String plain = density.matches() ? density.group(1) + density.group(3) : name;
        int factor = !density.matches() ? 0 : density.group(2).endsWith("vhr") ? 3 : density.group(2).endsWith("hr") ? 2 : 1;
        for (String lang : DATABASES.keySet()) {
            Path db = DATABASES.get(lang);
            if (url.equals(param(lang, "update_file"))) {
                return manifest(lang, "http://" + host(ex) + "/db/" + db.getFileName());
            }
            if (path.equals("/db/" + db.getFileName())) {
                return new Answer(200, "application/octet-stream", Files.readAllBytes(db));
            }
            if ((dir + plain).equals(param(lang, "bundle"))) {
                return bundle(lang, Math.max(factor, 1));
            }
            Matcher push = PUSH_TEXT.matcher(name);
            if (dir.equals(param(lang, "ruta_push")) && push.matches()) {
                return pushText(push.group(2), push.group(1));
            }
            for (String[] g : query(lang, "SELECT cUrlGigapixel, cPatronImagenes, cPatronImagenesIr, cPatronImagenesUv,"
                    + " cPatronImagenesRx, nAnchoTotal, nAltoTotal, nTamanoTile FROM tbgigapixel")) {
                for (int i = 1; i <= 4; i++) {
                    Matcher tile = TILE.matcher(name.startsWith(g[i]) ? name.substring(g[i].length()) : "");
                    if (!g[i].isEmpty() && dir.equals(g[0]) && tile.matches()) {
                        return tile(g[i], tile, Integer.parseInt(g[5]), Integer.parseInt(g[6]), Integer.parseInt(g[7]));
                    }
                }
            }
            for (String[] o : query(lang, "SELECT cUrlObjeto, cPatronImagenes, nFrames FROM tbobjetos")) {
                Matcher frame = Pattern.compile(Pattern.quote(o[1]) + "(\\d+)\\.jpg").matcher(name);
                if (dir.equals(o[0]) && frame.matches() && Integer.parseInt(frame.group(1)) < Integer.parseInt(o[2])) {
                    return picture(name, 480, 480);
                }
            }
            if (contentUrls(lang).contains(dir + plain)) {
                return file(name, factor, ex.getRequestURI().getQuery());
            }
        }
        return null;
    }

    // every URL the content names (the query part left out)
    private static List<String> contentUrls(String lang) {
        List<String> urls = new ArrayList<>();
        for (String[] row : query(lang, "SELECT p.cParamValue || a.cNomAdjunto FROM tbparams p, (SELECT nCodTipo, cNomAdjunto FROM tbobras_adjuntos"
                + " UNION ALL SELECT nCodTipo, cNomAdjunto FROM tbgigapixelhotspots_adjuntos UNION ALL SELECT nCodTipo, cNomAdjunto FROM tbobjetohotspots_adjuntos"
                + " UNION ALL SELECT 1, cNomAdjunto FROM tbcompras_adjuntos UNION ALL SELECT 1, cNomAdjunto FROM tbdestacados_adjuntos"
                + " UNION ALL SELECT 1, cNomAdjunto FROM tbimagenes UNION ALL SELECT 1, cFichero FROM tbmapas"
                + " UNION ALL SELECT 3, cAdjunto FROM tbstorytellings WHERE cAdjunto IS NOT NULL) a"
                + " WHERE a.nCodTipo <> 5 AND p.cParamName = CASE a.nCodTipo WHEN 3 THEN 'ruta_audio' ELSE 'ruta_imagenes' END"
                + " UNION SELECT cNomAdjunto FROM tbgigapixelhotspots_adjuntos WHERE nCodTipo = 5 UNION SELECT cNomAdjunto FROM tbobjetohotspots_adjuntos WHERE nCodTipo = 5"
                + " UNION SELECT cImagen FROM tbobras_recursos UNION SELECT cEnlace FROM tbobras_recursos UNION SELECT cUrl FROM tbrecognition"
                + " UNION SELECT cUrlEnlace FROM tbobras UNION SELECT cEnlace FROM tbdestacados UNION SELECT cEnlace FROM tbmenu_enlaces"
                + " UNION SELECT cMapa FROM tbmuseo UNION SELECT cWebsite FROM tbmuseo UNION SELECT cLinkDestacado FROM tbmuseo")) {
            urls.add(row[0].replaceAll("\\?.*", ""));
        }
        return urls;
    }

    private static Answer file(String name, int factor, String query) throws IOException {
        if (name.endsWith(".wav")) {
            return new Answer(200, "audio/wav", wav(name));
        }
        if (name.endsWith(".html")) {
            return text(200, "text/html; charset=utf-8", "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>");
        }
        Matcher size = Pattern.compile("(?:^|.*&)size=(\\d+)x(\\d+).*").matcher(query == null ? "" : query);
        if (size.matches()) {
            int scale = query.contains("scale=2") ? 2 : 1;
            return picture(name, Integer.parseInt(size.group(1)) * scale, Integer.parseInt(size.group(2)) * scale);
        }
        return factor == 0 ? picture(name, 1024, 768) : picture(name, 320 * factor, 240 * factor);
    }

    private static Answer manifest(String lang, String sqlPath) throws IOException {
        byte[] db = Files.readAllBytes(DATABASES.get(lang));
        CRC32 crc = new CRC32();
        crc.update(db);
        return text(200, "application/json", "{\"current-version\": " + Integer.parseInt(param(lang, "current_version"))
                + ", \"message\": " + json(param(lang, "update_message")) + ", \"sql-path\": " + json(sqlPath)
                + ", \"sql-size\": \"" + db.length + "\", \"crc32\": " + crc.getValue() + "}");
    }

    // the flat offline zip: every picture and audio of the content under the name the app looks it up by
    private static Answer bundle(String lang, int factor) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String url : new java.util.TreeSet<>(contentUrls(lang))) {
                String name = url.substring(url.lastIndexOf('/') + 1);
                if (name.matches(".*\\.(jpg|png|wav)")) {
                    zip.putNextEntry(new ZipEntry(name));
                    zip.write(file(name, factor, null).body);
                }
            }
        }
        return new Answer(200, "application/zip", bytes.toByteArray());
    }

    private static Answer pushText(String lang, String id) {
        if (!DATABASES.containsKey(lang)) {
            return null;
        }
        for (String[] o : query(lang, "SELECT o.cNomObra, o.cDescripcion, o.cTwitterHashtag, (SELECT p.cParamValue || a.cNomAdjunto"
                + " FROM tbobras_adjuntos a, tbparams p WHERE a.nCodObra = o.nCodObra AND a.nCodTipo = 6 AND p.cParamName = 'ruta_imagenes')"
                + " FROM tbobras o WHERE o.nCodObra = " + id)) {
            return text(200, "application/json", "{\"titulo\": " + json(o[0]) + ", \"texto\": " + json(o[1].replaceAll("<[^>]*>", ""))
                    + ", \"imagen\": " + json(o[3]) + ", \"idobra\": " + id + ", \"nombre\": " + json(o[0]) + ", \"hashtag\": " + json(o[2]) + "}");
        }
        return null;
    }

    // push.example:3001
    private static Answer push(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        synchronized (DEVICES) {
            if (path.equals("/devices")) {
                return text(200, "text/plain; charset=utf-8", String.join("", DEVICES.values()));
            }
            if (!path.equals("/addDevice")) {
                return null;
            }
            Map<String, String> p = new HashMap<>();
            for (String pair : String.valueOf(ex.getRequestURI().getRawQuery()).split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String idp = p.getOrDefault("idp", ""), token = p.getOrDefault("token", "");
            boolean known = false;
            for (String lang : DATABASES.keySet()) {
                known |= !idp.isEmpty() && idp.equals(param(lang, "idproyecto"));
            }
            String msg;
            if (token.isEmpty() || !known) {
                msg = token.isEmpty() ? "token missing" : "unknown project " + idp;
            } else {
                DEVICES.remove(p.getOrDefault("oldtoken", ""));
                DEVICES.put(token, idp + " " + token + " " + p.getOrDefault("lang", "") + " " + p.getOrDefault("type", "") + "\n");
                msg = "device " + token + " registered for " + idp;
            }
            return text(200, "application/json", "{\"msg\": " + json(msg) + ", \"error\": " + (msg.startsWith("device") ? 0 : 1) + "}");
        }
    }

    // a tile of a tiled picture (GigapixelData's levels): tile-sized, smaller at the right/bottom edge
    private static Answer tile(String label, Matcher m, int width, int height, int tileSize) throws IOException {
        int level = Integer.parseInt(m.group(1)), col = Integer.parseInt(m.group(2)), row = Integer.parseInt(m.group(3));
        int lastLevel = (int) Math.ceil(Math.log(Math.max(width, height) / (double) tileSize) / Math.log(2));
        double scale = Math.pow(2, lastLevel - level);
        int w = (int) Math.ceil(width / scale - col * tileSize), h = (int) Math.ceil(height / scale - row * tileSize);
        if (level > lastLevel || w <= 0 || h <= 0) {
            return null;
        }
        return picture(level + "/" + col + "/" + row, label, (col + row) % 2 == 0 ? 0.3f : 0.5f, Math.min(w, tileSize), Math.min(h, tileSize));
    }

    private static Answer picture(String name, int w, int h) throws IOException {
        return picture(name, name, 0.35f, w, h);
    }

    // a picture showing its text, its colour picked by the key (a tile's mode), a caption (the key) below
    private static Answer picture(String text, String key, float saturation, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, saturation, 0.9f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, w - 1, h - 1);
        try {
            int size = Math.max(8, h / 6);
            do {
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            } while (g.getFontMetrics().stringWidth(text) > w * 0.9 && --size > 6);
            g.drawString(text, (w - g.getFontMetrics().stringWidth(text)) / 2, (h + g.getFontMetrics().getAscent()) / 2);
            if (!key.equals(text)) {
                g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, size / 3)));
                g.drawString(key, (w - g.getFontMetrics().stringWidth(key)) / 2, (h + g.getFontMetrics().getAscent()) / 2 + size);
            }
        } catch (Throwable noFonts) {
            // a machine without fonts still gets the picture, without its text
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean png = text.endsWith(".png");
        ImageIO.write(image, png ? "png" : "jpg", out);
        return new Answer(200, png ? "image/png" : "image/jpeg", out.toByteArray());
    }

    // three seconds of a tone picked by the name: 8 kHz, 8-bit mono PCM
    private static byte[] wav(String name) {
        int rate = 8000, samples = rate * 3;
        double hz = 220 + (name.hashCode() & 0xff) * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate)));
        }
        return b.array();
    }

    private static String param(String lang, String name) {
        List<String[]> rows = query(lang, "SELECT cParamValue FROM tbparams WHERE cParamName = '" + name + "'");
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    // rows of a query on a language's newer database (fields as text, NULL as ""); the databases never change
    private static List<String[]> query(String lang, String sql) {
        return QUERIES.computeIfAbsent(lang + "\n" + sql, key -> {
            List<String[]> rows = new ArrayList<>();
            try {
                for (String row : run("sqlite3", "-ascii", DATABASES.get(lang).toString(), sql).split("\u001e")) {
                    if (!row.isEmpty()) {
                        rows.add(row.split("\u001f", -1));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return rows;
        });
    }

    private static String run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        try (InputStream in = process.getInputStream()) {
            String out = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (process.waitFor() != 0) {
                throw new IOException(String.join(" ", command) + ": " + out);
            }
            return out;
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static SSLContext sslContext(Path trustStore, Path work) throws Exception {
        Path keyStore = trustStore.resolveSibling("stubs-server.p12");
        if (!Files.exists(keyStore) || !Files.exists(trustStore)) {
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Path cert = work.resolve("images.example.cer"), newTrustStore = trustStore.resolveSibling(trustStore.getFileName() + ".new");
            Files.createDirectories(trustStore.getParent());
            Files.deleteIfExists(keyStore);
            Files.deleteIfExists(newTrustStore);
            run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=images.example",
                    "-ext", "SAN=dns:images.example,dns:www.museum.example,dns:content.example,dns:push.example,dns:localhost,ip:127.0.0.1",
                    "-keystore", keyStore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            run(keytool, "-exportcert", "-alias", "stub", "-keystore", keyStore.toString(), "-storepass", PASSWORD, "-file", cert.toString());
            run(keytool, "-importcert", "-noprompt", "-alias", "images.example", "-file", cert.toString(),
                    "-keystore", newTrustStore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
            Files.move(newTrustStore, trustStore, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static Answer text(int status, String type, String body) {
        return new Answer(status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static String json(String s) {
        if (s == null || s.isEmpty()) {
            return "null";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return b.append('"').toString();
    }
}
