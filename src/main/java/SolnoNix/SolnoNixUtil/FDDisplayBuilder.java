package SolnoNix.SolnoNixUtil;

import SolnoNix.FDDisplay;
import SolnoNix.FDInstalledPanel;
import SolnoNix.FDPanel;
import SolnoNix.FDPanelType;
import SolnoNix.FDSocket;
import SolnoNix.Networking.FDTCPSocket;
import SolnoNix.Networking.FDUDPSocket;

/**
 * Builds a display from a grid of identical panels that all share one orientation.
 */
public class FDDisplayBuilder {
    
	public static enum protocol {TCP,UDP}
	public static FDDisplay buildDisplay(int columnsNumber, int rowsNumber, FDPanelType type, FDInstalledPanel.Orientation orientation, String address, int port, protocol prot) {
		int width,height;
		// Up or down orientation puts the panel's perpendicular dimension along x. Any other
		// orientation swaps the two dimensions.
		if(orientation==FDInstalledPanel.Orientation.arrow_up || orientation==FDInstalledPanel.Orientation.arrow_down) {
			width=type.getPerpendicularDimension();
			height=type.getParallelDimension();
		} else {
			width=type.getParallelDimension();
			height=type.getPerpendicularDimension();
		}
		// Size is in dots for the whole grid. For example, 3 columns by 2 rows of FDType28 turned
		// arrow_up gives 28*3=84 wide and 7*2=14 high.
		width = width*columnsNumber;
		height = height*rowsNumber;

		FDSocket socket;
		if(prot==protocol.TCP) {
			socket = new FDTCPSocket(address, port);
		} else {
			socket = new FDUDPSocket(address, port);
		}
		
		FDDisplay display = new FDDisplay(width,height);

		// All panels share one socket, and addresses run row by row from 0, so a 2x3 grid gets 0
		// to 5.
		int dipSwitchAddress=0;
		for(int i=0; i<rowsNumber; i++) {
			for(int j=0; j<columnsNumber; j++) {
				// The multiplication comes before the division, so j*width/columnsNumber is the
				// exact left edge of column j, because width is a multiple of columnsNumber.
				display.addPanel(new FDPanel(type, dipSwitchAddress, socket), j*width/columnsNumber, i*height/rowsNumber, orientation);
				dipSwitchAddress++;
			}
		}
		
		return display;
	}
	
	public static FDDisplay buildDisplay(int columnsNumber, int rowsNumber, FDPanelType type, FDInstalledPanel.Orientation orientation, String address, int port, protocol prot, int panelsPerSocket) {
		int number = columnsNumber*rowsNumber;
		// This is the ceiling of number/panelsPerSocket. For example, 10 panels at 4 per socket
		// gives 1+9/4=3 consecutive ports starting at port.
		int portsNumber=1+(number-1)/panelsPerSocket;
		int[] ports = new int[portsNumber];
		for(int i=0; i<ports.length; i++) {
			ports[i]=port+i;
		}
		return buildDisplay(columnsNumber, rowsNumber, type, orientation, address, ports, prot, panelsPerSocket);
	}
	
	/**
	 * ports must hold at least as many entries as the number of sockets computed below.
	 */
	public static FDDisplay buildDisplay(int columnsNumber, int rowsNumber, FDPanelType type, FDInstalledPanel.Orientation orientation, String address, int[] ports, protocol prot, int panelsPerSocket) {
		int panelsNumber = columnsNumber*rowsNumber;
		FDSocket[] sockets = new FDSocket[1+(panelsNumber-1)/panelsPerSocket];
		
		for(int i=0; i<sockets.length; i++) {
			if(prot==protocol.TCP) {
				sockets[i]=new FDTCPSocket(address, ports[i]);			
			} else {
				sockets[i]=new FDUDPSocket(address, ports[i]);
			}
		}
		
		return buildDisplay(columnsNumber, rowsNumber, type, orientation, sockets, panelsPerSocket);
	}
	
	public static FDDisplay buildDisplay(int columnsNumber, int rowsNumber, FDPanelType type, FDInstalledPanel.Orientation orientation, String[] addresses, int[] ports, protocol prot, int panelsPerSocket) {
		int panelsNumber = columnsNumber*rowsNumber;
		FDSocket[] sockets = new FDSocket[1+(panelsNumber-1)/panelsPerSocket];
		
		// Sockets are ordered by address first, so entry i*ports.length+j is address i with port
		// j. addresses.length*ports.length must equal the socket count.
		for(int i=0; i<addresses.length; i++) {
			for(int j=0; j<ports.length; j++) {
				if(prot==protocol.TCP) {
					sockets[i*ports.length+j]=new FDTCPSocket(addresses[i], ports[j]);			
				} else {
					sockets[i*ports.length+j]=new FDUDPSocket(addresses[i], ports[j]);
				}
			}
		}
		
		return buildDisplay(columnsNumber, rowsNumber, type, orientation, sockets, panelsPerSocket);
	}
	
	
			//the others build their socket array and then call this method to construct the display
	public static FDDisplay buildDisplay(int columnsNumber, int rowsNumber, FDPanelType type, FDInstalledPanel.Orientation orientation, FDSocket[] sockets, int panelsPerSocket) {
		int width,height;
		if(orientation==FDInstalledPanel.Orientation.arrow_up || orientation==FDInstalledPanel.Orientation.arrow_down) {
			width=type.getPerpendicularDimension();
			height=type.getParallelDimension();
		} else {
			width=type.getParallelDimension();
			height=type.getPerpendicularDimension();
		}
		width = width*columnsNumber;
		height = height*rowsNumber;

		FDDisplay display = new FDDisplay(width,height);
		// The address restarts at 0 on each socket. With 4 panels per socket, the fifth panel gets
		// address 0 on sockets[1].
		int dipSwitchAddress=0;
		int socketIndex=0;
		for(int i=0; i<rowsNumber; i++) {
			for(int j=0; j<columnsNumber; j++) {
				display.addPanel(new FDPanel(type, dipSwitchAddress, sockets[socketIndex]), j*width/columnsNumber, i*height/rowsNumber, orientation);
				dipSwitchAddress++;
				if(dipSwitchAddress==panelsPerSocket) {
					dipSwitchAddress=0;
					socketIndex++;
				}
			}
		}
		
		return display;
	}
	
}
