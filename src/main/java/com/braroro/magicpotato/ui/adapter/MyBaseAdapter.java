/*
 * A ListView adapter whose items live in one list that is never replaced. Callers fill it through
 * getData() and then call notifyDataSetChanged; subclasses supply getView.
 */
package com.braroro.magicpotato.ui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView adapter over getData(); subclasses make the views.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    private final List<Object> data = new ArrayList<>();

    public MyBaseAdapter(Context context) {
    }

    public List<Object> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever items are inserted or removed
        // before it.
        return position;
    }
}
