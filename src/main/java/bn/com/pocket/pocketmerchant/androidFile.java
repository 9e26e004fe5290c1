/*
 * Wraps one java.io.File inside a "pocketmerchant" folder on the external storage root. The
 * constructor creates that folder if it is missing and keeps its path. setPath or setAbsolutePath
 * must be called before any other method, because until then myFile is null and the other methods
 * throw NullPointerException.
 */
package bn.com.pocket.pocketmerchant;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class androidFile {
    File myFile;
    String myRoot;

    public androidFile(){
        File sdcard = Environment.getExternalStorageDirectory();

        File myRoot = new File(sdcard.getAbsolutePath() + "/pocketmerchant");

        if (!myRoot.exists()) {
            // The result of mkdir is ignored. If it fails, later exists() checks simply report
            // false.
            myRoot.mkdir();
        }

        this.myRoot = myRoot.getAbsolutePath();
    }

    public void setAbsolutePath(String path){
        myFile = new File(path);
    }

    public void setPath(String path){
        System.out.println("receive file path = " + path);
        // The path is relative to the app folder, so "terminal" becomes <external
        // storage>/pocketmerchant/terminal.
        String targetPath = myRoot + "/" + path;
        System.out.println("targetPath =" + targetPath);
        myFile = new File(targetPath);
    }

    public String getPath(){
        return myFile.getAbsolutePath();
    }

    public void createDir(){
        myFile.mkdir();
    }

    public Boolean exists(){
        return myFile.exists();
    }

    public void save(String data){
        try {
            // FileWriter without the append flag truncates the file, so save replaces the whole
            // content. Errors are only printed, and the caller is not told.
            FileWriter writer = new FileWriter(myFile);
            writer.write(data);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String read() throws IOException {
        // A missing file throws out of this method, but errors during reading are caught below,
        // and whatever was read so far is returned.
        FileReader reader = new FileReader(myFile);
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bReader = new BufferedReader(reader);
            String line;
            while ((line = bReader.readLine()) != null) {
                // readLine strips line terminators, so a file holding "12\n34\n" is returned as
                // "1234".
                sb.append(line);
            }
        } catch (IOException e) {
            System.out.println("file content retrieve fail");
        }
        System.out.println("file content retrieve = "  + sb.toString());
        return sb.toString();
    }


    public String[] listFileNames(){
        // File.list returns null when the path is not a directory.
        return myFile.list();
    }

    public void delete(){
        myFile.delete();
    }
}
