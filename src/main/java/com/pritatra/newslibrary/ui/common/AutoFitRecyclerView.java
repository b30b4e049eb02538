/*
 * A RecyclerView shown as a grid whose column count follows its width. It reads the XML
 * columnWidth once when it is built, and each measure pass divides the measured width by that
 * value to set the grid's span count.
 */
package com.pritatra.newslibrary.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class AutoFitRecyclerView extends RecyclerView {

    private GridLayoutManager layoutManager;

    private int columnWidth = -1;

    public AutoFitRecyclerView(Context context) {
        super(context);
        setup(context, null);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
            // Without the attribute this stays -1, so onMeasure leaves the grid at one column.
            columnWidth = a.getDimensionPixelSize(0, -1);
            a.recycle();
        }

        layoutManager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        super.onMeasure(widthSpec, heightSpec);

        if (columnWidth > 0) {
            // With a width of 1080 px and a columnWidth of 300 px, 1080 / 300 gives 3 columns. A
            // width narrower than one column gives 0, which is raised to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            if (layoutManager != null) layoutManager.setSpanCount(spanCount);
        }
    }
}
