import app.evtanex.FixedTrig;

import javax.microedition.lcdui.Graphics;

//One board cell and its animation states
public class  Tile
{
	/**
	 * State values double as indexes into frames. Values from 9 up mark a hidden tile that update
	 * reveals as state-9, e.g. 13 becomes STATE_SPREAD.
	 */
	public static final int
	STATE_WAIT0=0,STATE_WAIT1=1,STATE_WAIT2=2,STATE_FLASH=3,
	STATE_SPREAD=4,STATE_TARGET=5,STATE_GROW=6,STATE_BLINK_BASE=9;

	/**
	 * Indexed by state, so valid only for the three wait states.
	 */
	public static final int[] DELAYS={300,250,150};	//STATE_WAITn用
	public static final int
	FRAME_SKIP=2,BLINK_STEPS=4,FRAME_LIMIT=8,
	CELL_SIZE=8,								//マス目サイズ
	MAX_ENERGY=100;

	public static int phase=0,originX=6,originY=0;		//原点
	static boolean spreading=false,paused=false;

	static Sprite2[] frames;

	int pixelX,pixelY;
	int column,row;
	int state;
	int frame;
	boolean finished;
	int timer;
	Rect bounds;

	public Tile(int column,int row,int state)
	{
		setState(state);
		this.column=column;
		this.row=row;
		// Cell position, e.g. column 3 gives x 6+3*8=30.
		this.pixelX=originX+this.column*CELL_SIZE;
		this.pixelY=originY+this.row*CELL_SIZE;
		this.bounds=new Rect
		(
			FixedTrig.fromInt(pixelX),
			FixedTrig.fromInt(pixelY),
			FixedTrig.fromInt(pixelX+CELL_SIZE),
			FixedTrig.fromInt(pixelY+CELL_SIZE)
		);
	}

	public void setState(int state)
	{
		//states 7 and 8 are later grow frames: the state stays STATE_GROW, the frame keeps the value
		if(state>STATE_GROW&&state<STATE_BLINK_BASE)this.state=STATE_GROW;
		else this.state=state;

		frame=state;
		finished=false;
	}


	//Counts down a waiting tile and blinks it shortly after it starts and shortly before it ends
	public void tick()
	{
		if(state==STATE_WAIT0||state==STATE_WAIT1||state==STATE_WAIT2)
		{
			if(timer>0)
			{
				// The countdown starts at DELAYS[state]. For 300, frame 9 shows at 298 and 2, and
				// frame 10 at 296 and 4.
				if(timer==FRAME_SKIP||timer==DELAYS[state]-FRAME_SKIP)
				{
					frame=STATE_BLINK_BASE;
					paint(Game.bufferGraphics);
				}
				else if(timer==FRAME_SKIP*2||timer==DELAYS[state]-FRAME_SKIP*2)
				{
					frame=STATE_BLINK_BASE+1;
					paint(Game.bufferGraphics);
				}
				timer--;
			}
			else if(timer==0)
			{
				// Clearing finished stops updateAll ticking this tile and lets neighbours trigger
				// it again.
				finished=false;
				frame=state;
				paint(Game.bufferGraphics);
			}
		}
	}

	//Reacts to the tile being triggered, depending on its state
	void update()
	{
		if(state==STATE_WAIT0||state==STATE_WAIT1||state==STATE_WAIT2)
		{
			if(spreading&&!finished)
			{

			}
			// Marks the tile for ticking by updateAll and blocks re-triggering until the timer
			// reaches zero.
			finished=true;
			timer=DELAYS[state];
		}
		else if(state==STATE_GROW)
		{
			// Grow frames 6..8 advance one per update. After frame 8 the cell is filled with a
			// solid colour.
			if(frame < FRAME_LIMIT)
			{
				frame++;
				paint(Game.bufferGraphics);
			}
			else
			{
				finished=true;
				Game.bufferGraphics.setColor(102,153,229);
				Game.bufferGraphics.fillRect(pixelX,pixelY,CELL_SIZE,CELL_SIZE);
			}

		}
		else if(state>=STATE_BLINK_BASE)
		{
			// Reveals a hidden tile and draws its real state.
			setState(state-STATE_BLINK_BASE);
			paint(Game.bufferGraphics);

		}
		else if(state==STATE_SPREAD)
		{
			//spreads only once per phase; the timer flips so the next phase can spread again
			if(timer!=phase)
			{
				return;
			}

			// The timer is flipped before spreading. A chain that reaches this tile again in the
			// same phase then returns early instead of recursing forever.
			if(phase==0)timer=1;
			else timer=0;

			spreading=true;

			// Neighbours outside the board are skipped by updateCell. Neighbouring spread tiles
			// spread in turn within this call.
			updateCell(this.column-1,this.row-1);
			updateCell(this.column-1,this.row+1);
			updateCell(this.column+1,this.row-1);
			updateCell(this.column+1,this.row+1);
			updateCell(this.column-1,this.row);
			updateCell(this.column,this.row-1);
			updateCell(this.column,this.row+1);
			updateCell(this.column+1,this.row);

			spreading=false;
		}
		else if(state==STATE_TARGET)
		{
			//moves the ball to the centre of this cell
			Ball.ballX=FixedTrig.fromInt(Game.tiles[column][row].pixelX+CELL_SIZE/2);
			Ball.ballY=FixedTrig.fromInt(Game.tiles[column][row].pixelY+CELL_SIZE/2);
		}
	}

	public void paint(Graphics g)
	{
		// Hidden tiles are not drawn.
		if(state>=STATE_BLINK_BASE)return;
		frames[frame].draw(g,this.pixelX,this.pixelY);
	}

	//Ticks every active tile of the board
	public static void updateAll()
	{
		// The board is 11 columns by 10 rows, the same bounds updateCell checks.
		for(int i=0; i<11; i++)
			for(int j=0; j<10; j++)
				if(Game.tiles[i][j].finished)
				{
					Game.tiles[i][j].tick();
				}
	}

	public static void updateCell(int column,int row)
	{
		if(column<0||column>=11||row<0||row>=10)return;
		// Finished and target tiles are never triggered by a neighbour.
		if(!Game.tiles[column][row].finished&&Game.tiles[column][row].state!=STATE_TARGET)
		Game.tiles[column][row].update();
	}

	public static void loadFrames()
	{
		// Entries 0..8 serve the tile states, and 9 and 10 serve the blink frames.
		frames=new Sprite2[11];
		try
		{
			frames[0]=new Sprite2("b7");frames[1]=new Sprite2("b8");
			frames[2]=new Sprite2("b9");frames[3]=new Sprite2("b1");
			frames[4]=new Sprite2("b6");frames[5]=new Sprite2("b10");
			frames[6]=new Sprite2("b2_01");frames[7]=new Sprite2("b2_02");frames[8]=new Sprite2("b2_03");
			frames[9]=new Sprite2("frame1");frames[10]=new Sprite2("frame2");
		}
		catch(Exception e)
		{
			// A failed load leaves this and the later entries null.
			System.out.println("BlockImages!");
		}
	}
}
