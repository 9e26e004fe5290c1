/*
 * Defines a class whose constructor takes the product list activity and stores nothing.
 */
package bn.com.pocket.pocketmerchant.installment;

public class security {

    public security(instalmentproductList instalproductlist) {
    }

}
