/*
 * Shows a list of plans, each a map of strings, as rows with validity, a price button, a
 * description and an operator, service and circle line. Tapping a row's price passes the amount to
 * BrowsePrice and finishes the hosting activity. For that to work, the context must be an Activity
 * and BrowsePrice must already hold its field.
 */
package com.calvelix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrowsePlanAdapter extends BaseAdapter{

    /**
     * The caller's own list, not a copy; a row's index is its position, and getItemId returns that
     * same position.
     */
    public ArrayList<HashMap<String, String>> list;
    Context context;
    Bitmap bitmap;
    HashMap<String, String> map;
    public BrowsePlanAdapter(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context=context;
        list =arraylist;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi=convertView;
        ViewHolder holder;
        // Views are looked up only when a row is freshly inflated. The holder rides in the view's
        // tag, so a recycled row reuses it without calling findViewById again.
        if(convertView==null) {

             vi= ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.browseplan_list_item,null);
            holder = new ViewHolder();
            holder.val=(TextView)vi.findViewById(R.id.valid);
            vi.setTag(holder);
            holder.price=(Button)vi.findViewById(R.id.price);
            vi.setTag(holder);
            holder.desc=(TextView)vi.findViewById(R.id.desc);
            vi.setTag(holder);

            holder.circle_type=(TextView)vi.findViewById(R.id.circle_service);
            vi.setTag(holder);

        }
        else{holder = (ViewHolder)vi.getTag();}

        map=new HashMap<String, String>();
        map=list.get(position);
        holder.val.setText(map.get("Validity"));
        holder.price.setText("Rs "+map.get("Price"));
        holder.desc.setText(map.get("Description"));
        // Keys are read as they are, and a missing one prints as null: OperatorName X, ServiceType
        // Y and no CircleName give (X + Y + null).
        holder.circle_type.setText("("+map.get("OperatorName")+" + "+map.get("ServiceType")+" + "+map.get("CircleName")+")");

        // Each bind replaces the previous listener, so a recycled button always passes the price
        // text of the row it currently shows.
        holder.price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strip the "Rs " prefix before passing the amount back
                BrowsePrice.setPrice(holder.price.getText().toString().substring(3));
                ((Activity) context).finish();
            }
        });
        return vi;
    }

    class ViewHolder {
        TextView circle_type;
        TextView val;
        Button price;
        TextView desc;
    }
}
