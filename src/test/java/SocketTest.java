/*
 * Checks both transports. An FDTCPSocket is tested against a Controller, and UDP sockets from
 * FDDisplayBuilder are tested against a plain DatagramSocket. The UDP test also saves and reloads
 * a display, expects the copy to send without calling connectSockets, and expects each frame in
 * its own datagram.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SolnoNix.FDDisplay;
import SolnoNix.FDInstalledPanel;
import SolnoNix.Networking.FDTCPSocket;
import SolnoNix.PanelTypes.FDType7;
import SolnoNix.SolnoNixUtil.FDDisplayBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SocketTest {
    @Test
    void tcpSocketSendsAndNoticesItsClose() throws IOException {
        try(Controller controller=new Controller()){
            FDTCPSocket socket=new FDTCPSocket("127.0.0.1",controller.port());
            assertFalse(socket.isConnected());
            socket.connect();
            socket.sendData(new byte[]{1,2});
            assertTrue(socket.isConnected()); // writes a 0
            assertArrayEquals(new byte[]{1,2,0},controller.read(3));
            socket.close();
            // Once close has run, the check reports false even though the Controller still holds
            // its end open.
            assertFalse(socket.isConnected());
        }
    }

    // Two sockets send to one port; a loaded copy of the display sends again without connect().
    @Test
    void udpSocketsShareADestinationPortAndSendOneDatagramPerFrame() throws Exception {
        try(DatagramSocket receiver=new DatagramSocket(0,InetAddress.getByName("127.0.0.1"))){
            receiver.setSoTimeout(10000);
            // Two host entries but a single port, so both sockets send to the one receiver. There
            // is one panel per socket, so every frame carries address 0.
            FDDisplay display=FDDisplayBuilder.buildDisplay(2,1,new FDType7(),FDInstalledPanel.Orientation.arrow_up,
                    new String[]{"127.0.0.1","127.0.0.1"},new int[]{receiver.getLocalPort()},FDDisplayBuilder.protocol.UDP,1);
            display.connectSockets();
            // UDP needs no peer to answer, so the second socket counts as connected.
            assertTrue(display.getSockets()[1].isConnected());
            display.setPix(7,0,true);
            ByteArrayOutputStream saved=new ByteArrayOutputStream();
            new ObjectOutputStream(saved).writeObject(display);
            FDDisplay loaded=(FDDisplay)new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
            loaded.setPix(0,0,true);
            display.displayScreen();
            loaded.displayScreen();
            display.closeSockets();
            loaded.closeSockets();
            // Expected order: the original sends panel 0 blank and panel 1 with (7,0). The copy
            // sends panel 0 with (0,0) and panel 1 blank, since its dots start off.
            byte[] off=new byte[7], on=DisplayTest.data(7,0,1);
            for(byte[] data:new byte[][]{off,on,on,off}){
                // Each receive takes one datagram. The buffer holds more than an 11-byte frame and
                // getLength trims it, so two frames packed in one datagram would fail the match.
                DatagramPacket packet=new DatagramPacket(new byte[100],100);
                receiver.receive(packet);
                assertArrayEquals(Controller.frame(0x87,0,data),Arrays.copyOf(packet.getData(),packet.getLength()));
            }
        }
    }
}
