/*
 * Fragment base that gives subclasses one colour scheme for a swipe-to-refresh spinner: dark
 * violet, red, then dark green.
 */
package com.talrirex.uis;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class BaseFragment extends Fragment {

    protected void setColorSchemeResources(SwipeRefreshLayout swipeContainer) {
        swipeContainer.setColorSchemeResources(R.color.android_violet_dark,
                R.color.android_red, R.color.android_green_dark);
    }
}
