package standin.location;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IP location services and the upload server that the game reaches by fixed
 * URLs. Callers point the standard http.proxyHost / http.proxyPort settings at 127.0.0.1 and this
 * server's port; it then answers the amap and qq IP lookups in their own formats from a small
 * table of address ranges, keyed by the caller's address, and keeps the body of every other POST
 * in {@link #uploads}. Run on its own with: java standin.location.IpLocationServer [port]
 */
public final class IpLocationServer implements HttpHandler {

    /** First and last address of each range, province, city, adcode, amap rectangle, qq lng and lat. */
    private static final String[][] PLACES = {
            {"127.0.0.0", "127.255.255.255", "北京市", "北京市", "110000", "116.0119343,39.66127144;116.7829835,40.2164962", "116.40717", "39.90469"},
            {"10.0.0.0", "10.255.255.255", "上海市", "上海市", "310000", "120.8397067,30.77889246;122.1137989,31.66429931", "121.47264", "31.23170"},
            {"192.168.0.0", "192.168.255.255", "广东省", "广州市", "440100", "113.1017375,22.93212709;113.6770499,23.37635794", "113.26436", "23.12908"},
    };

    public final List<String> uploads = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public IpLocationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        IpLocationServer server = new IpLocationServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("IP location and upload server on 127.0.0.1:" + server.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String path = exchange.getRequestURI().getPath();
        String[] place = find(toNumber(exchange.getRemoteAddress().getAddress().getHostAddress()));
        String answer;
        int code = 200;
        if ("restapi.amap.com".equals(host) && "/v3/ip".equals(path)) {
            answer = place == null ? "{\"status\":\"0\",\"info\":\"unknown address\"}"
                    : String.format(Locale.ENGLISH, "{\"status\":\"1\",\"info\":\"OK\",\"province\":\"%s\",\"city\":\"%s\",\"adcode\":\"%s\",\"rectangle\":\"%s\"}",
                    place[2], place[3], place[4], place[5]);
        } else if ("apis.map.qq.com".equals(host) && "/ws/location/v1/ip".equals(path)) {
            answer = place == null ? "{\"status\":1,\"message\":\"unknown address\"}"
                    : String.format(Locale.ENGLISH, "{\"status\":0,\"message\":\"query ok\",\"result\":{\"location\":{\"lat\":%s,\"lng\":%s},"
                    + "\"ad_info\":{\"nation\":\"中国\",\"province\":\"%s\",\"city\":\"%s\",\"adcode\":%s}}}",
                    place[7], place[6], place[2], place[3], place[4]);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = "{\"status\":0}";
        } else {
            code = 404;
            answer = "{\"status\":404}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String[] find(long address) {
        for (String[] place : PLACES) {
            if (toNumber(place[0]) <= address && address <= toNumber(place[1])) {
                return place;
            }
        }
        return null;
    }

    private static long toNumber(String address) {
        if (address.indexOf('.') < 0) {
            return -1;
        }
        long number = 0;
        for (String part : address.split("\\.")) {
            number = number * 256 + Long.parseLong(part);
        }
        return number;
    }
}
