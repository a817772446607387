// Backend replacement: the socket.io events of the app, served by netty-socketio,
// which speaks Engine.IO 3 like the app's socket.io-client 1.0, over TLS with the server's certificate.
// Each event the app emits is relayed to every client as its *_output event, as a one-element array.
// Beside it, the RTMP end of the live classes (setting server.rtmpPort, 1935): a plain TCP relay for the
// stand-ins of the broadcaster SDK and of ExoPlayer, which open a connection and name their stream in
// a first line, "publish <path>" or "play <path>"; the bytes of a stream's publisher go to its players.
// When the publisher goes, its players stay connected and receive nothing, as from a live server.
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.corundumstudio.socketio.protocol.Packet;
import com.corundumstudio.socketio.protocol.PacketType;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class Sockets {
    final int port;
    final SocketIOServer io;
    /** The players of each stream path. */
    final Map<String, Set<Socket>> players = new ConcurrentHashMap<>();
    final ScheduledExecutorService upgrades = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread t = new Thread(task);
        t.setDaemon(true);
        return t;
    });

    Sockets(int port, Path keystore, String password) throws IOException {
        this.port = port;
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.getSocketConfig().setReuseAddress(true); // a restart binds at once while the last run's connections are in TIME_WAIT
        c.setKeyStoreFormat("PKCS12");
        c.setKeyStore(new FileInputStream(keystore.toFile()));
        c.setKeyStorePassword(password);
        io = new SocketIOServer(c);
        for (String event : new String[]{"class_started", "student_connect", "student_disconnect", "communicate_chat"})
            io.addEventListener(event + "_input", Object.class, (client, data, ack) -> emit(event + "_output", data));
        // A client's websocket probe (a ping while it still polls) is answered with one NOOP on its poll. When
        // that poll had already been answered, the client's next poll waits with nothing to carry, the client
        // waits for it to end before it upgrades, and after the upgrade timeout (10 s) it drops what it sent
        // meanwhile and reconnects. As engine.io's own server does, a NOOP goes to the poll every 100 ms
        // until the client has upgraded.
        io.addPingListener(client -> noopUntilUpgraded(client, System.currentTimeMillis() + c.getUpgradeTimeout()));
        io.start();
        ServerSocket rtmp = new ServerSocket(Integer.getInteger("server.rtmpPort", 1935), 50, InetAddress.getByName("127.0.0.1"));
        thread(() -> {
            while (true) {
                Socket client = rtmp.accept();
                thread(() -> stream(client));
            }
        });
    }

    void noopUntilUpgraded(SocketIOClient client, long end) {
        upgrades.schedule(() -> {
            if (client.getTransport() == Transport.POLLING && client.isChannelOpen() && System.currentTimeMillis() < end) {
                client.send(new Packet(PacketType.NOOP));
                noopUntilUpgraded(client, end);
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    static void thread(IoTask task) {
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (IOException e) {
                // the connection ended
            }
        });
        t.setDaemon(true);
        t.start();
    }

    interface IoTask {
        void run() throws IOException;
    }

    /** One RTMP connection: a publisher's bytes are relayed to the stream's players until it closes. */
    void stream(Socket client) throws IOException {
        try (client) {
            InputStream in = client.getInputStream();
            StringBuilder line = new StringBuilder();
            for (int c; (c = in.read()) != -1 && c != '\n'; ) line.append((char) c);
            String[] words = line.toString().trim().split(" ", 2);
            if (words.length < 2) return;
            Set<Socket> audience = players.computeIfAbsent(words[1], k -> ConcurrentHashMap.newKeySet());
            if (words[0].equals("play")) {
                audience.add(client);
                while (in.read() != -1) {
                    // a player sends nothing more; its closing ends the wait
                }
                audience.remove(client);
            } else if (words[0].equals("publish")) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; )
                    for (Socket player : audience)
                        try {
                            player.getOutputStream().write(buffer, 0, n);
                        } catch (IOException e) {
                            audience.remove(player);
                        }
            }
        }
    }

    /** Sends a payload to all clients as a JSON array, the shape every listener of the app parses. */
    void emit(String event, Object payload) {
        io.getBroadcastOperations().sendEvent(event, payload instanceof List ? payload : List.of(payload));
    }
}
