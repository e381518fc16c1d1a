// Stand-in for a network printer (a device): listens on a TCP port of this machine, appends every
// byte it receives to a file and prints one line per connection with its byte count. It answers
// nothing. Run: java stubs/printer/NetworkPrinter.java PORT FILE
package printer;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class NetworkPrinter {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("listening on " + server.getLocalSocketAddress() + ", writing to " + args[1]);
            while (true) {
                try (Socket socket = server.accept();
                     InputStream in = socket.getInputStream();
                     OutputStream out = new FileOutputStream(args[1], true)) {
                    long count = in.transferTo(out);
                    System.out.println("connection from " + socket.getRemoteSocketAddress() + ": " + count + " bytes");
                }
            }
        }
    }
}
