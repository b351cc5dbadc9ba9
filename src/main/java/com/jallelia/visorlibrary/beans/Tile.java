/*
 * Holds one tile's deep, x, y and Mode, fixed at construction, and a foreground Bitmap that stays
 * null until setForeground sets one.
 */
package com.jallelia.visorlibrary.beans;

import android.graphics.Bitmap;

public class Tile {

	private int deep;
	private int x;
	private int y;
	private Mode mode;
	private Bitmap foreground;

	public Tile(int deep, int x, int y, Mode mode) {
		this.deep = deep;
		this.x = x;
		this.y = y;
		this.mode = mode;
	}

	public int getDeep() {
		return deep;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Mode getMode() {
		return mode;
	}

	public Bitmap getForeground() {
		return foreground;
	}

	public void setForeground(Bitmap foreground) {
		this.foreground = foreground;
	}
}
