package SolnoNix;

import java.io.Serializable;

public abstract class FDPanelType implements Serializable{ // panel types are final and may be statically defined
    // TODO think of a way how to cache most common type for serialization
    protected int perpendicularDimension; // when arrow is up it directs to top
    protected int parallelDimension;

    public abstract int getPerpendicularDimension();
    public abstract int getParallelDimension();
    public abstract byte getRefreshCommand();
    public abstract byte getNoRefreshCommand();
    public abstract int getDataSize();
    public abstract Coordinate[] getDisplayedPixels();
    /**
     * Must not exceed the length of getDisplayedPixels.
     */
    public abstract int getSize(); // number of diplayed pixels
}
