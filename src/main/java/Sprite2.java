/*
 * Loads one named frame from the shared Game.resources reader and draws it as 4444 ARGB pixels
 * through the DirectGraphics API, onto a given Graphics, a given DirectGraphics or
 * Game.directGraphics.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class Sprite2 {

    public short[] pixels;
    public int width;
    public int height;

    public Sprite2(String resourcePath) {
        // Width and height are read after loadFrame because the reader holds the size of the last
        // frame loaded.
        pixels = Game.resources.loadFrame(resourcePath);
        System.gc();
        width = Game.resources.getFrameWidth();
        height = Game.resources.getFrameHeight();
    }

    public void draw(Graphics g, int x, int y) {
        DirectUtils.getDirectGraphics(g).drawPixels(pixels, true, 0, width, x, y, width, height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
    }

    public void draw(DirectGraphics dg, int x, int y) {
        dg.drawPixels(pixels, true, 0, width, x, y, width, height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
    }

    public void draw(int x, int y) {
    	Game.directGraphics.drawPixels(pixels, true, 0, width, x, y, width, height, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
    }
}
