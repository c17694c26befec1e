/*
 * Places one panel type on the display at a top-left corner and a rotation, and precomputes where
 * each of the type's pixels lands in display coordinates. The constructor does all of this work.
 * FDDisplay reads the coordinate array and the orientation to build each panel's message, and
 * reads the touched flag to skip unchanged panels.
 */
package SolnoNix;

import java.io.Serializable;

public class FDInstalledPanel implements Serializable {
    private int x; // most top left
    private int y;
    private int width; // up to date width and height with orientation
    private int height;
    private FDPanel panel;
    private Coordinate[] displayedCoordinates; // display coordinates of the panel's pixels

    public enum Orientation {
        arrow_up,
        arrow_right,
        arrow_down,
        arrow_left
    }

    Orientation orientation;

    public boolean isTouched() { // touched panels will be updated
        return touched;
    }

    public void setTouched(boolean touched) {
        this.touched = touched;
    }

    /**
     * Starts true so a new panel is sent on the first prepareScreen; being transient, it reads
     * back as false after deserialization.
     */
    private transient boolean touched = true;

    public FDInstalledPanel(int x, int y, Orientation orientation, FDPanel panel){ // most of work is doing here
        this.x=x;
        this.y=y;
        this.orientation=orientation;
        this.panel=panel;
        FDPanelType type=panel.getType();
        displayedCoordinates=new Coordinate[type.getSize()];
        Coordinate[] diffs=type.getDisplayedPixels();
        switch (orientation){
            case arrow_up:
                width=type.getPerpendicularDimension();
                height=type.getParallelDimension();
                for (int i=0;i<type.getSize();i++) // just copy all pixels
                    displayedCoordinates[i]=new Coordinate(x+diffs[i].x,y+diffs[i].y);
                break;
            // Pixel offset (dx,dy) goes to (x+width-1-dy, y+dx), so with a parallel dimension of
            // 28 the offset (0,0) lands at (x+27, y).
            case arrow_right:
                width=type.getParallelDimension();
                height=type.getPerpendicularDimension();
                for (int i=0;i<type.getSize();i++) // copy pixels, but swaps x and -y
                    displayedCoordinates[i]=new Coordinate(x+width-1-diffs[i].y,y+diffs[i].x);
                break;
            // Both axes are mirrored inside the panel's box, with width and height as for
            // arrow_up.
            case arrow_down:
                width=type.getPerpendicularDimension();
                height=type.getParallelDimension();
                for (int i=0;i<type.getSize();i++)
                    displayedCoordinates[i]=new Coordinate(x+width-1-diffs[i].x,y+height-1-diffs[i].y);
                break;
            // Offset (dx,dy) goes to (x+dy, y+height-1-dx), the opposite turn to arrow_right.
            case arrow_left:
                width=type.getParallelDimension();
                height=type.getPerpendicularDimension();
                for (int i=0;i<type.getSize();i++)
                    displayedCoordinates[i]=new Coordinate(x+diffs[i].y,y+height-1-diffs[i].x);
                break;
        }
    }

    public int getX() { return x; }

    public int getY() {
        return y;
    }

    public Orientation getOrientation(){
        return orientation;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight() {
        return height;
    }

    public FDPanel getPanel(){
        return panel;
    }

    /**
     * Returns the array itself, so a caller changing its entries changes this panel's mapping.
     */
    public Coordinate[] getDisplayedCoords(){
        return displayedCoordinates;
    }
}
