/*
 * A mutable x,y dot position that can be serialized with objects holding it.
 */
package SolnoNix;

import java.io.Serializable;

/**
 * A dot's position, x to the right and y down.
 */
public class Coordinate implements Serializable {
    public int x;
    public int y;

    public Coordinate(int x, int y){
        this.x=x;
        this.y=y;
    }
}
