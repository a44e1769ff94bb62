package com.tortetec;

import android.support.v4.app.Fragment;

/**
 * Fragment with no views or state; only the no-argument constructor is declared.
 */
public class FileFragment extends Fragment {

	    public FileFragment() {
	        // Required empty public constructor
	    }
}
