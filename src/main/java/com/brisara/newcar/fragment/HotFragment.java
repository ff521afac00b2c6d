/*
 * Hosts child pages under a tab RadioGroup, with a status-bar spacer at the top. initView sizes
 * the spacer to the status-bar height that MainActivity reports. It then takes the child
 * FragmentManager and shows a new HotFragmentTwo as the default page through transFragment.
 */
package com.brisara.newcar.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.brisara.newcar.R;
import com.brisara.newcar.act.MainActivity;

@SuppressLint("InflateParams")
public class HotFragment extends BaseFragment {
    private RadioGroup rg_hot;
    private FragmentManager manager;
    private View status;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment__hot,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        status=view.findViewById(R.id.status);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException. The spacer gets full width and the status-bar height.
        status.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,((MainActivity)getActivity()).getStatusBarHeight()));
        rg_hot=(RadioGroup)view.findViewById(R.id.rg_hot);
        // The child manager keeps the nested pages inside this fragment's own view and lifecycle.
        // It must be set before transFragment runs.
        manager=getChildFragmentManager();
        HotFragmentTwo hotFragmentTwo=new HotFragmentTwo();
        //默认页面
        transFragment(hotFragmentTwo);
        rg_hot.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                    }
            }
        });

        
    }

    /**
     * replace removes whatever fragment occupies flt_hot and adds the target. The transaction is
     * committed without a back-stack entry, so Back does not return to the previous page.
     */
    public void transFragment(Fragment targetFragment) {
        FragmentTransaction transaction=manager.beginTransaction();
        transaction.replace(R.id.flt_hot, targetFragment);
        transaction.commit();

    }
}
