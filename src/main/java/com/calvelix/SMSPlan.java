/*
 * Lists the plans from the shared TabPagerActivity.show_list whose category is "SMS Pack" or
 * "Other", ignoring case, in a ListView through BrowsePlanAdapter.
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

public class SMSPlan extends Fragment {
    ListView sms_listview;
    ArrayList<HashMap<String, String>> sms_list= new ArrayList<HashMap<String, String>>();
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.browseplans, container, false);

        sms_listview= (ListView) rootView.findViewById(R.id.browse_list);
        // sms_list is a field that outlives the view, so it is cleared first; otherwise each new
        // onCreateView would append the same plans again.
        sms_list.clear();
        for(int i=0;i<TabPagerActivity.show_list.size();i++){
            if(TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("SMS Pack")==0||TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("Other")==0){
                // The same map objects as in show_list are added, not copies.
                sms_list.add(TabPagerActivity.show_list.get(i));
            }
        }
        BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(),sms_list);
        sms_listview.setAdapter(adapter);
        return rootView;
    }

}
