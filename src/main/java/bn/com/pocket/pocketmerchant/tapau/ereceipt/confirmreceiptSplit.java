/*
 * Holds the fields of one receipt record and fills them from a string of "name<eq>value" pairs
 * joined by "<and>". Each call to setinputconfirmlist first resets all nine fields to "" and then
 * assigns only the recognised keys. An instance can therefore be reused record by record, as
 * confirmReceipt does, without values leaking from one record into the next.
 */
package bn.com.pocket.pocketmerchant.tapau.ereceipt;

public class confirmreceiptSplit {
    /**
     * Key to field mapping: orderno to myOrderno, pickuptime to myPickuptime, custphone to
     * myPhone, rec to myrec, item to myitem, price to myprice, action to myaction, count to
     * mycount, ref to myRef.
     */
    public String myOrderno, myPickuptime,myPhone, myrec, myitem, myprice, myaction,mycount, myRef;


    /**
     * Loop counter that makes the parsing loop's body run exactly once per call.
     */
    int pass;

    public confirmreceiptSplit() {
        this.myOrderno = "";
        this.myPickuptime = "";
        this.myPhone = "";
        this.myrec = "";
        this.myitem = "";
        this.myprice = "";
        this.myaction = "";
        this.mycount = "";
        this.myRef = "";
    }



    public void setinputconfirmlist(String passedStr)
    {
        // The reset matters because a record that lacks a key would otherwise keep that key's
        // value from the previous call.
        this.myOrderno = "";
        this.myPickuptime = "";
        this.myPhone = "";
        this.myrec = "";
        this.myitem = "";
        this.myprice = "";
        this.myaction = "";
        this.mycount = "";
        this.myRef = "";

        pass = 0;
        // pass starts at 0 and is incremented at the end of the body, so the body runs a single
        // time.
        while (this.pass < 1)        // splitting the passed string into its compositions: items, prices and so on
        {
            // Trace: "orderno<eq>12<and>count<eq>3<and>x<eq>1" sets myOrderno "12" and mycount
            // "3", ignores "x", and leaves the other fields at "". When a key repeats, its last
            // value wins.
            String[] arrStr = passedStr.split("<and>");                // eg: again <and> price <eq> 10.00
            for (String str : arrStr)
            {
                // The -1 limit keeps an empty value, so "price<eq>" sets myprice to "".
                String[] item = str.split("<eq>", -1);                // prod, the component name and value. for example: price <eq> 100.00

                {
                    if (!item[0].equals("orderno")) {
                        if (!item[0].equals("pickuptime")) {
                            if (!item[0].equals("custphone")) {
                                if (!item[0].equals("rec")) {
                                    if (!item[0].equals("item")) {
                                        if (!item[0].equals("price")) {
                                            if (!item[0].equals("action")) {
                                                if (!item[0].equals("count")) {
                                                    if (!item[0].equals("ref")) {

                                                    } else {
                                                        this.myRef = item[1];
                                                        System.out.println("=== myref: "+myRef);
                                                    }
                                                } else {
                                                    this.mycount = item[1];
                                                    System.out.println("=== mycount: "+mycount);
                                                }
                                            } else {
                                                this.myaction = item[1];
                                                System.out.println("=== myaction: "+myaction);
                                            }
                                        } else {
                                            this.myprice = item[1];
                                            System.out.println("=== myprice: "+myprice);
                                        }
                                    } else {
                                        this.myitem = item[1];
                                        System.out.println("=== mystatus: "+myitem);
                                    }
                                } else {
                                    this.myrec = item[1];
                                    System.out.println("=== mytotal: "+myrec);
                                }
                            } else {
                                this.myPhone = item[1];
                                System.out.println("=== mycustphone: "+myPhone);
                            }
                        } else {
                            this.myPickuptime = item[1];
                            System.out.println("=== mypickuptime: "+myPickuptime);
                        }
                    } else {
                        this.myOrderno = item[1];
                        System.out.println("=== myorderno: "+myOrderno);
                    }
                }
            }
            // Ends the loop after one pass.
            this.pass++;
        }
    }
}
