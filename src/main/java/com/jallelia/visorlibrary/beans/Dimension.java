/*
 * Holds an integer pair x and y, set once in the constructor, with getters and no setters.
 */
package com.jallelia.visorlibrary.beans;

public class Dimension {

	private int x;
	private int y;

	public Dimension(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
