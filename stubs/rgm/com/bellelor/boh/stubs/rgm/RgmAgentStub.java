/*
 * Stand-in for the RGM agent that com.bellelor.boh.core.rgmserver.AgentComm talks to over TCP.
 * It listens on localhost only, reads "assembly|class|param|^" and answers "00|message|value^"
 * computed from param by the named class of its assembly "RGMStubAgent" (Echo, Upper, Length,
 * Reverse), or "01|message|^" for an unknown assembly or class and "02|message|^" for a malformed
 * request, then closes the connection (AgentComm reads up to the end of the stream).
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=com.bellelor.boh.stubs.rgm.RgmAgentStub [-Dexec.args=PORT] (default 18081)
 */
package com.bellelor.boh.stubs.rgm;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class RgmAgentStub {

    public static final int DEFAULT_PORT = 18081;
    public static final String ASSEMBLY = "RGMStubAgent";

    private static final Map<String, UnaryOperator<String>> CLASSES = new HashMap<>();
    static {
        CLASSES.put("Echo", p -> p);
        CLASSES.put("Upper", p -> p.toUpperCase(Locale.ROOT));
        CLASSES.put("Length", p -> String.valueOf(p.length()));
        CLASSES.put("Reverse", p -> new StringBuilder(p).reverse().toString());
    }

    private RgmAgentStub() {
    }

    /** Starts the stand-in on localhost:port (0 = any free port); close the socket to stop it. */
    public static ServerSocket start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    serve(s);
                } catch (IOException e) {
                    if (!server.isClosed()) {
                        System.err.println("RGM stand-in: " + e);
                    }
                }
            }
        }, "rgm-agent-stub");
        t.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ServerSocket server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("RGM agent stand-in on localhost:" + server.getLocalPort());
    }

    private static void serve(Socket s) throws IOException {
        s.setSoTimeout(10000);
        Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
        StringBuilder request = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '^'; c = in.read()) {
            request.append((char) c);
        }
        OutputStream out = s.getOutputStream();
        out.write(answer(request.toString()).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String answer(String request) {
        String[] f = request.split("\\|", -1);
        if (f.length != 4 || !f[3].isEmpty()) {
            return "02|malformed request|^";
        }
        UnaryOperator<String> op = ASSEMBLY.equals(f[0]) ? CLASSES.get(f[1]) : null;
        if (op == null) {
            return "01|unknown class " + f[0] + "/" + f[1] + "|^";
        }
        return "00|" + f[1] + " done|" + op.apply(f[2]) + "^";
    }
}
