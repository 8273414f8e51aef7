/*
 * Layout measurements for a flow layout that scrolls horizontally. Items fill a line from top to
 * bottom; when a line is full, the next line starts to its right. The primary axis is height, the
 * secondary axis is width, and spanCount holds the gravity, which sets where each line and each
 * item inside it are placed.
 */
package app.browser.menu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.CustomView.FLMFlowLayoutManager;

/**
 * FlowHelper for horizontal scrolling: lines run top to bottom and stack rightwards. spanCount
 * holds the gravity that places a line along the height and an item within its line's width.
 */
public class HorizontalFlowHelper extends FLMFlowLayoutManager.FlowHelper {

    public HorizontalFlowHelper(RecyclerView.LayoutManager layoutManager, int gravity) {
        super(layoutManager, gravity);
    }

    @Override
    public int getPrimaryLength(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The primary axis runs down a line, so the measured height plus the top and bottom
        // margins is an item's primary length.
        return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getSecondaryLength(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // An item's width plus its left and right margins, compared with the line's width when the
        // item is placed inside it.
        return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getSecondaryStart(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Subtracting the margin gives the left edge of the item's margin box, not of its content.
        return layoutManager.getDecoratedLeft(view) - params.leftMargin;
    }

    @Override
    public int getScrollEnd() {
        // Scrolling runs along the width, so the scroll end is the full width with padding
        // included.
        return layoutManager.getWidth();
    }

    @Override
    public int getVisibleEnd() {
        return layoutManager.getWidth() - layoutManager.getPaddingRight();
    }

    @Override
    public int getEndPadding() {
        // Right padding, where lines end.
        return layoutManager.getPaddingRight();
    }

    @Override
    public int getVisibleStart() {
        return layoutManager.getPaddingLeft();
    }

    @Override
    public int getAvailableLength() {
        // The height inside padding is how long a line may grow before a new line starts.
        return layoutManager.getHeight() - layoutManager.getPaddingTop() - layoutManager.getPaddingBottom();
    }

    @Override
    public int getSecondaryOffset(int lineLength, int itemLength) {
        // getAbsoluteGravity turns START and END into LEFT or RIGHT using the layout direction, so
        // RTL layouts align correctly.
        int gravity = Gravity.getAbsoluteGravity(spanCount, layoutManager.getLayoutDirection());
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // Centering splits the free space. A 100 px wide line with a 60 px item puts the
                // item at 20; RIGHT would put it at 40.
                return (lineLength - itemLength) / 2;
            case Gravity.RIGHT:
                return lineLength - itemLength;
            default:
                return 0;
        }
    }

    @Override
    public int getPrimaryStart(int totalLength) {
        // Vertical gravity has no START or END, so spanCount is used as given.
        switch (spanCount & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // With height 1000, padding 20 at top and bottom and lines totalling 600, the
                // available length is 960, so centering starts at 20 + 180 = 200; BOTTOM would
                // start at 380.
                return layoutManager.getPaddingTop() + (getAvailableLength() - totalLength) / 2;
            case Gravity.BOTTOM:
                return layoutManager.getPaddingTop() + getAvailableLength() - totalLength;
            default:
                return layoutManager.getPaddingTop();
        }
    }
}
