/*
 * Runs the main source tree's programs without hardware. Main is run against a Controller on the
 * port it is expected to use, and the test checks how many bytes arrive and how the first rounds
 * are laid out. Game is driven through its own key listener and step on the event thread, and then
 * its timer draws into a BufferedImage that the test counts.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class MainTest {
    @Test
    void demoFlipsTheDiagonal300TimesAtTheGivenAddress() throws Exception {
        // Main gets only the host, so the test listens on 10001, the port Main is expected to use.
        try(Controller controller=new Controller(10001)){
            Main.main(new String[]{"127.0.0.1"});
            byte[] sent=controller.in().readAllBytes();
            // One 32-byte 0xff frame with 28 data bytes, then 300 rounds of 35 bytes, each a
            // 32-byte frame plus a 3-byte refresh.
            assertEquals(32+300*35,sent.length);
            assertArrayEquals(Controller.frame(0x83,0xff,new byte[28]),Arrays.copyOf(sent,32));
            byte[] diagonal=Arrays.copyOfRange(sent,32,67);
            assertEquals((byte)0x84,diagonal[1]);
            // Data starts at index 3, after the start byte, command and address.
            assertEquals(1,diagonal[3]); // dot (0,0)
            assertArrayEquals(Controller.REFRESH,Arrays.copyOfRange(diagonal,32,35));
            // Bytes 70..97 are the data of the second round, which begins at 67 and holds its data
            // from 67+3. The test expects all of it to be 0.
            assertArrayEquals(new byte[28],Arrays.copyOfRange(sent,70,98)); // cleared again
        }
    }

    // Runs on the event thread, so the game's own timer waits.
    @Test
    void pongMovesPaddlesBouncesAndServes() throws Exception {
        BufferedImage image=new BufferedImage(28,56,BufferedImage.TYPE_INT_RGB);
        // On a 28x56 field both paddles start at 11 and serve puts the ball at (14,28).
        Game game=new Game(28,56,image.getGraphics());
        SwingUtilities.invokeAndWait(() -> {
            int top=game.topPaddle;
            // Index 0 is the KeyAdapter that Game adds, its only key listener.
            game.getKeyListeners()[0].keyPressed(new KeyEvent(game,KeyEvent.KEY_PRESSED,0,0,KeyEvent.VK_D,'d'));
            game.step();
            assertEquals(top+1,game.topPaddle);
            game.getKeyListeners()[0].keyReleased(new KeyEvent(game,KeyEvent.KEY_RELEASED,0,0,KeyEvent.VK_D,'d'));
            game.step();
            assertEquals(top+1,game.topPaddle);

            game.ballX=0; // side wall
            game.dx=-1;
            // From x 0, moving left would give -1, so dx flips first and the ball ends at x 1.
            game.step();
            assertEquals(1,game.dx);
            assertEquals(1,game.ballX);

            game.ballX=game.topPaddle+2; // paddle
            game.ballY=1;
            game.dy=-1;
            // Next y is 0 and next x is topPaddle+3, inside the paddle, so dy flips and the ball
            // moves to y 2.
            game.step();
            assertEquals(1,game.dy);
            assertEquals(2,game.ballY);

            game.ballX=game.bottomPaddle+Game.PADDLE+3; // miss
            game.ballY=54;
            // Next x is 11+6+3+1 = 21, outside 11..16, and next y is 55 = height-1, so serve moves
            // the ball to (14,28) and flips dy from 1 to -1.
            game.step();
            assertEquals(28,game.ballY);
            assertEquals(14,game.ballX);
            assertNotEquals(1,game.dy);
        });
        // The 60 ms timer gets time to call draw at least once. invokeAndWait then reads the image
        // on the event thread.
        Thread.sleep(200); // the timer draws the field
        SwingUtilities.invokeAndWait(() -> {
            int lit=0;
            for(int x=0;x<28;x++)
                for(int y=0;y<56;y++)
                    lit+=image.getRGB(x,y)==0xffffffff?1:0;
            // Two 6-dot paddles plus the ball make 13 lit dots. A freshly served ball sits at
            // mid-field, off the paddle rows.
            assertEquals(2*Game.PADDLE+1,lit);
            assertEquals(0xffffffff,image.getRGB(game.topPaddle,0));
            assertEquals(0xffffffff,image.getRGB(game.ballX,game.ballY));
        });
    }
}
