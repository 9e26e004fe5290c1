/*
 * Holds thirteen strings that the constructor sets once and that one getter each reads back; there
 * are no setters, so a row does not change after it is built.
 */
package bn.com.pocket.pocketmerchant.viewlist;

/**
 * One instalment row of the merchant's list, as merchantlist2.php gives it.
 */
public class listModel {
    /**
     * Amounts, counts and dates are kept as the text received, and nothing here parses or checks
     * them, so any formatting or arithmetic falls to the caller.
     */
    private String phone, monthly, duration, startdate, status, amount, balance, ref, datetime, fee, deposit, desc, id;

    /**
     * All thirteen parameters are Strings, so arguments passed out of order still compile and land
     * in the wrong fields.
     */
    public listModel(String phone, String monthly, String duration, String startdate, String status, String amount,
                     String balance, String ref, String datetime, String fee, String deposit, String desc, String id) {
        this.phone = phone;
        this.monthly = monthly;
        this.duration = duration;
        this.startdate = startdate;
        this.status = status;
        this.amount = amount;
        this.balance = balance;
        this.ref = ref;
        this.datetime = datetime;
        this.fee = fee;
        this.deposit = deposit;
        this.desc = desc;
        this.id = id;
    }

    public String getPhone() { return phone; }
    public String getMonthly() { return monthly; }
    public String getDuration() { return duration; }
    public String getStartdate() { return startdate; }
    public String getStatus() { return status; }
    public String getAmount() { return amount; }
    public String getBalance() { return balance; }
    public String getRef() { return ref; }
    public String getDatetime() { return datetime; }
    public String getFee() { return fee; }
    public String getDeposit() { return deposit; }
    public String getDesc() { return desc; }
    public String getId() { return id; }
}
