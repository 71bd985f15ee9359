package hu.elsato.mobile.smartcity.adapters;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters: holds the shown items and replaces them with setItems.
 */
public abstract class ArrayAdapter<T> extends BaseAdapter {

    public List<T> items;

    public ArrayAdapter(List<T> items) {
        this.items = items;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
