/*
 * Checks the storage read and write permissions and requests the missing ones under
 * PERMISSION_WRITE_READ. It also builds an explanatory AllDialog whose confirm and cancel actions
 * go to a caller's callback.
 */
package com.qualario.munsic.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qualario.munsic.R;
import com.qualario.munsic.ui.dialog.AllDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public final static int PERMISSION_WRITE_READ = 0x3c;
    /**
     * Set one above PERMISSION_WRITE_READ, so the two request codes stay distinct when results
     * come back.
     */
    public final static int PERMISSION_READ_PHONE_STATE = PERMISSION_WRITE_READ + 1;

    /**
     * Returns true below API 23 or when both permissions are already granted. Otherwise it asks
     * only for the missing ones, for example just READ_EXTERNAL_STORAGE, and returns false while
     * the result goes to the activity's onRequestPermissionsResult.
     */
    public static boolean requestWriteAndReadPermission(Activity activity) {
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }

            if (permissionsList.size() > 0) {
                activity.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), PERMISSION_WRITE_READ);
                return false;
            }

        }
        return true;
    }


    public static String[] getPermissionDialogParams(Context context) {
        // Only indices 0 to 3 (cancel, submit, title, content) are filled, so entries 4 and 5 stay
        // null.
        String[] contents = new String[6];

        contents[0] = context.getString(R.string.permission_dialog_cancel);
        contents[1] = context.getString(R.string.permission_dialog_submit);
        contents[2] = context.getString(R.string.permission_dialog_title);
        contents[3] = context.getString(R.string.permission_dialog_content);

        return contents;
    }

    public interface PermissionDialogCallBack {
        void submit(AllDialog dialog);

        void cancel(AllDialog dialog);
    }

    public static void showPermissionDialog(Activity activity, int requestCode, final PermissionDialogCallBack call) {
        String[] contents = getPermissionDialogParams(activity);

        // Only PERMISSION_WRITE_READ gets the storage-specific content, and any other code keeps
        // the general text.
        if (requestCode == PERMISSION_WRITE_READ) {
            contents[3] = activity.getResources().getString(R.string.permission_dialog_content_read_write);
        }

        // AllDialog shows itself in its constructor, so the chained setters change a dialog that
        // is already on screen.
        final AllDialog dialog = new AllDialog(activity);
        dialog.setCancel(contents[0])
                .setOK(contents[1])
                .setTitle(contents[2])
                .setContent(contents[3])
                .setCancelColor(R.color.permission_cancel_color)
                .setOKColor(R.color.permission_submit_color)
                .setClickListener(new AllDialog.ClickListener() {
                    @Override
                    public void click(int flag) {
                        // Flag 1 comes from the confirm view and goes to submit, and any other
                        // flag, which means 0 from cancel, goes to cancel. AllDialog dismisses
                        // itself after this returns.
                        if (flag == 1) {
                            call.submit(dialog);
                        } else {
                            call.cancel(dialog);
                        }
                    }
                });
    }
}
