/*
 * Touch events drive the pattern. ACTION_DOWN clears the old pattern and starts a drag. Each move,
 * including its batched historical points, is hit-tested by hitCell, and addCellAt appends any
 * node not yet entered. ACTION_UP reports a non-empty pattern, and ACTION_CANCEL clears it. The
 * pattern list and the selected grid are shared state kept in step by addCellAt and clearPattern.
 * onDraw reads them, together with the last finger position, to draw the segments, the line to the
 * finger and the node bitmaps. The grid is a square sized from the smaller side, centred
 * horizontally and anchored to the top.
 */
package com.draverex.dailyreport.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.draverex.dailyreport.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The 3x3 gesture lock: the user drags through the nodes, each node is entered once, and the
 * pattern is reported when the finger lifts.
 */
public class LockPatternView extends View {

	/**
	 * One node of the grid. The nine cells are shared instances, and toString names the row and
	 * the column, so a stored pattern string compares equal after a restart.
	 */
	public static class Cell {
		/**
		 * Built once in the static block below; hitCell returns these shared instances, so the
		 * same cell is the same object in every pattern.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];

		static {
			for (int row = 0; row < 3; row++) {
				for (int column = 0; column < 3; column++) {
					CELLS[row][column] = new Cell(row, column);
				}
			}
		}

		private final int row;
		private final int column;

		/**
		 * Private, so the nine CELLS are the only cells that exist.
		 */
		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",column=" + column + ")";
		}
	}

	/**
	 * Called from onTouchEvent; the lists passed in are fresh copies, so a listener may keep or
	 * change them without affecting the view.
	 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	/**
	 * Cells in order of entry, kept in step with selected, which answers "already entered?" by row
	 * and column.
	 */
	private final List<Cell> pattern = new ArrayList<Cell>();
	private final boolean[][] selected = new boolean[3][3];
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Bitmap nodeSelected;
	private final Bitmap nodeUnselected;
	private OnPatternListener onPatternListener;
	private float fingerX;
	private float fingerY;
	/**
	 * True from ACTION_DOWN until ACTION_UP or clearPattern. While it is false, MOVE and UP events
	 * are not consumed, and onDraw draws no line to the finger.
	 */
	private boolean dragging;

	public LockPatternView(Context context) {
		super(context);
		nodeSelected = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_node_selected);
		nodeUnselected = BitmapFactory.decodeResource(getResources(), R.drawable.gesture_node_unselected);
		// A stroke width of 12 is in pixels and is not scaled by screen density.
		linePaint.setColor(Color.parseColor("#E5006E"));
		linePaint.setStrokeWidth(12);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	/**
	 * Resets both pattern and selected so that a new drag can enter every node again; no listener
	 * is called.
	 */
	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : selected) {
			Arrays.fill(row, false);
		}
		dragging = false;
		invalidate();
	}

	/** Side of one cell: the grid is a square as wide as the view, or as high if that is less. */
	private float getCellSize() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float getCenterX(int column) {
		// Example: at width 900 and height 600 the cell is 200 and the grid 600 wide, so the left
		// margin is (900 - 600) / 2 = 150 and column 1 centres at 150 + 300 = 450.
		return (getWidth() - getCellSize() * 3) / 2f + getCellSize() * (column + 0.5f);
	}

	private float getCenterY(int row) {
		// No vertical offset, so in a view taller than it is wide the grid sits at the top with
		// empty space below.
		return getCellSize() * (row + 0.5f);
	}

	/** The cell whose node the point is on (within a third of a cell of its centre), or null. */
	private Cell hitCell(float x, float y) {
		// Example: with a 200 px cell the radius is about 66.7, so a point 70 px from every centre
		// hits no node; the gaps between nodes are dead zones.
		float radius = getCellSize() / 3f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				if (Math.hypot(x - getCenterX(column), y - getCenterY(row)) <= radius) {
					return Cell.CELLS[row][column];
				}
			}
		}
		return null;
	}

	private void addCellAt(float x, float y) {
		Cell cell = hitCell(x, y);
		// The selected check makes each node enter at most once; passing over an entered node
		// again adds nothing and fires no callback.
		if (cell != null && !selected[cell.row][cell.column]) {
			selected[cell.row][cell.column] = true;
			pattern.add(cell);
			if (onPatternListener != null) {
				onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clearing first makes every new touch start a fresh pattern; onPatternCleared is not
			// called here.
			clearPattern();
			dragging = true;
			if (onPatternListener != null) {
				onPatternListener.onPatternStart();
			}
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				// A move without a preceding DOWN, as after a cancel, is not consumed.
				return false;
			}
			// Points batched since the last event are replayed in order, so a fast swipe across a
			// node still enters it.
			for (int i = 0; i < event.getHistorySize(); i++) {
				addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				return false;
			}
			// The lift point itself is hit-tested before the pattern is reported.
			addCellAt(event.getX(), event.getY());
			dragging = false;
			// A lift that entered no node reports nothing, but the drag still ends.
			if (!pattern.isEmpty() && onPatternListener != null) {
				onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// After a cancel, listeners get onPatternCleared instead of onPatternDetected.
			clearPattern();
			if (onPatternListener != null) {
				onPatternListener.onPatternCleared();
			}
			break;
		default:
			// Any other action value, including pointer events whose index is packed into
			// getAction(), is left unconsumed.
			return false;
		}
		// Kept for onDraw's line from the last entered node to the finger.
		fingerX = event.getX();
		fingerY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws straight segments between consecutive entries; a segment may cross a node without
		// entering it, since only touch points pass through hitCell.
		for (int i = 1; i < pattern.size(); i++) {
			Cell from = pattern.get(i - 1);
			Cell to = pattern.get(i);
			canvas.drawLine(getCenterX(from.column), getCenterY(from.row), getCenterX(to.column), getCenterY(to.row), linePaint);
		}
		if (dragging && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine(getCenterX(last.column), getCenterY(last.row), fingerX, fingerY, linePaint);
		}
		// Each node is drawn in a square of side two thirds of a cell, matching hitCell's radius;
		// with a 200 px cell, half is 66 and the square is 132 px.
		int half = (int) (getCellSize() / 3f);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				int cx = (int) getCenterX(column);
				int cy = (int) getCenterY(row);
				Bitmap node = selected[row][column] ? nodeSelected : nodeUnselected;
				// A null source rectangle draws the whole bitmap scaled into the destination
				// square.
				canvas.drawBitmap(node, null, new Rect(cx - half, cy - half, cx + half, cy + half), null);
			}
		}
	}
}
