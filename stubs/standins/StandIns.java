/*
 * Shared listener of the stand-in servers (not part of the app): the hosts that the code names are
 * pointed at this machine by stubs/hosts, and this one HTTPS server on 127.0.0.1:443 answers for
 * all of them, handing each request to the stand-in registered for its Host header. Its key is the
 * build's stand-in certificate (build/prepare.sh), which the JVM trusts through the trust store
 * that the pom names. It speaks plain HTTP/1.1, one request a connection, and writes header names
 * as servers do (Set-Cookie, Content-Type), which the JDK's own server does not. Robolectric gives
 * each test set-up a class loader, and so a copy of this class, of its own: the hosts' handlers
 * and the listener are kept once for the JVM, in its system properties.
 */
package standins;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpPrincipal;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIns {

    private static ServerSocket server;

    private StandIns() {
    }

    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> hosts() {
        return (Map<String, HttpHandler>) System.getProperties().computeIfAbsent("standins.hosts", k -> new ConcurrentHashMap<>());
    }

    /** Has host's requests answered by handler, starting the listener on first use. */
    public static void serve(String host, HttpHandler handler) throws IOException {
        hosts().put(host, handler);
        synchronized (System.getProperties()) {
            if (System.getProperties().containsKey("standins.listening")) {
                return;
            }
            listen();
            System.getProperties().put("standins.listening", "127.0.0.1:443");
        }
    }

    private static void listen() throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standins.keystore"))) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> answer(socket));
                } catch (IOException e) {
                    // The next connection is still accepted.
                }
            }
        });
    }

    private static void answer(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Headers headers = new Headers();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            byte[] body = readBody(in, headers);
            Exchange exchange = new Exchange(requestLine[0], URI.create(requestLine[1]), headers, body, s);
            String host = String.valueOf(headers.getFirst("Host")).replaceAll(":\\d+$", "");
            HttpHandler target = hosts().get(host);
            if (target == null) {
                send(exchange, 404, "text/plain", "no stand-in for " + host);
            } else {
                target.handle(exchange);
            }
            exchange.close();
        } catch (Exception e) {
            // The client sees the connection closed.
        }
    }

    private static byte[] readBody(InputStream in, Headers headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.getFirst("Transfer-Encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                    size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            readLine(in);
            return body.toByteArray();
        }
        String length = headers.getFirst("Content-Length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** Reads the request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Answers with a text body. */
    public static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request and its answer, which is written when the exchange closes. */
    private static final class Exchange extends HttpExchange {
        private final String method;
        private final URI uri;
        private final Headers requestHeaders;
        private final Headers responseHeaders = new Headers();
        private final Socket socket;
        private final Map<String, Object> attributes = new HashMap<>();
        private InputStream requestBody;
        private ByteArrayOutputStream responseBody = new ByteArrayOutputStream();
        private int code = -1;
        private boolean written;

        Exchange(String method, URI uri, Headers requestHeaders, byte[] body, Socket socket) {
            this.method = method;
            this.uri = uri;
            this.requestHeaders = requestHeaders;
            this.requestBody = new ByteArrayInputStream(body);
            this.socket = socket;
        }

        @Override
        public Headers getRequestHeaders() {
            return requestHeaders;
        }

        @Override
        public Headers getResponseHeaders() {
            return responseHeaders;
        }

        @Override
        public URI getRequestURI() {
            return uri;
        }

        @Override
        public String getRequestMethod() {
            return method;
        }

        @Override
        public HttpContext getHttpContext() {
            return null;
        }

        @Override
        public synchronized void close() {
            if (written) {
                return;
            }
            written = true;
            try {
                StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code < 0 ? 500 : code).append(" \r\n");
                for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
                    for (String value : header.getValue()) {
                        head.append(headerName(header.getKey())).append(": ").append(value).append("\r\n");
                    }
                }
                head.append("Content-Length: ").append(responseBody.size()).append("\r\nConnection: close\r\n\r\n");
                OutputStream out = socket.getOutputStream();
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                out.write(responseBody.toByteArray());
                out.flush();
            } catch (IOException e) {
                // The client has gone.
            }
        }

        @Override
        public InputStream getRequestBody() {
            return requestBody;
        }

        @Override
        public OutputStream getResponseBody() {
            return responseBody;
        }

        @Override
        public void sendResponseHeaders(int rCode, long responseLength) {
            code = rCode;
        }

        @Override
        public InetSocketAddress getRemoteAddress() {
            return (InetSocketAddress) socket.getRemoteSocketAddress();
        }

        @Override
        public int getResponseCode() {
            return code;
        }

        @Override
        public InetSocketAddress getLocalAddress() {
            return (InetSocketAddress) socket.getLocalSocketAddress();
        }

        @Override
        public String getProtocol() {
            return "HTTP/1.1";
        }

        @Override
        public Object getAttribute(String name) {
            return attributes.get(name);
        }

        @Override
        public void setAttribute(String name, Object value) {
            attributes.put(name, value);
        }

        @Override
        public void setStreams(InputStream i, OutputStream o) {
            if (i != null) {
                requestBody = i;
            }
        }

        @Override
        public HttpPrincipal getPrincipal() {
            return null;
        }

        /** Content-type becomes Content-Type, as servers write it. */
        private static String headerName(String name) {
            StringBuilder out = new StringBuilder(name.length());
            boolean upper = true;
            for (char c : name.toCharArray()) {
                out.append(upper ? Character.toUpperCase(c) : c);
                upper = c == '-';
            }
            return out.toString();
        }
    }
}
