/*
 * One decoded frame: its size, its delay and its pixels as packed ints.
 */
package com.dalmetia.ring.common.util;

public class GifFrame {
	public int width;
	public int height;
	public int delay;
	public int[] image;
	
	@Override
	public String toString()  {
		return "W:" + width + ", H:" + height + ",D:" + delay;
	}
}
