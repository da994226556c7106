/*
 * Receives row events from ServerListAdapter: clicks, long clicks, drags and touch cancels, each
 * with a row position and trimmed address.
 */
package com.beldevo.other;

public interface LiveListItemListener {
	public abstract void LiveListItemClicked(int position, String text);
	public abstract void LiveListItemDraged(int srcPosition, int top, String name, int x, int y);
	public abstract void LiveListItemLongClickStart();
	public abstract void LiveListItemTouchCancel();
	public abstract void LiveListItemLongClicked(int position, String text);
}
