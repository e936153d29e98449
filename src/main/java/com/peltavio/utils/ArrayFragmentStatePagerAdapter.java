package com.peltavio.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

/** A fragment pager over a list of items that can grow and shrink. */
public abstract class ArrayFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {
    private final ArrayList<T> items;

    public ArrayFragmentStatePagerAdapter(FragmentManager fm, ArrayList<T> items) {
        super(fm);
        this.items = items;
    }

    public abstract Fragment getFragment(T item, int index);

    private final Map<Object, T> itemOfFragment = new IdentityHashMap<>();

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = getFragment(items.get(position), position);
        itemOfFragment.put(fragment, items.get(position));
        return fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        int position = items.indexOf(itemOfFragment.get(object));
        return position < 0 ? POSITION_NONE : position;
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }
}
