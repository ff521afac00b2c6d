package com.brisara.newcar.fragment;

import android.support.v4.app.Fragment;

/** Base of the app's fragments. */
public class BaseFragment extends Fragment {
}
