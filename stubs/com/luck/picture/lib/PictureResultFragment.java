// Stand-in for the PictureSelector image picker library, which no registry serves: a headless
// fragment that starts the system image picker and takes its answer.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Retained, view-less fragment: starts ACTION_GET_CONTENT (or ACTION_PICK when nothing answers
 * it) for image/*, copies the picked image into the cache folder and hands it to the listener.
 */
public class PictureResultFragment extends Fragment {

    static final String TAG = "picture_selector_stand_in";
    static final int REQUEST_PICK = 188;

    OnResultCallbackListener<LocalMedia> listener;

    public PictureResultFragment() {
        setRetainInstance(true);
    }

    void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || listener == null) {
            return;
        }
        Uri uri = data.getData();
        ArrayList<LocalMedia> result = new ArrayList<>();
        result.add(new LocalMedia(uri.toString(), copyToCache(uri)));
        listener.onResult(result);
    }

    /** Copies the picked image into cache/picked/; its path, or null when it cannot be read. */
    private String copyToCache(Uri uri) {
        String extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(requireContext().getContentResolver().getType(uri));
        File dir = new File(requireContext().getCacheDir(), "picked");
        File file = new File(dir, "image_" + System.currentTimeMillis() + (extension == null ? "" : "." + extension));
        dir.mkdirs();
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }
}
