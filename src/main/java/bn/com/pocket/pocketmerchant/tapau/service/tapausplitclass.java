/*
 * Parses text records made of key<eq>value segments joined by <and> into public string fields,
 * which callers read after each call. Three parsers cover an order summary, an order item line and
 * a count. Each one first blanks the fields it owns, then assigns every key it recognises and
 * ignores the rest. myqty and mytype1 are written by both of the first two parsers, so whichever
 * ran last decides their values. One instance can be reused, but it holds only the latest values
 * each parser wrote.
 */
package bn.com.pocket.pocketmerchant.tapau.service;

public class tapausplitclass {

    /**
     * Loop counter shared by all three parsers; each of their outer loops runs exactly once.
     */
    int i;
    /**
     * myordertime starts as null rather than "" and becomes "" only after setinputmerlist runs.
     */
    public String myorderno="",mylocation="",mypickuptime="",myordertime,mycustphone="";
    public String mystatus="",myname="",myqty="",mytype1="",mytotal="",myrec="";
    public String myitem="",myprice="",myaction="",mytimeleft="";
    public String mycount="";
    public String headernum="";

    public void setinputmerlist(String inputString){
        // Resets only the summary fields; item fields such as myitem and myprice keep their
        // earlier values.
        myorderno="";mylocation="";mypickuptime="";myordertime="";mycustphone="";
        mytotal="";mystatus="";myname="";myqty="";mytype1="";
        System.out.println("=== setinputmerlist (tapausplitclass) ="+inputString);
        for (i=0;i<1;i++){
            // The -1 limit keeps empty segments, so "orderno<eq>A1<and>" yields an empty second
            // segment that matches no key.
            String[] text = inputString.split("<and>",-1);

            for (String text1 : text) {
                // The -1 limit keeps an empty value, so "name<eq>" sets myname to "". Only the
                // first value part is kept, so "total<eq>5<eq>x" gives mytotal "5".
                String[] text2 = text1.split("<eq>", -1);

                // Keys are matched exactly and are case-sensitive, and a repeated key overwrites
                // the earlier one. For example, "orderno<eq>A1<and>status<eq>3" leaves myorderno
                // "A1", mystatus "3" and every other summary field "".
                if (text2[0].equals("orderno")) {
                    myorderno = text2[1];
                    System.out.println("=== myorderno: " + myorderno);
                } else if (text2[0].equals("location")) {
                    mylocation = text2[1];
                    System.out.println("=== mylocation: " + mylocation);
                } else if (text2[0].equals("pickuptime")) {
                    mypickuptime = text2[1];
                   System.out.println("=== mypickuptime: " + mypickuptime);
                } else if (text2[0].equals("ordertime")) {
                    myordertime = text2[1];
                    System.out.println("=== myordertime: " + myordertime);
                } else if (text2[0].equals("custphone")) {
                    mycustphone = text2[1];
                    System.out.println("=== mycustphone: " + mycustphone);
                } else if (text2[0].equals("total")) {
                    mytotal = text2[1];
                    System.out.println("=== mytotal: " + mytotal);
                } else if (text2[0].equals("status")) {
                    mystatus = text2[1];
                    System.out.println("=== mystatus: " + mystatus);
                } else if (text2[0].equals("name")) {
                    myname = text2[1];
                    System.out.println("=== myname: " + myname);
                }  else if (text2[0].equals("quantity")) {
                    myqty = text2[1];
                    System.out.println("=== qty: " + myqty);
                }  else if (text2[0].equals("type")) {
                    mytype1 = text2[1];
                    System.out.println("=== mytype1: " + mytype1);
                }
            }
        }
    }
    public void setinputmrorder(String inputString){
        myrec="";myitem="";myprice="";myaction="";mytimeleft="";myqty="";mytype1="";
        // numheader counts item keys within this one call and is copied into headernum each time
        // one is seen.
        Integer numheader = 0;
        System.out.println("=== setinputmrorder (tapausplitclass) ="+inputString);
        for (i=0;i<1;i++) {
            String[] text = inputString.split("<and>",-1);

            for (String text1 : text) {
                String[] text2 = text1.split("<eq>", -1);
                if (text2[0].equals("rec")) {
                    myrec = text2[1];
                    System.out.println("=== myrec: " + myrec);
                } else if (text2[0].equals("item")) {
                    myitem = text2[1];
                    // For example, "item<eq>Rice<and>item<eq>Tea" leaves myitem "Tea" and
                    // headernum "2". With no item key, headernum is not written and keeps the
                    // value from an earlier call.
                    numheader++;
                    headernum = String.valueOf(numheader);
                    System.out.println("=== myitem: " + myitem);
                } else if (text2[0].equals("price")) {
                    myprice = text2[1];
                    System.out.println("=== myprice: " + myprice);
                } else if (text2[0].equals("action")) {
                    myaction = text2[1];
                    System.out.println("=== myaction: " + myaction);
                } else if (text2[0].equals("timeleft")) {
                    mytimeleft = text2[1];
                    System.out.println("=== timeleft: " + mytimeleft);
                } else if (text2[0].equals("quantity")) {
                    myqty = text2[1];
                    System.out.println("=== qty: " + myqty);
                } else if (text2[0].equals("type")) {
                    mytype1 = text2[1];
                    System.out.println("=== type: " + mytype1);
                }
            }
        }
    }

    public void setinputtapaucount(String inputString){
        // Only mycount is reset, so a record without a count key leaves it "".
        mycount="";
        System.out.println("=== setinputtapaucount (tapausplitclass) ="+inputString);
        for (i=0;i<1;i++){
            // Without the -1 limit, trailing empty segments are dropped, unlike in the other two
            // parsers; "count<eq>4<and>" splits into one segment and sets mycount to "4".
            String[] text = inputString.split("<and>");

            for (String text1 : text) {
                String[] text2 = text1.split("<eq>", -1);

                if (text2[0].equals("count")) {
                    mycount = text2[1];
                   System.out.println("=== mycount: " + mycount);
                }
            }
        }
    }
}
