package SolnoNix.PanelTypes;

import SolnoNix.Coordinate;
import SolnoNix.FDPanelType;

/**
 *	Panel model for 7 lines panels
 */
public class FDType7 extends FDPanelType {

	@Override
	public int getPerpendicularDimension() {
		return 7;
	}

	@Override
	public int getParallelDimension() {
		return 7;
	}
	@Override
	public byte getRefreshCommand() {
		return (byte)0x87;
	}
	@Override
	public byte getNoRefreshCommand() {
		return (byte)0x87;
	}
	@Override
	public int getDataSize() {
		// getSize 49 equals 7 times 7.
		return 7;
	}
	@Override
	public Coordinate[] getDisplayedPixels() {
		// Entry 7*i+j is Coordinate(i,j) with i and j from 0 to 6, which fills indices 0 to 48.
		Coordinate[] coords = new Coordinate[196];
		for(int i=0; i<7; i++) {	//rows
			for(int j=0; j<7; j++) {
				coords[7*i+j]=new Coordinate(i,j);
			}
		}
		return coords;
	}
	@Override
	public int getSize() {
		return 49;
	}
}
