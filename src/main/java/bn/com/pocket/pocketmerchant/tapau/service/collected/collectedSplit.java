/*
 * Parses one record made of "key<eq>value" pairs joined by "<and>" and stores the values in public
 * string fields. For example, "orderno<eq>12<and>status<eq>3" sets myorderno to "12" and mystatus
 * to "3".
 */
package bn.com.pocket.pocketmerchant.tapau.service.collected;

public class collectedSplit {
    int i;

    public String myorderno = "";
    public String mylocation = "";
    public String mypickuptime = "";
    /**
     * Unlike the other fields, this one starts as null until setInput runs.
     */
    public String myordertime;
    public String mycustphone = "";
    public String mystatus = "";
    public String mytotal = "";
    public String myname = "";
    public String mytype1 = "";
    public String myqty = "";
    public String myrec = "";


    public collectedSplit() {
    }

    /**
     * Every field except myrec is cleared first. Unknown keys are skipped, and a repeated key
     * keeps its last value. The -1 limit keeps empty values, so "name<eq>" yields "". A recognised
     * key given without "<eq>" has no index 1 and throws.
     */
    public void setInput(String serverReturn) {
        myorderno = "";
        mylocation = "";
        mypickuptime = "";
        myordertime = "";
        mycustphone = "";
        mytotal = "";
        mystatus = "";
        myname = "";
        myqty = "";
        mytype1 = "";

        System.out.println("=== setinputmerlist (tapausplitclass) =" + serverReturn);
        i = 0;
        // i is reset to 0 just above, so the loop body runs exactly once.
        while (i < 1) {
            String[] todaysplit = serverReturn.split("<and>", -1);
            for (String s : todaysplit) {
                String[] todaysplit2 = s.split("<eq>", -1);
                if (todaysplit2[0].equals("orderno")) {
                    myorderno = todaysplit2[1];
                    System.out.println("=== myorderno: " + myorderno);
                } else if (todaysplit2[0].equals("location")) {
                    mylocation = todaysplit2[1];
                    System.out.println("=== mylocation: " + mylocation);
                } else if (todaysplit2[0].equals("pickuptime")) {
                    mypickuptime = todaysplit2[1];
                    System.out.println("=== mypickuptime: " + mypickuptime);
                } else if (todaysplit2[0].equals("ordertime")) {
                    myordertime = todaysplit2[1];
                    System.out.println("=== myordertime: " + myordertime);
                } else if (todaysplit2[0].equals("custphone")) {
                    mycustphone = todaysplit2[1];
                    System.out.println("=== mycustphone: " + mycustphone);
                } else if (todaysplit2[0].equals("total")) {
                    mytotal = todaysplit2[1];
                    System.out.println("=== mytotal: " + mytotal);
                } else if (todaysplit2[0].equals("status")) {
                    mystatus = todaysplit2[1];
                    System.out.println("=== mystatus: " + mystatus);
                } else if (todaysplit2[0].equals("name")) {
                    myname = todaysplit2[1];
                    System.out.println("=== myname: " + myname);
                } else if (todaysplit2[0].equals("quantity")) {
                    myqty = todaysplit2[1];
                    System.out.println("=== qty: " + myqty);
                } else if (todaysplit2[0].equals("type")) {
                    mytype1 = todaysplit2[1];
                    System.out.println("=== mytype1: " + mytype1);
                }
            }
            i++;
        }
    }
}
