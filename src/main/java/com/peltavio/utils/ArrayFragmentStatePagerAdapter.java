package com.peltavio.utils;

import android.view.ViewGroup;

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

    /**
     * The item of each slot of the base adapter's fragment and saved-state lists. Those lists are
     * indexed by the number passed to it, so each item keeps its own slot when pages before it are
     * removed.
     */
    private final ArrayList<T> itemOfSlot = new ArrayList<>();

    @Override
    public Fragment getItem(int slot) {
        return getFragment(itemOfSlot.get(slot), items.indexOf(itemOfSlot.get(slot)));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T item = items.get(position);
        if (!itemOfSlot.contains(item)) {
            itemOfSlot.add(item);
        }
        Object fragment = super.instantiateItem(container, itemOfSlot.indexOf(item));
        itemOfFragment.put(fragment, item);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, itemOfSlot.indexOf(itemOfFragment.get(object)), object);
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
