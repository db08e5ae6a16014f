// Stand-in for the tracking server, which cannot be had here: listens on 127.0.0.1:PORT, serves each
// connection on its own thread and prints every frame ("!" ... "~") as it arrives.
// Run: java stubs/TrackingServer.java PORT
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TrackingServer {
    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalSocketAddress());
        while (true) {
            Socket connection = server.accept();
            new Thread(() -> printFrames(connection)).start();
        }
    }

    static void printFrames(Socket connection) {
        try (Socket s = connection; InputStream in = s.getInputStream()) {
            StringBuilder frame = new StringBuilder();
            for (int c; (c = in.read()) != -1; ) {
                if (c == '!') frame.setLength(0);
                frame.append((char) c);
                if (c == '~') {
                    System.out.println(frame);
                    frame.setLength(0);
                }
            }
        } catch (IOException e) {
            System.out.println("connection ended: " + e);
        }
    }
}
