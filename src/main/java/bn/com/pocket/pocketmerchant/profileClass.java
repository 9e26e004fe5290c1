/*
 * Loads the merchant's saved profile from named androidFile entries at construction and formats
 * parts of it as URL query fragments. Each entry is read only when its file exists, so a missing
 * one keeps the field's default. save writes back only phone, email and name.
 */
package bn.com.pocket.pocketmerchant;

import java.io.IOException;

public class profileClass {
    /**
     * Phone and pin are parsed as Integers. Text that is not numeric or is outside the int range
     * falls back to 0.
     */
    public Integer myPhone = 0;
    public Integer myPin = 0;
    public String myEmail = "enter your email";
    public String myName = "enter your name";
    public String myActDate;
    public String myRetailer;
    public String myBrand;
    public String myTerminalno;

    Integer getOneTime = 101;
    androidFile myAndroidFile = new androidFile();
    globalVariable myGlobal;

    /**
     * Reuses one androidFile and switches its path before each read, so every exists and read pair
     * acts on the entry named by the setPath just before it.
     */
    public profileClass() throws IOException {

        myAndroidFile.setPath("phone");
        if(myAndroidFile.exists())
            try {
                myPhone = Integer.parseInt(myAndroidFile.read());
            }catch (NumberFormatException e)
            {
                myPhone = 0;
            }
        myAndroidFile.setPath("pin");
        if(myAndroidFile.exists())
            try {
                myPin = Integer.parseInt(myAndroidFile.read());
            }catch (NumberFormatException e){
                // a non-numeric saved pin keeps the default
            }
        myAndroidFile.setPath("email");
        if (myAndroidFile.exists())
            myEmail = myAndroidFile.read();

        myAndroidFile.setPath("name");
        if (myAndroidFile.exists())
            myName = myAndroidFile.read();

        myAndroidFile.setPath("actdate");
        if (myAndroidFile.exists())
            myActDate =myAndroidFile.read();

        myAndroidFile.setPath("retailer");
        if (myAndroidFile.exists())
            myRetailer =myAndroidFile.read();

        myAndroidFile.setPath("brand");
        if (myAndroidFile.exists())
            myBrand =myAndroidFile.read();

        myAndroidFile.setPath("terminal");
        if (myAndroidFile.exists())
            myTerminalno =myAndroidFile.read();



    }

    /**
     * Each fragment starts with '&' and is appended after a '?'. For example, phone 1234567 with
     * pin 0 gives "&phone=1234567&pin=0".
     */
    public String getCredential()
    {
        return ("&phone="+myPhone+"&pin="+myPin);
    }

    public String getProfile(){
        return ("&phone="+myPhone.toString()+"&pin="+ myPin.toString()+"&name="+myName+"&email="+myEmail);
    }

    public String getProfileData(){
        return ("&phone="+myPhone.toString()+"&name="+myName+"&email="+myEmail);
    }

    /**
     * getOneTimeProfile and sendOneTime return the same text as getProfileData. oneTimePage uses
     * the first to request a code and the second to verify it.
     */
    public String getOneTimeProfile(){
        return ("&phone="+myPhone.toString()+"&name="+myName+"&email="+myEmail);
    }

    public String sendOneTime(){
        return ("&phone="+myPhone.toString()+"&name="+myName+"&email="+myEmail);
    }


    /**
     * Pin, activation date, retailer, brand and terminal are not written here, only read by the
     * constructor.
     */
    public void save()
    {
        System.out.println("saving profile");
        myAndroidFile.setPath("phone");
        myAndroidFile.save(myPhone.toString());
        myAndroidFile.setPath("email");
        myAndroidFile.save(myEmail.toString());
        myAndroidFile.setPath("name");
        myAndroidFile.save(myName.toString());
    }
}
