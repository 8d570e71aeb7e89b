/*
 * getItemOffsets reserves space under each row, and onDraw paints into that space, so both must
 * use the same height.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** A line of the given height and colour under each row. */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final float height;
    private final Paint paint = new Paint();

    public DividerDecoration(float height, int color) {
        this.height = height;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The gap is rounded up so a fractional height still fits. For example, a height of 1.5
        // reserves 2 pixels.
        outRect.set(0, 0, 0, (int) Math.ceil(height));
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans the list's width inside its horizontal padding, starting at the child's bottom
            // edge. onDraw paints before the rows, so the line sits underneath them.
            canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height, paint);
        }
    }
}
