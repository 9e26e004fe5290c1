/*
 * Static holders for a terminal number and MID, shared across the whole process.
 */
package bn.com.pocket.pocketmerchant;

public class terminalNo {
    public  static  String terminalNoPass = "";
    public static String terminalMID = "";
}
