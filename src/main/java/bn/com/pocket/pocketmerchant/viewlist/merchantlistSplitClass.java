/*
 * Parses one record string of the form key<eq>value<and>key<eq>value into thirteen public String
 * fields, the same set of values the detail screen receives as extras. setInput first resets every
 * field to "", so a key missing from this input never keeps a value from an earlier call on the
 * same object. Unknown keys are ignored, and if a key repeats, the last value wins.
 */
package bn.com.pocket.pocketmerchant.viewlist;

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
    /**
     * Loop counter for setInput, kept as a field.
     */
    int i;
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
        // The loop makes exactly one pass, with i only ever 0.
        for (i = 0; i < 1; i++) {
            // input is a list of key<eq>value pairs joined by <and>
            String[] pairs = tinput.split("<and>");

            for (String pair : pairs) {
                // split takes a regular expression; "<and>" and "<eq>" contain no special
                // characters, so they match literally. The -1 limit keeps a trailing empty value:
                // "desc<eq>" splits to ["desc", ""], so desc becomes "" instead of keyValue having
                // a single element.
                String[] keyValue = pair.split("<eq>", -1);

                // For example, "phone<eq>123<and>status<eq>Paid" sets phone to "123" and status to
                // "Paid", and leaves every other field as "".
                if (keyValue[0].equals("phone")) {
                    phone = keyValue[1];
                    System.out.println("=== phone sini " + phone);
                }
                else if (keyValue[0].equals("monthly")) {
                    monthly = keyValue[1];
                    System.out.println("=== monthly sini " + monthly);
                }
                else if (keyValue[0].equals("duration")) {
                    duration = keyValue[1];
                    System.out.println("=== duration sini " + duration);
                }
                else if (keyValue[0].equals("startdate")) {
                    startdate = keyValue[1];
                    System.out.println("=== startdate sini " + startdate);
                }
                else if (keyValue[0].equals("status")) {
                    status = keyValue[1];
                    System.out.println("=== status sini " + status);
                }
                else if (keyValue[0].equals("amount")) {
                    amount = keyValue[1];
                    System.out.println("=== amount sini " + amount);
                }
                else if (keyValue[0].equals("balance")) {
                    balance = keyValue[1];
                    System.out.println("=== balance sini " + balance);
                }
                else if (keyValue[0].equals("ref")) {
                    ref = keyValue[1];
                    System.out.println("=== ref sini " + ref);
                }
                else if (keyValue[0].equals("datetime")) {
                    datetime = keyValue[1];
                    System.out.println("=== datetime sini " + datetime);
                }
                else if (keyValue[0].equals("fee")) {
                    fee = keyValue[1];
                    System.out.println("=== fee sini " + fee);
                }
                else if (keyValue[0].equals("deposit")) {
                    deposit = keyValue[1];
                    System.out.println("=== deposit sini " + deposit);
                }
                else if (keyValue[0].equals("desc")) {
                    desc = keyValue[1];
                    System.out.println("=== desc sini " + desc);
                }
                else if (keyValue[0].equals("id")) {
                    id = keyValue[1];
                    System.out.println("=== id sini " + id);
                }
            }
        }
    }

}
