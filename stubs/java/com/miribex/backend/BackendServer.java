// Stand-in for the app's backend server (not available): the SSL socket on 127.0.0.1 that
// NetworkService talks to, in the framing of OutputThread/InputThread (4-byte big-endian body
// length, type byte, format byte, body), plus the HTTP side. Replies go out in request order; the
// merchant's pushes go out as type-2 frames to every connection logged in as that user.
package com.miribex.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Loads the keystore named by javax.net.ssl.trustStore as its own key material, binds the TLS
 * listener to miribex.host, starts InvoiceWeb, then runs a daemon accept thread that gives each
 * connection its own daemon reader thread. The reader skips frames whose type is not 0, passes the
 * text (or, for format 3, the URL plus the trailing file bytes) to the inherited handle, and
 * replies with format 3, 4 or 0 for a Bin, BinList or String. Conn.send is synchronized so pushes
 * from send(User, String) never interleave with replies on one socket. Any I/O error closes that
 * connection and drops it from conns.
 */
public final class BackendServer extends Backend {
    private final SSLServerSocket server;
    private final InvoiceWeb web;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    private static final class Conn extends Session {
        final Socket socket;
        final DataOutputStream out;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(int type, int format, byte[] body) throws IOException {
            out.writeInt(body.length);
            out.writeByte(type);
            out.writeByte(format);
            out.write(body);
            out.flush();
        }
    }

    private BackendServer(int sslPort, int httpPort) throws IOException, GeneralSecurityException {
        // 证书: 应用当作信任库的那个 keystore (别名 stub)
        char[] pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        server = (SSLServerSocket) ctx.getServerSocketFactory().createServerSocket(sslPort, 50, InetAddress.getByName(System.getProperty("miribex.host", "127.0.0.1")));
        try {
            web = new InvoiceWeb(this, httpPort);
        } catch (IOException e) {
            server.close();
            throw e;
        }
        this.httpPort = web.port();
        Thread t = new Thread(this::accept, "backend-accept");
        t.setDaemon(true);
        t.start();
    }

    /** 0 = any free port */
    public static BackendServer start(int sslPort, int httpPort) throws IOException {
        try {
            return new BackendServer(sslPort, httpPort);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public int getSslPort() { return server.getLocalPort(); }

    public int getHttpPort() { return httpPort; }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) close(c);
        web.stop();
    }

    /** java ... BackendServer [sslPort [httpPort]] */
    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 5678, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("backend on 127.0.0.1:" + s.getSslPort() + ", http " + s.getHttpPort());
        Thread.currentThread().join();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                Thread t = new Thread(() -> serve(c), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (server.isClosed()) return;
            }
        }
    }

    private void serve(Conn c) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(c.socket.getInputStream()));
            while (true) {
                int len = in.readInt();
                byte type = in.readByte(), format = in.readByte();
                byte[] body = new byte[len];
                in.readFully(body);
                if (type != 0) continue;
                Object r;
                if (format == 3) {   // 上传: 2 字节长度 + url + 文件
                    int n = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                    r = handle(c, new String(body, 2, n, StandardCharsets.UTF_8), Arrays.copyOfRange(body, 2 + n, body.length));
                } else {
                    r = handle(c, new String(body, StandardCharsets.UTF_8), null);
                }
                if (r instanceof Bin) c.send(0, 3, bin((Bin) r));
                else if (r instanceof BinList) c.send(0, 4, binList((BinList) r));
                else c.send(0, 0, ((String) r).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            close(c);
        }
    }

    private void close(Conn c) {
        conns.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    void send(User u, String json) {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        for (Conn c : conns)
            if (c.user == u) {
                try {
                    c.send(2, 0, b);
                } catch (IOException e) {
                    close(c);
                }
            }
    }

    /** 2 字节长度 + URL 编码的字符串, 然后是数据 */
    private static byte[] bin(Bin b) throws IOException {
        byte[] s = URLEncoder.encode(b.name, "UTF-8").getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(buf);
        o.writeShort(s.length);
        o.write(s);
        o.write(b.data);
        return buf.toByteArray();
    }

    /** 2 字节长度 + url, 2 字节个数, 每项 4 字节长度 + bin */
    private static byte[] binList(BinList l) throws IOException {
        byte[] u = l.url.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(buf);
        o.writeShort(u.length);
        o.write(u);
        o.writeShort(l.items.size());
        for (Bin b : l.items) {
            byte[] x = bin(b);
            o.writeInt(x.length);
            o.write(x);
        }
        return buf.toByteArray();
    }
}
