package com.brisato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the controller SDK's key-map and push server (the real one can't be had). It serves
 * the files of one folder on 127.0.0.1: keymap/controllerkeymap.xml, touchmap/PKG.xml,
 * push/PKG.json, APKs. GET keymap/check reports the key map's time as
 * {"controllerKeyMapTime": ms}; "?since=T" answers 304 when the file's time is not newer than T.
 * The SDK finds it through SdkSettings.serverUrl = getUrl(). Run alone: java ... KeyMapServer FOLDER PORT
 */
public final class KeyMapServer {
    private static final Pattern TIME = Pattern.compile("(?:timeStamp|time_stamp)=\"(\\d+)\"");
    private final HttpServer server;
    private final File root;

    public KeyMapServer(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The time written in a map file (its timeStamp or time_stamp attribute), 0 if none. */
    static long timeOf(File file) throws IOException {
        Matcher m = TIME.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        File keyMap = new File(root, "keymap/controllerkeymap.xml");
        byte[] body = null;
        int status = 404;
        if (path.equals("/keymap/check")) {
            if (keyMap.isFile()) {
                body = ("{\"controllerKeyMapTime\": " + timeOf(keyMap) + "}").getBytes(StandardCharsets.UTF_8);
                status = 200;
            }
        } else {
            File file = new File(root, path).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(root.getPath() + File.separator)) {
                if (query != null && query.startsWith("since=") && timeOf(file) <= Long.parseLong(query.substring(6))) {
                    status = 304;
                } else {
                    body = Files.readAllBytes(file.toPath());
                    status = 200;
                }
            }
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        KeyMapServer server = new KeyMapServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("serving " + args[0] + " at " + server.getUrl());
    }
}
