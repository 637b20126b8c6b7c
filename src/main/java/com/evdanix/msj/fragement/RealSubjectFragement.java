/*
 * Fragment that shows the fragement_realsubject layout and has no data to load, since initData
 * does nothing.
 */
package com.evdanix.msj.fragement;

import com.evdanix.msj.R;
import com.evdanix.msj.fragements.BaseFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragement_realsubject)
public class RealSubjectFragement extends BaseFragment {
    @Override
    public void initData() {
    }
}
