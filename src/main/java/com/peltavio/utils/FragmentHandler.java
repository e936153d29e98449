/*
 * Replaces whatever is in a container with a new instance of the given fragment class, created by
 * the FragmentManager with the given arguments and tagged with the class's simple name.
 */
package com.peltavio.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Puts a fragment into a container; addToBackStack 1 keeps the one replaced on the back stack. */
public class FragmentHandler {

    private static FragmentHandler instance;

    public static FragmentHandler getInstance() {
        if (instance == null) {
            instance = new FragmentHandler();
        }
        return instance;
    }

    public void loadFragment(FragmentManager fragmentManager, int addToBackStack, int containerId, Class<? extends Fragment> fragmentClass) {
        // Passes null arguments, so the fragment is created without a Bundle.
        loadFragment(fragmentManager, addToBackStack, containerId, fragmentClass, null);
    }

    public void loadFragment(FragmentManager fragmentManager, int addToBackStack, int containerId, Class<? extends Fragment> fragmentClass, Bundle arguments) {
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragmentClass, arguments, fragmentClass.getSimpleName());
        // Any value other than 1 commits with no back-stack entry, so Back won't bring the
        // replaced fragment back.
        if (addToBackStack == 1) {
            transaction.addToBackStack(fragmentClass.getSimpleName());
        }
        // commit runs later, not at once, and throws if called after the activity's state has been
        // saved.
        transaction.commit();
    }
}
