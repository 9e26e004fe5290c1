/*
 * Parses a server reply made of key/value pairs into eight public string fields that callers read
 * after calling setInput. Pairs are separated by "<and>", and each key is separated from its value
 * by "<eq>".
 */
package bn.com.pocket.pocketmerchant.Biller;

import java.io.IOException;

public class billerSplitClass{
    /**
     * Loop guard for setInput. It is reset to 0 on entry and set to 1 at the end of the body, so
     * the loop body runs once per call.
     */
    int pass;

    public String myDate = "";
    public String myTime = "";
    public String myOrder = "";
    public String myRef = "";
    public String myAmount = "";
    public String myStatus = "";
    public String myPhone = "";
    public String myRemark = "";

    public billerSplitClass() throws IOException {
    }

    /**
     * Resets every field to "" first, so a key missing from this input never keeps a value from an
     * earlier call. Example: "amount<eq>5.00<and>remark<eq>" sets myAmount to "5.00" and myRemark
     * to "", and leaves the rest empty. Unknown keys are ignored, and a repeated key keeps its
     * last value.
     */
    public void setInput(String input){
        //clear data
        myDate = ""; myTime = ""; myOrder = ""; myRef = ""; myAmount = ""; myStatus = ""; myPhone= ""; myRemark = "";
        System.out.println("===statement return str ="+input);
        pass = 0;
        while (pass<1) {

            String[] split1 = input.split("<and>");
            for (String s1 : split1) {
                // The -1 limit keeps an empty value after "<eq>", so "remark<eq>" splits into two
                // elements, the second being "".
                String[] s2 = s1.split("<eq>", -1);


                if (s2[0].equals("date")) {
                    myDate = s2[1];
                    System.out.println("=== date:= " + myDate);
                }
                else if (s2[0].equals("time")) {
                    myTime = s2[1];
                    System.out.println("=== time:= " + myTime);
                }
                else if (s2[0].equals("order")) {
                    myOrder = s2[1];
                    System.out.println("=== type:= " + myOrder);
                }
                else if (s2[0].equals("ref")) {
                    myRef = s2[1];
                    System.out.println("=== ref:= " + myRef);
                }
                else if (s2[0].equals("amount")) {
                    myAmount = s2[1];
                    System.out.println("=== amount:= " + myAmount);
                }
                else if (s2[0].equals("status")) {
                    myStatus = s2[1];
                    System.out.println("=== status:= " + myStatus);
                }
                else if (s2[0].equals("phone")) {
                    myPhone = s2[1];
                    System.out.println("=== phone:= " + myPhone);
                }
                else if (s2[0].equals("remark")) {
                    myRemark = s2[1];
                    System.out.println("=== remark:= " + myRemark);
                }

            }
            pass = 1;
        }
    }
}
