/*
 * Lays out RecyclerView items in flowing lines: items sit side by side along a line until the next
 * one would not fit, and then a new line starts further along the scroll axis. The lines list
 * mirrors the attached children group by group and in order, and each fill, recycle and scroll
 * step keeps the two in step. Scrolling fills new lines at the leading edge, recycles lines that
 * leave the visible range, and shifts both the line positions and the children. The first child's
 * adapter position and start are kept so that a later layout or a restored state can resume there.
 */
package com.renlario.fast.web.browser.CustomView;

import app.browser.menu.HorizontalFlowHelper;
import app.browser.menu.VerticalFlowHelper;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FLMFlowLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {
	public int spanCount;
	/**
	 * Set after each scroll and saved in instance state; onLayoutChildren lays out from here. A
	 * start of -1 means no start has been recorded yet, and the visible start is used instead.
	 */
	public int firstItemAdapterIndex;
	public int firstLineStartPosition;
	/**
	 * -1 leaves lines unlimited: a line's item count starts at 0 and only grows, so it never
	 * equals -1.
	 */
	public int maxItemsPerLine;
	public int itemSpacing;
	public int lineSpacing;
	public int orientation;
	/**
	 * One Line per laid-out row, in the same order as the children; each Line's itemCount is how
	 * many consecutive children it owns, which the recycle methods rely on when they remove
	 * children from either end.
	 */
	public ArrayList<Line> lines = new ArrayList<>();
	/**
	 * In VERTICAL orientation its primary values are used as x and its secondary values as y, and
	 * the other way round for HORIZONTAL.
	 */
	public FLMFlowLayoutManager.FlowHelper orientationHelper;

	public FLMFlowLayoutManager(int orientation, int spanCount, int maxItemSpacing,
			int maxLineSpacing) {
		this.spanCount = spanCount;
		this.firstItemAdapterIndex = 0;
		this.firstLineStartPosition = -1;
		this.maxItemsPerLine = -1;
		if (itemSpacing < 0) {
			throw new IllegalArgumentException("Inappropriate field value!");
		}
		itemSpacing = maxItemSpacing;
		if (lineSpacing < 0) {
			throw new IllegalArgumentException("Inappropriate field value!");
		}
		lineSpacing = maxLineSpacing;
		// Any other orientation throws IllegalArgumentException, so the switch's default case is
		// never reached.
		if (orientation == RecyclerView.VERTICAL || orientation == RecyclerView.HORIZONTAL) {
			this.orientation = orientation;
			FLMFlowLayoutManager.FlowHelper helper = null;
			switch (orientation) {
				case RecyclerView.HORIZONTAL:
					helper = new HorizontalFlowHelper(this, spanCount);
					break;
				case RecyclerView.VERTICAL:
					helper = new VerticalFlowHelper(this, spanCount);
					break;
				default:
					throw new IllegalArgumentException("Unknown orientation!");
			}
			orientationHelper = helper;
			return;
		}
		throw new IllegalArgumentException("Unknown orientation!");
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// The cast expects the Bundle written by onSaveInstanceState; a missing key reads as 0.
		Bundle b = (Bundle) state;
		firstItemAdapterIndex = b.getInt("TAG_FIRST_ITEM_ADAPTER_INDEX");
		firstLineStartPosition = b.getInt("TAG_FIRST_LINE_START_POSITION");
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();
		b.putInt("TAG_FIRST_ITEM_ADAPTER_INDEX", firstItemAdapterIndex);
		b.putInt("TAG_FIRST_LINE_START_POSITION", firstLineStartPosition);
		return b;
	}

	@Override
	public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
		int childCount = getChildCount();
		int scrolled = 0;
		if (childCount > 0 && dx != 0) {
			scrolled = dx > 0 ? fillLinesForward(dx, recycler) : fillLinesBackward(dx, recycler);
			if (scrolled != 0) {
				for (int i = 0; i < lines.size(); ++i) {
					Line line = lines.get(i);
					// Line edges are kept in view coordinates, so they shift with the children;
					// otherwise the next fill would compare against stale edges.
					line.startPosition = line.startPosition - scrolled;
					line.endPosition = line.endPosition - scrolled;
				}
				offsetChildrenHorizontal(-scrolled);
			}

			// Read after the shift, so the saved start matches where the first child now sits.
			View firstChild = getChildAt(0);
			firstLineStartPosition = orientationHelper.getSecondaryStart(firstChild);
			firstItemAdapterIndex = getPosition(firstChild);
		}

		return scrolled;
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

		int childCount = getChildCount();
		int scrolled = 0;
		if (childCount > 0 && dy != 0) {
			Log.d("FLMFlowLayoutManager","VERTICAL");
			scrolled = dy > 0 ? fillLinesForward(dy, recycler) : fillLinesBackward(dy, recycler);
			if (scrolled != 0) {
				for (int i = 0; i < lines.size(); ++i) {
					Line line = lines.get(i);
					line.startPosition = line.startPosition - scrolled;
					line.endPosition = line.endPosition - scrolled;
				}
				offsetChildrenVertical(-scrolled);
			}

			View firstChild = getChildAt(0);
			firstLineStartPosition = orientationHelper.getSecondaryStart(firstChild);
			firstItemAdapterIndex = getPosition(firstChild);
		}
		Log.d("FLMFlowLayoutManager","VERTICAL 2");
		return scrolled;
	}

	@Override
	public void scrollToPosition(int position) {
		// Jumping directly to a position is ignored.
	}

	@Override
	public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
		RecyclerView.SmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext());
		linearSmoothScroller.setTargetPosition(position);
		startSmoothScroll(linearSmoothScroller);
	}

	@Override
	public PointF computeScrollVectorForPosition(int targetPosition) {
		if (getChildCount() == 0) {
			return null;
		} else {
			int firstChildPos = getPosition(getChildAt(0));
			int direction = targetPosition < firstChildPos ? -1 : 1;
			return (orientation == RecyclerView.HORIZONTAL) ? new PointF(direction, 0.0F)
					: new PointF(0.0F, direction);
		}
	}

	/**
	 * Adds and measures views from adapterPosition until the line is full or the adapter runs out.
	 * The line ends at its start plus the thickest item's secondary length. A second pass
	 * positions the views once the total primary length is known.
	 */
	public final Line layoutLine(int adapterPosition, int lineStartPos, RecyclerView.Recycler recycler) {
		int lineThickness = 0;
		Line line = new Line();
		line.startPosition = lineStartPos;
		int usedLength = 0;
		boolean lineFull = false;
		for (; !lineFull && adapterPosition < getItemCount(); ++adapterPosition) {
			View view = recycler.getViewForPosition(adapterPosition);
			addView(view);
			measureChildWithMargins(view, 0, 0);
			int itemPrimaryLength = orientationHelper.getPrimaryLength(view);
			int itemSecondaryLength = orientationHelper.getSecondaryLength(view);
			// The test is strict: with an available length of 100 and 60 already used, an item of
			// 40 does not fit, because 100 is not below 100.
			if (line.itemCount != maxItemsPerLine && usedLength + itemPrimaryLength
					< orientationHelper.getAvailableLength()) {
				if (itemSecondaryLength > lineThickness) {
					line.endPosition = line.startPosition + itemSecondaryLength;
					lineThickness = itemSecondaryLength;
				}
				++line.itemCount;
			} else {
				// An item that does not fit is left for the next line, unless the line is still empty
				if (usedLength != 0) {
					lineFull = true;
					detachAndScrapView(view, recycler);
					continue;
				}
				line.endPosition = line.startPosition + itemSecondaryLength;
				++line.itemCount;
				lineThickness = itemSecondaryLength;
				lineFull = true;
			}
			// The running length includes a trailing spacing that the next step removes. For
			// example, lengths 30 and 40 with spacing 8 give 86, so totalLength is 78.
			usedLength += itemPrimaryLength + itemSpacing;
		}

		int totalLength = usedLength - itemSpacing;
		int remaining = line.itemCount;
		int lineStart = line.startPosition;
		int primeStartPos = orientationHelper.getPrimaryStart(totalLength);
		// The line's views are the last itemCount children, since each was appended and the
		// rejected view was scrapped; the pass walks them from the oldest, advancing by each
		// length plus the spacing.
		for (int it = getChildCount(); remaining > 0; --remaining) {
			View view = this.getChildAt(it - remaining);
			int mainLength = orientationHelper.getPrimaryLength(view);
			int secondaryLength = orientationHelper.getSecondaryLength(view);
			int secondaryStartPos = lineStart + orientationHelper.getSecondaryOffset(lineThickness, secondaryLength);
			if (orientation == RecyclerView.VERTICAL) {
				layoutDecoratedWithMargins(view, primeStartPos, secondaryStartPos, primeStartPos + mainLength,
						secondaryStartPos + secondaryLength);
			} else {
				layoutDecoratedWithMargins(view, secondaryStartPos, primeStartPos, secondaryStartPos + secondaryLength,
						primeStartPos + mainLength);
			}
			primeStartPos += mainLength + itemSpacing;
		}

		return line;
	}

	@Override
	public boolean canScrollHorizontally() {
		return (orientation == RecyclerView.HORIZONTAL);
	}

	@Override
	public boolean canScrollVertically() {
		Log.d("FLMFlowLayoutManager","canscroll");
		return (orientation == RecyclerView.VERTICAL);
	}

	/**
	 * Forward scroll, dt > 0. availableScroll starts as how far the last line plus the end padding
	 * reaches past the scroll end; while that is below dt and items remain, lines leaving the
	 * start are recycled and a new line is laid out after the last one. For example, dt 50 with
	 * the last line ending 20 past the scroll end and no padding adds one more line. The result
	 * lies between 0 and dt.
	 */
	public final int fillLinesForward(int dt, RecyclerView.Recycler recycler) {
		Line lastLine = lines.get(lines.size() - 1);
		int spaceEnd = lastLine.endPosition;
		int freeSpaceEnd = spaceEnd - orientationHelper.getScrollEnd();
		int availableScroll = orientationHelper.getEndPadding() + freeSpaceEnd;
		if (availableScroll > dt) {
			availableScroll = dt;
		}

		int adapterPos = getPosition(getChildAt(getChildCount() - 1)) + 1;
		int lastLineEndPos = lastLine.endPosition + lineSpacing;

		while (adapterPos < getItemCount()) {
			// Enough content lies beyond the end, so lines are recycled for the whole dt and the
			// loop stops.
			if (availableScroll >= dt) {
				recycleLinesFromStart(dt, recycler);
				break;
			}
			recycleLinesFromStart(availableScroll, recycler);
			Line line = layoutLine(adapterPos, lastLineEndPos, recycler);
			lines.add(line);
			lastLineEndPos = line.endPosition + lineSpacing;
			availableScroll = line.endPosition - orientationHelper.getScrollEnd();
			// As above, the end padding stays in view past the last line.
			availableScroll += orientationHelper.getEndPadding();
			adapterPos += line.itemCount;
		}

		// Content that already ends inside the view leaves nothing to scroll toward the end.
		if (availableScroll < 0) {
			availableScroll = 0;
		}
		return availableScroll <= dt ? availableScroll : dt;
	}

	/**
	 * Backward scroll, dt < 0. availableScroll starts as the larger of dt and the first line's
	 * start measured from the visible start, so a value equal to dt means enough content lies
	 * before the start. For example, dt -50 with the first line at -20 gives -20, so one earlier
	 * line is built. The result is never below dt.
	 */
	public final int fillLinesBackward(int dt, RecyclerView.Recycler recycler) {
		Line firstLine = lines.get(0);
		int spaceStart = firstLine.startPosition;
		int freeSpaceStart = spaceStart - orientationHelper.getVisibleStart();
		int availableScroll = freeSpaceStart;
		if (freeSpaceStart < dt) {
			availableScroll = dt;
		}

		int adapterPos = getPosition(getChildAt(0)) - 1;
		int firstLineStartPos = firstLine.startPosition - lineSpacing;

		int primeStartPos;
		while (adapterPos >= 0) {
			if (availableScroll <= dt) {
				recycleLinesFromEnd(dt, recycler);
				break;
			}

			recycleLinesFromEnd(availableScroll, recycler);
			Line previousLine = new Line();
			previousLine.endPosition = firstLineStartPos;
			int usedLength = 0;
			int lineThickness = 0;
			boolean lineFull = false;

			// Builds the previous line the way layoutLine does, but its end is fixed and its start
			// moves back by the thickest item; views are added at index 0 in falling adapter
			// order, which keeps the children in adapter order.
			while (!lineFull && adapterPos >= 0) {
				View view = recycler.getViewForPosition(adapterPos);
				addView(view, 0);
				measureChildWithMargins(view, 0, 0);
				int itemPrimaryLength = orientationHelper.getPrimaryLength(view);
				int itemSecondaryLength = orientationHelper.getSecondaryLength(view);
				if (previousLine.itemCount != maxItemsPerLine && usedLength + itemPrimaryLength
						< orientationHelper.getAvailableLength()) {
					if (itemSecondaryLength > lineThickness) {
						previousLine.startPosition = previousLine.endPosition - itemSecondaryLength;
						lineThickness = itemSecondaryLength;
					}
					++previousLine.itemCount;
				} else {
					// If this is the first item, it counts as part of the line
					if (usedLength != 0) {
						lineFull = true;
						detachAndScrapView(view, recycler);
						continue;
					}
					previousLine.startPosition = previousLine.endPosition - itemSecondaryLength;
					++previousLine.itemCount;
					lineThickness = itemSecondaryLength;
					lineFull = true;
				}
				usedLength += itemPrimaryLength + itemSpacing;
				--adapterPos;
			}

			// Briefly holds the line's total primary length; it is reset below to the new first
			// line's start.
			availableScroll = usedLength - itemSpacing;
			int lineItemCount = previousLine.itemCount;
			int lineStart = previousLine.startPosition;
			primeStartPos = orientationHelper.getPrimaryStart(availableScroll);
			int i = 0;

			// The new line's views are now children 0 to itemCount - 1, lowest adapter position
			// first.
			for (int childCount = lineItemCount; i < childCount; ++i) {
				View view = getChildAt(i);
				int primeLength = orientationHelper.getPrimaryLength(view);
				int secondaryLength = orientationHelper.getSecondaryLength(view);
				int secondaryStartPos = lineStart + orientationHelper
						.getSecondaryOffset(lineThickness, secondaryLength);
				if (orientation == RecyclerView.VERTICAL) {
					layoutDecoratedWithMargins(view, primeStartPos, secondaryStartPos, primeStartPos + primeLength,
							secondaryStartPos + secondaryLength);
				} else {
					layoutDecoratedWithMargins(view, secondaryStartPos, primeStartPos, secondaryStartPos + secondaryLength,
							primeStartPos + primeLength);
				}

				primeStartPos += primeLength + itemSpacing;
			}

			lines.add(0, previousLine);
			availableScroll = previousLine.startPosition;
			// Measured from the visible start, as above, so the start padding stays clear.
			availableScroll -= orientationHelper.getVisibleStart();
			firstLineStartPos = previousLine.startPosition - lineSpacing;
		}

		return availableScroll >= dt ? availableScroll : dt;
	}

	/**
	 * Drops whole lines from the end whose start, after moving by -availableScroll, lies past the
	 * visible end; each drop removes itemCount views from the end of the child list.
	 */
	public final void recycleLinesFromEnd(int availableScroll, RecyclerView.Recycler recycler) {
		Line last = lines.get(lines.size() - 1);
		while (last != null) {
			if (last.startPosition - availableScroll > orientationHelper.getVisibleEnd()) {
				for (int i = 0; i < last.itemCount; ++i) {
					removeAndRecycleView(getChildAt(getChildCount() - 1), recycler);
				}
				lines.remove(last);
				last = lines.get(lines.size() - 1);
			} else {
				last = null;
			}
		}
	}

	/**
	 * Drops whole lines from the start whose end, after moving back by remainingSpace, lies before
	 * the visible start, removing itemCount views from the front of the child list each time.
	 */
	public final void recycleLinesFromStart(int remainingSpace, RecyclerView.Recycler recycler) {
		Line first = lines.get(0);
		while (first != null) {
			if (first.endPosition - remainingSpace < orientationHelper.getVisibleStart()) {
				for (int i = 0; i < first.itemCount; ++i) {
					removeAndRecycleView(getChildAt(0), recycler);
				}
				lines.remove(first);
				first = lines.get(0);
			} else {
				first = null;
			}
		}
	}

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// Items removed from the saved first item on: the rest is laid out from the top.
		if (firstItemAdapterIndex >= getItemCount()) {
			firstItemAdapterIndex = 0;
			firstLineStartPosition = -1;
		}
		if (firstLineStartPosition == -1) {
			firstLineStartPosition = orientationHelper.getVisibleStart();
		}
		int lineStartPos = firstLineStartPosition;
		detachAndScrapAttachedViews(recycler);
		lines.clear();
		Line placedLine = null;

		int itemPos;
		for (itemPos = 0; (firstItemAdapterIndex + itemPos) < getItemCount();
				itemPos += placedLine.itemCount) {
			placedLine = layoutLine(firstItemAdapterIndex + itemPos, lineStartPos, recycler);
			lines.add(placedLine);
			lineStartPos = placedLine.endPosition + lineSpacing;
			if (placedLine.endPosition > orientationHelper.getVisibleEnd()) {
				break;
			}
		}

		// When layout starts mid-list, the lines can end short of the scroll end. endGap is the
		// last line's overflow plus the end padding: a last line ending at 900 with a scroll end
		// of 1000 and no padding gives -100, and scrolling by -100 brings earlier lines in.
		if (firstItemAdapterIndex > 0 && placedLine != null) {
			int lastLineOverflow = placedLine.endPosition - orientationHelper.getScrollEnd();
			int endGap = lastLineOverflow + orientationHelper.getEndPadding();
			if (endGap < 0) {
				if (orientation == RecyclerView.VERTICAL) {
					scrollVerticallyBy(endGap, recycler, state);
				} else {
					scrollHorizontallyBy(endGap, recycler, state);
				}
			}
		}
	}

	/**
	 * The manager makes every axis-dependent measurement through these methods, so its layout code
	 * is the same for both orientations.
	 */
	public abstract static class FlowHelper {
		public RecyclerView.LayoutManager layoutManager;
		public int spanCount;

		public FlowHelper(RecyclerView.LayoutManager layoutManager, int spanCount) {
			this.layoutManager = layoutManager;
			this.spanCount = spanCount;
		}

		public abstract int getSecondaryLength(View view);

		public abstract int getPrimaryLength(View view);

		public abstract int getSecondaryStart(View view);

		public abstract int getScrollEnd();

		public abstract int getVisibleEnd();

		public abstract int getEndPadding();

		public abstract int getAvailableLength();

		public abstract int getSecondaryOffset(int lineLength, int itemSecondaryLength);

		public abstract int getVisibleStart();

		/**
		 * Takes a line's total primary length without the trailing spacing and returns the primary
		 * coordinate of its first item.
		 */
		public abstract int getPrimaryStart(int totalLength);

	}

	/**
	 * startPosition and endPosition are the line's edges on the secondary axis in current view
	 * coordinates; itemCount is its number of attached children.
	 */
	public static final class Line {
		public int startPosition;
		public int endPosition;
		public int itemCount;
	}
}
