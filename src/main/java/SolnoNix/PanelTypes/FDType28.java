package SolnoNix.PanelTypes;

import SolnoNix.Coordinate;
import SolnoNix.FDPanelType;

/**
 *	Panel model for 28 lines panels
 */
public class FDType28 extends FDPanelType {
	
	@Override
	public int getPerpendicularDimension() {
		return 28;
	}

	@Override
	public int getParallelDimension() {
		return 7;
	}
	@Override
	public byte getRefreshCommand() {
		return (byte)0x83;
	}
	@Override
	public byte getNoRefreshCommand() {
		return (byte)0x84;
	}
	@Override
	public int getDataSize() {
		// getSize 196 equals 28 times 7.
		return 28;
	}
	@Override
	public Coordinate[] getDisplayedPixels() {
		// Entry 7*i+j is Coordinate(i,j) with i from 0 to 27, which fills all 196 indices.
		Coordinate[] coords = new Coordinate[196];
		for(int i=0; i<28; i++) {	//rows
			for(int j=0; j<7; j++) {
				coords[7*i+j]=new Coordinate(i,j);
			}
		}
		return coords;
	}
	
	@Override
	public int getSize() {
		return 196;
	}
}
