/*
 * Lets the user take a photo and shows it in an ImageView. A tap calls takeimage, which requests
 * permissions through RequestPermissionHandler. On success, captureImage creates an empty file in
 * the app's external pictures directory, passes its FileProvider content URI to the camera app and
 * starts it for a result. The file path is kept in currentimagepath, and onActivityResult decodes
 * that file into imageview when the camera returns RESULT_OK with request code 133.
 */
package bn.com.pocket.pocketmerchant.installment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import bn.com.pocket.pocketmerchant.R;
import bn.com.pocket.pocketmerchant.RequestPermissionHandler;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class testInstalment extends AppCompatActivity {

    ImageView imageview;
    File imageFile;
    /**
     * Request code checked in onActivityResult to recognise the camera's reply among other
     * results.
     */
    private static final int CAMERA_REQUEST_CODE = 133;
    /**
     * Absolute path of the file the camera is told to write. createImageFile sets it and
     * onActivityResult reads it, because the picture goes to this file rather than into the result
     * Intent.
     */
    private String currentimagepath;
    /**
     * Kept in a field so onRequestPermissionsResult can pass the system's answer to the same
     * handler that made the request.
     */
    private RequestPermissionHandler mRequestPermissionHandler;
    private Uri fileUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_instalment);

        imageview = findViewById(R.id.image);

    }

    /**
     * Takes a View so it can serve as a click handler. It only starts the permission flow; the
     * camera opens later from onSuccess.
     */
    public void takeimage(View view){
        permissionPrompt();
    }
    /**
     * Requests six permissions under request code 101. A refusal shows a dialog whose OK button
     * calls this method again, so the prompt repeats until the permissions are granted. Each call
     * builds a new handler and replaces the field.
     */
    private void permissionPrompt() {
        // when you need to do the request, construct this object and use its requestPermission method
        mRequestPermissionHandler = new RequestPermissionHandler();
        mRequestPermissionHandler.requestPermission(this, new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.WAKE_LOCK,
                        Manifest.permission.INTERNET
                },
                101, new RequestPermissionHandler.RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        captureImage();
                    }

                    @Override
                    public void onFailed() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(testInstalment.this);
                        builder.setTitle("Allow Permission");
                        builder.setMessage("Please allow permission to use app");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                permissionPrompt();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                });
    }

    /**
     * Results must be forwarded to mRequestPermissionHandler, or its onSuccess and onFailed
     * callbacks never run. The field is set only after permissionPrompt has run.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void captureImage(){
        Intent takeImageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);


        // When no installed app handles ACTION_IMAGE_CAPTURE, nothing below runs and the tap has
        // no effect.
        if(takeImageIntent.resolveActivity(getPackageManager()) != null){
            // Reset first so a failed createImageFile leaves null and the intent is not sent with
            // a file from an earlier tap.
            imageFile = null;
            try {
                imageFile = createImageFile();

            }catch (IOException e){
                e.printStackTrace();
            }

            if (imageFile != null){
                // content uri for the file, handed to the camera app
                fileUri = FileProvider.getUriForFile(this,"bn.com.pocket.pocketmerchant.fileProvider",imageFile);
                // With EXTRA_OUTPUT the camera writes the full-size picture to this URI. The
                // authority passed above must match a FileProvider declared by the app, and the
                // file must lie in one of its configured paths, or getUriForFile throws.
                takeImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri);
                startActivityForResult(takeImageIntent,CAMERA_REQUEST_CODE);
            }
        }
    }

    /**
     * Creates a unique empty file whose name starts with IMAGE_ plus a yyyyMMdd_HHmmss timestamp
     * in the default locale. createTempFile adds a generated number, so two calls in the same
     * second still get distinct names. As a side effect it stores the path in currentimagepath.
     */
    public File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String ImageFile = "IMAGE"+"_"+timeStamp;
        File storage = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdir creates only the last directory level, and its result is only logged.
        if(!storage.exists()){
            if(storage.mkdir()){
                Log.e("Create Directory", "Main Directory Created : " + storage);
            }
        }
        // create temporary file
        File imagefile = File.createTempFile(
                ImageFile,  /* prefix */
                "jpg",
                storage /* directory */
        );
        currentimagepath = imagefile.getAbsolutePath();
        return imagefile;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Both checks are needed: a cancelled capture returns a different result code and leaves
        // the file empty, and other requests share this callback.
        if(resultCode == RESULT_OK
                &&
                requestCode == CAMERA_REQUEST_CODE){
            try{
                // Decodes the whole file at full size. Any exception is only printed, and the view
                // is left unchanged.
                imageview.setImageBitmap(BitmapFactory.decodeFile(currentimagepath));
                System.out.println("=== ini apa "+BitmapFactory.decodeFile(currentimagepath));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Derives a sample size from the stored photo size over the view size. For a 4000x3000 size
     * and a 1000x500 view, min(4000/1000, 3000/500) = min(4, 6) = 4, so inSampleSize 4 decodes at
     * about a quarter of each dimension. Integer division gives 0 when the photo is smaller than
     * the view, and BitmapFactory treats values up to 1 as 1.
     */
    private Bitmap getScaledBitmap(ImageView view) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        int targetW = view.getWidth();
        int targetH = view.getHeight();

        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // set bitmap options to scale the image decode
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        return BitmapFactory.decodeFile(currentimagepath, bmOptions);

    }
}
