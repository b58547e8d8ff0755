// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): only the members the app calls.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** Each row's layout follows its item's getItemType(). */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    int itemType(int index) {
        return mData.get(index).getItemType();
    }

    @Override
    int layoutId(int viewType) {
        return mLayouts.get(viewType);
    }
}
