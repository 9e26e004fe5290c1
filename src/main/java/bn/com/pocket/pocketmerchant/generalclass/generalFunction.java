/*
 * Shared helpers for reading OkHttp responses, showing alert dialogs and choosing the wallet
 * server base URL. setWalletLocation sends the profile phone number to the checkswitch endpoint
 * asynchronously. When the response arrives, it writes either a test or the default base URL into
 * the "switch" file through androidFile, and readwalleturl reads that file back. The save happens
 * in the callback, so readwalleturl sees the new URL only after the response has been handled.
 * popUp lets background callback code show linkAlert's dialog by running it on the UI thread.
 */
package bn.com.pocket.pocketmerchant.generalclass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import bn.com.pocket.pocketmerchant.androidFile;
import bn.com.pocket.pocketmerchant.globalVariable;
import bn.com.pocket.pocketmerchant.profileClass;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class generalFunction {
    profileClass myProfile;
    androidFile myCountFile;
    globalVariable myGlobal;
    String jawapanServer;

    /**
     * Reads the body to its end line by line and joins the lines with no separator, so a body of
     * "a\nb" returns "ab".
     */
    public String responseText (Response response) throws IOException {
        StringBuilder responseText = new StringBuilder();
        Reader responseCharStream;
        BufferedReader reader;
        String line;

        System.out.println("Response Report = " + response.toString());
        responseCharStream = response.body().charStream();
        reader = new BufferedReader(responseCharStream);
        System.out.println("debug007 onResponse");
        line = reader.readLine();
        while (line != null) {
            responseText.append(line);
            line = reader.readLine();
        }
        System.out.println("responseText = " + responseText.toString());
        return responseText.toString();
    }

    /**
     * Builds and shows the dialog directly, so it must be called on the UI thread; popUp does that
     * for callers on other threads.
     */
    public void linkAlert(Activity thisActivity, String msg) {
        System.out.println("alert = " + msg);
        AlertDialog dialog = new AlertDialog.Builder(thisActivity).create();
        dialog.setTitle("Alert");

        dialog.setMessage(msg);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }


    public void popUp(final Activity thisActivity, final String thisString) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                        linkAlert(thisActivity, thisString);
            }
        });
    }

    // asks the server which wallet base URL to use and stores it in the "switch" file
    public void setWalletLocation () {
        // If the profile cannot be loaded, nothing is requested and the switch file keeps its
        // contents.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        String myPhone = myProfile.myPhone.toString();
        OkHttpClient client = new OkHttpClient();
        String fullURL = "https://www.billpay.example/wallet/checkswitch.php?phone=" + myPhone;
        System.out.println("=== full url  = " + fullURL);

        Request request = new Request.Builder()
                .url(fullURL)
                .build();
        // enqueue returns at once and the callbacks run later on an OkHttp thread, so
        // setWalletLocation ends before the file is written.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the error is only logged, and any earlier switch file stays
                // unchanged.
                System.out.println("0");
                System.out.println("=== e: " + e);
            }

            @Override
            public void onResponse (Call call, Response response) throws IOException
            {
                jawapanServer = responseText(response);

                System.out.println("=== Response checkswitch: " + jawapanServer);

                androidFile myCountFile = new androidFile();
                myCountFile.setPath("switch");
                String saveServer = "https://www.billpay.example/wallet/";
                // Any body containing "<test>" selects the test base URL; every other body,
                // including an empty one, keeps the default.
                if (jawapanServer.contains("<test>")) saveServer = "https://merchant-test.example/wallet/";
                myCountFile.save(saveServer);
            }
        }); //end of .enqueue(new Callback() {

    }

    public String readwalleturl () {
        String walleturl = "";
        androidFile myCounterFile = new androidFile ();
        myCounterFile.setPath("switch");
        // On an IOException the error is printed and "" is returned.
        try {
            walleturl = myCounterFile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return walleturl;
    }

}
