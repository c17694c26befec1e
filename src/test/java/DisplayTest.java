/*
 * Tests displays built by FDDisplayBuilder against Controller listeners on loopback by comparing
 * the exact bytes they send. The tests cover panel order and addresses across one or several
 * sockets, the mapping of display dots to panel bits for every panel type and orientation, and
 * which panels prepareScreen sends and when a refresh follows. They also cover connect failures, a
 * single panel's messages, serialization, image fade-in and the timing helpers. Most tests read a
 * fixed byte count, so a missing byte times out and a wrong byte fails the array comparison.
 */
import static SolnoNix.FDInstalledPanel.Orientation.arrow_left;
import static SolnoNix.FDInstalledPanel.Orientation.arrow_up;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import SolnoNix.Coordinate;
import SolnoNix.FDDisplay;
import SolnoNix.FDInstalledPanel;
import SolnoNix.FDPanel;
import SolnoNix.FDPanelType;
import SolnoNix.FDSocket;
import SolnoNix.Networking.FDTCPSocket;
import SolnoNix.PanelTypes.FDType10x14;
import SolnoNix.PanelTypes.FDType14;
import SolnoNix.PanelTypes.FDType28;
import SolnoNix.PanelTypes.FDType7;
import SolnoNix.SolnoNixUtil.FDDisplayBuilder;
import SolnoNix.SolnoNixUtil.ImageViewer;
import Tests.PerformanceTest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DisplayTest {
    static final FDDisplayBuilder.protocol TCP=FDDisplayBuilder.protocol.TCP;

    /**
     * connectSockets can finish before the Controller calls accept, because the listening socket's
     * backlog queues the connection until the first read.
     */
    static FDDisplay connected(int columns,int rows,FDPanelType type,FDInstalledPanel.Orientation orientation,Controller controller) throws IOException {
        FDDisplay display=FDDisplayBuilder.buildDisplay(columns,rows,type,orientation,"127.0.0.1",controller.port(),TCP);
        display.connectSockets();
        return display;
    }

    /**
     * Arguments after size come in index,value pairs: data(7,2,8,4,16) is seven bytes with byte 2
     * set to 8 and byte 4 set to 16. An odd count throws on i+1.
     */
    static byte[] data(int size,int... setBytes){
        byte[] data=new byte[size];
        for(int i=0;i<setBytes.length;i+=2)
            data[setBytes[i]]=(byte)setBytes[i+1];
        return data;
    }

    @Test
    void buildsPanelsRowByRowOnOneSocket() throws IOException {
        // Nothing connects here, so port 1 is never contacted. Turned arrow_left, two FDType28
        // columns measure 14 dots wide, while arrow_up gives 56 = 2*28 and three rows give 21 =
        // 3*7.
        assertEquals(14,FDDisplayBuilder.buildDisplay(2,3,new FDType28(),arrow_left,"127.0.0.1",1,TCP).getWidth());
        try(Controller controller=new Controller()){
            FDDisplay display=connected(2,3,new FDType28(),arrow_up,controller);
            assertEquals(56,display.getWidth());
            assertEquals(21,display.getHeight());
            // x 28 is the first column of the second panel and y 7 the first row of the second
            // panel row. With panels numbered row by row that is address 1*2+1 = 3, bit 0 of its
            // byte 0.
            display.setPix(28,7,true); // first dot of the second panel in the second row
            display.displayScreen();
            // Each frame is 4 framing bytes plus 28 data bytes, hence 32.
            for(int address=0;address<6;address++)
                assertArrayEquals(Controller.frame(0x83,address,data(28,0,address==3?1:0)),controller.read(32));
        }
    }

    // Three panels, two on each socket, on two consecutive ports.
    static FDDisplay onTwoPorts(Controller[] controllers) throws IOException {
        controllers[0]=new Controller();
        // Extra sockets take the following port numbers, so the second Controller must get exactly
        // port()+1. When that port is taken, the first Controller is reopened on a new free port
        // and the pair is tried again.
        while(controllers[1]==null)
            try{
                controllers[1]=new Controller(controllers[0].port()+1);
            }catch (IOException e){
                controllers[0].close();
                controllers[0]=new Controller();
            }
        FDDisplay display=FDDisplayBuilder.buildDisplay(3,1,new FDType7(),arrow_up,"127.0.0.1",controllers[0].port(),TCP,2);
        display.connectSockets();
        return display;
    }

    @Test
    void spreadsPanelsOverSocketsRestartingAddresses() throws IOException {
        Controller[] controllers=new Controller[2];
        FDDisplay display=onTwoPorts(controllers);
        assertEquals(2,display.getSockets().length);
        // FDType7 panels are 7 dots wide, so x 14 belongs to the third panel. It is the only panel
        // on the second socket, where addresses start again at 0.
        display.setPix(14,0,true);
        display.displayScreen();
        // Two 11-byte frames, addresses 0 and 1, both blank.
        assertArrayEquals(Controller.bytes(Controller.frame(0x87,0,data(7)),Controller.frame(0x87,1,data(7))),controllers[0].read(22));
        assertArrayEquals(Controller.frame(0x87,0,data(7,0,1)),controllers[1].read(11));
        display.closeSockets();
        controllers[0].close();
        controllers[1].close();
    }

    @Test
    void clearSendsOneBroadcastPerSocket() throws IOException {
        Controller[] controllers=new Controller[2];
        FDDisplay display=onTwoPorts(controllers);
        // One 0xff-addressed frame per socket is expected rather than one per panel. Closing first
        // lets readAllBytes stop at end of stream, which proves nothing else was sent.
        display.clearScreen();
        display.closeSockets();
        for(Controller controller:controllers){
            assertArrayEquals(Controller.frame(0x87,0xff,data(7)),controller.in().readAllBytes());
            controller.close();
        }
    }

    // Display dot (x,y) of a 1x1 display, turned back to the panel's own dot.
    static Coordinate panelDot(FDInstalledPanel.Orientation orientation,int x,int y,int width,int height){
        switch(orientation){
            case arrow_right: return new Coordinate(y,width-1-x);
            case arrow_down: return new Coordinate(width-1-x,height-1-y);
            case arrow_left: return new Coordinate(height-1-y,x);
            default: return new Coordinate(x,y);
        }
    }

    /**
     * Index i of getDisplayedPixels owns bit i%7 of byte i/7, so index 9 sets bit 2 of byte 1.
     * Every index showing the given dot sets its bit, and all other bits stay 0.
     */
    static byte[] expectedData(FDPanelType type,Coordinate dot){
        Coordinate[] dots=type.getDisplayedPixels();
        byte[] data=new byte[type.getDataSize()];
        for(int i=0;i<type.getSize();i++)
            if(dots[i].x==dot.x && dots[i].y==dot.y)
                data[i/7]|=1<<(i%7);
        return data;
    }

    @Test
    void everyTypeAndOrientationMapsDotsOnAndOff() throws IOException {
        for(FDPanelType type:new FDPanelType[]{new FDType7(),new FDType14(),new FDType28(),new FDType10x14()})
            for(FDInstalledPanel.Orientation orientation:FDInstalledPanel.Orientation.values())
                try(Controller controller=new Controller()){
                    FDDisplay display=connected(1,1,type,orientation,controller);
                    int w=display.getWidth(), h=display.getHeight();
                    String which=type.getClass().getSimpleName()+" "+orientation;
                    // The data size plus the four framing bytes.
                    int size=type.getDataSize()+4;
                    display.setPix(0,0,true);
                    assertTrue(display.getPix(0,0),which);
                    display.prepareScreen();
                    assertArrayEquals(Controller.frame(type.getNoRefreshCommand(),0,expectedData(type,panelDot(orientation,0,0,w,h))),controller.read(size),which);
                    // Turning (0,0) off before lighting the far corner means the second frame must
                    // hold only the corner; a leftover bit would fail the match.
                    display.setPix(0,0,false);
                    display.setPix(w-1,h-1,true);
                    display.prepareScreen();
                    assertArrayEquals(Controller.frame(type.getNoRefreshCommand(),0,expectedData(type,panelDot(orientation,w-1,h-1,w,h))),controller.read(size),which);
                }
    }

    @Test
    void prepareSendsOnlyTouchedPanelsThenOneRefresh() throws IOException {
        try(Controller controller=new Controller()){
            FDDisplay display=connected(2,1,new FDType28(),arrow_up,controller);
            display.prepareScreen(); // new panels count as touched
            // Drains the two 32-byte frames of new panels, so the next read sees only later
            // traffic.
            controller.read(64);
            display.setPix(28,0,true);
            // Only the panel at address 1 changed, so one 32-byte frame plus the 3-byte refresh
            // gives 35 bytes.
            display.prepareScreen();
            display.refreshDisplay();
            assertArrayEquals(Controller.bytes(Controller.frame(0x84,1,data(28,0,1)),Controller.REFRESH),controller.read(35));
        }
    }

    @Test
    void displayScreenSendsEveryPanelWithRefreshAfterPrepare() throws IOException {
        try(Controller controller=new Controller()){
            FDDisplay display=connected(2,1,new FDType28(),arrow_up,controller);
            display.setPix(0,0,true);
            display.prepareScreen();
            display.refreshDisplay();
            // The first prepare sends both new panels plus a refresh: 32+32+3 = 67.
            controller.read(67);
            display.displayScreen();
            // Both panels are expected even though nothing changed since prepareScreen, and with a
            // different command from the one prepare used.
            assertArrayEquals(Controller.bytes(Controller.frame(0x83,0,data(28,0,1)),Controller.frame(0x83,1,data(28))),controller.read(64));
        }
    }

    @Test
    void connectTriesEverySocketAndReportsFailuresTogether() throws IOException {
        // Binding and closing a server socket yields a port with no listener, so connecting to it
        // is refused.
        int closedPort;
        try(ServerSocket free=new ServerSocket(0)){
            closedPort=free.getLocalPort();
        }
        try(Controller controller=new Controller()){
            // Sockets 0 and 2 fail and socket 1 works. The test requires connectSockets to try all
            // three and throw one IOException naming only the failed sockets, and to leave the
            // working one connected.
            FDSocket[] sockets={new FDTCPSocket("127.0.0.1",closedPort),new FDTCPSocket("127.0.0.1",controller.port()),new FDTCPSocket("127.0.0.1",closedPort)};
            // Three panels on three sockets, one panel each.
            FDDisplay display=FDDisplayBuilder.buildDisplay(3,1,new FDType7(),arrow_up,sockets,1);
            assertArrayEquals(sockets,display.getSockets());
            String message=assertThrows(IOException.class,display::connectSockets).getMessage();
            assertTrue(message.contains(sockets[0].toString()) && message.contains(sockets[2].toString()),message);
            assertFalse(message.contains(sockets[1].toString()),message);
            assertTrue(sockets[1].isConnected());
            display.closeSockets();
        }
    }

    @Test
    void panelSendsClearFillAndItsOwnMessage() throws IOException {
        try(Controller controller=new Controller()){
            FDTCPSocket socket=new FDTCPSocket("127.0.0.1",controller.port());
            socket.connect();
            FDPanel panel=new FDPanel(new FDType7(),5,socket);
            panel.clearPanel();
            panel.fillPanel();
            // Writing into the array from getMessage().getData() changes what sendMessage sends:
            // byte 6 becomes 2.
            panel.getMessage().getData()[6]=2;
            panel.sendMessage();
            byte[] full=new byte[7];
            Arrays.fill(full,(byte)0x7f);
            // Three 11-byte frames make 33 bytes. fillPanel sets all seven low bits of every byte,
            // which is 0x7f.
            assertArrayEquals(Controller.bytes(Controller.frame(0x87,5,data(7)),Controller.frame(0x87,5,full),Controller.frame(0x87,5,data(7,6,2))),controller.read(33));
        }
    }

    @Test
    void savedDisplayLoadsConnectsAndDraws() throws Exception {
        try(Controller controller=new Controller()){
            FDDisplay saved=FDDisplayBuilder.buildDisplay(2,1,new FDType14(),arrow_up,"127.0.0.1",controller.port(),TCP);
            saved.setPix(0,0,true);
            ByteArrayOutputStream bytes=new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(saved);
            FDDisplay loaded=(FDDisplay)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
            assertEquals(28,loaded.getWidth());
            assertEquals(7,loaded.getHeight());
            // The dot set before saving is expected to read off after loading, while the host and
            // port still let the copy connect.
            assertFalse(loaded.getPix(0,0));
            loaded.connectSockets();
            loaded.setPix(14,0,true);
            loaded.prepareScreen();
            loaded.refreshDisplay();
            // Only the panel at address 1 is sent, so loaded panels do not count as touched the
            // way freshly built ones do. The frame is 14 data bytes plus 4 framing bytes, then a
            // 3-byte refresh: 21 in all.
            assertArrayEquals(Controller.bytes(Controller.frame(0x93,1,data(14,0,1)),Controller.REFRESH),controller.read(21));
        }
    }

    @Test
    void fadeInTurnsDotsOnAsTheThresholdDrops(@TempDir File dir) throws Exception {
        BufferedImage image=new BufferedImage(7,7,BufferedImage.TYPE_INT_RGB);
        // White at (2,3) lights on the first lowered threshold. The grey at (4,4) waits until 0.5.
        image.setRGB(2,3,0xffffff);
        image.setRGB(4,4,0x808080); // brightness 0.502
        File file=new File(dir,"image.png");
        ImageIO.write(image,"png",file);
        try(Controller controller=new Controller()){
            FDDisplay display=connected(1,1,new FDType7(),arrow_up,controller);
            ImageViewer.showFadeInImage(display,file);
            // Steps 0.98 down to 0.51, 48 of them, are expected to bring no dot change, so each
            // sends only a bare refresh.
            byte[][] refreshes=new byte[48][];
            Arrays.fill(refreshes,Controller.REFRESH);
            // The opening 0xff frame blanks the panel. In this panel's data, byte x carries dot
            // row y as bit y, so 8 = 1<<3 is (2,3) and 16 = 1<<4 is (4,4).
            byte[] before=Controller.bytes(Controller.frame(0x87,0xff,data(7)),
                    Controller.frame(0x87,0,data(7)),Controller.REFRESH, // threshold 1.0
                    Controller.frame(0x87,0,data(7,2,8)),Controller.REFRESH, // 0.99
                    Controller.bytes(refreshes),
                    Controller.frame(0x87,0,data(7,2,8,4,16)),Controller.REFRESH); // 0.5
            assertArrayEquals(before,controller.read(before.length));
            display.closeSockets();
            // After the 0.5 step only 150 bytes follow: 50 bare 3-byte refreshes and no further
            // frame.
            assertEquals(50*3,controller.in().readAllBytes().length);
        }
    }

    @Test
    void timingTestsReturnFourTimingsPerRepeatAndSendFrames() throws Exception {
        byte[] full=new byte[28];
        Arrays.fill(full,(byte)0x7f);
        try(Controller controller=new Controller()){
            // Two repeats give eight timings. The 0x83 fill and clear frames arrive twice with no
            // refresh, while the synchronous version below uses 0x84 and follows each frame with a
            // refresh.
            long[] times=PerformanceTest.clearFillTest(connected(1,1,new FDType28(),arrow_up,controller),2,0);
            assertEquals(8,times.length);
            byte[] pass=Controller.bytes(Controller.frame(0x83,0,full),Controller.frame(0x83,0,data(28)));
            assertArrayEquals(Controller.bytes(pass,pass),controller.in().readAllBytes());
        }
        try(Controller controller=new Controller()){
            long[] times=PerformanceTest.clearFillTestSynch(connected(1,1,new FDType28(),arrow_up,controller),1,0);
            assertEquals(4,times.length);
            assertArrayEquals(Controller.bytes(Controller.frame(0x84,0,full),Controller.REFRESH,Controller.frame(0x84,0,data(28)),Controller.REFRESH),controller.in().readAllBytes());
        }
    }
}
