/*
 * Starts the server process the tests talk to and stops it again. start first probes the ports; if
 * all of them answer, it reuses that server. Otherwise it runs the server's Java source with this
 * JVM's launcher, copies its output to System.out on a daemon thread, registers a single shutdown
 * hook that calls stop, waits until all ports answer and then checks the trust store file. Both
 * methods are synchronized over the shared process field.
 */
package support;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Runs the servers' stand-in (stubs/server/StubServer.java) as a child process of the test JVM, from the
 * repository root, with the trust store the JVM reads (-Djavax.net.ssl.trustStore); its log goes to System.out.
 */
public final class StubServer {

    /**
     * The server counts as up only when every one of these ports accepts a connection.
     */
    private static final int[] PORTS = {80, 443, 3001};
    private static final long TIMEOUT_MILLIS = 60000;
    /**
     * Holds only a process this class started; it is null when an already running server was
     * reused or after stop.
     */
    private static Process process;
    /**
     * Ensures a single shutdown hook per JVM, however often start launches a process.
     */
    private static boolean hooked;

    private StubServer() {
    }

    /** Starts the server unless its ports already answer; returns once it listens. */
    public static synchronized void start() {
        // A server already listening, from this JVM or another, is reused and process stays
        // untouched.
        if (listening()) {
            return;
        }
        // Uses the same trust store path the JVM reads, or the target default when the property is
        // unset.
        String trustStore = System.getProperty("javax.net.ssl.trustStore", "target/stubs-truststore.p12");
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        try {
            // Launches the source file directly with this JVM's java, from the working directory
            // so the relative paths resolve.
            process = new ProcessBuilder(java, "stubs/server/StubServer.java", trustStore)
                    .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot run stubs/server/StubServer.java", e);
        }
        // The thread reads from a local copy, because stop can set the field to null while output
        // is still being read.
        final Process started = process;
        Thread log = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    System.out.println("[StubServer] " + line);
                }
            } catch (IOException ignored) {
            }
        });
        // As a daemon, the reader thread never keeps the JVM alive.
        log.setDaemon(true);
        log.start();
        if (!hooked) {
            hooked = true;
            Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        }
        // Fails if the process dies or the ports stay closed for 60 seconds.
        waitUntil(true);
        // Checked only after the server is listening.
        if (!new File(trustStore).exists()) {
            throw new IllegalStateException("no trust store at " + trustStore);
        }
    }

    /** Ends the server this class started and returns once its ports are closed. */
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and still clears process.
                Thread.currentThread().interrupt();
            }
            process = null;
        }
        // Runs even when no process was started here, so a server owned by another process keeps
        // its ports open and this wait fails after 60 seconds.
        waitUntil(false);
    }

    private static void waitUntil(boolean up) {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (listening() != up) {
            // While starting, a dead process fails at once instead of waiting out the timeout.
            if (System.currentTimeMillis() > end || (up && (process == null || !process.isAlive()))) {
                throw new IllegalStateException("stub server did not " + (up ? "start" : "stop"));
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt ends the wait early without the condition having been reached.
                return;
            }
        }
    }

    private static boolean listening() {
        for (int port : PORTS) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            } catch (IOException e) {
                // The first port that refuses or times out within 500 ms marks the server as not
                // listening.
                return false;
            }
        }
        return true;
    }
}
