/*
 * Builds the 3G plan tab by copying from TabPagerActivity.show_list every entry whose "category"
 * equals "3G", ignoring case, into a list shown through a BrowsePlanAdapter.
 */
package com.calvelix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

public class Net3G_Plan extends Fragment {

    ListView net3g_listview;
    ArrayList<HashMap<String,String>> net3g_list = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.browseplans,container,false);
        net3g_listview = (ListView) rootView.findViewById(R.id.browse_list);

        // Emptied first because the field outlives the view; without this, each recreated view
        // would add the same plans again.
        net3g_list.clear();
        for(int i=0;i<TabPagerActivity.show_list.size();i++)
        {
            if(TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("3G")==0)
            {
                net3g_list.add(TabPagerActivity.show_list.get(i));
            }
        }
        BrowsePlanAdapter net3g_adapter = new BrowsePlanAdapter(getActivity(),net3g_list);
        net3g_listview.setAdapter(net3g_adapter);
        return rootView;
    }
}
