/*
 * Reads per-device settings such as the wallet link, terminal number, merchant fields, brand and
 * terminal name from small text files in the app folder on external storage, using androidFile for
 * the file access. Each getter points an androidFile at a fixed file name, checks that the file
 * exists, and returns its text with line breaks dropped. A missing or unreadable file gives an
 * empty string, except for the wallet link, which falls back to a fixed default URL. The getters
 * other than getWalletLink share myAndroidFile, so each call overwrites the path left by the
 * previous one.
 */
package bn.com.pocket.pocketmerchant;

import java.io.IOException;

public class FileSystem {

    androidFile myAndroidFile = new androidFile();

    public FileSystem(){}

    public String getWalletLink(){
        // A local androidFile is used here, so this call leaves the path of the shared
        // myAndroidFile unchanged.
        androidFile fileLink = new androidFile();

        fileLink.setPath("switch");

        if (fileLink.exists()) {
            try {
                // read() joins all lines with no separator, so a trailing newline in the file does
                // not end up in the link.
                System.out.println("=== filesystem getwallet link: " + fileLink.read());
                return fileLink.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            return "https://www.merchant-wallet.example/wallet/";
        }

        // This is reached only when the file exists but read() threw, so a read failure gives the
        // same default as a missing file.
        return "https://www.merchant-wallet.example/wallet/";
    }

    public String getTerminalNo(){
        myAndroidFile.setPath("terminal");
        if (myAndroidFile.exists())  {
            try {
                System.out.println("=== filesystem getTerminalNo: " + myAndroidFile.read());
                return myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty string stands for "not set" and covers both a missing file and a failed read,
        // so callers can't tell the two apart.
        return "";
    }

    public String getMid(){
        myAndroidFile.setPath("mid");
        if (myAndroidFile.exists()) {

            try {
                System.out.println("=== filesystem getMid: " + myAndroidFile.read());
                return myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String getMname(){
        myAndroidFile.setPath("mname");
        if (myAndroidFile.exists()) {

            try {
                System.out.println("=== filesystem getMid: " + myAndroidFile.read());
                return myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public String getBrand(){
        myAndroidFile.setPath("brand");
        if (myAndroidFile.exists()) {

            try {
                System.out.println("=== filesystem getBrand: " + myAndroidFile.read());
                return myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
    public String getname(){
        myAndroidFile.setPath("terminalname");
        if (myAndroidFile.exists()) {

            try {
                System.out.println("=== filesystem getMid: " + myAndroidFile.read());
                return myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
