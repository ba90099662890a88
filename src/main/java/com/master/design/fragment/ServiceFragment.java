/*
 * Finds or creates one headless Fragment per class, tagged by its class name, inside the given
 * FragmentManager.
 */
package com.master.design.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 无界面的服务 Fragment: 每个 FragmentManager 里每个类只有一个实例
 */
public class ServiceFragment extends Fragment {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type, FragmentManager fragmentManager) {
        // The class needs a public no-arg constructor, and any failure to create it becomes
        // IllegalStateException. Committing now makes the new fragment findable by tag on the very
        // next call.
        String tag = type.getName();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = (Fragment) type.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            fragmentManager.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss();
        }
        return (T) fragment;
    }
}
