package smu.edu.sg.larc.smutasker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the photo for a photo task with the device's camera, saves it under cac_images and hands
 * it to Sendphoto. A cancelled capture returns to the task.
 */
public class Cameraimage extends Activity {

    static final int REQUEST_IMAGE_CAPTURE = 1;
    int bundleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundleId = getIntent().getIntExtra("taskbundleId", -1);
        // A recreated activity is still waiting for the camera's result.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bitmap photo = data.getParcelableExtra("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] picture = stream.toByteArray();

            File dir = new File(getFilesDir(), "cac_images");
            dir.mkdirs();
            File imageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                out.write(picture);
                out.close();
            } catch (IOException e) {
                Toast.makeText(this, "There was some error please try again !!", Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            // Sendphoto uploads "os_7" on API 24 and later and "image_path" before; both name the
            // saved file.
            Intent intent = new Intent(Cameraimage.this, Sendphoto.class);
            intent.putExtra("picture", picture);
            intent.putExtra("image_path", imageFile.getAbsolutePath());
            intent.putExtra("os_7", imageFile.getAbsolutePath());
            intent.putExtra("taskbundleId", bundleId);
            startActivity(intent);
        }
        finish();
    }
}
