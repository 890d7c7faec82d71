package com.dalvazo.gnsssurveyor.stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

/**
 * A replacement for an NTRIP caster, for runs and tests on this machine: a small NTRIP v1 caster
 * on the loopback address, plus a plain TCP port for DIP. Its settings file (see
 * stubs/caster/caster.properties) gives the user and password, the source table lines and the data
 * file of each mount point.
 * <p>
 * NTRIP port: "GET /" and an unknown mount point get the source table ("SOURCETABLE 200 OK", the
 * STR lines, "ENDSOURCETABLE"); a known mount point without the right Basic authorisation gets
 * "HTTP/1.0 401 Unauthorized"; otherwise "ICY 200 OK" and the mount point's file. DIP port: the
 * DIP data file at once. A streamed link stays open afterwards, and every line the client sends on
 * it (the GGA) is kept for pGGReceivedLines().
 * <p>
 * Run: java -cp target/classes com.dalvazo.gnsssurveyor.stubs.PGGNtripCasterStub stubs/caster/caster.properties
 * From a test: new PGGNtripCasterStub(file).pGGStart(0, 0), then pGGGetPort(), pGGGetDipPort(), pGGStop().
 */
public class PGGNtripCasterStub {
    private final Properties settings = new Properties();
    private final File baseDir;
    private ServerSocket ntripServer;
    private ServerSocket dipServer;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private final List<String> receivedLines = Collections.synchronizedList(new ArrayList<String>());

    public PGGNtripCasterStub(File settingsFile) throws IOException {
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
        }
        baseDir = settingsFile.getAbsoluteFile().getParentFile();
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        PGGNtripCasterStub caster = new PGGNtripCasterStub(new File(args.length > 0 ? args[0] : "stubs/caster/caster.properties"));
        caster.pGGStart(Integer.parseInt(caster.settings.getProperty("port", "2101")),
                Integer.parseInt(caster.settings.getProperty("dipPort", "2102")));
        System.out.println("NTRIP caster stand-in on 127.0.0.1:" + caster.pGGGetPort() + ", DIP on 127.0.0.1:" + caster.pGGGetDipPort());
        // The server threads are daemons, so this thread keeps the program up until it is killed.
        Thread.currentThread().join();
    }

    /**
     * Listens on both ports of the loopback address; 0 takes any free port.
     */
    public void pGGStart(int port, int dipPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ntripServer = new ServerSocket(port, 10, loopback);
        dipServer = new ServerSocket(dipPort, 10, loopback);
        pGGAcceptOn(ntripServer, false);
        pGGAcceptOn(dipServer, true);
    }

    public int pGGGetPort() {
        return ntripServer.getLocalPort();
    }

    public int pGGGetDipPort() {
        return dipServer.getLocalPort();
    }

    /**
     * Every line clients sent after their request on a streamed link, in arrival order.
     */
    public List<String> pGGReceivedLines() {
        synchronized (receivedLines) {
            return new ArrayList<>(receivedLines);
        }
    }

    public void pGGStop() {
        try {
            ntripServer.close();
            dipServer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            clients.clear();
        }
    }

    private void pGGAcceptOn(ServerSocket server, boolean dip) {
        Thread acceptThread = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    clients.add(client);
                    Thread clientThread = new Thread(() -> pGGServe(client, dip));
                    clientThread.setDaemon(true);
                    clientThread.start();
                } catch (IOException e) {
                    // closed by pGGStop
                }
            }
        });
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    private void pGGServe(Socket client, boolean dip) {
        try {
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            if (dip) {
                out.write(pGGReadData(settings.getProperty("dip.data")));
                out.flush();
                pGGRecordLines(in);
                return;
            }
            String requestLine = pGGReadLine(in);
            String authorization = "";
            String header = pGGReadLine(in);
            while (header != null && header.length() > 0) {
                if (header.regionMatches(true, 0, "Authorization:", 0, 14)) {
                    authorization = header.substring(14).trim();
                }
                header = pGGReadLine(in);
            }
            String[] request = requestLine == null ? new String[0] : requestLine.split(" ");
            String mountPoint = request.length > 1 && request[1].startsWith("/") ? request[1].substring(1) : "";
            String dataFile = mountPoint.length() > 0 ? settings.getProperty("mount." + mountPoint) : null;
            if (dataFile == null) {
                pGGWriteSourceTable(out);
            } else if (!pGGIsAuthorised(authorization)) {
                out.write(("HTTP/1.0 401 Unauthorized\r\n"
                        + "Server: NTRIP caster stand-in/1.0\r\n"
                        + "WWW-Authenticate: Basic realm=\"/" + mountPoint + "\"\r\n"
                        + "Content-Type: text/html\r\n"
                        + "Connection: close\r\n\r\n"
                        + "<html><head><title>401 Unauthorized</title></head><body>401 Unauthorized</body></html>\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
            } else {
                out.write("ICY 200 OK\r\n".getBytes(StandardCharsets.ISO_8859_1));
                // The file goes out once and no more data follows on the open link, unlike a real
                // caster, which keeps sending corrections while the client stays connected.
                out.write(pGGReadData(dataFile));
                out.flush();
                pGGRecordLines(in);
            }
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            clients.remove(client);
        }
    }

    private boolean pGGIsAuthorised(String authorization) {
        String user = settings.getProperty("user", "");
        if (user.length() == 0) {
            return true;
        }
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (user + ":" + settings.getProperty("password", "")).getBytes(StandardCharsets.ISO_8859_1));
        return expected.equals(authorization);
    }

    /**
     * The header and the table go out as two writes a moment apart, as from a caster across a
     * network, so the client reads them in two parts.
     */
    private void pGGWriteSourceTable(OutputStream out) throws IOException {
        TreeMap<Integer, String> lines = new TreeMap<>();
        for (String key : settings.stringPropertyNames()) {
            if (key.startsWith("str.")) {
                lines.put(Integer.parseInt(key.substring(4)), settings.getProperty(key));
            }
        }
        StringBuilder body = new StringBuilder();
        for (String line : lines.values()) {
            body.append(line).append("\r\n");
        }
        body.append("ENDSOURCETABLE\r\n");
        String header = "SOURCETABLE 200 OK\r\n"
                + "Server: NTRIP caster stand-in/1.0\r\n"
                + "Content-Type: text/plain\r\n"
                + "Content-Length: " + body.length() + "\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        out.write(body.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private byte[] pGGReadData(String fileName) throws IOException {
        return Files.readAllBytes(new File(baseDir, fileName).toPath());
    }

    /**
     * Keeps each CR/LF-ended line the client sends until it closes the link.
     */
    private void pGGRecordLines(InputStream in) throws IOException {
        String line = pGGReadLine(in);
        while (line != null) {
            if (line.length() > 0) {
                receivedLines.add(line);
            }
            line = pGGReadLine(in);
        }
    }

    /**
     * One line without its CR LF, or null at the end of the stream.
     */
    private static String pGGReadLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b = in.read();
        while (b != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
            b = in.read();
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
