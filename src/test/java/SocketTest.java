import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import SolnoNix.Networking.FDTCPSocket;
import SolnoNix.Networking.FDUDPSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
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
            assertFalse(socket.isConnected());
        }
    }

    static int run(String... command) throws Exception {
        return new ProcessBuilder(command).inheritIO().start().waitFor();
    }

    // FDUDPSocket binds its destination port on this side too, so the receiver lives in a network
    // namespace of its own, reached over a veth pair.
    @Test
    void udpSocketSendsOneDatagramPerSend() throws Exception {
        long pid=ProcessHandle.current().pid();
        String namespace="fdtest"+pid, veth="fdv"+pid;
        assumeTrue(run("ip","netns","add",namespace)==0,"making a network namespace needs root and iproute2");
        try{
            assertEquals(0,run("ip","link","add",veth,"type","veth","peer","name","fdp"+pid,"netns",namespace));
            assertEquals(0,run("ip","addr","add","10.254.254.1/30","dev",veth));
            assertEquals(0,run("ip","link","set",veth,"up"));
            assertEquals(0,run("ip","netns","exec",namespace,"ip","addr","add","10.254.254.2/30","dev","fdp"+pid));
            assertEquals(0,run("ip","netns","exec",namespace,"ip","link","set","fdp"+pid,"up"));
            int port;
            try(DatagramSocket free=new DatagramSocket(0)){
                port=free.getLocalPort();
            }
            Process receiver=new ProcessBuilder("ip","netns","exec",namespace,ProcessHandle.current().info().command().get(),
                    "-cp",System.getProperty("java.class.path"),"SocketTest",""+port).redirectErrorStream(true).start();
            BufferedReader lines=new BufferedReader(new InputStreamReader(receiver.getInputStream()));
            assertEquals("ready",lines.readLine());
            FDUDPSocket socket=new FDUDPSocket("10.254.254.2",port);
            socket.connect();
            assertTrue(socket.isConnected());
            socket.sendData(new byte[]{(byte)0x80,(byte)0x82,(byte)0x8f});
            socket.sendData(new byte[]{1,2,3,4});
            socket.close();
            assertEquals("[-128, -126, -113]",lines.readLine());
            assertEquals("[1, 2, 3, 4]",lines.readLine());
        }finally{
            run("ip","netns","del",namespace);
        }
    }

    // The receiver in the namespace: prints each of two datagrams on a line.
    public static void main(String[] args) throws IOException {
        try(DatagramSocket socket=new DatagramSocket(Integer.parseInt(args[0]))){
            socket.setSoTimeout(10000);
            System.out.println("ready");
            for(int i=0;i<2;i++){
                DatagramPacket packet=new DatagramPacket(new byte[100],100);
                socket.receive(packet);
                System.out.println(Arrays.toString(Arrays.copyOf(packet.getData(),packet.getLength())));
            }
        }
    }
}
