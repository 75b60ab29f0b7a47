/*
 * Checks how the ball picks its next hit and what each hit does, on the board of the game already
 * running in its main menu. Before each test every tile is marked finished and the paddle is
 * parked at x 54. ball() then sets the ball's position in whole pixels and its velocity in 16.16
 * fixed point, and calls chooseTarget, which fills state, hitSide, bestTime and targetCell.
 * resolveCollision then applies that hit, so the two are always called in that order.
 */
import app.evtanex.FixedTrig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

//Ball: what it hits next and what the hit does, on an empty board of the game waiting in its main menu
public class BallTest extends Phone
{
	@BeforeClass
	public static void startGame()
	{
		start();
	}

	@Before
	public void emptyBoard()
	{
		TileTest.clear();
		Paddle.paddleX=54;
	}

	/**
	 * chooseTarget works from the position and velocity fields, so it must run after all four are
	 * set.
	 */
	static void ball(int x,int y,int vx,int vy)
	{
		Ball.ballX=FixedTrig.fromInt(x);
		Ball.ballY=FixedTrig.fromInt(y);
		Ball.velX=vx;
		Ball.velY=vy;
		Ball.chooseTarget();
	}

	@Test
	public void wallBouncesTheBallBack()
	{
		ball(16,50,FixedTrig.fromInt(-2),FixedTrig.fromInt(1));
		assertEquals(Ball.HIT_WALL,Ball.state);
		assertEquals(Ball.LEFT,Ball.hitSide);
		// From x 16 moving left at 2 pixels per unit of time, the wall at x 8 is reached after
		// (16-8)/2 = 4 units.
		assertEquals(FixedTrig.fromInt(4),Ball.bestTime);
		Ball.resolveCollision();
		assertEquals(8,FixedTrig.toInt(Ball.ballX));
		assertTrue(Ball.velX>0);
	}

	@Test
	public void nearerTileComesBeforeTheWall()
	{
		Tile tile=TileTest.tile(1,4,Tile.STATE_WAIT0);
		ball(18,50,0,FixedTrig.fromInt(-2));
		assertEquals(Ball.HIT_TILE,Ball.state);
		assertSame(tile,Ball.targetCell);
		Ball.resolveCollision();
		assertTrue(Ball.velY>0);
		assertTrue(tile.finished);
	}

	@Test
	public void paddleSendsTheBallUpAtTheAngleOfWhereItHits()
	{
		// With the paddle at x 54, a ball at x 59 meets it further left than one at x 70, so the
		// first bounce leans left and the second right.
		ball(59,80,0,FixedTrig.fromInt(2));
		assertEquals(Ball.HIT_PADDLE,Ball.state);
		assertEquals(Ball.DOWN,Ball.hitSide);
		Ball.resolveCollision();
		assertTrue(Ball.velY<0);
		assertTrue(Ball.velX<0);

		ball(70,80,0,FixedTrig.fromInt(2));
		Ball.resolveCollision();
		assertTrue(Ball.velY<0);
		assertTrue(Ball.velX>0);
	}

	@Test
	public void slowBallGainsTheSpeedBoostOfTheDifficulty()
	{
		// 8192 is an eighth of a pixel in 16.16; a speed of 2 pixels gains it, while a speed of 4
		// pixels is left unchanged.
		Ball.speedBoost=8192;
		Ball.velX=0;
		Ball.velY=-FixedTrig.fromInt(2);
		Ball.speedUpIfSlow();
		assertEquals(-FixedTrig.fromInt(2)-8192,Ball.velY);
		Ball.velY=FixedTrig.fromInt(4);
		Ball.speedUpIfSlow();
		assertEquals(FixedTrig.fromInt(4),Ball.velY);
	}
}
