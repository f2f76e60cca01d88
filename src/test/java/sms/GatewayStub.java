/*
 * Starts the SmsGateway program as a child java process on a free port, with the account demo,
 * password secret and balance 100. It then routes this JVM's HTTP through that process by setting
 * http.proxyHost and http.proxyPort. A daemon thread copies every line the child prints into
 * lines, received filters those lines by number, and stop ends the child and removes the proxy
 * settings.
 */
package sms;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs stubs/SmsGateway.java as its own process, with the account demo/secret, and makes it this
 * JVM's HTTP proxy; collects the messages it prints.
 */
public class GatewayStub {
    private final Process process;
    private final List<String> lines = new ArrayList<String>();

    public GatewayStub() throws Exception {
        // The port is found by binding port 0 and released again before the child starts, so the
        // child can bind it.
        ServerSocket free = new ServerSocket(0);
        String port = String.valueOf(free.getLocalPort());
        free.close();
        // The path is relative to the working directory. stderr is merged into stdout, so a failed
        // start shows up in the first line read.
        process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
                + "java", "-Dfile.encoding=UTF-8", "stubs/SmsGateway.java", port, "demo", "secret", "100")
                .redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        // Blocks until the child prints its first line, so the proxy is only set once the server
        // listens.
        if (!out.readLine().startsWith("SmsGateway listening")) {
            throw new IllegalStateException("the gateway stand-in did not start");
        }
        Thread reader = new Thread() {
            public void run() {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        // The reader thread appends while received reads, hence the lock on both
                        // sides.
                        synchronized (lines) {
                            lines.add(line);
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", port);
    }

    /** The parts of the messages that reached number, in order. */
    public List<String> received(String number) throws InterruptedException {
        // The wait gives the child time to print messages just sent. lines is never cleared, so a
        // number returns everything ever sent to it.
        Thread.sleep(300);
        String prefix = "SMS to " + number + ": ";
        List<String> parts = new ArrayList<String>();
        synchronized (lines) {
            for (String line : lines) {
                if (line.startsWith(prefix)) {
                    parts.add(line.substring(prefix.length()));
                }
            }
        }
        return parts;
    }

    public void stop() {
        process.destroy();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
