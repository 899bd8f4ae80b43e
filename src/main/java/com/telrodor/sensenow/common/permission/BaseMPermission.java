package com.telrodor.sensenow.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.telrodor.sensenow.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission checks (Android M and later) shared by the permission requests.
 */
public class BaseMPermission {
    private static final String TAG = "BaseMPermission";

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The permissions of the list that the activity does not hold yet, in list order.
     */
    public static List<String> findNotGrantedPermissions(Activity activity, String... permissions) {
        List<String> notGranted = new ArrayList<>();
        if (permissions == null) {
            return notGranted;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        return notGranted;
    }

    /**
     * True when the system asks to explain at least one of the permissions before asking again.
     */
    public static boolean shouldShowRationale(Activity activity, List<String> permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the permissions without asking for them and returns those not granted; with log set,
     * each one missing is logged.
     */
    public static List<String> checkPermissions(boolean log, Activity activity, String... permissions) {
        List<String> notGranted = isMarshmallowOrLater()
                ? findNotGrantedPermissions(activity, permissions) : new ArrayList<String>();
        if (log) {
            for (String permission : notGranted) {
                LogUtils.logger.info(TAG, "not granted: " + permission);
            }
        }
        return notGranted;
    }

    /**
     * The activity of a request target: the target itself, or the activity of a support fragment.
     */
    protected static Activity getContext(Object target) {
        if (target instanceof Activity) {
            return (Activity) target;
        } else if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        throw new IllegalArgumentException(target.getClass().getName() + " is not supported");
    }
}
