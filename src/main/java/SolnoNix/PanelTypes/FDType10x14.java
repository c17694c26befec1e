package SolnoNix.PanelTypes;

import SolnoNix.Coordinate;
import SolnoNix.FDPanelType;

/**
 *	Panel model for 10x14 panels
 */
public class FDType10x14 extends FDPanelType {
	
	@Override
	public int getPerpendicularDimension() {
		return 10;
	}

	@Override
	public int getParallelDimension() {
		return 14;
	}
	@Override
	public byte getRefreshCommand() {
		return (byte)0x98;
	}
	@Override
	public byte getNoRefreshCommand() {
		return (byte)0x99;
	}
	@Override
	public int getDataSize() {
		// getSize 140 equals 20 times 7.
		return 20;
	}
	
	@Override
	public Coordinate[] getDisplayedPixels() {
		// For example, index 75 is Coordinate(0,12): the top half j=5 plus 70, moved down by 7
		// rows.
		Coordinate[] coords = new Coordinate[140];
		//the upper 7 pixels of each line come first, the lower 7 follow from index 70
		for(int i=0; i<10; i++) {
			for(int j=0; j<7; j++) {
				coords[7*i+j]=new Coordinate(i,j);
				coords[7*i+j+70]=new Coordinate(i,7+j);
			}
		}
		return coords;
	}
	
	@Override
	public int getSize() {
		return 140;
	}
}
