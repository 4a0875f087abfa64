/*
 * Builds the JSON request bodies for the flight flow: availability search with one or two legs,
 * fare rule, tax lookup for one flight or a list of segments, booking for one flight, for a list
 * of segments or for two segment lists, and the two cancellation requests. Each method builds a
 * fresh JSONObject/JSONArray tree from its arguments, prints it to standard output and returns it;
 * no fields or state are shared, so the methods can be called in any order. Segment and passenger
 * data come in as lists of string maps read by fixed keys such as "FlightId", "ClassCode" and
 * "BasicAmount". An exception inside a method is caught, and the object built up to that point is
 * returned.
 */
package com.calvelix.Flight;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so an instance only serves as the receiver for these builder methods.
 */
public class FlightJsonWriterSample {



    /**
     * Produces {"AvailabilityInput": {...}} with counts and class passed through as strings; for
     * sourcecity "A", destinationcity "B" the JourneyDetails array is
     * [{"Origin":"A","Destination":"B","TravelDate":doj}].
     */
    JSONObject FlightJsonWriterSample(Context context, String sourcecity,String destinationcity,String doj,String bookingtype,
                                      String classtype,String adultcount,String childcount,String infantscount){
        JSONObject obj=new JSONObject();
        JSONObject obj_parent=new JSONObject();

        try{
            obj.put("BookingType",bookingtype);
                JSONArray list=new JSONArray();

                        // The loop body runs exactly once, so JourneyDetails always holds a single
                        // leg.
                        for(int i=0;i<1;i++){
                        JSONObject contact=new JSONObject();
                        contact.put("Origin",sourcecity);
                        contact.put("Destination", destinationcity);
                        contact.put("TravelDate", doj);
                        list.put(contact);
                   }

            obj.put("JourneyDetails",list);
            obj.put("ClassType", classtype);
            // AirlineCode is an empty string, and the flags below are fixed literals that are sent
            // whatever the arguments are.
            obj.put("AirlineCode", "");
            obj.put("AdultCount",adultcount);
            obj.put("ChildCount", childcount);
            obj.put("InfantCount", infantscount);
            obj.put("ResidentofIndia", "1");
            obj.put("Optional1", "0");
            obj.put("Optional2", "0");
            obj.put("Optional3", "0");

            // The inner object is attached only after all its fields are set, so if an earlier put
            // throws, the returned parent is an empty object.
            obj_parent.put("AvailabilityInput", obj);

            // Uses print, not println, so consecutive requests run together on one output line.
            System.out.print(obj_parent);
        }
        catch (Exception e){}

        return obj_parent;
    }

    /**
     * Same shape as the one-leg search, but JourneyDetails holds two legs; "A" to "B" on doj
     * followed by "B" to "A" on returndate.
     */
    JSONObject FlightJsonWriterSampleReturnAvailable(Context context, String sourcecity,String destinationcity,String doj,String bookingtype,
                                      String classtype,String adultcount,String childcount,String infantscount,String returndate){
        JSONObject obj=new JSONObject();
        JSONObject obj_parent=new JSONObject();

        try{
            obj.put("BookingType",bookingtype);
                JSONArray list=new JSONArray();

                        /* outbound leg first, then the return leg */
                        for(int i=0;i<2;i++){
                        if(i==0){
                            JSONObject contact=new JSONObject();
                            contact.put("Origin",sourcecity);
                            contact.put("Destination", destinationcity);
                            contact.put("TravelDate", doj);
                            list.put(contact);
                        }
                        // The second leg swaps origin and destination and takes returndate instead
                        // of doj.
                        if(i==1){
                            JSONObject contact=new JSONObject();
                            contact.put("Origin",destinationcity);
                            contact.put("Destination", sourcecity);
                            contact.put("TravelDate", returndate);
                            list.put(contact);
                        }
                   }
            obj.put("JourneyDetails",list);
            obj.put("ClassType", classtype);
            obj.put("AirlineCode", "");
            obj.put("AdultCount",adultcount);
            obj.put("ChildCount", childcount);
            obj.put("InfantCount", infantscount);
            obj.put("ResidentofIndia", "1");
            obj.put("Optional1", "0");
            obj.put("Optional2", "0");
            obj.put("Optional3", "0");

            obj_parent.put("AvailabilityInput", obj);

            System.out.print(obj_parent);
        }
        catch (Exception e){}

        return obj_parent;
    }

    /**
     * Returns {"UserTrackId": ..., "FareRuleInput": {AirlineCode, FlightId, ClassCode}}; here the
     * track id sits beside the input object instead of inside it.
     */
    JSONObject FlightJsonWriterSampleFareRule (Context context,String UserTrackId,String AirlineCode,String FlightId,
                                               String ClassCode){
        JSONObject obj=new JSONObject();
        JSONObject obj_child=new JSONObject();
        try{
            /*Account Details*/
            obj.put("UserTrackId",UserTrackId);

            /*Journey Details*/
                obj_child.put("AirlineCode",AirlineCode);
                obj_child.put("FlightId",FlightId);
                obj_child.put("ClassCode",ClassCode);

            obj.put("FareRuleInput", obj_child);

            System.out.print(obj);
        }
        catch (Exception e){}

        return obj;
    }

/**
 * Returns {"UserTrackId": ..., "TaxInput": {"TaxReqFlightSegments": [one segment]}}, where the
 * single segment carries the flight, class, airline, a fixed ETicketFlag "1" and basicamount as
 * BasicAmount.
 */
JSONObject FlightJsonWriterSampleGateTax (Context context,String UserTrackId,String AirlineCode,String FlightId,
                                       String ClassCode,String basicamount){
        JSONObject obj=new JSONObject();
        JSONObject obj_child=new JSONObject();
        try{
            /*Account Details*/
            obj.put("UserTrackId",UserTrackId);

            /*Journey Details*/

            JSONArray list=new JSONArray();

            // Runs once, giving a one-element segment array.
            for(int i=0;i<1;i++){
                JSONObject contact=new JSONObject();
                contact.put("FlightId",FlightId);
                contact.put("ClassCode", ClassCode);
                contact.put("AirlineCode", AirlineCode);
                contact.put("ETicketFlag", "1");
                contact.put("BasicAmount",basicamount);
                list.put(contact);
            }

            obj_child.put("TaxReqFlightSegments",list);
            obj.put("TaxInput", obj_child);
            System.out.print(obj);
        }
        catch (Exception e){}

        return obj;
    }

/**
 * Same shape as the single-flight tax request, but with one segment per map in connecting_flight,
 * in list order; an empty list yields an empty TaxReqFlightSegments array.
 */
JSONObject FlightJsonWriterSampleGateTaxForConnectingFlight (Context context,String UserTrackId,
                                                             ArrayList<HashMap<String, String>> connecting_flight){
        JSONObject obj=new JSONObject();
        JSONObject obj_child=new JSONObject();
        try{
            /*Account Details*/
            obj.put("UserTrackId",UserTrackId);

            /*Journey Details*/

            JSONArray list=new JSONArray();

            for(int i=0;i<connecting_flight.size();i++){
                // The entries are read from a copy, so the caller's maps are left as they are.
                HashMap<String,String> map =new HashMap<String, String>(connecting_flight.get(i));
                JSONObject contact=new JSONObject();
                // org.json's put removes a key whose value is null, so a map without "FlightId"
                // yields a segment with no FlightId key at all.
                contact.put("FlightId",map.get("FlightId"));
                contact.put("ClassCode", map.get("ClassCode"));
                contact.put("AirlineCode", map.get("AirlineCode"));
                contact.put("ETicketFlag", "1");
                contact.put("BasicAmount",map.get("BasicAmount"));
                list.put(contact);
            }

            obj_child.put("TaxReqFlightSegments",list);
            obj.put("TaxInput", obj_child);
            System.out.print("gettaxFor Connectingflight..."+obj);
        }
        catch (Exception e){}

        return obj;
    }

    /**
     * Returns {"UserTrackId": ..., "BookInput": {...}}. BookInput holds customer details mixing
     * arguments with fixed values, the passenger counts, and a one-entry FlightBookingDetails
     * array. basicamount is used both as TotalAmount and as the PaymentDetails amount, so both
     * fields always match.
     */
    JSONObject FlightJsonWriterSampleFinalBook (Context context,String UserTrackId,String AirlineCode,String FlightId,String ClassCode,
                                          String basicamount,String address,String cntct_nmbr,String email,String adultcount,String childcount,
                                                String infantcount, ArrayList<HashMap<String, String>> passengerdetail){
        JSONObject obj=new JSONObject();
        JSONObject BookInput=new JSONObject();

        // Declared outside the loops because it is filled in two stages, first payment data and
        // then the passenger array, before being added to the list once.
        JSONObject contact=new JSONObject();

        JSONObject CustomerDetails= new JSONObject();
        try{
            HashMap<String,String> map =new HashMap<String, String>(passengerdetail.get(0));

            /*Account Details*/
            obj.put("UserTrackId",UserTrackId);

            /*Customer------*/
            CustomerDetails.put("Title","Mr.");
            CustomerDetails.put("Name","Traveller");
            CustomerDetails.put("Address",address);
            CustomerDetails.put("City", "Jaipur");
            CustomerDetails.put("CountryId", "91");
            CustomerDetails.put("ContactNumber", cntct_nmbr);
            CustomerDetails.put("EmailId", email);
            CustomerDetails.put("PinCode", "302012");
            BookInput.put("CustomerDetails",CustomerDetails);
            BookInput.put("SpecialRemarks", "");
            BookInput.put("NotifyByMail", "1");
            BookInput.put("NotifyBySMS", "1");
            BookInput.put("AdultCount", adultcount);
            BookInput.put("ChildCount", childcount);
            BookInput.put("InfantCount", infantcount);
            // BookingType is the fixed literal "O" here, independent of any argument.
            BookInput.put("BookingType", "O");
            BookInput.put("TotalAmount", basicamount);
            // JSONObject.NULL writes an explicit JSON null, unlike a plain null, which put would
            // drop.
            BookInput.put("FrequentFlyerRequest", JSONObject.NULL);
            BookInput.put("SpecialServiceRequest", JSONObject.NULL);
            BookInput.put("FSCMealsRequest", JSONObject.NULL);
            JSONArray list=new JSONArray();
            // Runs once; the airline, payment and tour code fields all go onto the shared contact
            // object.
            for(int i=0;i<1;i++){
                contact.put("AirlineCode", AirlineCode);

                JSONObject contct_inside= new JSONObject();
                contct_inside.put("CurrencyCode","INR");
                contct_inside.put("Amount",basicamount);
                contact.put("PaymentDetails", contct_inside);

                contact.put("TourCode", "");

            }
            /*Passenger Detail*/
            JSONArray PassengerDetails=new JSONArray();

            // One passenger object per map, in list order; DateofBirth and the identity fields are
            // always empty strings.
            for(int i=0;i<passengerdetail.size();i++){
                HashMap<String,String> map_inside =new HashMap<String, String>(passengerdetail.get(i));
                JSONObject pssdtl=new JSONObject();
                pssdtl.put("PassengerType",map_inside.get("PassengerType"));
                pssdtl.put("Title", map_inside.get("Title"));
                pssdtl.put("FirstName", map_inside.get("FirstName"));
                pssdtl.put("LastName", map_inside.get("LastName"));
                pssdtl.put("Gender", map_inside.get("Gender"));
                pssdtl.put("Age", map_inside.get("Age"));
                pssdtl.put("DateofBirth", "");
                pssdtl.put("IdentityProofId", "");
                pssdtl.put("IdentityProofNumber", "");
                JSONArray Passengerflight=new JSONArray();
                // Each passenger gets exactly one booking segment, and every passenger gets the
                // same FlightId and ClassCode.
                for(int j=0;j<1;j++){
                    JSONObject pasengerflight=new JSONObject();
                    pasengerflight.put("FlightId",FlightId);
                    pasengerflight.put("ClassCode", ClassCode);
                    pasengerflight.put("SpecialServiceCode", "");
                    pasengerflight.put("FrequentFlyerId","");
                    pasengerflight.put("FrequentFlyerNumber", "");
                    pasengerflight.put("MealCode", "");
                    pasengerflight.put("SeatPreferId", "");
                    Passengerflight.put(pasengerflight);
                }
                pssdtl.put("BookingSegments",Passengerflight);
                pssdtl.put("LCCBaggageRequest",JSONObject.NULL);
                pssdtl.put("LCCMealsRequest",JSONObject.NULL);
                PassengerDetails.put(pssdtl);

            }
            // Attached after the passenger loop so that contact carries every passenger.
            contact.put("PassengerDetails",PassengerDetails);

            list.put(contact);
            BookInput.put("FlightBookingDetails",list);

            // BookInput is attached last; if any earlier step throws, the returned object holds at
            // most UserTrackId.
            obj.put("BookInput", BookInput);

            System.out.print(obj);
        }
        catch (Exception e){}

        return obj;
    }

    /**
     * Builds the same tree as the single-flight booking, except that each passenger's
     * BookingSegments has one entry per map in connectingflightlist. For example, two passengers
     * and three segment maps give two passenger objects with three segments each, six segment
     * objects in all.
     */
    JSONObject FlightJsonWriterSampleFinalBookForConnectingFlight (Context context,String UserTrackId,String AirlineCode,String FlightId,String ClassCode,
                                                String basicamount,String address,String cntct_nmbr,String email,String adultcount,String childcount,
                                                String infantcount, ArrayList<HashMap<String, String>> passengerdetail,
                                                                   ArrayList<HashMap<String, String>> connectingflightlist){
        JSONObject obj=new JSONObject();
        JSONObject BookInput=new JSONObject();

        JSONObject contact=new JSONObject();

        JSONObject CustomerDetails= new JSONObject();
        try{
            HashMap<String,String> map =new HashMap<String, String>(passengerdetail.get(0));

            /*Account Details*/
            obj.put("UserTrackId",UserTrackId);

            /*Customer------*/
            CustomerDetails.put("Title","Mr.");
            CustomerDetails.put("Name","Traveller");
            CustomerDetails.put("Address",address);
            CustomerDetails.put("City", "Jaipur");
            CustomerDetails.put("CountryId", "91");
            CustomerDetails.put("ContactNumber", cntct_nmbr);
            CustomerDetails.put("EmailId", email);
            CustomerDetails.put("PinCode", "302012");
            BookInput.put("CustomerDetails",CustomerDetails);
            BookInput.put("SpecialRemarks", "");
            BookInput.put("NotifyByMail", "1");
            BookInput.put("NotifyBySMS", "1");
            BookInput.put("AdultCount", adultcount);
            BookInput.put("ChildCount", childcount);
            BookInput.put("InfantCount", infantcount);
            BookInput.put("BookingType", "O");
            BookInput.put("TotalAmount", basicamount);
            BookInput.put("FrequentFlyerRequest", JSONObject.NULL);
            BookInput.put("SpecialServiceRequest", JSONObject.NULL);
            BookInput.put("FSCMealsRequest", JSONObject.NULL);
            JSONArray list=new JSONArray();
            for(int i=0;i<1;i++){
                contact.put("AirlineCode", AirlineCode);

                JSONObject contct_inside= new JSONObject();
                contct_inside.put("CurrencyCode","INR");
                contct_inside.put("Amount",basicamount);
                contact.put("PaymentDetails", contct_inside);

                contact.put("TourCode", "");

            }
            /*Passenger Detail*/
            JSONArray PassengerDetails=new JSONArray();

            for(int i=0;i<passengerdetail.size();i++){
                HashMap<String,String> map_inside =new HashMap<String, String>(passengerdetail.get(i));
                JSONObject pssdtl=new JSONObject();
                pssdtl.put("PassengerType",map_inside.get("PassengerType"));
                pssdtl.put("Title", map_inside.get("Title"));
                pssdtl.put("FirstName", map_inside.get("FirstName"));
                pssdtl.put("LastName", map_inside.get("LastName"));
                pssdtl.put("Gender", map_inside.get("Gender"));
                pssdtl.put("Age", map_inside.get("Age"));
                pssdtl.put("DateofBirth", "");
                pssdtl.put("IdentityProofId", "");
                pssdtl.put("IdentityProofNumber", "");
                JSONArray Passengerflight=new JSONArray();
                // The segment loop is nested inside the passenger loop, so every passenger repeats
                // the full segment list in the same order.
                for(int j=0;j<connectingflightlist.size();j++) {
                    HashMap<String,String> map_insideconnecting =new HashMap<String, String>(connectingflightlist.get(j));
                    JSONObject pasengerflight=new JSONObject();
                    pasengerflight.put("FlightId", map_insideconnecting.get("FlightId"));
                    pasengerflight.put("ClassCode",  map_insideconnecting.get("ClassCode"));
                    pasengerflight.put("SpecialServiceCode", "");
                    pasengerflight.put("FrequentFlyerId","");
                    pasengerflight.put("FrequentFlyerNumber", "");
                    pasengerflight.put("MealCode", "");
                    pasengerflight.put("SeatPreferId", "");
                    Passengerflight.put(pasengerflight);
                }
                pssdtl.put("BookingSegments",Passengerflight);
                pssdtl.put("LCCBaggageRequest",JSONObject.NULL);
                pssdtl.put("LCCMealsRequest",JSONObject.NULL);
                PassengerDetails.put(pssdtl);

            }
            contact.put("PassengerDetails",PassengerDetails);

            list.put(contact);
            BookInput.put("FlightBookingDetails",list);

            obj.put("BookInput", BookInput);

            System.out.print(obj);
        }
        catch (Exception e){}

        return obj;
    }

    /**
     * Builds two FlightBookingDetails entries. Index 0 takes airli_code[0], baseamount[0] and
     * connectingflightlist; index 1 takes airli_code[1], baseamount[1] and
     * connectingflightlist_return. With baseamount ["4000","3500"], the PaymentDetails amounts are
     * 4000 and 3500, while TotalAmount is still basicamount as passed.
     */
    JSONObject FlightJsonWriterSampleFinalBookForRoundTrip (Context context,String UserTrackId,String AirlineCode,String FlightId,String ClassCode,
                                                                        String basicamount,String address,String cntct_nmbr,String email,String adultcount,String childcount,
                                                                        String infantcount,
                                                               ArrayList<HashMap<String, String>> passengerdetail,
                                                               ArrayList<HashMap<String, String>> connectingflightlist,
                                                               ArrayList<HashMap<String, String>> connectingflightlist_return,
                                                               ArrayList<String> airli_code,
                                                               ArrayList<String> baseamount){
        JSONObject obj=new JSONObject();
        JSONObject BookInput=new JSONObject();

        JSONObject CustomerDetails= new JSONObject();
        try{
            HashMap<String,String> map =new HashMap<String, String>(passengerdetail.get(0));

            /*Account Details*/
            obj.put("UserTrackId",UserTrackId);

            /*Customer------*/
            CustomerDetails.put("Title","Mr.");
            CustomerDetails.put("Name","Traveller");
            CustomerDetails.put("Address",address);
            CustomerDetails.put("City", "jaipur");
            CustomerDetails.put("CountryId", "91");
            CustomerDetails.put("ContactNumber", cntct_nmbr);
            CustomerDetails.put("EmailId", email);
            CustomerDetails.put("PinCode", "302012");
            BookInput.put("CustomerDetails",CustomerDetails);
            BookInput.put("SpecialRemarks", "");
            BookInput.put("NotifyByMail", "1");
            BookInput.put("NotifyBySMS", "1");
            BookInput.put("AdultCount", adultcount);
            BookInput.put("ChildCount", childcount);
            BookInput.put("InfantCount", infantcount);
            // BookingType is the fixed literal "R" here, where the other booking builders use "O".
            BookInput.put("BookingType", "R");
            BookInput.put("TotalAmount", basicamount);
            BookInput.put("FrequentFlyerRequest", JSONObject.NULL);
            BookInput.put("SpecialServiceRequest", JSONObject.NULL);
            BookInput.put("FSCMealsRequest", JSONObject.NULL);
            ArrayList<HashMap<String,String>> comman=new ArrayList<HashMap<String, String>>();
            JSONArray list=new JSONArray();

            /* i == 0 is the onward journey, i == 1 the return journey */
            for(int i=0;i<2;i++){
                // A new contact per iteration keeps the two entries from sharing fields.
                JSONObject contact=new JSONObject();
                // airli_code and baseamount need at least two elements; a shorter list throws
                // here, and the returned object then holds only UserTrackId.
                contact.put("AirlineCode", airli_code.get(i));

                JSONObject contct_inside= new JSONObject();
                contct_inside.put("CurrencyCode","INR");
                contct_inside.put("Amount",baseamount.get(i));
                contact.put("PaymentDetails", contct_inside);

                contact.put("TourCode", "");
            /*Passenger Detail*/
            JSONArray PassengerDetails=new JSONArray();

            // The passenger array is rebuilt for each entry, so both entries list every passenger.
            for(int j=0;j<passengerdetail.size();j++){
                HashMap<String,String> map_inside =new HashMap<String, String>(passengerdetail.get(j));
                JSONObject pssdtl=new JSONObject();
                pssdtl.put("PassengerType",map_inside.get("PassengerType"));
                pssdtl.put("Title", map_inside.get("Title"));
                pssdtl.put("FirstName", map_inside.get("FirstName"));
                pssdtl.put("LastName", map_inside.get("LastName"));
                pssdtl.put("Gender", map_inside.get("Gender"));
                pssdtl.put("Age", map_inside.get("Age"));
                pssdtl.put("DateofBirth", "");
                pssdtl.put("IdentityProofId", "");
                pssdtl.put("IdentityProofNumber", "");
                pssdtl.put("LCCBaggageRequest",JSONObject.NULL);
                pssdtl.put("LCCMealsRequest",JSONObject.NULL);
                // The segment list depends only on i, so every passenger in one entry gets the
                // same segments.
                if(i==0){
                    comman=connectingflightlist;
                }
                else {
                    comman=connectingflightlist_return;
                }
                JSONArray Passengerflight=new JSONArray();
                for(int k=0;k<comman.size();k++) {
                    HashMap<String,String> map_insideconnecting =new HashMap<String, String>(comman.get(k));
                    JSONObject pasengerflight=new JSONObject();
                    pasengerflight.put("FlightId", map_insideconnecting.get("FlightId"));
                    pasengerflight.put("ClassCode",  map_insideconnecting.get("ClassCode"));
                    pasengerflight.put("SpecialServiceCode", "");
                    pasengerflight.put("FrequentFlyerId","");
                    pasengerflight.put("FrequentFlyerNumber", "");
                    pasengerflight.put("MealCode", "");
                    pasengerflight.put("SeatPreferId", "");
                    Passengerflight.put(pasengerflight);
                }
                pssdtl.put("BookingSegments",Passengerflight);
                PassengerDetails.put(pssdtl);
            }
                contact.put("PassengerDetails",PassengerDetails);
                // Added once per outer iteration, giving exactly two entries in order.
                list.put(contact);
            }
            BookInput.put("FlightBookingDetails",list);

            obj.put("BookInput", BookInput);

            System.out.print(obj);
        }
        catch (Exception e){}

        return obj;
    }

    /**
     * Returns {"CancellationPenaltyInput": {both PNRs, AirlineCode}}. It is public, unlike the
     * package-private builders above.
     */
    public JSONObject FlightGetCancelPenalty(Context context, String GoalltripPNR, String AirlinePNR,String AirlineCode){
        JSONObject obj=new JSONObject();
        JSONObject obj_parent=new JSONObject();

        try{
            obj.put("GoalltripPNR",GoalltripPNR);
            obj.put("AirlinePNR", AirlinePNR);
            obj.put("AirlineCode", AirlineCode);
            obj_parent.put("CancellationPenaltyInput",obj);


            System.out.print(obj_parent);
        }
        catch (Exception e){}

        return obj_parent;
    }
    /**
     * Same wrapper shape as the penalty request but under "CancellationInput", without AirlineCode
     * and with CancelType fixed to "FULL".
     */
    public JSONObject FlightGetCancel(Context context, String GoalltripPNR, String AirlinePNR){
        JSONObject obj=new JSONObject();
        JSONObject obj_parent=new JSONObject();

        try{
            obj.put("GoalltripPNR",GoalltripPNR);
            obj.put("AirlinePNR", AirlinePNR);
            obj.put("CancelType", "FULL");

            obj_parent.put("CancellationInput",obj);


            System.out.print(obj_parent);
        }
        catch (Exception e){}

        return obj_parent;
    }
}
