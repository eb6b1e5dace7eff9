/*
 * Stand-in for the online score server, which is not part of this code. It is a plain local
 * server: run it as `java stubs/HighscoreServer.java PORT FILE` and start the game with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT, so that its requests come here.
 * GET .../highscores.dat answers FILE's lines (none while FILE does not exist); POST .../addscore.php
 * takes "score=" + score, name and time + the version, all separated by tabs, appends the entry's
 * line to FILE and answers OK. A body that does not hold an entry is refused.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class HighscoreServer {

    public static void main(String[] args) throws IOException {
        Path file = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        ScoreHandler handler = new ScoreHandler(file);
        server.createContext("/projects/brivovel/highscores.dat", handler);
        server.createContext("/projects/brivovel/addscore.php", handler);
        server.start();
        System.out.println("Score server stand-in on port " + args[0] + ", table " + file);
    }

    static final class ScoreHandler implements HttpHandler {
        private final Path file;

        ScoreHandler(Path file) {
            this.file = file;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            if (exchange.getRequestURI().getPath().endsWith("/highscores.dat")) {
                answer(exchange, 200, Files.exists(this.file) ? Files.readAllBytes(this.file) : new byte[0]);
                return;
            }

            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            for (int count; (count = in.read(chunk)) != -1; ) {
                body.write(chunk, 0, count);
            }

            // score, name, time and version; the name may be empty
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            String[] fields = text.startsWith("score=") ? text.substring(6).split("\t", -1) : new String[0];
            if (!"POST".equals(exchange.getRequestMethod()) || fields.length != 4
                    || !fields[0].matches("-?\\d+") || !fields[2].matches("-?\\d+")) {
                answer(exchange, 400, "Not a score entry\n".getBytes(StandardCharsets.UTF_8));
                return;
            }

            String line = fields[0] + "\t" + fields[1] + "\t" + fields[2] + "\n";
            Files.write(this.file, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer(exchange, 200, "OK\n".getBytes(StandardCharsets.UTF_8));
        }

        private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
            exchange.sendResponseHeaders(status, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
