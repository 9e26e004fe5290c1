/*
 * Prepares the app's folder on external storage and loads the stored pin, name, email, phone and
 * activation text into memory. The constructor creates the pocketmerchant folder and its message,
 * picture and last subfolders when they are missing. It then opens one androidFile per value; an
 * existing file is read, and a missing one is created with a default so later runs find it. Other
 * classes take the host address, files, folders and a phone-and-pin query fragment from the
 * getters.
 */
package bn.com.pocket.pocketmerchant;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class globalVariable {

    public String hostUrl,checkUrl;
    Integer myPin;
    String myMessage,myName,myEmail,myPhone,myActDate;

    public androidFile nameFile,emailFile,phoneFile;
    /**
     * Field initialisers run before the constructor body, so rootFolder is set before the folder
     * paths are built from it.
     */
    public File rootFolder=Environment.getExternalStorageDirectory();
    public File pocketFolder;
    public File messageFolder;
    public File pictureFolder;
    public File lastFolder;

    public androidFile merchantFile;
    public File merchantFolder;

    public androidFile pinFile;
    public androidFile activeFile;

    public globalVariable() throws IOException {
        hostUrl = "https://merchant-api.example/api/";
        checkUrl="http://billpay.example/wallet/";
        System.out.println("rootFolder path ="+rootFolder.getAbsolutePath());
        pocketFolder=new File(rootFolder.getAbsolutePath()+"/pocketmerchant");
        // mkdir creates only a single level, so the pocketmerchant folder has to exist before its
        // subfolders are made.
        if(!pocketFolder.exists())pocketFolder.mkdir();//if pocketmerchant folder is not exist, create new folder
        messageFolder=new File(pocketFolder.getAbsolutePath()+"/message");
        if(!messageFolder.exists())messageFolder.mkdir();
        pictureFolder=new File(pocketFolder.getAbsolutePath()+"/picture");
        if(!pictureFolder.exists())pictureFolder.mkdir();
        lastFolder=new File(pocketFolder.getAbsolutePath()+"/last");
        if(!lastFolder.exists())lastFolder.mkdir();

        pinFile=new androidFile();
        pinFile.setAbsolutePath(pocketFolder.getAbsolutePath()+"/pin");
        activeFile=new androidFile();
        activeFile.setAbsolutePath(pocketFolder.getAbsolutePath()+"/actdate");
        nameFile=new androidFile();
        nameFile.setAbsolutePath(pocketFolder.getAbsolutePath()+"/name");
        phoneFile=new androidFile();
        phoneFile.setAbsolutePath(pocketFolder.getAbsolutePath()+"/phone");
        emailFile=new androidFile();
        emailFile.setAbsolutePath(pocketFolder.getAbsolutePath()+"/email");


        if(pinFile.exists()){
            // The pin text goes through Integer.parseInt, so content that is not a whole number
            // makes the constructor throw NumberFormatException.
            myPin=Integer.parseInt(pinFile.read());
        }else {
            // A missing pin file defaults to 0 and writes "0", which the next construction parses
            // back to 0.
            myPin = 0;
            pinFile.save("0");
        }
        if(nameFile.exists()){
            myName=nameFile.read();
        }else{
            myName="";
            nameFile.save("");
        }
        if(emailFile.exists()){
            myEmail=emailFile.read();
        }else{
            myEmail="";
            emailFile.save("");
        }
        if(phoneFile.exists()){
            myPhone=phoneFile.read();
        }else{
            myPhone="";
            phoneFile.save("");
        }

        if(activeFile.exists()){
            myActDate=activeFile.read();
        }else{
            myActDate="not activate";
            activeFile.save("not activate");
        }

    }
    public String getCredential(){
        // With phone "7123456" and pin 0 this returns "&phone=7123456&pin=0", ready to append to a
        // query string.
        return "&phone="+myPhone+"&pin="+myPin;
    }

    public String getHostUrl(){
        return hostUrl;
    }
    public androidFile getPinFile(){
        return pinFile;
    }
    public androidFile getActiveFile(){return activeFile;}
    public File getMessageFolder(){return messageFolder;}
    public File getPictureFolder(){return pictureFolder;}
}
