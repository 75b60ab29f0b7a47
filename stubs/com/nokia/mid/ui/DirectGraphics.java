package com.nokia.mid.ui;

//Stand-in for the phone's Nokia UI API: drawing of raw pixel arrays
public interface DirectGraphics
{
	int TYPE_USHORT_4444_ARGB=4444;

	void drawPixels(short[] pixels,boolean transparency,int offset,int scanlength,int x,int y,int width,int height,int manipulation,int format);
}
