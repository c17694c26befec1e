package SolnoNix;

import SolnoNix.SolnoNixUtil.FDImageConverter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Pixel buffer spread over installed panels. setPix marks the panels whose pixels changed, so
 * prepareScreen sends only those.
 */
public class FDDisplay implements Serializable{
    private int width;
    private int height;
    /**
     * Pixel (x,y) is bit y%7 of lines[x][y/7], and bit 7 is never set. The extra byte lets getLine
     * read y/7+1 for every y; a height of 28 gives 5 bytes.
     */
    private transient byte[][] lines; // width x (height-1)/7+2  7-bit numbers

    private ArrayList<FDSocket> sockets = new ArrayList<>();
    private ArrayList<FDInstalledPanel> panels = new ArrayList<>();
    /**
     * For each pixel, every installed panel that covers it.
     */
    private LinkedList<FDInstalledPanel>[][] operators; // width x height  list of refereces

    public FDDisplay(int width,int height){
        this.width=width;
        this.height=height;
        lines=new byte[width][(height-1)/7+2];
        operators=new LinkedList[width][height];
        for(int i=0;i<width;i++)
            for(int j=0;j<height;j++)
                operators[i][j]=new LinkedList();
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException // methodes for serialization interfaces
    {
        stream.defaultReadObject();
        // The transient buffer comes back all off, so pixel state is not kept through
        // serialization.
        lines=new byte[width][(height-1)/7+2];
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public void addPanel(FDPanel panel, int x, int y,FDInstalledPanel.Orientation ori){
        FDInstalledPanel installedPanel=new FDInstalledPanel(x,y,ori,panel);
        try {
            setPanelForCoordinates(x, y, installedPanel.getWidth(), installedPanel.getHeight(), installedPanel);
            panels.add(installedPanel);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Panels may share a socket. It is kept once, so broadcasts and refreshes go out once per
        // socket.
        if(!sockets.contains(panel.getSocket()))
            sockets.add(panel.getSocket());
    }

    private void displayPanel(FDInstalledPanel p) throws IOException{
        FDMessage msg=createMessageForInstalledPanel(p);
        msg.setRefresh(true);
        p.getPanel().sendMessage(msg);  // whole pipeline is used
        p.setTouched(false);
    }

    private void preparePanel(FDInstalledPanel p) throws IOException{
        FDMessage msg=createMessageForInstalledPanel(p);
        msg.setRefresh(false); // no refresh
        p.getPanel().sendMessage(msg);
        p.setTouched(false);
    }

    private FDMessage createMessageForInstalledPanel(FDInstalledPanel p){
        Coordinate displayedCoords[]=p.getDisplayedCoords();
        // Edits the panel's own message in place; each caller sets its refresh flag.
        FDMessage msg= p.getPanel().getMessage();  // get message from panel and edit if for this purpose
        byte[] data=msg.getData();
        if(p.orientation== FDInstalledPanel.Orientation.arrow_up)
            for (int i = 0; i < data.length; i++) { // whole message can be cloned from display image
                data[i] = getLine(displayedCoords[7 * i].x, displayedCoords[7 * i].y);
            }
        else
            for (int i = 0; i < displayedCoords.length; i++) { // for other orientation every pixel must be checked individualy
                Coordinate coord = displayedCoords[i];
                if (coord.x >= 0 && coord.x < width && coord.y < height && coord.y >= 0) // coordinates inside matrix
                    data[i / 7] = (byte) (getPix(coord.x, coord.y) ? data[i / 7] | 1 << (i % 7) : data[i / 7] & ~(1 << (i % 7))); // set or clear the bit of each pixel
            }
        return msg;
    }

    public void displayScreen() throws IOException{
        boolean errorOccurred = false; // continue with the remaining panels
        // Every panel is sent, whether touched or not. Failures are collected so the other panels
        // still get their data.
        for (FDInstalledPanel p : panels) { // all panels are trusted as touched
            try {
                displayPanel(p);
            }catch (IOException e){ errorOccurred=true;
            }
        }
        if(errorOccurred)
            throw new IOException("Some sockets are not connected");
    }

    public void convertBitmapToBits(BufferedImage bitmap,float threshold){
        FDImageConverter.saveBufferedImageInDFLines(this,bitmap,threshold); // for more info visit this class
    }

    public void clearScreen() throws IOException{
        boolean errorOccurred = false;
        // Throws IndexOutOfBoundsException when no panel was added. Only the panels are blanked;
        // lines keeps its bits.
        FDMessage msg= panels.get(0).getPanel().getEmptyMessage(); // uses first panel, it must exosts
        msg.setBroadcast(true);
        for (FDSocket socket: sockets) { // send broadcast directly to each socket
            try{
                socket.sendData(msg.getMessage());
            }catch (IOException e){ errorOccurred=true;
            }
        }
        if(errorOccurred)
            throw new IOException("Some sockets are not connected");
    }

    public boolean getPix(int x,int y){
        return (getLine(x,y) & 1)!=0;
    }

    public void setPix(int x,int y,boolean color){
        if(x<0 || x>=width || y<0 || y>=height) return;
        // An unchanged pixel touches nothing, so redrawing the same image sends nothing.
        if(getPix(x,y) != color) // do nothing if color is same as in panel
        {
            operators[x][y].forEach(fdInstalledPanel -> fdInstalledPanel.setTouched(true)); // touch every panel that is operating on this pixel
            // Clearing uses 0xff^mask, e.g. y=9 gives mask 0x04 and 0xfb.
            if(color)
                lines[x][y/7]|=(1 << (y%7)); // write it directly in memory
            else
                lines[x][y/7]&=0xff^(1 << (y%7));
        }

    }

    /**
     * Bit k is pixel y+k. For y=9, lines[x][1]>>2 gives pixels 9-13 and lines[x][2]<<5 adds pixel
     * 14 on. Byte y/7+1 must exist when y%7 isn't 0.
     */
    public byte getLine(int x,int y){
        return y%7!=0?(byte)(lines[x][y/7]>>(y%7) | lines[x][y/7+1] << (7-(y%7))):lines[x][y/7]; // done with tricks with two bytes
    }

    public void prepareScreen() throws IOException{
        boolean errorOccurred = false;
        // Sends touched panels without refresh; refreshDisplay must follow to show them.
        for (FDInstalledPanel p : panels)
            if (p.isTouched())  // just touched
                try {
                    preparePanel(p);
                } catch (IOException e){ errorOccurred=true;
                }
        if(errorOccurred)
            throw new IOException("Some sockets are not connected");
    }

    public void refreshDisplay() throws IOException{
        boolean errorOccurred = false;
        // One refresh per socket shows all prepared data together.
        for (FDSocket s : sockets) try{
            s.sendData(FDMessage.getRefreshMessage());
        }catch (IOException e){ errorOccurred=true;
        }
        if(errorOccurred)
            throw new IOException("Some sockets are not connected");
    }

    public FDSocket[] getSockets(){
        return sockets.toArray(new FDSocket[sockets.size()]);
    }

    public void closeSockets() throws IOException{
        ArrayList<FDSocket> invalidSockets = new ArrayList<>();
        // Every socket is tried even after a failure, and the failures are reported together.
        for (FDSocket s : sockets) { // all sockets must be closed
            try {
                s.close();
            } catch (IOException e) {
                invalidSockets.add(s);
            }
        }
        if(invalidSockets.size()>0)
            throw new IOException("Problem with communication with sockets: "+ invalidSockets.toString());
    }

    private void setPanelForCoordinates(int x, int y, int width, int height, FDInstalledPanel panel) throws Exception{
        // Bounds are checked in display pixels, using the panel's rotated width and height.
        if( x < 0 || x + width >  this.width || y < 0 || y + height > this.height) throw new Exception("Panel outside display boundries");
        for(int i=0;i<width;i++)
            for(int j=0;j<height;j++)
                operators[x+i][y+j].push(panel); // fill addreses with references for better speed of setPix
    }

    public void connectSockets() throws IOException {
        ArrayList<FDSocket> invalidSockets = new ArrayList<>();
        for (FDSocket s : sockets) {
            try {
                s.connect();
            } catch (IOException e) {
                invalidSockets.add(s);
            }
        }
        if(invalidSockets.size()>0)
            throw new IOException("Problem with communication with sockets: "+ invalidSockets.toString());
    }
}
