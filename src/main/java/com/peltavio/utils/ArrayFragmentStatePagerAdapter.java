package com.peltavio.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/** A fragment pager over a list of items that can grow and shrink. */
public abstract class ArrayFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {
    private final ArrayList<T> items;

    public ArrayFragmentStatePagerAdapter(FragmentManager fm, ArrayList<T> items) {
        super(fm);
        this.items = items;
    }

    public abstract Fragment getFragment(T item, int index);

    @Override
    public Fragment getItem(int position) {
        return getFragment(items.get(position), position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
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
