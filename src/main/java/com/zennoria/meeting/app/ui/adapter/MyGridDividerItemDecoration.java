/*
 * Gives each grid cell left and right offsets that add up to the same total in every column, so
 * all cells stay equally wide even though gaps and side spaces differ. Positions are counted after
 * the headers set with setHeaderCount, which starts at zero.
 */
package com.zennoria.meeting.app.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of a grid below header rows: a gap between cells, a margin at the sides and between
 * rows, and a top margin over the first grid row. Header rows get none.
 */
public class MyGridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int divider;
    private final int space;
    private final int verticalMargin;
    private final int topMargin;
    private final int spanCount;
    private int headerCount;

    public MyGridDividerItemDecoration(int divider, int space, int verticalMargin, int topMargin, int spanCount) {
        this.divider = divider;
        this.space = space;
        this.verticalMargin = verticalMargin;
        this.topMargin = topMargin;
        this.spanCount = spanCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view) - headerCount;
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int column = position % spanCount;
        // Side space and the gaps shared out so every cell is as wide as the others.
        int total = 2 * space + (spanCount - 1) * divider;
        int each = total / spanCount;
        // Example: with spanCount 3, space 10 and divider 5, the total is 30 and each is 10.
        // Columns 0, 1 and 2 get left 10, 5 and 0 and right 0, 5 and 10. Every gap is then 5, and
        // every cell gives up 10. Integer division truncates when the total does not divide
        // evenly.
        int left = space + column * (divider - each);
        outRect.left = left;
        outRect.right = each - left;
        // Only a top offset is set; cells never get a bottom offset.
        outRect.top = position < spanCount ? topMargin : verticalMargin;
    }
}
