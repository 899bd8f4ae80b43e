/*
 * Requests Android runtime permissions through a builder and reports the outcome by reflectively
 * calling a method on the target that carries @PermissionGranted, @PermissionDenied or
 * @PermissionRationale with a matching request code. A caller builds it with with(activity), sets
 * a request code and permissions, then calls request(). When everything is already granted, or the
 * device is below API 23, the granted method runs at once. Otherwise the system dialog is shown,
 * and the activity must forward its result to the static onRequestPermissionsResult so
 * handleResult can pick the callback.
 */
package com.telrodor.sensenow.common.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.telrodor.sensenow.common.permission.annotation.PermissionDenied;
import com.telrodor.sensenow.common.permission.annotation.PermissionGranted;
import com.telrodor.sensenow.common.permission.annotation.PermissionRationale;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请工具（使用注解方式）
 */
public class PermissionRequest extends BaseMPermission {

    /**
     * Object whose annotated methods receive the outcome; requestIfNeeded also accepts a support
     * Fragment, though with() only takes an Activity.
     */
    private Object target;
    /**
     * Stays 0 if setRequestCode is never called; it must equal the requestCode of the annotated
     * callbacks.
     */
    private int requestCode;
    /**
     * Passed to requestIfNeeded as given, so it must be set before request().
     */
    private String[] permissions;

    private PermissionRequest(Object target) {
        this.target = target;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void request() {
        requestIfNeeded(target, requestCode, permissions);
    }

    /**
     * 检测权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void requestIfNeeded(@NonNull Object target, int requestCode, @NonNull String[] permissions) {
        // Below API 23 permissions are granted at install time, so the granted callback runs
        // without asking.
        if (!isMarshmallowOrLater()) {
            // 23以下版本，直接去通知授予权限
            invokeGranted(target, requestCode);
            return;
        }

        List<String> permissionsNotGranted = findNotGrantedPermissions(getContext(target), permissions);
        // A null or an empty list from the helper both mean nothing is missing.
        if (permissionsNotGranted == null || permissionsNotGranted.size() <= 0) {
            // 已经拥有需要的权限
            invokeGranted(target, requestCode);
        } else {
            //申请权限
            if (target instanceof Activity) {
                ((Activity) target).requestPermissions(permissionsNotGranted.toArray(new String[permissionsNotGranted.size()]), requestCode);
            } else if (target instanceof Fragment) {
                ((Fragment) target).requestPermissions(
                        permissionsNotGranted.toArray(new String[permissionsNotGranted.size()]), requestCode);
            } else {
                // Only the missing permissions are requested, and their result arrives later
                // through the system callback, not here; a target that is neither an Activity nor
                // a support Fragment ends up at this throw.
                throw new IllegalArgumentException(target.getClass().getName() + " is not supported");
            }
        }
    }

    /**
     * 申请权限的回调
     *
     * @param activity    调用权限申请的Activity
     * @param requestCode 请求码
     * @param permissions 需要的权限
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults) {
        // Call this from the activity's own onRequestPermissionsResult with the same arrays, or no
        // annotated callback runs after the dialog.
        handleResult(activity, requestCode, permissions, grantResults);
    }

    private static void handleResult(Object target, int requestCode, @NonNull String[] permissions,
                                     @NonNull int[] grantResults) {
        List<String> permissionsNotGranted = new ArrayList<>();
        // grantResults and permissions are index-aligned; e.g. permissions {CAMERA, RECORD_AUDIO}
        // with results {GRANTED, DENIED} yields the list {RECORD_AUDIO}.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                permissionsNotGranted.add(permissions[i]);
            }
        }

        // 回调结果
        if (permissionsNotGranted.size() > 0) {
            // 是否解释权限
            if (shouldShowRationale(getContext(target), permissionsNotGranted)) {
                // When shouldShowRationale returns true for the refused list, the rationale method
                // runs instead of the denied one; only one of the two is called.
                invokeRationale(target, requestCode);
            } else {
                invokeDenied(target, requestCode);
            }
        } else {
            // An empty grantResults array also lands here and counts as granted.
            invokeGranted(target, requestCode);
        }
    }

    private static void invokeGranted(Object target, int requestCode) {
        invokeWithoutArgs(target, findAnnotatedMethod(target.getClass(), PermissionGranted.class, requestCode));
    }

    private static void invokeDenied(Object target, int requestCode) {
        invokeWithoutArgs(target, findAnnotatedMethod(target.getClass(), PermissionDenied.class, requestCode));
    }

    private static void invokeRationale(Object target, int requestCode) {
        invokeWithoutArgs(target, findAnnotatedMethod(target.getClass(), PermissionRationale.class, requestCode));
    }

    private static <A extends Annotation> Method findAnnotatedMethod(Class cls, Class<A> annotationClass,
                                                                     int requestCode) {

        // getDeclaredMethods covers only methods declared on the target's own class, not inherited
        // ones, and the first match found wins when several share a request code.
        Method[] methods = cls.getDeclaredMethods();
        for (Method method : methods) {
            if (method.getAnnotation(annotationClass) != null) {
                if (matchesRequestCode(method, annotationClass, requestCode)) {
                    return method;
                }
            }
        }

        // No match gives null, which invokeMethod ignores, so a missing callback fails silently.
        return null;
    }

    private static boolean matchesRequestCode(Method method, Class annotationClass, int requestCode) {
        if (annotationClass.equals(PermissionDenied.class)) {
            PermissionDenied permissionDenied = method.getAnnotation(PermissionDenied.class);
            return requestCode == permissionDenied.requestCode();
        } else if (annotationClass.equals(PermissionGranted.class)) {
            PermissionGranted permissionGranted = method.getAnnotation(PermissionGranted.class);
            return requestCode == permissionGranted.requestCode();
        } else if (annotationClass.equals(PermissionRationale.class)) {
            PermissionRationale permissionRationale = method.getAnnotation(PermissionRationale.class);
            return requestCode == permissionRationale.requestCode();
        }
        return false;
    }

    private static void invokeWithoutArgs(Object target, Method method) {
        invokeMethod(target, method);
    }

    private static void invokeMethod(Object target, Method method, Object... args) {
        if (method != null) {
            try {
                // setAccessible lets private annotated methods be called.
                if (!method.isAccessible()) method.setAccessible(true);
                // Called with no arguments, so annotated methods must declare no parameters;
                // exceptions thrown inside the callback are printed, not rethrown.
                method.invoke(target, args);
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
