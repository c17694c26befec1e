package SolnoNix.PanelTypes;

import SolnoNix.Coordinate;
import SolnoNix.FDPanelType;

/**
 *	Panel model for 14 lines panel
 */
public class FDType14 extends FDPanelType {

	@Override
	public int getPerpendicularDimension() {
		return 14;
	}

	@Override
	public int getParallelDimension() {
		return 7;
	}
	@Override
	public byte getRefreshCommand() {
		return (byte)0x92;
	}
	@Override
	public byte getNoRefreshCommand() {
		return (byte)0x93;
	}
	@Override
	public int getDataSize() {
		// getSize 98 equals 14 times 7.
		return 14;
	}
	@Override
	public Coordinate[] getDisplayedPixels() {
		// Entry 7*i+j is Coordinate(i,j) with i from 0 to 13 and j from 0 to 6, which fills
		// indices 0 to 97.
		Coordinate[] coords = new Coordinate[196];
		for(int i=0; i<14; i++) {	//rows
			for(int j=0; j<7; j++) {
				coords[7*i+j]=new Coordinate(i,j);
			}
		}
		return coords;
	}
	
	@Override
	public int getSize() {
		return 98;
	}
}
