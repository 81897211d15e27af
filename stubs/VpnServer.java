// Stand-in for the app's VPN server, which can't be had here.
// Takes a user name line and a password line, answers OK (and holds the session until
// the client closes) when both match the start arguments, else AUTH_FAILED and closes.
// Start: java stubs/VpnServer.java <port> <user> <password>

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class VpnServer {
    public static void main(String[] args) throws IOException {
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("VpnServer on 127.0.0.1:" + args[0]);
        while (true) {
            Socket client = server.accept();
            new Thread(() -> serve(client, args[1], args[2])).start();
        }
    }

    static void serve(Socket client, String user, String password) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            String u = in.readLine();
            String p = in.readLine();
            boolean ok = user.equals(u) && password.equals(p);
            System.out.println("login from " + client.getRemoteSocketAddress() + " user=" + u + (ok ? " OK" : " AUTH_FAILED"));
            String answer = ok ? "OK\n" : "AUTH_FAILED wrong user name or password\n";
            client.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
            while (ok && in.read() != -1) {
                // hold the session until the client closes
            }
        } catch (IOException e) {
            // client went away; nothing to do
        }
    }
}
