package Tests;

import SolnoNix.FDDisplay;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;

public class PerformanceTest {
    //Tests the conversion of a BufferedImage to bits (using the convertBitmapToBits function), and the sending of those bits (using the displayScreen function).  The units returned are nanoseconds.
    //First element of results is conversion with filled rectangle, second is displaying filled, third is conversion with clear, and fourth is displaying clear.
    public static long[] clearFillTest(FDDisplay display, int repeat, int wait) throws InterruptedException {
        // Four timings per repeat, in the order listed above, so repeat 3 gives 12 entries and the
        // second pass's fill conversion is at index 4. A negative repeat throws here, before any
        // drawing or sending.
        long[] times = new long [repeat*4];
        BufferedImage image = new BufferedImage(display.getWidth(),display.getHeight(),BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();

        //We will measure the time at a number of points and return those that we measure, each as a difference between two readings.
        long datumTime;
        for(int i = 0; i < repeat; i++){
            g.fillRect(0,0,image.getWidth(),image.getHeight());

            datumTime = System.nanoTime();
            display.convertBitmapToBits(image,0.5f);
            times[4*i] = System.nanoTime() - datumTime;

            datumTime = System.nanoTime();
            // A failed send is only printed, and its time is still recorded.
            try {
                display.displayScreen();
            } catch (IOException e) {
                e.printStackTrace();
            }
            times[4*i+1] = System.nanoTime() - datumTime;

            // The pause falls between readings, so it never counts towards any timing.
            Thread.sleep(wait);


            // clearRect fills with the background colour, not the colour fillRect used, so the two
            // passes convert different images.
            g.clearRect(0,0,image.getWidth(),image.getHeight());

            datumTime = System.nanoTime();
            display.convertBitmapToBits(image,0.5f);
            times[4*i+2] = System.nanoTime() - datumTime;

            datumTime = System.nanoTime();
            try {
                display.displayScreen();
            } catch (IOException e) {
                e.printStackTrace();
            }
            times[4*i+3] = System.nanoTime() - datumTime;

            Thread.sleep(wait);

        }

        try {
            // Sockets close even when repeat is 0, so the display cannot be reused after this
            // test.
            display.closeSockets();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return times;
    }

    /**
     * Same layout as clearFillTest, but each display timing covers prepareScreen and
     * refreshDisplay together.
     */
    public static long[] clearFillTestSynch(FDDisplay display, int repeat, int wait) throws InterruptedException {
        long[] times = new long [repeat*4];
        BufferedImage image = new BufferedImage(display.getWidth(),display.getHeight(),BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();

        //We will measure the time at a number of points and return those that we measure, each as a difference between two readings.
        long datumTime;
        for(int i = 0; i < repeat; i++){
            g.fillRect(0,0,image.getWidth(),image.getHeight());

            datumTime = System.nanoTime();
            display.convertBitmapToBits(image,0.5f);
            times[4*i] = System.nanoTime() - datumTime;

            datumTime = System.nanoTime();
            try {
                // If this throws, refreshDisplay is skipped, but the time is still recorded.
                display.prepareScreen();
                display.refreshDisplay();
            } catch (IOException e) {
                e.printStackTrace();
            }
            times[4*i+1] = System.nanoTime() - datumTime;

            Thread.sleep(wait);


            g.clearRect(0,0,image.getWidth(),image.getHeight());

            datumTime = System.nanoTime();
            display.convertBitmapToBits(image,0.5f);
            times[4*i+2] = System.nanoTime() - datumTime;

            datumTime = System.nanoTime();
            try {
                display.prepareScreen();
                display.refreshDisplay();
            } catch (IOException e) {
                e.printStackTrace();
            }
            times[4*i+3] = System.nanoTime() - datumTime;

            Thread.sleep(wait);

        }

        try {
            display.closeSockets();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return times;
    }

}
