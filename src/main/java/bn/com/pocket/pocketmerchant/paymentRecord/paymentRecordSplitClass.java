/*
 * Parses one payment-record row, made of key<eq>value pairs joined by "<and>", into ten public
 * string fields. setInput first clears every field, then assigns each recognised key: rec, payto,
 * amount, phone, date, time, type, ref, daysum and remark. One instance can therefore be reused
 * row after row, and a key absent from a row reads as an empty string.
 */
package bn.com.pocket.pocketmerchant.paymentRecord;

public class paymentRecordSplitClass { // --------- THIS IS A MASTER SPLIT CLASS ----------

    /**
     * Loop counter kept as a field; setInput's loop uses it for a single pass.
     */
    int i;
    public String myRec = "";
    public String myPayTo = "";
    public String myAmount = "";
    public String myPhone = "";
    public String myDate = "";
    public String myTime = "";
    public String myType = "";
    public String myRef = "";
    public String myDaysum = "";
    public String myRemark = "";

    public void setInput(String s) {
        myRec = "";
        myPayTo = "";
        myAmount = "";
        myPhone = "";
        myDate = "";
        myTime = "";
        myType = "";
        myRef = "";
        myDaysum = "";
        myRemark = "";
        System.out.println("statement return str ="+s);
        // The loop runs exactly once, with i = 0, and only wraps the parsing.
        for (i=0; i<1; i++) {


            // split without a limit drops trailing empty pieces, so a row ending in "<and>" adds
            // no empty pair.
            String dalu[] = s.split("<and>");
            for (String cucu : dalu) {
                // The -1 limit keeps an empty value, so "ref<eq>" sets myRef to "" instead of
                // failing on a missing index. For "a<eq>b<eq>c" only "b" is taken, and a repeated
                // key overwrites the earlier value.
                String index_dalu[] = cucu.split("<eq>",-1);
                if (index_dalu[0].equals("rec")) {
                    myRec = index_dalu[1];
                    System.out.println("=== rec (payment record): "+myRec);
                }
                else if (index_dalu[0].equals("payto")) {
                    myPayTo = index_dalu[1];
                    System.out.println("=== payto (paymentRecord): "+myPayTo);
                }
                else if (index_dalu[0].equals("amount")) {
                    myAmount = index_dalu[1];
                    System.out.println("=== amount "+myAmount);
                }
                else if (index_dalu[0].equals("phone")) {
                    myPhone = index_dalu[1];
                    System.out.println("=== phone: "+myPhone);
                }
                else if (index_dalu[0].equals("date")) {
                    myDate = index_dalu[1];
                    System.out.println("=== date: "+myDate);
                }
                else if (index_dalu[0].equals("time")) {
                    myTime = index_dalu[1];
                    System.out.println("=== time: "+myTime);
                }
                else if (index_dalu[0].equals("type")) {
                    myType = index_dalu[1];
                    System.out.println("=== type: "+myType);
                }
                else if (index_dalu[0].equals("ref")) {
                    myRef = index_dalu[1];
                    System.out.println("=== ref: "+myRef);
                }
                else if (index_dalu[0].equals("daysum")) {
                    myDaysum = index_dalu[1];
                    System.out.println("=== myDaysum: "+myDaysum);
                }
                else if (index_dalu[0].equals("remark")) {
                    myRemark = index_dalu[1];
                    System.out.println("=== myRemark: "+myRemark);
                }
            }
        }
    }
}
