// Stand-in for Google's movie listings pages (http://www.google.com/movies?near=singapore&start=N&date=D),
// which can't be had here: renders them from listings.txt beside this file, ten cinemas a page, in
// the markup that MoviesDataDownloadManager reads. start() points the JVM's HTTP proxy at it, so the
// app's own URLs reach it unchanged.
package listings;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class ListingsServer implements HttpHandler {

    private static final int CINEMAS_PER_PAGE = 10;

    private final List<String[]> cinemas = new ArrayList<>();
    private final Map<String, String[]> films = new HashMap<>();
    private final List<String[]> shows = new ArrayList<>();
    private HttpServer server;

    public ListingsServer() throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                ListingsServer.class.getResourceAsStream("listings.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                if (f[0].equals("cinema")) cinemas.add(f);
                else if (f[0].equals("film")) films.put(f[1], f);
                else if (f[0].equals("show")) shows.add(f);
            }
        }
    }

    /** Serves on a free loopback port and makes it the JVM's HTTP proxy. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/movies", this);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        // Only the start and date parameters are read here; near, by which the real listings pages
        // choose the area, is ignored, so every request gets the same cinemas whatever place it
        // names.
        byte[] body = render(Integer.parseInt(query.getOrDefault("start", "0")), query.getOrDefault("date", "0"))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        String acceptEncoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String render(int start, String date) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=UTF-8><title>Showtimes</title></head><body><div id=movie_results>");
        for (int i = start; i < Math.min(start + CINEMAS_PER_PAGE, cinemas.size()); i++) {
            String[] cinema = cinemas.get(i);
            html.append("<div class=theater><h2 class=name><a href=\"/movies?near=singapore&amp;tid=").append(cinema[1]).append("\">")
                    .append(escape(cinema[2])).append("</a></h2><div class=info>").append(escape(cinema[3])).append(" - ").append(cinema[4])
                    .append(" <a href=\"https://maps.google.com/maps?q=").append(cinema[3].replace(' ', '+')).append("\" class=fl>Map</a></div>");
            for (String[] show : shows) {
                if (!show[1].equals(date) || !show[2].equals(cinema[1])) continue;
                String[] film = films.get(show[3]);
                html.append("<div class=movie><div class=name><a href=\"/movies?near=singapore&amp;mid=").append(film[1]).append("\">")
                        .append(escape(film[2])).append("</a></div><span class=info>").append(escape(film[3]));
                if (!film[4].isEmpty()) {
                    html.append(" - <a href=\"/url?q=http://www.youtube.com/watch%3Fv%3D").append(film[4]).append("&amp;sa=X\" class=fl>Trailer</a>");
                }
                html.append("</span><div class=times>");
                for (String time : show[4].split(" ")) html.append("<span>").append(time).append("</span>&nbsp; ");
                html.append("</div></div>");
            }
            html.append("</div>");
        }
        html.append("</div><a href=\"/movies?near=singapore&amp;start=").append(start + CINEMAS_PER_PAGE).append("\">Next</a></body></html>");
        return html.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
