/*
 * Tag-based helpers that swap fragments through the manager this fragment gets from
 * getFragmentManager. Fragments are looked up by tag, so each tag passed in must be the one the
 * fragment was added under.
 */
package com.example.diyi.mac.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseFragment extends Fragment {

    public void addFragment(String back, Fragment fragment, String flag,Bundle bundle ,int where){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment backFragment = fragmentManager.findFragmentByTag(back);
        Fragment targetFragment = fragmentManager.findFragmentByTag(flag);
        // A fragment already under flag is reused: it gets the new arguments, the back fragment is
        // removed and the target is shown. Otherwise the new fragment replaces whatever is in the
        // container where, under the tag flag.
        if (targetFragment != null){
            targetFragment.setArguments(bundle);
            if (backFragment != null){
                transaction.remove(backFragment);
            }
            transaction.show(targetFragment);
            // commit only schedules the transaction, so a lookup by tag straight after this may
            // not see the change yet.
            transaction.commit();
        }else {
            fragment.setArguments(bundle);
            transaction.replace(where,fragment,flag);
            transaction.commit();
        }

    }

    public void popFragment(String back){
        Fragment backFragment = getFragmentManager().findFragmentByTag(back);
        // An unknown tag leaves everything as it is.
        if (backFragment != null){
            getFragmentManager().beginTransaction().remove(backFragment).commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
    }

    public void switchFragment( Fragment from, Fragment to, String flag,int where) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment targetFragment = fragmentManager.findFragmentByTag(flag);
        // from is removed either way. If a fragment already sits under flag it is shown and to is
        // not used; otherwise to is added to the container where.
        if (targetFragment != null) {
            transaction.remove(from).show(targetFragment);
            transaction.commit();
        } else {
            transaction.remove(from).add(where, to, flag);
            transaction.commit();
        }
    }

}
