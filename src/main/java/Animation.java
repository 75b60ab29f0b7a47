/*
 * Cycles through Sprite2 frames drawn at x,y, either through a DirectGraphics or through the
 * sprite's own draw, and tests whether two animations' current frames overlap.
 */
import com.nokia.mid.ui.DirectGraphics;

//Frame animation of sprites at x,y
public class
 Animation {
	 public int x,y;
	 /**
	  * With ticksPerFrame 2, each frame is shown for two draws (0,0,1,1,...) and wraps to 0 at
	  * frameCount.
	  */
	 public int ticksPerFrame=2,tick,frameIndex,frameCount;
	public Sprite2[] frames;public boolean looping=true;

	 public Animation(String[] paths)
	 {
		 frameCount =paths.length;
		 frames=new Sprite2[frameCount];
		 for(int i = 0; i< frameCount; i++)
		 frames[i]=new Sprite2(paths[i]);
	 }

	 public Animation(Sprite2[] frames)
	 {
		 this.frames=frames;
		 frameCount =frames.length;
	 }

	 public void drawWith(DirectGraphics g2D)
	 {
		frames[frameIndex].draw(g2D,x,y);
		// The frame advances only after drawing, so the current frame is shown first; with looping
		// false it never changes.
		if(looping&&++ tick ==ticksPerFrame)
		{
			frameIndex++;
			if(frameIndex== frameCount)frameIndex=0;
			tick=0;
		}
	 }

	 public void draw()
	 {
		frames[frameIndex].draw(x,y);
		if(looping&&++ tick ==ticksPerFrame)
		{
			frameIndex++;
			if(frameIndex== frameCount)frameIndex=0;
			tick=0;
		}
	 }

	 public int getHeight()
	 {
		return frames[frameIndex].height;
	 }

	 public int getWidth()
	 {
		return frames[frameIndex].width;
	 }

	 //bounding box intersection of the current frames
	 public static boolean overlaps(Animation a1,Animation a2)
	 {
			// The tests are strict: a1 at x 0 with width 10 and a2 at x 10 only touch, and 10>10
			// fails.
			return (a1.x +a1.getWidth()>a2.x)
				  &&(a2.x+a2.getWidth()>a1.x)
					&&a1.y<(a2.y+a2.getHeight())
						&&a2.y<(a1.y+a1.getHeight());
	 }
}
