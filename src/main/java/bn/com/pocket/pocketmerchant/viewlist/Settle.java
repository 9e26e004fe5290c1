/*
 * Plain holder for one settled entry: a bill number, product id, plan text and an integer status,
 * with a no-argument constructor and setters for filling the fields one at a time.
 */
package bn.com.pocket.pocketmerchant.viewlist;

public class Settle{
    private String billNumber;
    private String productId;
    private String plan;
    private int status;

    /**
     * Leaves the three strings null and status at 0 until the setters run.
     */
    public  Settle(){

    }

    public Settle(String billNumber, String productId, String plan,int status){
        this.billNumber=billNumber;
        this.productId=productId;
        this.plan=plan;
        this.status=status;
    }

    public String getBillNumber(){
        return billNumber;
    }

    public String getProductId(){
        return productId;
    }

    public String getPlan() {
        return plan;
    }

    public int getStatus(){
        return status;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
