package com.nokia.mid.sound;

//Stand-in for the phone's Nokia sound API: the emulator has no speaker, so a sound only counts its plays
public class Sound
{
	public static int played;

	public Sound(byte[] data,int type)
	{
	}

	public Sound(int freq,long duration)
	{
	}

	public void play(int loop)
	{
		played++;
	}
}
