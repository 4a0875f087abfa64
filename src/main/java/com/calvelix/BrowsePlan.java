/*
 * Fragment that lists plans from the static TabPagerActivity.show_list through BrowsePlanAdapter.
 * The rows shown are whatever that list holds when this view is created.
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

public class BrowsePlan extends Fragment {
	ListView allplan_listview;
	ArrayList<HashMap<String, String>> allplan_list = new ArrayList<HashMap<String, String>>();

	public BrowsePlan() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.browseplans, container, false);
		allplan_listview = (ListView) rootView.findViewById(R.id.browse_list);

		// Logs how many plans the shared list holds when the view is built.
		System.out.println(TabPagerActivity.show_list.size());
		BrowsePlanAdapter adapter = new BrowsePlanAdapter(getActivity(), TabPagerActivity.show_list);
		allplan_listview.setAdapter(adapter);

		return rootView;
	}


}
