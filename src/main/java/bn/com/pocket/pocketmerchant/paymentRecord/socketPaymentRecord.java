package bn.com.pocket.pocketmerchant.paymentRecord;

import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Background task holding one socket to the payment server. Creating an instance starts the
 * connection at once, because the constructor calls execute().
 */
public class socketPaymentRecord extends AsyncTask<String, Void, Void> {


    public InetSocketAddress myServer;
    DataOutputStream dos;
    InputStreamReader myReader;

    PrintWriter pw;
    String myDataStr = "";
    Boolean socketAda = false;
    public Boolean tidakJadi = false;
    StringBuilder refNo = new StringBuilder();
    String status, text, requestId;
    Boolean refReady = false;
    Boolean refOn = false;
    String flag = "";

    public Socket s;

    public socketPaymentRecord(String dataStr) {

        refNo.append("");
        myDataStr = dataStr;
        System.out.println("=== request id arh socket: " + myDataStr);

        s = new Socket();
        myServer = new InetSocketAddress("payments.example",89);
        // The connection is opened off the UI thread, so pw and myReader stay unset until
        // doInBackground has finished. getByte and sendMsg need them to be set first.
        execute();
        System.out.println("=== im the socket class constructor");

    }


    @Override
    protected Void doInBackground(String... voids) {


        System.out.println("=== im in background");
        try {

            // The connect timeout is 500 ms. On any IOException, tidakJadi becomes true, and
            // readReceipt checks that flag.
            s.connect(myServer, 500);
            pw = new PrintWriter(s.getOutputStream());
            pw.write(myDataStr);
            pw.flush();

            socketAda = true;
            InputStream is = s.getInputStream();

            myReader = new InputStreamReader(is);


        } catch (IOException e) {
            tidakJadi = true;
            System.out.println("=== socket tak jadi");
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Returns an empty string at once when nothing is buffered. Otherwise it reads until end of
     * stream and returns what it read (kept in refNo).
     */
    public String getByte() {

        try {
            if (myReader.ready()==true){


            }else{
                System.out.println("=== skip no data");
                return "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.out.println("=== request buffer");


        // Any non-negative start value makes the loop run at least once. read() returns -1 at end
        // of stream, and that ends the loop; so does a failed read.
        Integer byteNo = 0;
        byteNo = 999;

        // drain the stream until end of input
        while (byteNo >= 0) {

            try {
                byteNo = myReader.read();
                System.out.println("=== byteNo: " + byteNo);
                if (byteNo >= 0) {
                    refNo.append((char) byteNo.intValue());
                }

            } catch (IOException e) {
                e.printStackTrace();
                byteNo = -1;
            }
        }
        return refNo.toString();

    }

    public void sendMsg(String st){
        pw.write(st);
        pw.flush();
    }

    public void close() {
        try {
            s.close();

        } catch (IOException e) {
            System.out.println("=== fail to close socket");
            e.printStackTrace();

        }
    }
}
