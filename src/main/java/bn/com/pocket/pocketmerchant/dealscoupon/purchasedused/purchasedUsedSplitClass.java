/*
 * Parses one record of key/value pairs into public string fields. Pairs are separated by "<and>",
 * and "<eq>" separates each key from its value. Every call first resets all nine fields to "", so
 * keys missing from the envelope stay empty. Unknown keys are ignored, and when a key repeats, the
 * last value wins. For example, "avail<eq>5<and>promono<eq>P1" sets myavail to "5" and mypromono
 * to "P1".
 */
package bn.com.pocket.pocketmerchant.dealscoupon.purchasedused;

public class purchasedUsedSplitClass {

    int i;
    public String myitemid = "", mymid="", myavail = "", mypromono = "", mydescriptions = "",  mybeforedate = "", myprice = "", mydiscountprice = "", myredeemed = "";
    Boolean isMessage = false;


    public void setInput(String envelope){

        // Resetting first stops values from an earlier record leaking into this one when the same
        // instance parses several envelopes.
        mymid="";
        myitemid = "";
        myavail = "";
        mypromono = "";
        mydescriptions = "";
        mybeforedate = "";
        myprice = "";
        mydiscountprice = "";
        myredeemed = "";

        System.out.println("inside envelope =" + envelope);
        System.out.println("i inside message type constructor");
        for (i = 0; i < 1; i++) {
            // "<and>" contains no regex metacharacters, so it splits literally. Trailing empty
            // segments are dropped, so "avail<eq>5<and>" yields one segment.
            String[] mybrokeninputs = envelope.split("<and>");
            for (String a : mybrokeninputs) {
                // The -1 limit keeps an empty value, so "price<eq>" gives "price" and "".
                String[] mybrokeninputs2 = a.split("<eq>", -1);
                // Only element 1 is read, so in "price<eq>1<eq>2" the "2" is dropped. A known key
                // with no "<eq>", such as "price", gives a one-element array and throws
                // ArrayIndexOutOfBoundsException.
                if (mybrokeninputs2[0].equals("avail")) {
                    myavail = mybrokeninputs2[1];
                    System.out.println("=== myavail: " + myavail);
                } else if (mybrokeninputs2[0].equals("mid")) {
                    mymid = mybrokeninputs2[1];
                    System.out.println("=== mid: " + mymid);
                } else if (mybrokeninputs2[0].equals("promono")) {
                    mypromono = mybrokeninputs2[1];
                    System.out.println("=== mypromono: " + mypromono);
                } else if (mybrokeninputs2[0].equals("description")) {
                    mydescriptions= mybrokeninputs2[1];
                    System.out.println("=== mydescriptions: " + mydescriptions);
                } else if (mybrokeninputs2[0].equals("beforedate")) {
                    mybeforedate= mybrokeninputs2[1];
                    System.out.println("=== mybeforedate: " + mybeforedate);
                } else if (mybrokeninputs2[0].equals("price")) {
                    myprice= mybrokeninputs2[1];
                    System.out.println("=== myprice: " + myprice);
                } else if (mybrokeninputs2[0].equals("discountprice")) {
                    mydiscountprice = mybrokeninputs2[1];
                    System.out.println("=== mydiscountprice: " + mydiscountprice);
                } else if (mybrokeninputs2[0].equals("redeemed")) {
                    myredeemed = mybrokeninputs2[1];
                    System.out.println("=== redeemed: " + myredeemed);
                }
            }
        }
    }
}
