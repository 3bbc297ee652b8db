/*
 * Switches which of a list of fragments is visible through a FragmentManager: select shows the
 * fragment at one index, hides every other one and records that index.
 */
package com.lormemex.zsq.tab.switcher;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public final class FragmentSwitcher {

    private FragmentManager manager;

    /**
     * The constructor keeps the caller's list reference rather than a copy, so later changes to
     * that list change what select iterates.
     */
    private ArrayList<Fragment> fragments;

    private int selectedIndex;

    public FragmentSwitcher(FragmentManager manager, ArrayList<Fragment> fragments) {
        this.manager = manager;
        this.fragments = fragments;
    }

    // Shows the fragment at the given index and hides all others, one transaction each.
    public final void select(int index) {
        for (int i = 0; i < fragments.size(); i++) {
            FragmentTransaction ft = manager.beginTransaction();
            Fragment fragment = fragments.get(i);
            // An index outside the list matches no position, so every fragment ends up hidden.
            if (i == index) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        selectedIndex = index;
    }

}
