package SolnoNix.Networking;

import SolnoNix.FDSocket;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Socket that use the UDP protocol to send data to a network.
 * The method isConnected cannot check if the other side is ready to receive data, since UDP doesn't implement handshake.
 */
public class FDUDPSocket extends FDSocket {
	
	private transient DatagramSocket socket;	//transient: recreated on deserialization
	private InetAddress inetAddress;	//resolved once in connect instead of each time a command is sent
	
	public FDUDPSocket(String address, int port) {
		this.address=address;
		this.port=port;
	}

	@Override
	public void sendData(byte[] data) throws IOException {
		// Each call sends the whole array as one datagram. inetAddress is set only by connect.
		DatagramPacket packet = new DatagramPacket(data, data.length, inetAddress, port);
		socket.send(packet);
	}
	
	@Override
	public void close() throws IOException {
		socket.close();
	}
	
	//custom deserialization
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException{
	   stream.defaultReadObject();
	   
	   //initialize transient variables
	   socket = new DatagramSocket();
	}
	
	@Override
	public void connect() throws IOException {
		// Any free local port, so several sockets may send to the same port.
		socket = new DatagramSocket();
		inetAddress=InetAddress.getByName(address);
	}

	@Override
	public boolean isConnected() {
		// This is already true after deserialization, because readObject creates the socket.
		return socket!=null;
	}
}
