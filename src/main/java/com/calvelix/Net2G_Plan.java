/*
 * Builds the 2G data plan tab. Each time the view is created, it copies from
 * TabPagerActivity.show_list every entry whose "category" is Data/2G and shows that subset through
 * a BrowsePlanAdapter.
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

public class Net2G_Plan extends Fragment {

    ListView net2g_listview;
    ArrayList<HashMap<String,String>> net2g_list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.browseplans,container,false);
        net2g_listview = (ListView) rootView.findViewById(R.id.browse_list);

        // The list field outlives the view, so it is emptied first; otherwise a recreated view
        // would append each plan again.
        net2g_list.clear();
        for(int i=0;i<TabPagerActivity.show_list.size();i++)
        {
            // Case is ignored, and a spelling with a backslash before the slash ("Data\/2G") is
            // also accepted.
            if(TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("Data/2G")==0 || TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("Data\\/2G")==0)
            {
                net2g_list.add(TabPagerActivity.show_list.get(i));
            }
        }
        BrowsePlanAdapter net2g_adapter = new BrowsePlanAdapter(getActivity(),net2g_list);
        net2g_listview.setAdapter(net2g_adapter);

        return rootView;
    }
}
