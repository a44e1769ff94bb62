package com.tortetec;

import android.support.v4.app.Fragment;

/**
 * Fragment with no views or state; only the no-argument constructor is declared.
 */
public class SettingFragment extends Fragment{
    public SettingFragment() { 
        // Required empty public constructor
    }
}
