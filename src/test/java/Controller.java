/*
 * Listens on a loopback port and accepts the single display connection lazily, on the first read.
 * The accept call times out after 5 s and reads after 10 s, so a silent display fails the test
 * instead of hanging it. frame and bytes build the expected byte arrays.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The controller's side of one TCP connection on 127.0.0.1, for the tests: it hands back the bytes
 * that the display sent.
 */
class Controller implements AutoCloseable {
    static final byte[] REFRESH={(byte)0x80,(byte)0x82,(byte)0x8f};
    private final ServerSocket server;
    private Socket client;

    Controller() throws IOException {
        // Port 0 lets the system pick a free port, which port() then reports.
        this(0);
    }

    Controller(int port) throws IOException {
        server=new ServerSocket(port,50,InetAddress.getByName("127.0.0.1"));
        server.setSoTimeout(5000);
    }

    int port(){
        return server.getLocalPort();
    }

    InputStream in() throws IOException {
        if(client==null){
            client=server.accept();
            client.setSoTimeout(10000);
        }
        return client.getInputStream();
    }

    /**
     * readNBytes blocks until n bytes arrive or the stream ends, so an early close gives a shorter
     * array and the comparison fails.
     */
    byte[] read(int n) throws IOException {
        return in().readNBytes(n);
    }

    /**
     * Builds a frame of 0x80, command, address, data and 0x8f. Seven data bytes therefore make an
     * 11-byte frame.
     */
    static byte[] frame(int command,int address,byte[] data){
        return bytes(new byte[]{(byte)0x80,(byte)command,(byte)address},data,new byte[]{(byte)0x8f});
    }

    static byte[] bytes(byte[]... parts){
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        for(byte[] part:parts)
            out.writeBytes(part);
        return out.toByteArray();
    }

    @Override
    public void close() throws IOException {
        if(client!=null)
            client.close();
        server.close();
    }
}
