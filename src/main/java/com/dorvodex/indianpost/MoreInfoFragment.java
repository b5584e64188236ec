/*
 * Shows the More Info titles as a plain list and, on a tap, puts the URL at the same position of a
 * second, parallel array into the shared AdHolder.moreInfoUrl before starting MoreInfoWebView. The
 * Intent carries no extra, so the static field is the only carrier of the chosen page.
 */
package com.dorvodex.indianpost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvodex.indianpost.util.AdHolder;

/**
 * More Info entries; each opens its URL in MoreInfoWebView through AdHolder.moreInfoUrl.
 */
public class MoreInfoFragment extends Fragment {

    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list, container, false);
        listView = rootView.findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.moreinfo_items)));
        // Titles and URLs are matched by index only: urls[n] belongs to the nth title, so both
        // arrays must keep the same order and urls needs at least as many entries as
        // moreinfo_items.
        final String[] urls = getResources().getStringArray(R.array.moreinfo_urls);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before startActivity so the field already holds this entry's URL when the
                // new activity is created.
                AdHolder.moreInfoUrl = urls[position];
                startActivity(new Intent(getActivity(), MoreInfoWebView.class));
            }
        });
        return rootView;
    }
}
