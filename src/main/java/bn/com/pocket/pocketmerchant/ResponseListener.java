/*
 * Callback pair: onResponse receives an httpResponse and onError receives a text message.
 */
package bn.com.pocket.pocketmerchant;

public interface ResponseListener {
    public void onResponse(httpResponse m);
    public void onError(String message);
}
