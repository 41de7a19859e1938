package com.brisato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the controller SDK's validation server (the real one can't be had). Like a licence
 * server it always refuses: every request gets the answer "1" (only "0" would admit a
 * controller-service app). The SDK finds it through the "validation_url" entry of its preferences
 * "brisato_sdk" = getUrl(). It counts the requests it answered.
 */
public final class ValidationServer {
    private final HttpServer server;
    private volatile int requests;

    public ValidationServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::refuse);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/Brisato/ctr/validateSDKAction";
    }

    public int getRequests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void refuse(HttpExchange ex) throws IOException {
        ex.getRequestBody().readAllBytes();
        byte[] body = "1".getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        requests++;
    }
}
