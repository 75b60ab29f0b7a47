import app.evtanex.FixedTrig;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

//Job 7 in a level, then each tile type's rules on the board of the game waiting in its main menu
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TileTest extends Phone
{
	@BeforeClass
	public static void startGame()
	{
		start();
	}

	//an empty board but for the tiles that a test sets, as Game.loadLevel sets them
	static Tile tile(int column,int row,int type)
	{
		Tile tile=Game.tiles[column][row];
		tile.setState(type);
		tile.timer=-1;
		tile.finished=false;
		return tile;
	}

	/**
	 * Finished tiles count as empty, so no tile is left to hit.
	 */
	static void clear()
	{
		for(Tile[] column:Game.tiles)
			for(Tile tile:column)
				tile.finished=true;
	}

	@Test
	public void job07TilesOfTheLevelFile()
	{
		startLevel();
		//the fifth row of /data/0 holds the types 0 to 9 in turn
		int[] states={0,1,2,3,4,5,6,6,6,9};
		for(int type=0;type<10;type++)
		{
			assertEquals("type "+type,states[type],Game.tiles[type][4].state);
			assertFalse(Game.tiles[type][4].finished);
		}
		assertEquals(8,Game.tiles[8][4].frame);
		// Column and row come from the level, not from the tile's place on the board, which is
		// 5,4.
		assertEquals(5,Game.tiles[5][4].column);
		assertEquals(0,Game.tiles[5][4].row);
		assertTrue(Game.tiles[10][4].finished);

		//the ball grows a frame on the first growing tile and bounces off it
		throwBall(Tile.originX+6*8+4,44,0,-2);
		// One hit takes type 6 from frame 6 to 7.
		waitFor(()->Game.tiles[6][4].frame==7&&Ball.velY>0);
		toMenu();
	}

	@Test
	public void waitingTileVanishesThenComesBackBlinking()
	{
		clear();
		Tile tile=tile(2,2,Tile.STATE_WAIT2);
		tile.update();
		assertTrue(tile.finished);
		int ticks=0;
		boolean blinked=false;
		while(tile.finished&&ticks++<1000)
		{
			Tile.updateAll();
			blinked|=tile.frame==Tile.STATE_BLINK_BASE+1;
		}
		// Back after DELAYS+1 updates: && skips the increment once the tile returns, so ticks
		// counts only the updates run.
		assertEquals(Tile.DELAYS[Tile.STATE_WAIT2]+1,ticks);
		assertTrue(blinked);
		assertEquals(Tile.STATE_WAIT2,tile.frame);
	}

	@Test
	public void growingTileTakesAHitAFrameThenClears()
	{
		clear();
		// Type 6 takes two hits and clears on the third, while type 8 clears on the first.
		Tile tile=tile(2,2,6);
		tile.update();
		tile.update();
		assertFalse(tile.finished);
		tile.update();
		assertTrue(tile.finished);
		tile=tile(3,2,8);
		tile.update();
		assertTrue(tile.finished);
	}

	@Test
	public void hiddenTileBecomesAWaitingTile()
	{
		clear();
		Tile tile=tile(2,2,10);
		tile.update();
		assertEquals(Tile.STATE_WAIT1,tile.state);
		assertFalse(tile.finished);
	}

	@Test
	public void spreadingTileHitsItsNeighboursOncePerPhase()
	{
		clear();
		Tile spread=tile(5,5,Tile.STATE_SPREAD);
		Tile corner=tile(4,4,Tile.STATE_WAIT0),below=tile(5,6,Tile.STATE_GROW),target=tile(6,5,Tile.STATE_TARGET);
		// Setting phase to the tile's timer makes this update its spreading phase.
		Tile.phase=spread.timer;
		spread.update();
		assertTrue(corner.finished);
		assertEquals(7,below.frame);
		assertFalse(target.finished);

		corner.finished=false;
		// A second update in the same phase hits nothing.
		spread.update();
		assertFalse(corner.finished);

		//the bottom row has no row below it
		Tile bottom=tile(5,9,Tile.STATE_SPREAD);
		Tile.phase=bottom.timer;
		// Only the absence of an exception is checked.
		bottom.update();
	}

	@Test
	public void targetTileMovesTheBallToTheCellItNames()
	{
		clear();
		Tile tile=tile(5,5,Tile.STATE_TARGET);
		tile.column=2;
		tile.row=0;
		tile.update();
		// The centre of column 2, row 0 is originX+20, y=4.
		assertEquals(FixedTrig.fromInt(Tile.originX+2*8+4),Ball.ballX);
		assertEquals(FixedTrig.fromInt(4),Ball.ballY);
		assertFalse(tile.finished);
	}
}
