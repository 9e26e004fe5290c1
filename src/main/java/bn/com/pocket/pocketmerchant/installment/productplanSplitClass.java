/*
 * Parses one product-plan string of key<eq>value pairs joined by <and> into public string fields
 * such as desc, duration, monthly and planid. setInput first clears every field, so a key absent
 * from the new input leaves its field empty instead of holding the previous call's value.
 */
package bn.com.pocket.pocketmerchant.installment;

public class productplanSplitClass {
    public String myDesc = "";
    public String myDuration = "";
    public String myMonhtly = "";
    public String myUpfront = "";
    public String myPlanid = "";
    public String myDeposit = "";
    public String myFee = "";
    public String myFirstgov = "";
    public String mySecondgov = "";
    Boolean isMessage = false;
    int i;

    public void setInput(String str) {
        myDesc = "";
        myDuration = "";
        myMonhtly = "";
        myUpfront = "";
        myPlanid = "";
        myDeposit = "";
        myFee = "";
        myFirstgov = "";
        mySecondgov = "";
        System.out.println("=== productplanSplit return str =" + str);

        // This loop runs exactly once; i is a field, so it holds 1 after each call.
        for (i = 0; i < 1; i++) {
            // For "monthly<eq>50<and>duration<eq>12", myMonhtly becomes "50", myDuration "12" and
            // every other field stays empty. Unknown keys are ignored, and a repeated key keeps
            // its last value.
            String pairs[] = str.split("<and>");
                for (String pair : pairs) {
                    String returnValue[] = pair.split("<eq>", -1);
                    if (returnValue[0].equals("desc")) {
                        myDesc = returnValue[1];
                        System.out.println("=== description product plan " +myDesc);
                    }else if (returnValue[0].equals("duration")) {
                        myDuration= returnValue[1];
                    }else if (returnValue[0].equals("monthly")) {
                        myMonhtly = returnValue[1];
                        System.out.println("=== monthly split " +myMonhtly);
                    }else if (returnValue[0].equals("upfront")) {
                        myUpfront= returnValue[1];
                    }else if (returnValue[0].equals("planid")) {
                        myPlanid= returnValue[1];
                    }else if (returnValue[0].equals("deposit")) {
                        myDeposit= returnValue[1];
                    }else if (returnValue[0].equals("fee")) {
                        myFee= returnValue[1];
                    }else if (returnValue[0].equals("firstGov")) {
                        myFirstgov= returnValue[1];
                    }else if (returnValue[0].equals("secondGov")) {
                        mySecondgov= returnValue[1];
                    }
                }

            }
        }

}
