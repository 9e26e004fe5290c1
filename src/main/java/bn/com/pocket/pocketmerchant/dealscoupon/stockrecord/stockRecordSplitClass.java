/*
 * Parses one record envelope of key<eq>value pairs joined by <and> into the public string fields.
 * setInput first resets every field to "", so a key missing from the envelope leaves its field
 * empty instead of keeping the previous record's value, and one instance can be reused record
 * after record. Unknown keys are ignored and a repeated key keeps its last value; for example
 * "avail<eq>5<and>price<eq>10.00" leaves myavail "5", myprice "10.00" and all others "".
 */
package bn.com.pocket.pocketmerchant.dealscoupon.stockrecord;

public class stockRecordSplitClass {
    int index;
    /**
     * No key in setInput writes this field, so after any call it is "".
     */
    public String myitemid="";
    public String mymid="";
    public String myavail="";
    public String mypromono="";
    public String mydescriptions="";
    public String mybeforedate="";
    public String myprice="";
    public String mydiscountprice="";
    public String myredeemed="";

    Boolean isMessage=false;

    /**
     * A null envelope throws NullPointerException at the first split.
     */
    public void setInput(String envelope){
        mymid="";
        myitemid="";
        myavail="";
        mypromono="";
        mydescriptions="";
        mybeforedate="";
        myprice="";
        mydiscountprice="";
        myredeemed="";
        System.out.println("inside envelope =" + envelope);
        System.out.println("i inside message type constructor");

        // The field index runs this loop once, for index 0 only.
        for (index = 0; index < 1; index++) {
            // Trailing empty pieces are dropped by split, and an empty envelope gives one empty
            // pair that matches no key.
            String result_msg_type[] = envelope.split("<and>");
            int i;
            for (i = 0; i < result_msg_type.length; i++) {
                // The -1 limit keeps an empty value, so "price<eq>" gives "price" and "". A pair
                // with no "<eq>" still gives a one-element array, and a known key then throws
                // ArrayIndexOutOfBoundsException at index 1.
                String result_msg_type_key[] = result_msg_type[i].split("<eq>", -1);


                // Key matching is exact and case-sensitive; the key "description" is singular
                // although it fills mydescriptions.
                if (result_msg_type_key[0].equals("avail")) {
                    myavail = result_msg_type_key[1];
                    System.out.println("=== myavail: " + myavail);
                }
                else  if (result_msg_type_key[0].equals("mid")) {
                    mymid = result_msg_type_key[1];
                    System.out.println("=== mid: " + mymid);
                }
                else  if (result_msg_type_key[0].equals("promono")) {
                    mypromono = result_msg_type_key[1];
                    System.out.println("=== mypromono: " + mypromono);
                }
                else if (result_msg_type_key[0].equals("description")) {
                    mydescriptions = result_msg_type_key[1];
                    System.out.println("=== mydescriptions: " + mydescriptions);
                }
                else if (result_msg_type_key[0].equals("beforedate")) {
                    mybeforedate = result_msg_type_key[1];
                    System.out.println("=== mybeforedate: " + mybeforedate);
                } else if (result_msg_type_key[0].equals("price")) {
                    myprice = result_msg_type_key[1];
                    System.out.println("=== myprice: " + myprice);
                }

                else if (result_msg_type_key[0].equals("discountprice")) {
                    mydiscountprice = result_msg_type_key[1];
                    System.out.println("=== mydiscountprice: " + mydiscountprice);
                }
                else if (result_msg_type_key[0].equals("redeemed")) {
                    myredeemed = result_msg_type_key[1];
                    System.out.println("=== redeemed: " + myredeemed);
                }



            }

        }

    }
}
