package com.example.diyi.mac.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BaseFragment extends Fragment {

    /**
     * Reuses a fragment already registered under flag, passing it the new bundle. Otherwise it
     * adds the given fragment into the where container under flag.
     */
    public void addFragment(String back, Fragment fragment, String flag,Bundle bundle ,int where){
        FragmentManager fragmentManager = E0();
        FragmentTransaction transaction = fragmentManager.a();
        Fragment backFragment = fragmentManager.a(back);
        Fragment targetFragment = fragmentManager.a(flag);
        if (targetFragment != null){
            targetFragment.m(bundle);
            transaction.c(backFragment).d(targetFragment);
            transaction.b();
        }else {
            fragment.m(bundle);
            transaction.b(where,fragment,flag);
            transaction.b();
        }

    }

    /**
     * Does nothing when no fragment is registered under back.
     */
    public void popFragment(String back){
        Fragment backFragment = E0().a(back);
        if (backFragment != null){
            E0().a().c(backFragment).b();
        }
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        s0();
    }

    /**
     * Reuses the fragment under flag if one exists. Otherwise it adds to under that tag.
     */
    public void switchFragment( Fragment from, Fragment to, String flag,int where) {
        FragmentManager fragmentManager = E0();
        FragmentTransaction transaction = fragmentManager.a();
        Fragment targetFragment = fragmentManager.a(flag);
        if (targetFragment != null) {
            transaction.c(from).d(targetFragment);
            transaction.b();
        } else {
            transaction.c(from).a(where, to, flag);
            transaction.b();
        }
    }

}
