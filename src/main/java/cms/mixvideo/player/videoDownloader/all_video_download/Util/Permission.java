/*
 * Wraps a runtime permission check around a callback. check() collects which of the given
 * permissions the activity lacks and asks for only those under the stored request code. When none
 * are missing, or the platform is below API 23, it runs the callback at once. The caller's
 * onRequestPermissionsResult is expected to call grantedPermission or notgrantedPermission, which
 * run the callback and/or show a toast.
 */
package cms.mixvideo.player.videoDownloader.all_video_download.Util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.Arrays;

public class Permission {

    private String[] requiredPermissions = new String[]{};
    private Runnable func;
    private int requestCode;

    public Permission(String[]requiredPermissions,Runnable func,int requestCode){
        this.requiredPermissions = requiredPermissions;
        this.func = func;
        this.requestCode = requestCode;
    }

    public void check(Activity activity){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            String[] needtorequest = new String[]{};
            for (String permission:requiredPermissions) {
                boolean ispermissiongranted = ContextCompat.checkSelfPermission(activity,permission) == PackageManager.PERMISSION_GRANTED;
                if(!ispermissiongranted){
                         // Grows the array by one slot per missing permission. For example, two
                         // missing out of three gives a length-2 array holding them in input
                         // order.
                         needtorequest = Arrays.copyOf(needtorequest, needtorequest.length + 1);
                         needtorequest[needtorequest.length - 1] = permission;
                }
            }

            if(needtorequest.length > 0){
                ActivityCompat.requestPermissions(activity,needtorequest,requestCode);
            } else {
                func.run();
            }
        } else {
            // Below Marshmallow, permissions are granted at install time, so the callback runs
            // with no check.
            func.run();
        }
    }

    public void grantedPermission(Activity activity){
        // Runs the callback only if one was given, then confirms with a short toast.
        if(func != null){
            func.run();
        }
        Toast.makeText(activity, "The Application has been granted Successful.", Toast.LENGTH_SHORT).show();
    }

    public void notgrantedPermission(Activity activity){
        Toast.makeText(activity, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_SHORT).show();
    }
}
