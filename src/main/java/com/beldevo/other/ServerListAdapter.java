/*
 * Builds the rows of a device list for a ListView from DeviceItem entries. Each row is an
 * AbsoluteLayout holding a plain label, a UIServerNameTextView, a zero-size spacer, an icon and a
 * one-pixel divider. getView creates or recycles a row, resets its geometry to the sizes from
 * applyScreenSize, binds name, address and colours, then applies the layout of the current
 * listMode. Row clicks and UIServerNameTextView callbacks reach one LiveListItemListener with the
 * row position and address. bindViews swaps rows to the UIServerNameTextView and must run before
 * rows are created.
 */
package com.beldevo.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.network.GlobalUnit;
import com.beldevo.skin.CHTextViewInterface;
import com.beldevo.skin.SkinDimens;
import com.beldevo.skin.UIServerNameTextView;

import java.util.ArrayList;

public class ServerListAdapter extends BaseAdapter implements CHTextViewInterface {

	private Context context = null;

    /**
     * Never null after construction; a list passed in is kept by reference, so the caller's edits
     * show after notifyDataSetChanged.
     */
    private ArrayList<DeviceItem> items = null;

    /**
     * May be null, in which case every forwarded event is dropped.
     */
    private LiveListItemListener listener = null;

    /**
     * Chooses the per-row layout in getView: 1, 3, 4, 5, 6 and 7 have branches, any other value
     * keeps the centred full-width row.
     */
    private int listMode = 0;

    /**
     * Same values as the portrait branch of applyScreenSize, which the constructor runs anyway.
     */
    int itemHeight = SkinDimens.spaceA* GlobalUnit.m_iScreenHeight/1136;
	int itemWidth = GlobalUnit.m_iScreenWidth;

	int iconSize = 46* GlobalUnit.m_iScreenHeight/1136;
	int rightPadding = SkinDimens.spaceT* GlobalUnit.m_iScreenWidth/640;
	/**
	 * The divider sits at y = itemHeight - dividerHeight, along the row's bottom edge.
	 */
	int dividerHeight = 1;

	/**
	 * Makes row backgrounds transparent instead of white, except in modes 6 and 7, which set
	 * ptz_bg afterwards.
	 */
	private boolean highlight = false;

	/**
	 * Read only by mode 3, to centre a list shorter than this height.
	 */
	private int viewportHeight = 0;

	private AbsoluteLayout container = null;

	/**
	 * Set only by bindViews; shows serverName instead of label and makes recycled rows recalculate
	 * serverName offsets.
	 */
	private boolean hasCustomViews = false;

	/**
	 * Read when a UIServerNameTextView is constructed, so later changes miss rows already built.
	 */
	private int touchOffset = 0;

	private boolean landscape = false;

	private int extraOffset = 0;

	private boolean playbackMode = false;

	public ServerListAdapter(Context context, ArrayList<DeviceItem> items, LiveListItemListener listener, int mode, int viewportHeight, boolean playbackMode) {

        this.context = context;

        if (items == null) {

            this.items = new ArrayList<>();

        } else {

            this.items = items;

        }

        this.listener = listener;

        // Must be stored before applyScreenSize, whose landscape branch narrows itemWidth for
        // modes 6 and 7.
        this.listMode = mode;

		this.playbackMode = playbackMode;

		int orientation = context.getResources().getConfiguration().orientation;

		// Uses the orientation at construction; after rotation call applyScreenSize and then
		// refresh.
		applyScreenSize(orientation == Configuration.ORIENTATION_LANDSCAPE, viewportHeight);

    }

	/**
	 * Position comes from the view id and the address from the tag_first tag, both rewritten in
	 * getView on every bind.
	 */
	@SuppressLint("NewApi")
	@Override
	public void CHTextViewInterface_ClickServerName(TextView textview) {

		int position = textview.getId();

		String address = (String) textview.getTag(R.id.tag_first);

		if (this.listener != null) {

			this.listener.LiveListItemClicked(position, address);

		}
	}

	@Override
	public void CHTextViewInterface_DragServerName(int srcPosition,int top, String address, int x, int y) {
		if (this.listener != null) {

			this.listener.LiveListItemDraged(srcPosition,top, address, x, y);
		}
	}

	@Override
	public void CHTextViewInterface_LongClickStart() {
		if (this.listener != null) {

			this.listener.LiveListItemLongClickStart();

		}
	}

	@Override
	public void CHTextViewInterface_ClickCH(String address, int channelNo) {
	}

	@Override
	public void CHTextViewInterface_DragCH(int srcTop, int top, String address, int channelNo) {
	}

	@Override
	public void CHTextViewInterface_Touch_Cancel() {
		if (this.listener != null) {

			this.listener.LiveListItemTouchCancel();

		}
	}

	@Override
	public int getCount() {

		return this.items.size();

	}
	@Override
	public Object getItem(int position) {

		return this.items.get(position);

	}
	/**
	 * The id is the position, so ids follow positions rather than items.
	 */
	@Override
	public long getItemId(int position) {

		return position;

	}

	/**
	 * Rows are recycled, so each bind resets geometry, visibility, background and id before
	 * applying the item and mode; anything a mode changes must be reset here or it leaks into the
	 * next item shown in that row.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		View view = null;

		ViewHolder holder = null;

		if (v == null) {

			view = new AbsoluteLayout(this.context);

			AbsoluteLayout l = (AbsoluteLayout) view;

			l.setBackgroundColor(Color.WHITE);

			holder = new ViewHolder();

			holder.label = new TextView(this.context);
			holder.label.setTextSize(GlobalUnit.m_NomalTextSize);
			holder.label.setTextColor(Color.BLACK);
			holder.label.setGravity(Gravity.CENTER);
			holder.label.setSingleLine();
			holder.label.setEllipsize(TextUtils.TruncateAt.END);

			AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(this.itemWidth, this.itemHeight, 0, 0);

			l.addView(holder.label, params);

			// Receives container, listView and touchOffset as they are now, which is why bindViews
			// must come first.
			holder.serverName = new UIServerNameTextView(this.context,container,this,listView ,touchOffset,itemHeight);
			holder.serverName.setTextSize(GlobalUnit.m_NomalTextSize);
			holder.serverName.setTextColor(Color.BLACK);
			holder.serverName.setGravity(Gravity.CENTER);
			holder.serverName.setSingleLine();
			holder.serverName.setEllipsize(TextUtils.TruncateAt.END);

			params = new AbsoluteLayout.LayoutParams(this.itemWidth, this.itemHeight, 0, 0);
			holder.serverName.setLayoutParams(params);
			l.addView(holder.serverName, params);
			holder.serverName.resetOffsets();

			holder.hiddenView = new TextView(this.context);

			// Zero-size spacer that mode 3 grows to pad a short list above its first row and below
			// its last.
			l.addView(holder.hiddenView, new AbsoluteLayout.LayoutParams(0, 0, 0, 0));

			holder.icon = new ImageView(this.context);

			// Right-aligned and vertically centred: itemWidth 640, rightPadding 20, iconSize 46,
			// itemHeight 100 give x 574, y 27.
			params = new AbsoluteLayout.LayoutParams(this.iconSize, this.iconSize, this.itemWidth - this.rightPadding - this.iconSize, (this.itemHeight - this.iconSize) / 2);

			l.addView(holder.icon, params);

			holder.icon.setVisibility(View.INVISIBLE);

			holder.divider = new TextView(this.context);

			// These are the divider's own params, so later edits to nameParams width and x move
			// the divider.
			holder.nameParams = new AbsoluteLayout.LayoutParams(this.itemWidth, this.dividerHeight, 0, this.itemHeight - this.dividerHeight);

			holder.divider.setLayoutParams(holder.nameParams);

			holder.divider.setBackgroundColor(context.getResources().getColor(R.color.common_line));

			l.addView(holder.divider);

			view.setTag(holder);

			view.setOnTouchListener(null);

			// Reads position and address back from the row's id and tag, so a recycled row reports
			// its current item.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					v.getLocationOnScreen(location);
					int position = v.getId();

					String address = (String) v.getTag(R.id.tag_first);

					if (listener != null) {

						listener.LiveListItemClicked(position, address);

					}
				}

			});

			// Returning true consumes the long press so no ordinary click follows.
			view.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					int position = v.getId();

					String address = (String) v.getTag(R.id.tag_first);

					if (listener != null) {

						listener.LiveListItemLongClicked(position, address);

					}

					return true;

				}
			});

		} else {

			// Recycled row: restores fresh-row geometry, undoing mode 3 padding, the mode 1 inset
			// and sizes from an earlier orientation.
			view = v;

			holder = (ViewHolder) view.getTag();

			updateLayoutParams(holder.hiddenView, 0, 0, 0, 0);

			updateLayoutParams(holder.label, this.itemWidth, this.itemHeight, 0, 0);

			updateLayoutParams(holder.icon, this.iconSize, this.iconSize, this.itemWidth - this.rightPadding - this.iconSize, (this.itemHeight - this.iconSize) / 2);

			updateLayoutParams(holder.divider, this.itemWidth, this.dividerHeight, 0, this.itemHeight - this.dividerHeight);

			updateLayoutParams(holder.serverName, this.itemWidth, this.itemHeight, 0, 0);

			holder.serverName.setGravity(Gravity.CENTER);

			if (this.hasCustomViews) {
				try {
					// Failures are only logged so the row still binds.
					holder.serverName.calculateOffsets(this.landscape);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		holder = (ViewHolder) view.getTag();

		view.setBackgroundColor(Color.WHITE);

		holder.icon.setVisibility(View.INVISIBLE);

		// Exactly one text view shows: serverName after bindViews, label otherwise.
		if (hasCustomViews) {
			holder.serverName.setVisibility(View.VISIBLE);
			holder.label.setVisibility(View.GONE);
		} else {
			holder.serverName.setVisibility(View.GONE);
			holder.label.setVisibility(View.VISIBLE);
		}
		if (this.highlight) {

			view.setBackgroundColor(Color.TRANSPARENT);

		} else {

			view.setBackgroundColor(Color.WHITE);

		}

		// Positions past the end get the reset row without item data.
		if (position >= this.items.size()) {

			return view;

		}

		DeviceItem item = (DeviceItem) getItem(position);

		holder.label.setText(item.m_strServerName);

		// Addresses are trimmed before being stored, so listeners get them without surrounding
		// whitespace.
		holder.label.setTag(R.id.tag_first, item.m_strServerAddress.trim());

		holder.serverName.setText(item.m_strServerName);

		holder.serverName.setTag(R.id.tag_first, item.m_strServerAddress.trim());

		view.setTag(R.id.tag_first, item.m_strServerAddress.trim());

		// Playback state sets the colour first; a checked item then overrides it with
		// playback_list_video.
		if (this.playbackMode) {

			holder.label.setTextColor(item.m_bRecState ? context.getResources().getColor(R.color.playback_list_data) : context.getResources().getColor(R.color.playback_list_nodata));

			holder.serverName.setTextColor(item.m_bRecState ? context.getResources().getColor(R.color.playback_list_data) : context.getResources().getColor(R.color.playback_list_nodata));

		} else {

			holder.label.setTextColor(Color.BLACK);

			holder.serverName.setTextColor(Color.BLACK);

		}

		if (item.m_bCheckState) {

			holder.label.setTextColor(context.getResources().getColor(R.color.playback_list_video));

			holder.serverName.setTextColor(context.getResources().getColor(R.color.playback_list_video));

		}

		holder.label.setId(position);
		holder.serverName.setId(position);

		// Reset on every bind because modes 3, 6 and 7 narrow the divider.
		holder.nameParams.width = this.itemWidth;
		holder.nameParams.x = 0;

		// Left-aligned text inset by rightPadding * 3 / 2 plus extraOffset: rightPadding 25 and
		// extraOffset 10 give x 37 + 10 = 47, as 75 / 2 truncates to 37.
		if (listMode == 1) {

			holder.label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			holder.serverName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			holder.divider.setVisibility(View.VISIBLE);
			updateLayoutParams(holder.label, this.itemWidth - this.rightPadding * 3 / 2 - this.extraOffset, this.itemHeight, this.rightPadding * 3 / 2 + this.extraOffset, 0);
			updateLayoutParams(holder.serverName, this.itemWidth - this.rightPadding * 3 / 2 - this.extraOffset, this.itemHeight, this.rightPadding * 3 / 2 + this.extraOffset, 0);

        } else if (listMode == 3) {

			// Label and divider span itemWidth minus four rightPadding from x = 2 * rightPadding:
			// 640 and 20 give width 560 at x 40.
			holder.icon.setVisibility(View.INVISIBLE);
			holder.label.setGravity(Gravity.CENTER);

			holder.nameParams.width = this.itemWidth - this.rightPadding * 4;
			holder.nameParams.x = this.rightPadding * 2;
			holder.divider.setVisibility(View.VISIBLE);
			updateLayoutParams(holder.label, this.itemWidth - this.rightPadding * 4, this.itemHeight, this.rightPadding * 2, 0);
			// Half the spare height goes above the first row: 3 items of height 100 and
			// viewportHeight 500 give totalHeight 300 and topPadding 100, so the spacer fills y 0
			// to 100, text starts at 100 and the divider sits at 199.
			if (position == 0) {
				if (this.items != null) {
					int totalHeight = this.items.size() * this.itemHeight;
					if (totalHeight < this.viewportHeight) {
						int topPadding = (this.viewportHeight - totalHeight) / 2;
						updateLayoutParams(holder.hiddenView, this.itemWidth, topPadding, 0, 0);
						// -1 keeps width, height and x, so only y moves.
						updateLayoutParams(holder.label, -1, -1, -1, topPadding);
						updateLayoutParams(holder.serverName, -1, -1, -1, topPadding);
						updateLayoutParams(holder.divider, -1, -1, -1, topPadding + this.itemHeight - this.dividerHeight);
					}
				}
			}
			// The last row hides its divider and moves the spacer to y = itemHeight with height
			// topPadding, adding the same padding below the list.
			if (this.items != null && position == this.items.size() - 1) {
				holder.divider.setVisibility(View.INVISIBLE);
				if (this.items != null) {
					int totalHeight = this.items.size() * this.itemHeight;
					if (totalHeight < this.viewportHeight) {
						int topPadding = (this.viewportHeight - totalHeight) / 2;
						updateLayoutParams(holder.hiddenView, this.itemWidth, topPadding, 0, this.itemHeight);
					}
				}
			}

        } else if (listMode == 4) {

			// Modes 4 and 5 centre the label and show the divider on the default geometry.
			holder.label.setGravity(Gravity.CENTER);
		
			holder.divider.setVisibility(View.VISIBLE);
			
		} else if (listMode == 5) {

			holder.label.setGravity(Gravity.CENTER);
		
			holder.divider.setVisibility(View.VISIBLE);
			
		} else if (listMode == 6) {

			// Overrides the highlight background and insets the divider by rightPadding on each
			// side.
			view.setBackgroundColor(context.getResources().getColor(R.color.ptz_bg));

			holder.nameParams.width = this.itemWidth - this.rightPadding * 2;
			holder.nameParams.x = this.rightPadding * 1;
			holder.divider.setVisibility(View.VISIBLE);

		} else if (listMode == 7) {

			view.setBackgroundColor(context.getResources().getColor(R.color.ptz_bg));

			holder.nameParams.width = this.itemWidth - this.rightPadding * 2;
			holder.nameParams.x = this.rightPadding * 1;
			holder.divider.setVisibility(View.VISIBLE);

		}

		view.setId(position);

        return view;
    }

	/**
	 * Only hasCustomViews affects existing rows; the other values are read as each
	 * UIServerNameTextView is built. No refresh happens here.
	 */
	public void bindViews(AbsoluteLayout container, ListView listView, int offset) {

		this.hasCustomViews = true;

		this.container = container;

		this.listView = listView;

		this.touchOffset = offset;

	}

	public void attachListView(ListView listView) {

	}

	/**
	 * No refresh, and itemWidth stays as applyScreenSize last computed it, even when moving into
	 * or out of modes 6 and 7.
	 */
	public void setListMode(int mode) {

        this.listMode = mode;
               
    }

	/**
	 * Returns the first checked index, or -1 when none is checked or the list is empty.
	 */
	public int getCheckedPosition() {

        int i = 0;

        for (DeviceItem item : this.items) {

            if (item.m_bCheckState) {

                return i;

            }

            i++;
        }

        return -1;
    }
    
    /**
     * Checks only the item at position; a position outside 0..count-1, such as -1, clears every
     * check. Refreshes afterwards.
     */
    public void setCheckedPosition(int position) {

		int len = getCount();

		for (int i = 0; i < len; i++) {

			DeviceItem di = this.items.get(i);

			di.m_bCheckState = (i == position);

			this.items.set(i, di);

        }

        notifyDataSetChanged();
    }

	/**
	 * Recomputes sizes without refreshing. In landscape, heights scale with screen width and the
	 * row width is screen height times SkinDimens.sizeG.
	 */
	public void applyScreenSize(boolean landscape, int viewportHeight) {

		this.landscape = landscape;

		this.viewportHeight = viewportHeight;

		if (landscape) {

			this.itemHeight = SkinDimens.spaceA * GlobalUnit.m_iScreenWidth / 1136;
			this.iconSize = 46 * GlobalUnit.m_iScreenWidth / 1136;
			this.rightPadding = SkinDimens.spaceT * GlobalUnit.m_iScreenWidth / 1136;
			this.itemWidth = (int) (GlobalUnit.m_iScreenHeight * SkinDimens.sizeG);
			this.extraOffset = SkinDimens.spaceG * GlobalUnit.m_iScreenWidth / 1136;

			// Subtracts screenWidth * 88 / 1136, e.g. 88 pixels for a screen width of 1136.
			if (this.listMode == 6 || this.listMode == 7) {

				int offsetW = GlobalUnit.m_iScreenWidth * 88 / 1136;

				this.itemWidth = (int) (GlobalUnit.m_iScreenHeight * SkinDimens.sizeG) - offsetW;

			}

		} else {

			this.itemHeight = SkinDimens.spaceA * GlobalUnit.m_iScreenHeight / 1136;
			this.iconSize = 46 * GlobalUnit.m_iScreenHeight / 1136;
			this.rightPadding = SkinDimens.spaceT * GlobalUnit.m_iScreenWidth / 640;
			this.itemWidth = GlobalUnit.m_iScreenWidth;
			this.extraOffset = SkinDimens.spaceG * GlobalUnit.m_iScreenHeight / 1136;

		}

	}

	/**
	 * Applies from the next getView; no refresh is triggered.
	 */
	public void setHighlight(boolean highlight) {

		this.highlight = highlight;

	}

	public void clearChecks() {

		int len = getCount();

		for (int i = 0; i < len; i++) {

			DeviceItem di = this.items.get(i);

			di.m_bCheckState = false;

			this.items.set(i, di);

		}

		notifyDataSetChanged();

	}

	/**
	 * Unlike setListMode, rebinds visible rows at once.
	 */
	public void setListModeAndRefresh(int mode) {

		this.listMode = mode;

		notifyDataSetChanged();

	}

	/**
	 * Edits params in place, with -1 meaning keep, so MATCH_PARENT (also -1) cannot be set here. A
	 * view without params gets zero-sized ones, and params of another type make the cast throw.
	 * Returns null for a null view.
	 */
	public AbsoluteLayout.LayoutParams updateLayoutParams(View view, int width, int height, int x, int y) {

		if (view == null) {
			return null;
		}

		AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();

		if (params == null) {

			params = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);

		}

		if (width != -1) {

			params.width = width;

		}

		if (height != -1) {

			params.height = height;

		}

		if (x != -1) {

			params.x = x;

		}

		if (y != -1) {
			
			params.y = y;
			
		}

		view.setLayoutParams(params);

		return params;

	}

	ListView listView;

	private int[] location = new int[2];

	/**
	 * Stored as the row's tag so a recycled row rebinds without lookups.
	 */
	class ViewHolder {
		TextView hiddenView;
		TextView label;
		ImageView icon;
		TextView divider;
		AbsoluteLayout.LayoutParams nameParams;
		UIServerNameTextView serverName;
	}
}
