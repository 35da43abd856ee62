// Stand-in for the share2 file-sharing library, which no registry serves: a Uri for a file.
// Written from the app's caller only.
package share2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtil {

    /** A file:// Uri of the file (no FileProvider is declared); the type is not needed for it. */
    public static Uri getFileUri(Context context, String type, File file) {
        return Uri.fromFile(file);
    }
}
