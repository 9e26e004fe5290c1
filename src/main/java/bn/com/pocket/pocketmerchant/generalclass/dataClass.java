/*
 * Parses delimited key/value strings into public fields and lookups. setInput splits on "<and>"
 * and keeps the rows, and findKey then reads them, so setInput must run first because rowArray
 * starts null. setCardInput and setSecurityInput each parse their own string: they clear and
 * refill the card fields from "<and>"/"<eq>" pairs, or the ticket and auth fields from "&"/"="
 * pairs.
 */
package bn.com.pocket.pocketmerchant.generalclass;

public class dataClass {

    String[][] dataArray  = new String[30][2];
    String[] rowArray;
    String[] cols;
    Integer i;

    public String mycardslot  = "";
    public String mycardmask  = "";
    public String mycardbank  = "";
    public String mycardcount  = "";
    public String myTicket = "";
    public String myAuth = "";

//seperate all input with <eq> <and>
    public void setInput(String thisInput) {
        rowArray = thisInput.split("<and>");
        System.out.println("thisInput = " + thisInput);
    }

    //look up the value stored under keyName in the input
    public String findKey(String keyName) {
        String myKey = "";
        for(int i=0; i<=rowArray.length-1; i++) {
            cols = rowArray[i].split("<eq>");
            System.out.println("rowArray = " + rowArray[i] );

            // Only rows with exactly one "<eq>" and a non-empty value can match, and the first
            // match wins. For "id<eq>5<and>name<eq>x", findKey("name") returns "x". "k<eq>" splits
            // to one part and is skipped, so when nothing matches the result stays "".
            if (cols.length == 2) {
                System.out.println("col 0 = " + cols[1]);
                if (cols[0].equals(keyName)) {
                    myKey = cols[1];
                    return myKey;
                }
            }
        }
        return myKey;
    }

public void setCardInput(String thisCardInput) {
    // These are cleared first so that a key missing from this input leaves "" rather than the
    // previous call's value.
    mycardslot = "";
    mycardmask = "";
    mycardbank = "";
    mycardcount = "";

    for(i=0; i<1; i++) {
        String cardRowArray[] = thisCardInput.split("<and>");
        for(String s: cardRowArray){
            // Limit -1 keeps an empty value, so "mask<eq>" sets mycardmask to "". A repeated key
            // overwrites, so its last occurrence wins.
            String cardCols[] = s.split("<eq>", -1);
            if (cardCols[0].equals("slot")) {
                mycardslot = cardCols[1];
                System.out.println("=== mycardslot: " + mycardslot);
            }
            else if (cardCols[0].equals("mask")) {
                mycardmask = cardCols[1];
                System.out.println("=== mycardmask: " + mycardmask);
            }
            else if (cardCols[0].equals("bank")) {
                mycardbank = cardCols[1];
                System.out.println("=== mycardbank: " + mycardbank);
            }
        }
    }
}

public void setSecurityInput(String thisSecurityInput) {
    myTicket = "";
    myAuth = "";

    for(i=0; i<1; i++) {
        String securityRowArray[] = thisSecurityInput.split("&");
        for(String s: securityRowArray){
            // For "ticket=abc&auth=x=y", myTicket becomes "abc" and myAuth "x", because only the
            // part between the first and any second "=" is kept.
            String securityCols[] = s.split("=", -1);
            if (securityCols[0].equals("ticket")) {
                myTicket = securityCols[1];
                System.out.println("=== myTicket: " + myTicket);
            }
            else if (securityCols[0].equals("auth")) {
                myAuth = securityCols[1];
                System.out.println("=== myAuth read");
            }
        }
    }
}


}
