/*
 * Binds to a free loopback port picked by the system and starts serving in the constructor, so
 * url() works at once and reports that port; every request, whatever its path, goes through
 * answer, which reads paid anew each time, and stop() ends serving without waiting.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the pay server, a billing service that is not rebuilt here. It answers on 127.0.0.1 with JSON
 * that echoes the request's form fields and adds path, err_code and err_des: unpaid ("1") unless a test has
 * set paid, then "0" and, on path order, a new order_id. On path webpay it adds a small pay page.
 */
public class PayServer {
    public volatile boolean paid;
    // the paths asked for, in order
    public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private int orders;

    public PayServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        paths.add(path);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        JSONObject json = new JSONObject();
        try {
            for (String field : body.toString("UTF-8").split("&")) {
                int equals = field.indexOf('=');
                if (equals > 0) {
                    json.put(URLDecoder.decode(field.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(field.substring(equals + 1), "UTF-8"));
                }
            }
            json.put("path", path);
            json.put("err_code", paid ? "0" : "1");
            json.put("err_des", paid ? "paid" : "unpaid");
            if (paid && "order".equals(path)) {
                json.put("order_id", "order-" + (++orders));
            }
            if ("webpay".equals(path)) {
                json.put("page", "<html><script>___pagetype___=\"" + (paid ? "4" : "1") + "\";</script>pay page</html>");
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        byte[] answer = json.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
}
