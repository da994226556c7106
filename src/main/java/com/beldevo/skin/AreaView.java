/*
 * A touch-driven grid of cells whose on/off states are packed into a byte array, one bit per cell.
 * A touch down picks a drag mode from whether the touched cell is already on, and down and move
 * events apply that mode to the cell under the finger. On touch up, finishSelection writes every
 * cell state back into values. setValues goes the other way: it loads bytes from a stream and sets
 * each cell from its bit, and it relies on cells being filled and values being long enough for
 * every row.
 */
package com.beldevo.skin;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 
 * 可触控选择的单元格区域
 * 
 */
public class AreaView extends AbsoluteLayout
{
	int cellWidth;    	//单元格宽度 
	int cellHeight;   	//单元格高度
	Cell[][] cells;   	//单元格数组
	float downX;	  	//触控时X坐标
	float downY;	  	//触控时Y坐标
	byte[] values;    	//区域值
	boolean dragValue;	//手指拖动时是选中还是反选
	
	/**
	 * 触摸事件
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				boolean hit = hitTestCells(downX, downY);//初始的按下位置是否按中了区域
				// Pressing on a cell that is already on makes the drag turn cells off, and
				// pressing anywhere else makes it turn them on.
				dragValue = !hit;//手指拖放时是选中还是反选
				Cell c = cellAt(event.getX(), event.getY());
				if (c != null) 
					c.setOn(dragValue);
				break;
			case MotionEvent.ACTION_MOVE:
				Cell c1 = cellAt(event.getX(), event.getY());
				if (c1 != null) 
					c1.setOn(dragValue);
				break;
			case MotionEvent.ACTION_UP:
				finishSelection();
				break;
			default:
				break;
		}
		// Returning true keeps this view receiving the move and up events of the gesture.
		return true;
	}
	
	
	/**
	 * 获取所有区域的值
	 */
	public byte[] getValues() 
	{
		return values;
	}
	
	/**
	 * 设置所有区域的值
	 * */
	public void setValues(ByteArrayInputStream stream) 
	{	
	    try 
		{	
	    	// The array is sized to the bytes the stream reports as remaining, and all of them are
	    	// read into it.
	    	values = new byte[stream.available()];
	        stream.read(values);
	    } 
	    catch (IOException e)
	    {   	
	    	e.printStackTrace();	    
        }
	    
		for (int y = 0; y < cells.length; y++) 
		{
			int rw = cells[y].length;
			if (rw > 0) 
			{//每行的长度一致
				// Bytes per row are rounded up, so a row of 10 cells takes 10/8 + 1 = 2 bytes, and
				// row y starts at byte y * 2.
				int per = (rw / 8 + (rw % 8 == 0 ? 0 : 1));
				for (int x = 0; x < rw; x++) 
				{
					int row = x / 8;
					int col = x % 8;
					// Cell x takes bit x % 8 of byte x / 8 within its row; for example, x = 9 in
					// row 3 with per = 2 reads bit 1 of values[7].
					cells[y][x].setOn((values[y * per + row] >> col & 1) == 1);
				}
			}
		}
	}


	/**
	 * 综合处理单元格
	 * */
	void finishSelection() {
		for (int y = 0; y < cells.length; y++) {
			int rw = cells[y].length;
			if (rw > 0) {
				//byte最多8位，那么每行的长度定位就需要按byte为单位累加
				//为了后续的输出，每行所需的Byte数数组长度也要定位
				int per = (rw / 8 + (rw % 8 == 0 ? 0 : 1));
				for (int x = 0; x < rw; x++) {
					int row = x / 8;
					int col = x % 8;
					// Uses the same layout as setValues, so a round trip through these two methods
					// keeps every cell's bit in the same place.
					int pos = y * per + row;
					if (cells[y][x].isOn()) {
						// Each cell's bit is set when the cell is on and cleared when it is off.
						values[pos] |= (byte) (1 << col);
					} else {
						values[pos] &= (byte) ~(1 << col);
					}
				}
			}
		}
	}

	
	/**
	 * 单元格是否选中
	 * */
	boolean hitTestCells(float x, float y) {
		boolean hit = false;
		for (int y2 = 0; y2 < cells.length; y2++) {
			// The comparisons are strict, so a touch exactly on a cell border matches no cell and
			// counts as a miss.
			if (y > y2 * cellHeight && y < (y2 + 1) * cellHeight) {
				for (int x2 = 0; x2 < cells[y2].length; x2++) {
					if (x < (x2 + 1) * cellWidth && x > x2 * cellWidth) {
						if (cells[y2][x2].isOn()) {
							hit = true;
						}
						break;
					}
				}
				// Only one row can contain y, so the search stops after the first matching row
				// whether or not a cell matched.
				break;
			}
		}
		return hit;
	}

	
	/**
	 * 根据触控的坐标定位单元格
	 * */
	Cell cellAt(float x, float y) {
		for (int y2 = 0; y2 < cells.length; y2++) {
			if (y > y2 * cellHeight && y < (y2 + 1) * cellHeight) {
				for (int x2 = 0; x2 < cells[y2].length; x2++) {
					if (x < (x2 + 1) * cellWidth && x > x2 * cellWidth) {
						return cells[y2][x2];
					}
				}
				break;
			}
		}
		// Returns null when the point is outside the grid or on a border, and callers then leave
		// every cell unchanged.
		return null;
	}
	
	
	/**
	 * 单元格
	 * */
	class Cell extends View 
	{
		Cell(Context context)
		{
			super(context);
		}

		public boolean isOn() 
		{
			throw null;
		}

		public void setOn(boolean b)
		{
			throw null;
		}
	}

	
	public AreaView(Context context) 
	{
		super(context);
	}

}
