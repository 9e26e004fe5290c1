package bn.com.pocket.pocketmerchant;

/**
 * A server's answer: the HTTP status code and the body as text.
 */
public class httpResponse {
    private int code;
    private String result;

    public httpResponse(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
