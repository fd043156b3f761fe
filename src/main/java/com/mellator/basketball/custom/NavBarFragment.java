package com.mellator.basketball.custom;

import android.support.v4.app.Fragment;

public class NavBarFragment extends Fragment {

    /**
     * Android recreates fragments by reflection on restore, so this no-argument constructor must
     * stay public.
     */
    public NavBarFragment() {
        // Required empty public constructor
    }

}
