/*
 * Stand-in for munsic's version service and APK host, which can't be had here: a small HTTP server
 * on a loopback port. A POST with the form fields uid and loginCode is answered with the record
 * for uid from a properties file (uid=JSON record, read anew on each request) as
 * {"error":0,"message":"","resultData":RECORD}, or with error 1 for an unknown uid. A GET is
 * answered with the file of that name from a folder.
 * Run: java stubs/server/stub/VersionServer.java PORT RECORDS_FILE FOLDER
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class VersionServer {
    public static HttpServer start(int port, Path records, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                if ("POST".equals(exchange.getRequestMethod())) {
                    answerVersion(exchange, records);
                } else {
                    Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
                    if (!Files.isRegularFile(file)) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    exchange.sendResponseHeaders(200, Files.size(file));
                    Files.copy(file, exchange.getResponseBody());
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answerVersion(HttpExchange exchange, Path records) throws IOException {
        String uid = "";
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2 && URLDecoder.decode(field[0], StandardCharsets.UTF_8).equals("uid")) {
                uid = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
            }
        }
        Properties versions = new Properties();
        try (Reader reader = Files.newBufferedReader(records)) {
            versions.load(reader);
        }
        String record = versions.getProperty(uid);
        String answer = record == null
                ? "{\"error\":1,\"message\":\"no version for this uid\",\"resultData\":null}"
                : "{\"error\":0,\"message\":\"\",\"resultData\":" + record + "}";
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]));
        System.out.println("version server on http://127.0.0.1:" + args[0] + "/");
    }
}
