// Backend replacement: the socket.io events of the app (master-api.md 3), served by netty-socketio,
// which speaks Engine.IO 3 like the app's socket.io-client 1.0, over TLS with the server's certificate.
// Each event the app emits is relayed to every client as its *_output event, as a one-element array.
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

class Sockets {
    final int port;
    final SocketIOServer io;

    Sockets(int port, Path keystore, String password) throws IOException {
        this.port = port;
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.setKeyStoreFormat("PKCS12");
        c.setKeyStore(new FileInputStream(keystore.toFile()));
        c.setKeyStorePassword(password);
        io = new SocketIOServer(c);
        for (String event : new String[]{"class_started", "student_connect", "student_disconnect", "communicate_chat"})
            io.addEventListener(event + "_input", Object.class, (client, data, ack) -> emit(event + "_output", data));
        io.start();
    }

    /** Sends a payload to all clients as a JSON array, the shape every listener of the app parses. */
    void emit(String event, Object payload) {
        io.getBroadcastOperations().sendEvent(event, payload instanceof List ? payload : List.of(payload));
    }
}
