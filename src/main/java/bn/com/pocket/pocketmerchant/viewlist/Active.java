/*
 * Holds one instalment record with a bill number, product id, upfront price and remaining balance,
 * all kept as strings, plus an integer status. Values come in through the five-argument
 * constructor or the setters and are read back through the getters.
 */
package bn.com.pocket.pocketmerchant.viewlist;

public class Active {
    /**
     * Prices are kept as the strings given, so nothing here parses, rounds or checks them.
     */
    private String billNumber, productId, upfrontPrice, priceBalance;
    private int status;

    /**
     * Leaves every string null and status 0 until the setters are called.
     */
    public Active(){
    }

    public Active(String billNumber, String productId, String upfrontPrice, String priceBalance, int status){
        this.billNumber = billNumber;
        this.productId = productId;
        this.upfrontPrice = upfrontPrice;
        this.priceBalance = priceBalance;
        this.status = status;

    }

    // Getter Methods
    public String getBillNumber() {
        return billNumber;
    }

    public String getProductId() {
        return productId;
    }

    public String getUpfrontPrice() {
        return upfrontPrice;
    }

    public String getPriceBalance() {
        return priceBalance;
    }

    public int getStatus() {
        return status;
    }

    // Setter Methods
    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setUpfrontPrice(String upfrontPrice) {
        this.upfrontPrice = upfrontPrice;
    }

    public void setPriceBalance(String priceBalance) {
        this.priceBalance = priceBalance;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
