/*
 * Keeps the caller's array itself, not a copy, so getCount needs it to be non-null. Item ids are
 * simply the positions, and getObject gives the same item as getItem but typed.
 */
package tw.com.solvoria.showtimes2.adapter;

import android.widget.BaseAdapter;

/**
 * List adapter over a fixed array; subclasses build the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected T[] items;

    public BaseListAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public T getObject(int position) {
        return items[position];
    }
}
