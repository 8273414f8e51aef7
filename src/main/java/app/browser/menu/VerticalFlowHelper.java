/*
 * Layout measurements for a flow layout that scrolls vertically. Items fill a line from left to
 * right; when a line is full, the next line starts below it. The primary axis is width, the
 * secondary axis is height, and spanCount holds the gravity that sets where lines and items are
 * placed.
 */
package app.browser.menu;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renlario.fast.web.browser.CustomView.FLMFlowLayoutManager;

/**
 * FlowHelper for vertical scrolling: lines run left to right and stack downwards. spanCount holds
 * the gravity that places a line across the width and an item within its line's height.
 */
public class VerticalFlowHelper extends FLMFlowLayoutManager.FlowHelper {

    public VerticalFlowHelper(RecyclerView.LayoutManager layoutManager, int gravity) {
        super(layoutManager, gravity);
    }

    @Override
    public int getPrimaryLength(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The primary axis runs along a line, so the measured width plus the left and right
        // margins is an item's primary length.
        return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    @Override
    public int getSecondaryLength(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // An item's height plus its top and bottom margins, compared with the line's height when
        // the item is placed inside it.
        return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    @Override
    public int getSecondaryStart(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Subtracting the margin gives the top of the item's margin box, not of its content.
        return layoutManager.getDecoratedTop(view) - params.topMargin;
    }

    @Override
    public int getScrollEnd() {
        // Scrolling runs down the height, so the scroll end is the full height with padding
        // included.
        return layoutManager.getHeight();
    }

    @Override
    public int getVisibleEnd() {
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    @Override
    public int getEndPadding() {
        // Bottom padding, after the last line.
        return layoutManager.getPaddingBottom();
    }

    @Override
    public int getVisibleStart() {
        return layoutManager.getPaddingTop();
    }

    @Override
    public int getAvailableLength() {
        // The width inside padding is how long a line may grow before a new line starts.
        return layoutManager.getWidth() - layoutManager.getPaddingLeft() - layoutManager.getPaddingRight();
    }

    @Override
    public int getSecondaryOffset(int lineLength, int itemLength) {
        // Vertical gravity has no START or END, so spanCount is used as given.
        switch (spanCount & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // A 100 px tall line with a 60 px item puts it at 20 from the line's top; BOTTOM
                // would put it at 40.
                return (lineLength - itemLength) / 2;
            case Gravity.BOTTOM:
                return lineLength - itemLength;
            default:
                return 0;
        }
    }

    @Override
    public int getPrimaryStart(int totalLength) {
        // getAbsoluteGravity resolves START and END against the layout direction, so a line in an
        // RTL layout can align to the right.
        int gravity = Gravity.getAbsoluteGravity(spanCount, layoutManager.getLayoutDirection());
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                // With width 1000, padding 20 on each side and a line totalling 600, the available
                // length is 960, so centering starts at 20 + 180 = 200; RIGHT would start at 380.
                return layoutManager.getPaddingLeft() + (getAvailableLength() - totalLength) / 2;
            case Gravity.RIGHT:
                return layoutManager.getPaddingLeft() + getAvailableLength() - totalLength;
            default:
                return layoutManager.getPaddingLeft();
        }
    }
}
