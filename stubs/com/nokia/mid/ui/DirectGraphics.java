/*
 * Stand-in for the handset vendor's DirectGraphics extension, which no registry serves. Only the
 * call the game makes is here: ARGB4444 pixels drawn through MIDP's Graphics.drawRGB.
 */
package com.nokia.mid.ui;

public interface DirectGraphics
{
	/**
	 * Nokia's interface also declares format constants and further drawing methods.
	 */
	void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width, int height, int manipulation, int format);
}
