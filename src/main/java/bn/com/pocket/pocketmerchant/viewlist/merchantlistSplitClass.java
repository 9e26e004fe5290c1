package bn.com.pocket.pocketmerchant.viewlist;

/**
 * Parses one record string into public String fields. A field stays "" when its key is absent.
 */
public class merchantlistSplitClass {
    public String phone="";
    public String monthly="";
    public String duration="";
    public String startdate="";
    public String status="";
    public String amount="";
    public String balance="";
    public String ref="";
    public String datetime="";
    public String fee="";
    public String deposit="";
    public String desc="";
    public String id="";
    int i;
    /**
     * Reset first, so a key missing from tinput never keeps its value from the previous call.
     */
    public void setInput(String tinput) {
        phone = "";
        monthly = "";
        duration = "";
        startdate = "";
        status = "";
        amount = "";
        balance = "";
        ref = "";
        datetime = "";
        fee = "";
        deposit = "";
        desc = "";
        id = "";
        System.out.println("=== setinput merchantlistSplitClass " + tinput);
        // Runs exactly once. The counter is the field i.
        for (i = 0; i < 1; i++) {
            // input is a list of key<eq>value pairs joined by <and>
            String[] tmp2 = tinput.split("<and>");

            for (String tmp3 : tmp2) {
                // Limit -1 keeps trailing empty strings, so "fee<eq>" yields fee "". A value is
                // cut at any second <eq>, and a repeated key takes its last value.
                String[] tmp4 = tmp3.split("<eq>", -1);

                if (tmp4[0].equals("phone")) {
                    phone = tmp4[1];
                    System.out.println("=== phone sini " + phone);
                }
                else if (tmp4[0].equals("monthly")) {
                    monthly = tmp4[1];
                    System.out.println("=== monthly sini " + monthly);
                }
                else if (tmp4[0].equals("duration")) {
                    duration = tmp4[1];
                    System.out.println("=== duration sini " + duration);
                }
                else if (tmp4[0].equals("startdate")) {
                    startdate = tmp4[1];
                    System.out.println("=== startdate sini " + startdate);
                }
                else if (tmp4[0].equals("status")) {
                    status = tmp4[1];
                    System.out.println("=== status sini " + status);
                }
                else if (tmp4[0].equals("amount")) {
                    amount = tmp4[1];
                    System.out.println("=== amount sini " + amount);
                }
                else if (tmp4[0].equals("balance")) {
                    balance = tmp4[1];
                    System.out.println("=== balance sini " + balance);
                }
                else if (tmp4[0].equals("ref")) {
                    ref = tmp4[1];
                    System.out.println("=== ref sini " + ref);
                }
                else if (tmp4[0].equals("datetime")) {
                    datetime = tmp4[1];
                    System.out.println("=== datetime sini " + datetime);
                }
                else if (tmp4[0].equals("fee")) {
                    fee = tmp4[1];
                    System.out.println("=== fee sini " + fee);
                }
                else if (tmp4[0].equals("deposit")) {
                    deposit = tmp4[1];
                    System.out.println("=== deposit sini " + deposit);
                }
                else if (tmp4[0].equals("desc")) {
                    desc = tmp4[1];
                    System.out.println("=== desc sini " + desc);
                }
                else if (tmp4[0].equals("id")) {
                    id = tmp4[1];
                    System.out.println("=== id sini " + id);
                }
            }
        }
    }

}
