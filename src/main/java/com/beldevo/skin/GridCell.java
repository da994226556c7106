/*
 * Holds a point plus an index read as counting from 1 across a three-column grid.
 */
package com.beldevo.skin;

class GridCell {
	public float x;
	public float y;
	public static int MODE_NONE = 0;
	public static int MODE_ONE = 1;
	public static int MODE_TWO = 2;
	public int extra = 0;
	public int index = 0;

	public GridCell() {
	}

	public GridCell(float fx, float fy, int data) {
		this.x = fx;
		this.y = fy;
		this.index = data;
	}

	/**
	 * For example, index 5 gives (5-1)%3 = 1 for the column and (5-1)/3 = 1 for the row.
	 */
	public int column() {
		return (index - 1) % 3;
	}

	public int row() {
		return (index - 1) / 3;
	}
}
