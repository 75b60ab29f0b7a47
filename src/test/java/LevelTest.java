/*
 * Plays the real game through Phone's key helpers, starting each test at the main menu and
 * returning to it. Name-ascending order runs the jobs by number against the same running game.
 * Each test reads statics of Game, Paddle, Ball and ScoreStore and pixels of the screen while the
 * game thread keeps running, so most checks wait or poll instead of asserting at once.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

//Jobs 6 and 8 to 12: the levels, each test from the main menu back to it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelTest extends Phone
{
	@BeforeClass
	public static void startGame()
	{
		start();
	}

	@Test
	public void job06PlayLevel()
	{
		menu(FIRE);
		waitFor(Phone::waiting);
		waitFor(()->pixel(2,2)==0xFFFFFF);
		assertEquals(0,Game.levelIndex);
		assertEquals(3,Paddle.lives);
		anyKey();

		//the board of /data/0, on the screen
		assertEquals(Tile.STATE_FLASH,Game.tiles[3][4].state);
		assertFalse(Game.tiles[3][4].finished);
		assertTrue(Game.tiles[0][0].finished);
		// Tiles are 8 pixels square, so column 3, row 4 has its centre at originX+3*8+4, 4*8+4.
		waitFor(()->pixel(Tile.originX+3*8+4,4*8+4)==0x777777);

		//a held key moves the paddle up to the side of the play area, and no further
		int[][] keyAndEnd={{code(LEFT),Game.playArea.left},{code(RIGHT),Game.playArea.right-1-Paddle.paddleWidth}};
		for(int[] held:keyAndEnd)
		{
			Game.canvas.keyPressed(held[0]);
			waitFor(()->Paddle.paddleX==held[1]);
			// poll returning false means the paddle stayed put for 300 ms while the key was still
			// held.
			assertFalse(poll(()->Paddle.paddleX!=held[1],300));
			Game.canvas.keyReleased(held[0]);
		}
		int y=Ball.ballY;
		// UP launches the ball upward; the test then waits for it to bounce and head down again.
		pressUntil(code(UP),()->Ball.ballY<y);
		waitFor(()->Ball.velY>0);
		toMenu();
	}

	@Test
	public void job08LoseLifeGameOver()
	{
		startLevel();
		// Starting from 3 lives, three throws straight down lose one life each, leaving 2, 1 and
		// then 0; after each loss the ball waits on the paddle, two thirds of the way across it.
		for(int lives=2;lives>=0;lives--)
		{
			final int left=lives;
			throwBall(20,60,0,2);
			waitFor(()->Paddle.lives==left&&Ball.resetPending);
			assertEquals(Ball.ballX>>16,Paddle.paddleX+Paddle.paddleWidth*2/3);
		}
		// A fourth loss, with no lives left, shows the game-over screen.
		throwBall(20,60,0,2);
		waitFor(Phone::waiting);
		waitFor(()->pixel(64,64)==0xC02020);
		anyKey();
		waitFor(()->!Game.inLevel&&Game.menuSelection==0);
	}

	/**
	 * Record IDs start at 1, so the best time of level n sits in record n+1, as a single int.
	 */
	static int savedScore(int level) throws Exception
	{
		RecordStore scores=RecordStore.openRecordStore("scores",false);
		int score=new DataInputStream(new ByteArrayInputStream(scores.getRecord(level+1))).readInt();
		scores.closeRecordStore();
		return score;
	}

	@Test
	public void job09FinishLevelBestTime() throws Exception
	{
		startLevel();
		// This throw ends level 0: levelIndex becomes 1 and lives go from 3 to 4.
		throwBall(50,10,1,-2);
		waitFor(()->Game.levelIndex==1&&Phone.waiting());
		assertEquals(4,Paddle.lives);
		int best=ScoreStore.scores[1];
		assertTrue(best>0);
		assertEquals(best,savedScore(1));
		anyKey();
		toMenu();

		//a slower time keeps the best one
		ScoreStore.scores[1]=1;
		ScoreStore.saveScores();
		startLevel();
		throwBall(50,10,1,-2);
		waitFor(()->Game.levelIndex==1&&Phone.waiting());
		assertEquals(1,savedScore(1));
		anyKey();
		toMenu();
	}

	@Test
	public void job10Win()
	{
		startLevel();
		// With levelIndex set to 24, the same throw ends on the win screen instead of the next
		// level.
		Game.levelIndex=24;
		throwBall(50,10,1,-2);
		waitFor(Phone::waiting);
		waitFor(()->pixel(64,64)==0xFFCC00);
		anyKey();
		waitFor(()->!Game.inLevel&&!Game.inPauseMenu);
	}

	@Test
	public void job11PauseMenu()
	{
		startLevel();
		// FIRE during play opens the pause menu, and FIRE on its first item resumes play.
		pressUntil(code(FIRE),()->!Game.inLevel);
		menu(FIRE);
		waitFor(()->Game.inLevel);

		pressUntil(code(FIRE),()->!Game.inLevel);
		// The second item reloads the level at levelIndex, so the waiting screen must still show
		// level 7.
		Game.levelIndex=7;
		menu(DOWN);
		menu(FIRE);
		waitFor(Phone::waiting);
		assertEquals(7,Game.levelIndex);
		anyKey();

		pressUntil(code(FIRE),()->!Game.inLevel);
		// Going down from the first item, the third and fourth items toggle sound and vibration,
		// and the fifth leaves for the main menu.
		boolean sound=Game.soundOn,vibra=Game.vibraOn;
		menu(DOWN);
		menu(DOWN);
		menu(FIRE);
		waitFor(()->Game.soundOn!=sound);
		menu(DOWN);
		menu(FIRE);
		waitFor(()->Game.vibraOn!=vibra);
		menu(DOWN);
		menu(FIRE);
		waitFor(()->!Game.inLevel&&!Game.inPauseMenu);
	}

	@Test
	public void job12PauseKey()
	{
		startLevel();
		// While resetPending holds, the ball waits on the paddle, so UP is held until it has been
		// launched.
		pressUntil(code(UP),()->!Ball.resetPending);
		star();
		int y=Ball.ballY,blink=Game.pauseBlink;
		waitFor(()->Game.pauseBlink!=blink);
		// Once pauseBlink has changed, the pause screen is being drawn, and the ball must not move
		// for 300 ms.
		assertFalse(poll(()->Ball.ballY!=y,300));
		star();
		waitFor(()->Ball.ballY!=y);
		toMenu();
	}
}
