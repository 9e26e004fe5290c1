/*
 * Holds the seven receipt fields and fills them from a server reply made of key<eq>value pairs
 * joined by <and>. setInput first resets every field to "", so a key missing from the reply leaves
 * its field empty instead of keeping an earlier value. Unknown keys are ignored, and a repeated
 * key keeps its last value.
 */
package bn.com.pocket.pocketmerchant.readReceipt;

import java.io.IOException;

public class receiptSplitClass {

    public String myPayTo = "";
    public String myAmount = "";
    public String myPhone = "";
    public String myDate = "";
    public String myTime = "";
    public String myType = "";
    public String myRef = "";
    Boolean isMessage = false;
    int i;

    /**
     * Does nothing; the throws clause only forces callers to catch IOException.
     */
    public receiptSplitClass() throws IOException {
    }

    public void setInput(String returnstr){
        myPayTo = "";
        myAmount = "";
        myPhone = "";
        myDate = "";
        myTime = "";
        myType = "";
        myRef = "";
        System.out.println("statement return str =" + returnstr);
        i=0;

        // i starts at 0 and is incremented once per pass, so the body runs exactly once.
        while (i<1){
            String[] splitReturn = returnstr.split("<and>");
            for (String mysplit : splitReturn) {
                // Limit -1 keeps trailing empty strings, so "ref<eq>" sets myRef to "" instead of
                // failing at index 1.
                String[] secondSplit = mysplit.split("<eq>",-1);
                if (secondSplit[0].equals("payto")) {
                    myPayTo = secondSplit[1];
                    System.out.println("=== payto: " + myPayTo );

                } else if (secondSplit[0].equals("amount")) {
                    myAmount = secondSplit[1];
                    System.out.println("=== amount " + myAmount );

                } else if (secondSplit[0].equals("phone")) {
                    myPhone = secondSplit[1];
                    System.out.println("=== phone: " + myPhone );

                } else if (secondSplit[0].equals("date")) {
                    myDate  = secondSplit[1];
                    System.out.println("=== date: " + myDate );

                } else if (secondSplit[0].equals("time")){
                    myTime = secondSplit[1];
                    System.out.println("=== time: " + myTime );

                } else if (secondSplit[0].equals("type")){
                    myType = secondSplit[1];
                    System.out.println("=== type: " + myType );

                } else if (secondSplit[0].equals("ref")){
                    myRef = secondSplit[1];
                    System.out.println("=== ref: " + myRef );

                }

            }
            i++;
        }

    }
}
