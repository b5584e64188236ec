/*
 * Shows the home grid by inflating its layout and attaching a DashboardAdapter built on the host
 * activity, so taps reach Dashboard when it is the host.
 */
package com.dorvodex.indianpost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

public class DashboardFragment extends Fragment {

    GridView gridView;
    private String firstArg;
    private String secondArg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; when they are absent, both fields stay null.
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_dash_board, container, false);
        gridView = rootView.findViewById(R.id.dashgrid);
        // getActivity() becomes the adapter's context, and the adapter calls showFragment only
        // when that context is a Dashboard.
        DashboardAdapter adapter = new DashboardAdapter(getActivity());
        gridView.setAdapter(adapter);
        return rootView;
    }
}
