package com.renvozo.appmarket.model;

/**
 * The bounds of a view of the search cloud, in pixels.
 */
public class ViewPosition {

	/**
	 * The class offers setters and no getters for these bounds.
	 */
	private int startX;

	private int startY;

	private int endX;

	private int endY;

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public void setEndX(int endX) {
		this.endX = endX;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}
}
