/*
 * Shows a static layout with the privacy policy title and a back arrow, and reacts to no clicks.
 */
package com.quavavia.newhirereporting.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.base.BaseFragment;

/**
 * The privacy policy, opened from the drawer footer.
 */
public class PrivacyPolicyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_privacy_policy, container, false);
    }

    @Override
    public void setupToolbar() {
        // Not a home screen, with the back arrow shown.
        setupToolbar(false, true, R.string.privacy_policy);
    }

    @Override
    public void onClick(View v) {
    }
}
