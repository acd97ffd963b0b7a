package com.zennenor.nimble_app.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A grid whose column count follows the width: as many columns of columnWidth pixels as fit, at
 * least one. The count is worked out again at each layout.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {

    private int columnWidth;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        setSpanCount(Math.max(1, usableWidth / columnWidth));
        super.onLayoutChildren(recycler, state);
    }
}
