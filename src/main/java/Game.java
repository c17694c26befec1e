/*
 * Runs a two-paddle ball game on a grid of dots. Key presses and releases set each paddle's move,
 * and a Swing timer fires every 60 ms to call step and then draw. step clamps both paddles,
 * bounces the ball off the side walls and off a paddle in the row it is about to enter, and serves
 * again once the ball reaches the top or bottom row. draw paints into the Graphics passed to the
 * constructor rather than in the panel's own paint method. The state fields are package-visible,
 * so tests can place the ball and read the paddles.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Pong on a field of width x height dots: a paddle on the top row (A/D) and one on the bottom row
 * (left/right arrows). A timer steps the game and draws it, white on black, into the given Graphics.
 */
public class Game extends JPanel {
    /**
     * Paddle width in dots. A paddle starting at p returns the ball for next x from p to
     * p+PADDLE-1.
     */
    static final int PADDLE=6;
    private final int width;
    private final int height;
    private final Graphics graphics;
    int topPaddle; // left end of each paddle
    int bottomPaddle;
    int topMove; // -1, 0 or 1 while a key is held
    int bottomMove;
    int ballX;
    int ballY;
    /**
     * Ball velocity of one dot per step on each axis. Only the sign ever changes.
     */
    int dx=1;
    int dy=1;

    public Game(int width,int height,Graphics graphics){
        this.width=width;
        this.height=height;
        this.graphics=graphics;
        // Centres both paddles: for width 28, (28-6)/2 = 11, so each paddle covers x 11 to 16.
        topPaddle=(width-PADDLE)/2;
        bottomPaddle=topPaddle;
        // serve negates dy, so the initial 1 becomes -1 and the first ball heads up toward the top
        // paddle.
        serve();
        setFocusable(true);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                key(e.getKeyCode(),true);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                key(e.getKeyCode(),false);
            }
        });
        // Swing timers fire on the event thread, as key events do, so step and draw never run
        // alongside key handling.
        new Timer(60,e -> {
            step();
            draw();
        }).start();
    }

    private void key(int code,boolean pressed){
        int move=pressed?(code==KeyEvent.VK_A || code==KeyEvent.VK_LEFT?-1:1):0;
        if(code==KeyEvent.VK_A || code==KeyEvent.VK_D)
            topMove=move;
        if(code==KeyEvent.VK_LEFT || code==KeyEvent.VK_RIGHT)
            bottomMove=move;
    }

    // The ball restarts in the middle, heading for the other paddle.
    private void serve(){
        ballX=width/2;
        ballY=height/2;
        dy=-dy;
    }

    void step(){
        // Clamps the left end to 0..width-PADDLE, so the whole paddle stays on the field: for
        // width 28 the end ranges over 0..22.
        topPaddle=Math.max(0,Math.min(width-PADDLE,topPaddle+topMove));
        bottomPaddle=Math.max(0,Math.min(width-PADDLE,bottomPaddle+bottomMove));
        if(ballX+dx<0 || ballX+dx>=width) // side walls
            dx=-dx;
        // The next row picks the paddle: row 0 tests the top paddle, any other row the bottom one,
        // which counts only when that row is height-1. The x test uses ballX+dx after any wall
        // bounce.
        boolean top=ballY+dy==0;
        int paddle=top?topPaddle:bottomPaddle;
        if((top || ballY+dy==height-1) && ballX+dx>=paddle && ballX+dx<paddle+PADDLE) // paddle hit
            dy=-dy;
        // The move uses dx and dy as flipped above. A ball at y 1 moving up onto the top paddle
        // lands at y 2 and is never on row 0.
        ballX+=dx;
        ballY+=dy;
        if(ballY==0 || ballY==height-1) // a paddle missed
            serve();
    }

    /**
     * Repaints the whole field each time, so nothing from an earlier frame survives. Paddles are
     * one dot high and the ball is a single dot.
     */
    private void draw(){
        graphics.setColor(Color.BLACK);
        graphics.fillRect(0,0,width,height);
        graphics.setColor(Color.WHITE);
        graphics.fillRect(topPaddle,0,PADDLE,1);
        graphics.fillRect(bottomPaddle,height-1,PADDLE,1);
        graphics.fillRect(ballX,ballY,1,1);
    }
}
