/*
 * Inflates the same list layout as the More Info screen and fills it with a ServiceListAdapter
 * built on the hosting activity. No OnItemClickListener is set here, so every tap is handled by
 * whatever the adapter puts on its rows.
 */
package com.dorvodex.indianpost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * The services list, backed by ServiceListAdapter, which sends clicks to the hosting Dashboard.
 */
public class ServicesFragment extends Fragment {

    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        listView = rootView.findViewById(R.id.list);
        listView.setAdapter(new ServiceListAdapter(getActivity()));
        return rootView;
    }
}
