/*
 * Keeps the paddle's pixel position, the life count and the ball reset, and draws the paddle and
 * the lives display. updatePaddle reads Game.pendingKey to move or launch. drawPaddle stores the
 * drawn position in prevPaddleX, and updatePaddle compares against it to tell Ball the paddle has
 * moved.
 */
import app.evtanex.FixedTrig;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class Paddle {
	
	static public Sprite2 racketSprite;
	static public Sprite2 smPlSprite;
	static public Sprite2 cSprite;
	static public int baseIndex = 0;
	static public int lives = 3;
	static public int paddleSpeed = 4;
	static int paddleX;
	static int paddleY;
	static int prevPaddleX;
	static int paddleWidth = 20;
	static int paddleHeight = 6;
	
	private Paddle() {}
	
	public static void loadSprites() {
		Paddle.racketSprite = new Sprite2("racket");
		Paddle.smPlSprite = new Sprite2("sm_pl");
		Paddle.cSprite = new Sprite2("c");
		// Sizes the paddle from the racket image, two pixels narrower than it, and rests it on the
		// bottom screen edge.
		Paddle.paddleWidth = Paddle.racketSprite.width - 2;
		Paddle.paddleHeight = Paddle.racketSprite.height;
		Paddle.paddleY = Screen.screenHeight - Paddle.paddleHeight;
	}
	
	public static void updatePaddle() {
		if (Game.pendingKey == Canvas.LEFT) {
			// Moves by paddleSpeed, clamping at the play area's left edge and one pixel inside its
			// right edge.
			if (Paddle.paddleX - Paddle.paddleSpeed > Game.playArea.left) {
				Paddle.paddleX -= Paddle.paddleSpeed;
			} else {
				Paddle.paddleX = Game.playArea.left;
			}
		}
		if (Game.pendingKey == Canvas.RIGHT) {
			if (Paddle.paddleX + Paddle.paddleSpeed + Paddle.paddleWidth < Game.playArea.right - 1) {
				Paddle.paddleX += Paddle.paddleSpeed;
			} else {
				Paddle.paddleX = Game.playArea.right - 1 - Paddle.paddleWidth;
			}
		}
		if (Game.pendingKey == Canvas.UP && Ball.resetPending) {
			Ball.launch();
		}
		if (Paddle.prevPaddleX != Paddle.paddleX && !Ball.resetPending) {
			Ball.updateMode();
		}
	}
	
	public static void drawPaddle(final Graphics g) {
		// Redraws only after a move, clearing the old position with the background colour so no
		// trail remains.
		if (Paddle.prevPaddleX == Paddle.paddleX) {
			return;
		}
		// clear the paddle at its previous position
		g.setColor(102, 153, 229);
		if (Paddle.prevPaddleX > 0) {
			g.fillRect(Paddle.prevPaddleX, Paddle.paddleY, Paddle.paddleWidth, Paddle.paddleHeight);
		}
		Paddle.racketSprite.draw(g, Paddle.paddleX, Paddle.paddleY);
		Paddle.prevPaddleX = Paddle.paddleX;
	}
	
	public static void drawHud(final Graphics g) {
		g.setColor(0);
		int startX = Screen.screenWidth - 25;
		int startY = 6;
		for (int i = 0; i < Paddle.lives; ++i) {
			Paddle.racketSprite.draw(g, startX, startY);
			startY += 7;
		}
		// When the paddle is below the visible area, a marker is drawn at the screen bottom,
		// centred on the paddle; width 20 and marker width 8 give an offset of 6.
		if (Paddle.paddleY > Screen.scrollY + Game.screenHeight) {
			Paddle.cSprite.draw(g, Paddle.paddleX + (Paddle.paddleWidth - Paddle.cSprite.width >> 1), Game.screenHeight - Paddle.paddleHeight - 1);
		}
	}
	
	public static void loseLife() {
		// With lives left, one is spent and the ball is reset. At zero the game-over state is
		// shown and the method blocks until a key is pressed or the thread stops.
		if (lives > 0) {
			Game.playTune(Game.lostLifeTune);
			--lives;
			resetBall();
			return;
		}
		Game.pendingState = 3;
		Game.repaintCanvas();
		Game.pendingKey = -1;
		// wait for a key press
		while (Game.pendingKey == -1 && Game.gameThread != null) {
			Thread.yield();
		}
		Game.pendingKey = -1;
		Game.inLevel = false;
		Game.needsRedraw = true;
		Game.inPauseMenu = false;
	}
	
	public static void resetBall() {
		Ball.resetPending = true;
		Ball.velX = FixedTrig.fromInt(1);
		Ball.velY = FixedTrig.fromInt(-2);
		Ball.ballX = FixedTrig.fromInt(paddleX + paddleWidth * 2 / 3);
		Ball.ballY = FixedTrig.fromInt(paddleY - 2);
	}
	
	public static Rect getPaddleRect() {
		return new Rect(FixedTrig.fromInt(Paddle.paddleX), FixedTrig.fromInt(Paddle.paddleY), FixedTrig.fromInt(Paddle.paddleX + Paddle.paddleWidth), FixedTrig.fromInt(Paddle.paddleY + Paddle.paddleHeight));
	}
	
}
