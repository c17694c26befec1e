package SolnoNix.Networking;

import SolnoNix.FDSocket;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.SocketChannel;

/**
 * Socket that uses the TCP protocol to send data over a network
 */
public class FDTCPSocket extends FDSocket {
	private transient Socket socket;	//declare Socket transient so serialization works
	private transient OutputStream ostream;
	private transient SocketChannel channel;
	
	/**
	 * No connection is made here, so connect must run before sendData.
	 */
	public FDTCPSocket(String address, int port) {
		this.address=address;
		this.port=port;
		socket=new Socket();
	}
	
	@Override
	public void sendData(byte[] data) throws IOException {
		ostream.write(data);
		ostream.flush();
	}
	
	@Override
	public void close() throws IOException {
		socket.close();
	}
	
	//custom deserialization
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException{
	   // After deserialization the socket is unconnected and ostream is unset until connect runs.
	   stream.defaultReadObject();
	   
	   //initialize transient variables
	   socket=new Socket();
	}
	
	@Override
	public void connect() throws IOException {
		// A fresh Socket is needed because a java.net.Socket cannot be connected again once it has
		// been connected or closed.
		socket = new Socket();
		// This throws IOException if the connection is not established within 1000 ms.
		socket.connect(new InetSocketAddress(address, port), 1000);
		ostream=socket.getOutputStream();
	}
	
	@Override
	public boolean isConnected() {
		if(socket==null || !socket.isConnected()) {
			return false;
		}
		
		try {
			ostream.write(0);	//writing a byte tests whether the TCP connection is still usable
		} catch (IOException e) {
			return false;
		}
		
		return true;
	}
}
