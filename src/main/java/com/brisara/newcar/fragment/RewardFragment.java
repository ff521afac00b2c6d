/*
 * Shows the reward tab by inflating the fragment__reward layout, with no view logic of its own.
 */
package com.brisara.newcar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisara.newcar.R;

/** The reward tab. */
public class RewardFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would give it two parents.
        return inflater.inflate(R.layout.fragment__reward, container, false);
    }
}
