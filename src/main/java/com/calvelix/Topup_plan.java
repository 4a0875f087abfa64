/*
 * Lists the plans from TabPagerActivity.show_list whose category is Tariff Voucher or Topup, using
 * BrowsePlanAdapter on the shared browseplans layout. The list is read once, when the view is
 * created.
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

public class Topup_plan extends Fragment {
	ListView topup_listview;
	ArrayList<HashMap<String, String>> topup_list = new ArrayList<HashMap<String, String>>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.browseplans, container, false);
		topup_listview=(ListView)rootView.findViewById(R.id.browse_list);
		System.out.println(TabPagerActivity.show_list.size());
		// onCreateView can run again on the same fragment instance, so the list is cleared to keep
		// plans from appearing twice.
		topup_list.clear();
		for(int i=0;i<TabPagerActivity.show_list.size();i++){
			// The comparison ignores case, so a category of "TOPUP" or "tariff voucher" is
			// included, while an empty category matches neither.
			if(TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("Tariff Voucher")==0 || TabPagerActivity.show_list.get(i).get("category").compareToIgnoreCase("Topup")==0){
				topup_list.add(TabPagerActivity.show_list.get(i));
			}
		}
		BrowsePlanAdapter adapter=new BrowsePlanAdapter(getActivity(),topup_list);
		topup_listview.setAdapter(adapter);
		return rootView;
	}


}
