/*
 * Each get... method first checks its permissions through granted. If any is missing, it asks for
 * them and returns without starting a picker, and the activity passes the answer to the matching
 * show... method, which calls the same get... method again once every permission is granted.
 * Camera photos and videos are written to a new timestamped file in the app's external pictures
 * folder. The path of that file is kept in a field that the activity reads back with
 * getTempCamFileName or getTempCamVdoFileName when the result arrives. The getRealPath... methods
 * and getPathKitKat resolve returned URIs to file paths, mostly through MediaStore's data column.
 */
package velnovik.fortedata.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Starts the camera, recorder, gallery and file pickers for the activity, asking first for the
 * permissions they need (request codes 400 to 404, 409 and 410, answered through the show...
 * methods), and turns the URIs they return into file paths. Results come back to the activity's
 * onActivityResult with the request codes below.
 */
public class CameraUtil {

    /**
     * These values come back as requestCode in onActivityResult; the activity tells the pickers
     * apart only by these numbers.
     */
    public static final int RESULT_LOAD_CAMERA_IMAGE = 100;
    public static final int LOAD_GALLERY_IMAGE = 101;
    public static final int GALLERY_KITKAT_INTENT_CALLED = 102;
    public static final int RESULT_LOAD_CAMERA_AUDIO = 103;
    public static final int RESULT_LOAD_GALLERY_AUDIO = 104;
    public static final int RESULT_LOAD_CAMERA_VIDEO = 105;
    public static final int RESULT_LOAD_GALLERY_VIDEO = 106;
    public static final int RESULT_LOAD_FILE = 107;

    private final Activity activity;
    /**
     * Empty until a capture is started, then overwritten by each new start, so only the path of
     * the latest capture is kept; a new CameraUtil starts empty again.
     */
    private String tempCamFileName = "";
    private String tempCamVdoFileName = "";

    public CameraUtil(Activity activity) {
        this.activity = activity;
    }

    /* the chooser between the camera and the gallery */
    public void showDialogImage(Activity activity) {
        // which follows the order of the items array: 0 is "Camera", anything else is "Gallery".
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"Camera", "Gallery"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            getImageFromCamera();
                        } else {
                            getImageFromGallery();
                        }
                    }
                }).show();
    }

    /* true when every permission is granted; otherwise they are asked for under requestCode */
    private boolean granted(int requestCode, String... permissions) {
        // PermissionUtil.notGranted gives the permissions from the list that the activity does not
        // hold yet.
        ArrayList<String> missing = PermissionUtil.notGranted(activity, permissions);
        if (missing.size() > 0) {
            // Only the missing permissions are requested. The answer arrives later in the
            // activity's permission callback under requestCode, so false is returned and nothing
            // is launched now.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            return false;
        }
        return true;
    }

    private File newFile(String prefix, String suffix) {
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs creates the folder if needed; its false result when the folder already exists is
        // ignored.
        folder.mkdirs();
        // The name is the prefix, the current time as yyyyMMdd_HHmmss, then the suffix, so two
        // files made within the same second get the same name.
        return new File(folder, prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + suffix);
    }

    public void getImageFromCamera() {
        if (granted(400, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File file = newFile("IMG_", ".jpg");
            // The path is saved before launch because, when EXTRA_OUTPUT is given, the result
            // intent may carry no data; the stored path is how the activity finds the photo.
            tempCamFileName = file.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(intent, RESULT_LOAD_CAMERA_IMAGE);
        }
    }

    public void getImageFromGallery() {
        if (granted(401, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Before KitKat the plain image picker is used. From KitKat on, the documents UI is
            // used under its own request code, so the activity can route that result to
            // getPathKitKat.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), LOAD_GALLERY_IMAGE);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                activity.startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
            }
        }
    }

    public void getVideoFromCamera() {
        if (granted(402, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            File file = newFile("VID_", ".mp4");
            // Saved for the same reason as the photo path, and read back with
            // getTempCamVdoFileName.
            tempCamVdoFileName = file.getPath();
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(intent, RESULT_LOAD_CAMERA_VIDEO);
        }
    }

    public void getVideoFromGallery() {
        if (granted(403, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Unlike the image gallery, this always uses ACTION_PICK, whatever the Android
            // version.
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_GALLERY_VIDEO);
        }
    }

    public void getAudioFromCamera() {
        if (granted(409, Manifest.permission.RECORD_AUDIO)) {
            // No output file is given to the recorder, so the result arrives as a URI in the
            // returned intent.
            activity.startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), RESULT_LOAD_CAMERA_AUDIO);
        }
    }

    public void getAudioFromGallery() {
        if (granted(410, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_GALLERY_AUDIO);
        }
    }

    public void getFileFromDevice() {
        if (granted(404, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            activity.startActivityForResult(intent, RESULT_LOAD_FILE);
        }
    }

    public String getTempCamFileName() {
        return tempCamFileName;
    }

    public String getTempCamVdoFileName() {
        return tempCamVdoFileName;
    }

    /* a refusal is told to the user, as for location */
    private boolean allGranted(int[] grantResults) {
        // The first refused permission shows the toast once and ends the check.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showToastShort(activity, "You need to allow these permissions");
                return false;
            }
        }
        // An empty result array, as when the request is cancelled, gives false without a toast.
        return grantResults.length > 0;
    }

    /* the answers to the permission requests: the picker starts once everything is granted */
    public void showImgCameraGallery(String type, String[] permissions, int[] grantResults) {
        if (allGranted(grantResults)) {
            // Any type other than "camera", compared without regard to case, goes to the gallery.
            if (type.equalsIgnoreCase("camera")) {
                getImageFromCamera();
            } else {
                getImageFromGallery();
            }
        }
    }

    public void showVdoCameraGallery(String type, String[] permissions, int[] grantResults) {
        if (allGranted(grantResults)) {
            if (type.equalsIgnoreCase("camera")) {
                getVideoFromCamera();
            } else {
                getVideoFromGallery();
            }
        }
    }

    public void showAudioCameraGallery(String type, String[] permissions, int[] grantResults) {
        if (allGranted(grantResults)) {
            if (type.equalsIgnoreCase("camera")) {
                getAudioFromCamera();
            } else {
                getAudioFromGallery();
            }
        }
    }

    public void showFileDevice(String type, String[] permissions, int[] grantResults) {
        if (allGranted(grantResults)) {
            getFileFromDevice();
        }
    }

    /* the file path in MediaStore's data column, or the path of a file URI; null when unknown */
    private static String dataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // File URIs already hold the path, so no query is made.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // The cursor is closed by try-with-resources. A provider without the data column makes
        // getColumnIndexOrThrow throw, which is caught here and leads to null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getRealPathFromURI(Uri uri, Context context) {
        // The three getRealPath methods run the same lookup; the kind of media does not change the
        // query.
        return dataColumn(context, uri, null, null);
    }

    public String getRealPathFromAudioURI(Uri uri, Context context) {
        return dataColumn(context, uri, null, null);
    }

    public String getRealPathFromVideoURI(Uri uri, Context context) {
        return dataColumn(context, uri, null, null);
    }

    /* the path of a document picked through the documents UI (KitKat and later) */
    public String getPathKitKat(Uri uri, Context context) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id such as "image:42" splits into the kind "image" and the id "42".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // For the external storage provider, the id must contain a colon. The part after
                // the colon is joined to the external storage root, so "primary:Download/a.pdf"
                // gives the root followed by "/Download/a.pdf".
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // For downloads, the last part of the id must be numeric or parseLong throws; that
                // number is appended to the public downloads URI and looked up there.
                return dataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(split[split.length - 1])), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The kind picks the collection: "video" and "audio" pick their own, and any other
                // kind falls to images. So "video:42" queries the video collection for the row
                // with _id 42.
                Uri content = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return dataColumn(context, content, "_id=?", new String[]{split[1]});
            }
        }
        // URIs that are not document URIs, and documents from any other provider, are queried
        // directly.
        return dataColumn(context, uri, null, null);
    }
}
