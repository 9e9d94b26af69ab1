// Stand-in for the unserved library de.codecrafters.tableview: ready-made sort indicators (drawn arrows).
package de.codecrafters.tableview.toolkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import de.codecrafters.tableview.SortState;
import de.codecrafters.tableview.SortStateViewProvider;

/**
 * Sort indicators made of small triangles: both triangles for a sortable column, the upper one
 * for ascending and the lower one for descending order.
 */
public final class SortStateViewProviders {

    private static final int BRIGHT_ARROW_COLOR = 0xFFFFFFFF;
    private static final int DARK_ARROW_COLOR = 0xFF424242;

    private SortStateViewProviders() {
    }

    /** Light arrows, for dark header backgrounds. */
    public static SortStateViewProvider brightArrows() {
        return new ArrowSortStateViewProvider(BRIGHT_ARROW_COLOR);
    }

    /** Dark arrows, for light header backgrounds. */
    public static SortStateViewProvider darkArrows() {
        return new ArrowSortStateViewProvider(DARK_ARROW_COLOR);
    }

    private static class ArrowSortStateViewProvider implements SortStateViewProvider {
        private final int color;

        ArrowSortStateViewProvider(int color) {
            this.color = color;
        }

        @Override
        public Drawable getSortStateViewDrawable(Context context, SortState state) {
            // This stub draws the arrows itself as a Drawable sized from the screen density, where
            // the library's providers hand out ready-made images for each sort state; no image is
            // given for NOT_SORTABLE or a null state.
            if (state == null || state == SortState.NOT_SORTABLE) {
                return null;
            }
            float density = context.getResources().getDisplayMetrics().density;
            boolean up = state != SortState.SORTED_DESCENDING;
            boolean down = state != SortState.SORTED_ASCENDING;
            // A sortable but unsorted column shows both arrows, paler than a sorted one.
            int alpha = state == SortState.SORTABLE ? 0x80 : 0xFF;
            return new ArrowsDrawable(color, alpha, up, down, Math.round(8 * density), Math.round(12 * density));
        }
    }

    private static class ArrowsDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean up;
        private final boolean down;
        private final int width;
        private final int height;

        ArrowsDrawable(int color, int alpha, boolean up, boolean down, int width, int height) {
            this.up = up;
            this.down = down;
            this.width = width;
            this.height = height;
            paint.setColor(color);
            paint.setAlpha(alpha);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float left = bounds.left;
            float right = bounds.right;
            float centerX = bounds.exactCenterX();
            float centerY = bounds.exactCenterY();
            float gap = bounds.height() / 12f;
            if (up) {
                Path path = new Path();
                path.moveTo(left, centerY - gap);
                path.lineTo(right, centerY - gap);
                path.lineTo(centerX, bounds.top);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (down) {
                Path path = new Path();
                path.moveTo(left, centerY + gap);
                path.lineTo(right, centerY + gap);
                path.lineTo(centerX, bounds.bottom);
                path.close();
                canvas.drawPath(path, paint);
            }
        }

        @Override
        public int getIntrinsicWidth() {
            return width;
        }

        @Override
        public int getIntrinsicHeight() {
            return height;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
