/*
 * Runs a flip-dot display from the command line: by default a 300-frame timing test that blinks a
 * diagonal line, or with "pong" a Pong window whose drawing is sent to the display. Each frame is
 * drawn into a BufferedImage and thresholded into the display's bit lines. Changed panels are then
 * sent without refresh, and one refresh per socket shows them all at once.
 */
import SolnoNix.FDDisplay;
import SolnoNix.FDInstalledPanel;
import SolnoNix.SolnoNixUtil.FDDisplayBuilder;
import SolnoNix.SolnoNixUtil.FDImageConverter;
import SolnoNix.PanelTypes.FDType28;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.swing.JFrame;

public class Main {
    // The controller's address, set by the last program argument.
    private static String address="192.168.0.1";

    public static void main(String[] args) {
        // "pong" as the first argument plays Pong instead of the demo.
        boolean pong=args.length>0 && args[0].equals("pong");
        // With "pong" the address needs a second argument, so "pong" alone keeps the default;
        // without "pong" any single argument is taken as the address.
        if(args.length>(pong?1:0))
            address=args[args.length-1];
        if(pong){
            playPong();
            return;
        }
        try {
            FDDisplay display= FDDisplayBuilder.buildDisplay(1,1,new FDType28(), FDInstalledPanel.Orientation.arrow_up,address,10001, FDDisplayBuilder.protocol.TCP);
            display.connectSockets();
            simpleTest(display,67);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void simpleTest(FDDisplay display,long wait){
        System.out.println("Flip dot!");
        int loops=300;
        // With the wait of 67 passed from main and 300 loops this prints 20100.
        System.out.println("Should take: "+wait*loops+"ms");
        long absolutStart=System.nanoTime();
        long start;
        try{
            display.clearScreen();
            BufferedImage image=new BufferedImage(display.getWidth(),display.getHeight(),BufferedImage.TYPE_INT_RGB);
            Graphics graphics=image.getGraphics();
            start=System.nanoTime();
            for (int i=0;i<loops;i++){
                // The busy-wait below leaves start at or just past the previous deadline, so
                // frames begin about wait ms apart whatever the sending took, unless one frame
                // takes longer than that.
                long waitTill=start+wait*1000000;
                if(i%2==0)
                    graphics.drawLine(0,0,display.getWidth(),display.getHeight());
                else
                    graphics.clearRect(0,0,display.getWidth(),display.getHeight());
                // Only pixels whose value changes mark their panels touched, so prepareScreen
                // sends just the panels this frame altered.
                display.convertBitmapToBits(image,0.5f);

                // A failed frame is printed and the loop goes on; only a failing clearScreen skips
                // the loop, and the finally block closes the sockets in both cases.
                try {
                    display.prepareScreen();
                    display.refreshDisplay();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                while (start<waitTill)
                    start=System.nanoTime();
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try{
                display.closeSockets();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        long absolutEnd=System.nanoTime();
        System.out.println("Time passed: "+(absolutEnd-absolutStart)/1000000);
    }

    private static void playPong(){
        final FDDisplay display;
        try {
            display= FDDisplayBuilder.buildDisplay(1,8,new FDType28(), FDInstalledPanel.Orientation.arrow_up,address,10001, FDDisplayBuilder.protocol.TCP);
            display.connectSockets();
            final JFrame frm = new JFrame();
            frm.setTitle("Pong");
            final BufferedImage image=new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
            // The Game is given the image's Graphics, and the loop below converts whatever that
            // image holds on each pass.
            final Game g = new Game(display.getWidth(), display.getHeight(), image.getGraphics());
            frm.setContentPane(g);
            frm.setSize(28, 500);
            frm.setResizable(false);
            frm.setVisible(true);
            frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // Ends only through an exception, and the sockets are not closed here; the sleep comes
            // after sending, so each frame takes the send time plus 40 ms.
            while (true){
                FDImageConverter.saveBufferedImageInDFLines(display,image,0.5f);
                display.prepareScreen();
                display.refreshDisplay();
                Thread.sleep(40);
            }
        }catch (IOException e){
            e.printStackTrace();
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }
}
