package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

//Stand-in for the phone's Nokia UI API: draws 4444 ARGB pixels onto a Graphics
public class DirectUtils
{
	public static DirectGraphics getDirectGraphics(final Graphics g)
	{
		return new DirectGraphics()
		{
			public void drawPixels(short[] pixels,boolean transparency,int offset,int scanlength,int x,int y,int width,int height,int manipulation,int format)
			{
				int colour=g.getColor();
				for(int j=0;j<height;j++)
				{
					int row=offset+j*scanlength;
					for(int i=0,n;i<width;i+=n)
					{
						int p=pixels[row+i];
						for(n=1;i+n<width&&pixels[row+i+n]==p;n++);
						//a run of one colour is one line; a clear run is left out
						if(transparency&&(p&0xF000)==0)continue;
						g.setColor((p>>8&0xF)*0x110000|(p>>4&0xF)*0x1100|(p&0xF)*0x11);
						g.fillRect(x+i,y+j,n,1);
					}
				}
				g.setColor(colour);
			}
		};
	}
}
