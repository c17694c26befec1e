/*
 * Stand-in for the flip-dot controller, the box the panels hang on; this machine has none.
 * Run: java stubs/FlipDotController.java [port ...]   (default 10001)
 * On each port it takes frames (0x80, command, address, data, 0x8f) over TCP and UDP, keeps each
 * panel's data by address (0xff goes to every panel) and prints the panels' dots when they are
 * shown: one line per dot row, bit 0 on top, one character per dot ('#' on).
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class FlipDotController {
    private final int port;
    private final Map<Integer, byte[]> panels = new TreeMap<>(); // data by address

    FlipDotController(int port) {
        this.port = port;
    }

    public static void main(String[] args) throws IOException {
        if (args.length == 0)
            args = new String[]{"10001"};
        for (String arg : args) {
            FlipDotController controller = new FlipDotController(Integer.parseInt(arg));
            ServerSocket server = new ServerSocket(controller.port);
            DatagramSocket udp = new DatagramSocket(controller.port);
            new Thread(() -> controller.acceptTCP(server)).start();
            new Thread(() -> controller.receiveUDP(udp)).start();
            System.out.println("controller listening on TCP and UDP port " + controller.port);
        }
    }

    private void acceptTCP(ServerSocket server) {
        while (true) {
            try {
                Socket client = server.accept();
                new Thread(() -> {
                    try (InputStream in = client.getInputStream()) {
                        read(in);
                    } catch (IOException e) {
                        System.out.println("connection closed: " + e.getMessage());
                    }
                }).start();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private void receiveUDP(DatagramSocket udp) {
        byte[] buffer = new byte[65536];
        while (true) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                udp.receive(packet);
                read(new ByteArrayInputStream(buffer, 0, packet.getLength()));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    // Splits the bytes into frames; bytes outside a frame are skipped.
    private void read(InputStream in) throws IOException {
        ByteArrayOutputStream frame = null;
        int b;
        while ((b = in.read()) != -1) {
            if (b == 0x80)
                frame = new ByteArrayOutputStream();
            else if (b == 0x8f && frame != null) {
                handle(frame.toByteArray());
                frame = null;
            } else if (frame != null)
                frame.write(b);
        }
    }

    private synchronized void handle(byte[] frame) {
        if (frame.length == 1 && frame[0] == (byte) 0x82) { // refresh every panel
            panels.keySet().forEach(this::show);
            return;
        }
        if (frame.length < 2)
            return;
        int command = frame[0] & 0xff;
        int address = frame[1] & 0xff;
        byte[] data = Arrays.copyOfRange(frame, 2, frame.length);
        if (address == 0xff)
            panels.replaceAll((a, d) -> data);
        else
            panels.put(address, data);
        if (command == 0x84 || command == 0x93 || command == 0x99) // no refresh: only stored
            return;
        if (address == 0xff)
            panels.keySet().forEach(this::show);
        else
            show(address);
    }

    private void show(int address) {
        byte[] data = panels.get(address);
        StringBuilder text = new StringBuilder("port " + port + " panel " + address + "\n");
        for (int row = 0; row < 7; row++) {
            for (byte column : data)
                text.append((column >> row & 1) != 0 ? '#' : '.');
            text.append('\n');
        }
        System.out.print(text);
    }
}
