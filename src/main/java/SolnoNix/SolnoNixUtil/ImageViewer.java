package SolnoNix.SolnoNixUtil;

import SolnoNix.FDDisplay;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageViewer {
	
	/**
	 * The threshold steps from 1.0 down to 0.0 over 101 frames, 50 ms apart, about 5 s in all.
	 * More dots turn on as it drops. I/O errors are printed and the loop goes on.
	 */
	public static void showFadeInImage(FDDisplay display, File file) throws InterruptedException {
		BufferedImage image=null;
		try {
			image = ImageIO.read(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			display.clearScreen();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for(int i=100; i>=0; i--) {
			display.convertBitmapToBits(image,i/(float)100);
			try {
				display.prepareScreen();
				display.refreshDisplay();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			Thread.sleep(50);
		}
	}
}
