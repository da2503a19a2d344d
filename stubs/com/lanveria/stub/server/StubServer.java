/*
 * Stand-in for the servers the code talks to: the activity centre's server (sdk/) and the game's servers. A small
 * HTTP server on 127.0.0.1 that serves the sample data in stubs/data. GET answers with the file at the request's
 * path; where the path is a folder, with its file named after one of the request's query pairs (".../index.php" with
 * "?m=activities&p=list&..." answers with ".../index.php/p=list.json"). POST answers with what it was sent. A request
 * with an absolute URI (the JVM's http.proxyHost/http.proxyPort point at this server) is answered the same way by its
 * path, so fixed hosts the code names reach it; one naming another port of this machine is passed on there, as a
 * proxy does (502 when nothing listens there). The request line is taken as it comes: the activity centre sends its
 * query unencoded, which java.net.URI would refuse. It stands for WeChat's sign-in service too (/sns/oauth2/access_token,
 * where the start points WXEntryActivity.accessTokenUrl): it answers a sign-in code with an open id and tokens.
 */
package com.lanveria.stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements Runnable {
    private static StubServer proxy;
    private static final Pattern LOCAL = Pattern.compile("[a-zA-Z]+://(127\\.0\\.0\\.1|localhost):(\\d+)(/.*)?");
    /** Each request's method and target, in the order they came. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final ServerSocket socket;
    private final File root;

    public StubServer(File root) throws IOException {
        this.root = root;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "stub-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts one server for this JVM on the data folder and makes it the JVM's HTTP proxy. */
    public static synchronized StubServer startAsProxy(File root) throws IOException {
        if (proxy == null) {
            proxy = new StubServer(root);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(proxy.port()));
        }
        return proxy;
    }

    public int port() {
        return socket.getLocalPort();
    }

    @Override
    public void run() {
        while (true) {
            try {
                final Socket client = socket.accept();
                new Thread(() -> answer(client), "stub-server-request").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void answer(Socket client) {
        try (Socket s = client) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = readLine(in).split(" ");
            int length = 0;
            for (String header; !(header = readLine(in)).isEmpty(); ) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(header.substring(15).trim());
                }
            }
            String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            String target = request[1].replaceFirst("^[a-zA-Z]+://[^/]*", "");
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? "" : target.substring(q + 1);
            int code = 200;
            String type = "application/json; charset=utf-8", what;
            byte[] out;
            Matcher local = LOCAL.matcher(request[1]);
            if (local.matches() && Integer.parseInt(local.group(2)) != port()) {
                try (Socket on = new Socket(local.group(1), Integer.parseInt(local.group(2)))) {
                    byte[] sent = body.getBytes(StandardCharsets.UTF_8);
                    // Only Host, Content-Length and Connection go on with the request; an HTTP
                    // proxy forwards the client's other headers as well.
                    on.getOutputStream().write((request[0] + " " + (local.group(3) == null ? "/" : local.group(3))
                            + " HTTP/1.1\r\nHost: " + local.group(1) + ":" + local.group(2) + "\r\nContent-Length: "
                            + sent.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    on.getOutputStream().write(sent);
                    requests.add(request[0] + " " + request[1]);
                    System.out.println("server: " + request[0] + " " + request[1] + " -> passed on");
                    on.getInputStream().transferTo(s.getOutputStream());
                    return;
                } catch (ConnectException e) {
                    code = 502;
                    what = e.getMessage();
                    out = "bad gateway".getBytes(StandardCharsets.UTF_8);
                }
            } else if (request[0].equals("POST")) {
                what = "echo";
                out = ("{\"path\":" + quote(path) + ",\"query\":" + quote(query) + ",\"body\":" + quote(body) + "}")
                        .getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/sns/oauth2/access_token")) {
                what = "WeChat sign-in";
                out = weChatSignIn(query).getBytes(StandardCharsets.UTF_8);
            } else {
                File file = find(path, query);
                what = file == null ? "no file" : root.toPath().relativize(file.toPath()).toString();
                if (file == null) {
                    code = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    out = Files.readAllBytes(file.toPath());
                    String guessed = URLConnection.guessContentTypeFromName(file.getName());
                    type = file.getName().endsWith(".json") || guessed == null ? type : guessed;
                }
            }
            requests.add(request[0] + " " + request[1]);
            System.out.println("server: " + request[0] + " " + request[1] + " -> " + code + " " + what);
            OutputStream o = s.getOutputStream();
            o.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : code == 502 ? " Bad Gateway" : " Not Found") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            o.write(out);
            o.flush();
        } catch (Exception e) {
            System.out.println("server: " + e);
        }
    }

    private File find(String path, String query) {
        File file = new File(root, path);
        if (file.isDirectory()) {
            for (String pair : query.split("&")) {
                File named = new File(file, pair + ".json");
                if (named.isFile()) {
                    return named;
                }
            }
        }
        return file.isFile() ? file : null;
    }

    /**
     * WeChat's sign-in service: trades the sign-in code for the app's user (one open id per app id, as WeChat keeps
     * it) and tokens made from the code.
     */
    private static String weChatSignIn(String query) {
        // Any code is accepted and no secret is checked, unlike WeChat, which answers an unknown
        // or reused code with an errcode and no tokens.
        String appid = "", code = "";
        for (String pair : query.split("&")) {
            appid = pair.startsWith("appid=") ? pair.substring(6) : appid;
            code = pair.startsWith("code=") ? pair.substring(5) : code;
        }
        return "{\"openid\":" + quote(hash("openid " + appid)) + ",\"access_token\":" + quote(hash("access " + code))
                + ",\"refresh_token\":" + quote(hash("refresh " + code)) + ",\"expires_in\":7200}";
    }

    private static String hash(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n' && c != -1; ) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\t", "\\t") + "\"";
    }
}
