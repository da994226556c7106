/*
 * A 3×3 pattern-lock view draws nine circles, follows the finger through them and reports the
 * visited cells' indices as a string. onDraw lays out the grid from the view's size on the first
 * draw. drawPattern then paints each cell by its extra mode and joins the selected cells with
 * lines. onTouchEvent drives the state: a press clears any earlier pattern, moves add cells
 * through addCell (which also fills in a skipped middle cell), and a release checks the length. On
 * a bad length it flags an error and resets after a delay; on a good one it disables input and
 * passes the password to OnCompleteListener. selectedCells and each cell's extra mode are shared
 * state that reset clears together.
 */
package com.beldevo.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.network.GlobalUnit;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GesturePassWordView extends View {

	/**
	 * Finger position used as the loose end of the trailing line while drawingTail is set.
	 */
	float touchX;
	float touchY;
	private OnCompleteListener completeListener;
	private Paint linePaint;
	private Paint selectedCirclePaint;
	private Paint errorCirclePaint;
	private Paint normalCirclePaint;
	private Paint ringPaint;
	private BaseAbsoluteLayout tipLayout;

	private float width = 0;
	private float height = 0;
	private boolean initialized = false;
    private Paint     alphaPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * initCells fills this row by row with indices 1 to 9, so the cell with index n sits at
     * cells[(n-1)/3][(n-1)%3], which addCell relies on.
     */
    private GridCell[][] cells = new GridCell[3][3];

    private float     circleRadius  = 0;
	private float     ringRadius	= 0;
    /**
     * Cells in the order the finger reached them; each one also has its extra set to MODE_ONE, and
     * reset must clear both together.
     */
    private List<GridCell> selectedCells = new ArrayList<GridCell>();
    private boolean   touching      = false;
    /**
     * Milliseconds, passed to Timer.schedule by resetDelayed.
     */
    private long      resetDelay    = 500;

    /**
     * Inclusive bounds on pattern length, checked on ACTION_UP and again in getPassword.
     */
    private int       maxLength     = 9;
    private int       minLength     = 3;

    /**
     * When false, onTouchEvent ignores all input; it is cleared after a valid pattern is reported
     * and set again by reset.
     */
    private boolean   enabled       = true;
	private int errorLineColor = getResources().getColor(R.color.gesture_line_error);
	private int lineColor = getResources().getColor(R.color.gesture_line_select);
	private int selectedCircleColor = getResources().getColor(R.color.gesture_circle_select);
	private int errorCircleColor = getResources().getColor(R.color.gesture_circle_error);
	private int circleStrokeWidth = 0;
	private int lineStrokeWidth = 0;

    /**
     * Recomputed on every touch event: true only while the finger is off every cell, or over an
     * earlier selected cell that is not the latest.
     */
    boolean   drawingTail   = false;

    private Timer     timer     = new Timer();
    private TimerTask resetTask = null;

	public GesturePassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GesturePassWordView(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs, defStyle);
	}

	/**
	 * Each cell is drawn in its mode's style, then the connecting lines; a single MODE_TWO cell
	 * switches every line to the error colour.
	 */
	private void drawPattern(Canvas canvas) {
		boolean hasError = false;
		for(int i = 0;i < cells.length;i++) {
			for(int j = 0;j < cells[i].length;j++) {
				GridCell cell = cells[i][j];

				//在画布画圆
				if(cell.extra == GridCell.MODE_ONE) {
					selectedCirclePaint.setColor(selectedCircleColor);
					canvas.drawCircle(cell.x, cell.y, circleRadius, selectedCirclePaint);

					ringPaint.setColor(selectedCircleColor);
					canvas.drawCircle(cell.x, cell.y, ringRadius, ringPaint);
				}
				else if(cell.extra == GridCell.MODE_TWO) {
					hasError = true;

					errorCirclePaint.setColor(errorCircleColor);
					canvas.drawCircle(cell.x, cell.y, circleRadius, errorCirclePaint);

					ringPaint.setColor(errorCircleColor);
					canvas.drawCircle(cell.x, cell.y, ringRadius, ringPaint);
				}
				else {
					normalCirclePaint.setColor(selectedCircleColor);
					canvas.drawCircle(cell.x, cell.y, circleRadius, normalCirclePaint);
				}
			}
		}

		if(hasError) {
			linePaint.setColor(errorLineColor);
		}
		else {
			linePaint.setColor(lineColor);
		}
		// Must come after setColor, because setColor replaces the alpha with the colour's own.
		linePaint.setAlpha(150);
		if (selectedCells.size() > 0) {

			int alpha = alphaPaint.getAlpha();

			//连接圆
			GridCell cell = selectedCells.get(0);
			for (int index = 1; index < selectedCells.size(); index++) {
				GridCell next = selectedCells.get(index);


				drawSegment(cell, next, canvas, linePaint);
				cell = next;
			}

			//连接当前手指
			if (drawingTail) {
				// The tail runs from the last selected cell to a temporary cell at the finger,
				// with index -1.
				drawSegment(cell, new GridCell(touchX, touchY,-1), canvas, linePaint);
			}

			alphaPaint.setAlpha(alpha);
		}
	}

    /**
     * Trims circleRadius/4 off each end along the segment's direction, so with points 100 apart
     * and a radius of 40 both ends move 10 units inward.
     */
    private void drawSegment(GridCell cell1, GridCell cell2, Canvas canvas, Paint paint) {
        double distance = GeometryUtils.distance(cell1.x, cell1.y, cell2.x, cell2.y);

        float startX = cell1.x + (float)((cell2.x - cell1.x) * circleRadius / 4  / distance);
        float startY = cell1.y + (float)((cell2.y - cell1.y) * circleRadius / 4  / distance);
        float stopX  = cell2.x - (float)((cell2.x - cell1.x) * circleRadius / 4  / distance);
        float stopY  = cell2.y - (float)((cell2.y - cell1.y) * circleRadius / 4  / distance);

        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

	/**
	 * Returns the first cell whose circle, as tested by GeometryUtils.isWithinRadius, contains the
	 * touch point truncated to ints, or null when none does.
	 */
	private GridCell getCellAt(float x, float y) {
		GridCell cell = null;
		for(int i = 0;i < cells.length;i++) {
			for(int j = 0;j < cells[i].length;j++) {
				cell = cells[i][j];

				if(GeometryUtils.isWithinRadius(cell.x, cell.y, circleRadius, (int)x, (int)y)) {
					return cell;
				}
			}
		}

		return null;
	}

	/**
	 * 0 means not selected. 1 means selected and acceptable: the latest cell, or any selected cell
	 * while two or fewer are chosen. 2 means an earlier selected cell once more than two are
	 * chosen. onTouchEvent draws a tail for 2 and ignores 1.
	 */
	private int getCellStatus(GridCell cell) {
		if(selectedCells.contains(cell)) {
			if(selectedCells.size() > 2) {
				// 如果已选的图案不是刚刚选的    则出现断直线的情况
				if(selectedCells.get(selectedCells.size() - 1).index != cell.index) {
					return 2;
				}
			}

			return 1;
		}
		else {
			return 0;
		}
	}

	/**
	 * Every selected cell is set to MODE_TWO, so drawPattern paints its circles and lines in error
	 * colours until reset.
	 */
	private void markErrorCells() {
		for(GridCell cell : selectedCells) {
			cell.extra = GridCell.MODE_TWO;
		}
	}

	/**
	 * Needs width and height set first. Stroke widths and radii scale with
	 * GlobalUnit.m_iScreenHeight relative to 1136. Corner cells sit one radius plus one stroke in
	 * from the edges, which keeps the outer circles inside the view.
	 */
	private void initCells() {
		circleStrokeWidth = (GlobalUnit.m_iScreenHeight * 2) / 1136;
		lineStrokeWidth = (GlobalUnit.m_iScreenHeight * 8) / 1136;
		float dx = width / 2;
		float dy = height / 2;
		circleRadius = (GlobalUnit.m_iScreenHeight * 76) / 1136 / 2;
		ringRadius = (GlobalUnit.m_iScreenHeight * 20) / 1136 / 2;

        float offsetx = circleRadius + circleStrokeWidth;
        cells[0][0] = new GridCell(0 + offsetx, 0 + offsetx, 1);
        cells[0][1] = new GridCell(dx, 0 + offsetx, 2);
        cells[0][2] = new GridCell(width - offsetx, 0 + offsetx, 3);
        cells[1][0] = new GridCell(0 + offsetx, dy, 4);
        cells[1][1] = new GridCell(dx, dy, 5);
        cells[1][2] = new GridCell(width - offsetx, dy, 6);
        cells[2][0] = new GridCell(0 + offsetx, height - offsetx, 7);
        cells[2][1] = new GridCell(dx, height - offsetx, 8);
        cells[2][2] = new GridCell(width - offsetx, height - offsetx, 9);
        initialized = true;
		// Runs after the stroke widths above are computed, because initPaints reads them.
		initPaints();
	}

	private void initPaints() {

		linePaint = new Paint();
		linePaint.setColor(lineColor);
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(lineStrokeWidth);

		selectedCirclePaint = new Paint();
		selectedCirclePaint.setStyle(Paint.Style.STROKE);
		selectedCirclePaint.setAntiAlias(true);
		selectedCirclePaint.setStrokeWidth(circleStrokeWidth);

		errorCirclePaint = new Paint();
		errorCirclePaint.setStyle(Paint.Style.STROKE);
		errorCirclePaint.setAntiAlias(true);
		errorCirclePaint.setStrokeWidth(circleStrokeWidth);

		normalCirclePaint = new Paint();
		normalCirclePaint.setStyle(Paint.Style.STROKE);
		normalCirclePaint.setAntiAlias(true);
		normalCirclePaint.setStrokeWidth(circleStrokeWidth);

		ringPaint = new Paint();
		ringPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		ringPaint.setAntiAlias(true);
		ringPaint.setStrokeWidth(circleStrokeWidth);
	}

    /**
     * Joins the cell indices in selection order, so cells 1, 5 and 9 give "159"; outside the
     * length bounds it returns an empty string.
     */
    private String getPassword() {
        if(selectedCells.size() >= minLength && selectedCells.size() <= maxLength) {
            StringBuffer password = new StringBuffer();
            for(GridCell cell : selectedCells) {
                password.append(cell.index);
            }

            return password.toString();
        }
        else {
            return "";
        }
    }

    /**
     * Before appending, if the jump from the last cell skips one cell along a row, column or
     * diagonal, that middle cell is inserted first unless it is already selected.
     */
    private void addCell(GridCell cell) {
        if (selectedCells.size() > 0) {
            GridCell last = selectedCells.get(selectedCells.size() - 1);

            int dColumn = Math.abs(last.column() - cell.column());
            int dRow = Math.abs(last.row() - cell.row());

            // 跳过了同一直线上的中间单元格
            boolean shouldLookForNonSelectedCells = ((dColumn > 1) || (dRow > 1)) && ((dColumn == 0) || (dRow == 0) || (dColumn == dRow));

            if (shouldLookForNonSelectedCells) {

                // 尝试获取一个未选择且能够填充差距的单元格
                int cellIndex = (cell.index + last.index) / 2 - 1;
                GridCell centerCell = cells[cellIndex / 3][cellIndex % 3];

                if (centerCell.extra != GridCell.MODE_ONE) {
                    centerCell.extra = GridCell.MODE_ONE;
                    selectedCells.add(centerCell);
                }
            }

        }

        selectedCells.add(cell);
    }

    /**
     * Puts every selected cell back to MODE_NONE and re-enables input; it does not redraw, so
     * callers follow it with postInvalidate.
     */
    public void reset() {
        for(GridCell cell : selectedCells) {
            cell.extra = GridCell.MODE_NONE;
        }
        selectedCells.clear();
        enable();
    }

    public void resetDelayed() {
        resetAfter(resetDelay);
    }

    /**
     * A delay above 1 ms runs the reset on the Timer's background thread, which is why
     * postInvalidate is used there. Any earlier pending reset is cancelled, so only the latest one
     * fires. The immediate postInvalidate keeps the current state, such as an error, on screen
     * during the wait.
     */
    public void resetAfter(long delay) {
        if(delay > 1) {

            if (resetTask != null) {
                resetTask.cancel();
            }
            postInvalidate();
            resetTask = new TimerTask() {
                @Override
                public void run() {
                    GesturePassWordView.this.reset();
                    GesturePassWordView.this.postInvalidate();
                }
            };

            timer.schedule(resetTask, delay);
        }
        else {
            reset();
            postInvalidate();
        }
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

	@Override
	public void onDraw(Canvas canvas) {


		// The grid is laid out on the first draw, when getWidth and getHeight hold the laid-out
		// size; later size changes do not lay it out again.
		if (!initialized) {
			width = getWidth();
			height = getHeight();

			initCells();
		}

		drawPattern(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }

        drawingTail = false;


		float x = event.getX();
		float y = event.getY();
		boolean endOfGesture = false;
		GridCell cell = null;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:


            // A new press cancels any pending delayed reset so that it cannot wipe the pattern
            // being drawn.
            if (resetTask != null) {
                resetTask.cancel();
                resetTask = null;
            }

			reset();
			cell = getCellAt(x, y);

			// Only a press that starts on a cell begins a gesture; the block below then adds that
			// cell.
			if (cell != null) {
                touching = true;
            }
            // onStart fires on every press, even one that misses all cells.
            if (completeListener != null) {
                completeListener.onStart();
            }

			break;

		case MotionEvent.ACTION_MOVE:

			if (touching) {
                cell = getCellAt(x, y);
                if (cell == null) {
                    drawingTail = true;
                    touchX = x;
                    touchY = y;
                }
            }

			break;

		case MotionEvent.ACTION_UP:


			cell = getCellAt(x, y);
			// With touching cleared and endOfGesture set, the block below adds no cell on release.
			touching = false;
			endOfGesture = true;
			break;
		}

		if (!endOfGesture && touching && cell != null) {

			int cellStatus = getCellStatus(cell);
			if (cellStatus == 2) {
                drawingTail = true;
                touchX = x;
                touchY = y;
            }
			else if (cellStatus == 0){

				cell.extra = GridCell.MODE_ONE;

				addCell(cell);
			}

		}


        if (endOfGesture) {
			// A single cell is dropped without an error.
			if (selectedCells.size() == 1) {
                reset();
            }
			else if (selectedCells.size() < minLength || selectedCells.size() > maxLength) {
				markErrorCells();
				resetDelayed();
				if (tipLayout != null) {
					tipLayout.ShowErrorDescibe(getResources().getString(R.string.IOS_match_31));
				}
            }
			else {
				// Without a listener a valid pattern stays drawn and the view stays enabled; with
				// one, input stays disabled until reset.
				if (completeListener != null) {
					disable();
					completeListener.onComplete(getPassword());
				}
			}
		}

		postInvalidate();
		return true;
	}

	public void setOnCompleteListener(OnCompleteListener completeListener) {
		this.completeListener = completeListener;
	}

	/**
	 * onStart fires on each press; onComplete receives getPassword's index string for a pattern of
	 * minLength to maxLength cells.
	 */
	public interface OnCompleteListener {
		public abstract void onComplete(String password);
        public void onStart();
	}
}
