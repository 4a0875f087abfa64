/*
 * Builds the JSON request body for blocking bus seats from trip details, one boarding point and a
 * list of per-passenger string maps. Trip fields and the boarding point go at the top level, and
 * the first passenger's map also supplies the customer contact fields. Each map in the list
 * becomes one entry of blockSeatPaxDetails, with fares parsed as numbers and flags parsed as
 * booleans. Any exception is swallowed, so the caller gets back whatever had been put into the
 * object before the failure.
 */
package com.calvelix;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonWriterSample {
    JSONObject JsonWriterSample(Context context,String sourcecity,String destinationcity,String doj,String routesheduleid,
    String inventrytype, HashMap<String,String>seat_boardingpoint,ArrayList<HashMap<String,String>>seatdata) {

        JSONObject obj= new JSONObject();
        try {

            // An empty seatdata makes get(0) throw before anything is put, so an empty object is
            // returned.
            HashMap<String, String> lay_content_cust = new HashMap<>(seatdata.get(0));

            obj.put("sourceCity",sourcecity);//Source city
            obj.put("destinationCity",destinationcity);//Destination city
            obj.put("doj",doj);//Date of Journey
            obj.put("routeScheduleId",routesheduleid);//Route schedule id
            JSONObject boardingpoint = new JSONObject();// Boarding point for selected bus.

            // A key missing from seat_boardingpoint gives null, and JSONObject.put with a null
            // value removes the name instead of storing it, so that field is left out.
            boardingpoint.put("id",seat_boardingpoint.get("id"));
            boardingpoint.put("location",seat_boardingpoint.get("location"));
            boardingpoint.put("time",seat_boardingpoint.get("time"));
            obj.put("boardingPoint",boardingpoint);
            // inventrytype must be an integer string, e.g. "1" becomes the number 1; otherwise
            // NumberFormatException stops building here with only the trip and boarding-point
            // fields set.
            obj.put("inventoryType",Integer.parseInt(inventrytype));
            //customer details, taken from the first passenger
            obj.put("customerName",lay_content_cust.get("name"));
            // Last name and address are always sent empty, and the first passenger's mobile is
            // reused as the emergency number.
            obj.put("customerLastName","");
            obj.put("customerEmail",lay_content_cust.get("email"));
            obj.put("customerPhone",lay_content_cust.get("mobile"));
            obj.put("emergencyPhNumber",lay_content_cust.get("mobile"));
            obj.put("customerAddress","");

			/*
			 * <-- Array of JSONObjects for seat blocking -->
			 */
            JSONArray list = new JSONArray();
            for (int i=0; i< seatdata.size();i++ ) {
                HashMap<String, String> lay_content = new HashMap<>(seatdata.get(i));
                JSONObject contact = new JSONObject();
                contact.put("age", lay_content.get("age"));
                contact.put("name", lay_content.get("name"));
                contact.put("seatNbr", lay_content.get("seatNbr"));
                contact.put("sex", lay_content.get("sex"));
                // fare and totalFareWithTaxes may carry decimals, e.g. "450.50"; whole amounts are
                // still written as whole numbers.
                contact.put("fare", Double.parseDouble(lay_content.get("fare")));
                // A missing or non-numeric fare throws here, which skips this passenger and every
                // later step, so blockSeatPaxDetails is never attached.
                contact.put("totalFareWithTaxes", Double.parseDouble(lay_content.get("totalFareWithTaxes")));
                // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
                // or other value sends false; the same holds for primary, ac and sleeper.
                contact.put("ladiesSeat", Boolean.parseBoolean(lay_content.get("ladiesSeat")));
                contact.put("lastName", lay_content.get("lastName"));
                contact.put("mobile", lay_content.get("mobile"));
                contact.put("title", lay_content.get("title"));
                contact.put("email", lay_content.get("email"));
                contact.put("idType", lay_content.get("idType"));
                contact.put("idNumber", lay_content.get("idNumber"));
                contact.put("nameOnId", lay_content.get("nameOnId"));
                contact.put("primary",Boolean.parseBoolean(lay_content.get("primary")));
                contact.put("ac",Boolean.parseBoolean(lay_content.get("ac")));
                contact.put("sleeper",Boolean.parseBoolean(lay_content.get("sleeper")));
                list.put(contact);
            }
            // The array is attached only after every passenger has converted without error.
            obj.put("blockSeatPaxDetails",list);
            System.out.print(obj);
        }	catch (Exception e){}
        return obj;
    }
}
