package com.bralavo.progati.login;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the backend replacement (stubs/server, class server.Main) as its own JVM for the tests, once per test JVM. */
public final class BackendServer {
    private static Process process;

    private BackendServer() {
    }

    /** Starts the server unless its ports already answer, and waits until they do. */
    public static synchronized void start() throws IOException, InterruptedException {
        if (answers(8443) && answers(8444)) return;
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Dserver.dir=" + new File("stubs/server").getAbsolutePath(), "-cp", classPath, "server.Main")
                .redirectErrorStream(true).redirectOutput(new File("target/backend-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(BackendServer::stop));
        for (int i = 0; i < 1200 && !(answers(8443) && answers(8444)); i++) {
            if (!process.isAlive()) throw new IllegalStateException("backend server exited; see target/backend-server.log");
            Thread.sleep(100);
        }
        if (!answers(8443)) throw new IllegalStateException("backend server did not start; see target/backend-server.log");
    }

    /** Stops the server that start() started, and waits until it has exited. */
    public static synchronized void stop() {
        if (process != null) process.destroy();
        if (process != null) process.onExit().join();
        process = null;
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", port), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
