/*
 * Starts activities and runs automatic layout transitions. Activity launches pass transition
 * options through ActivityCompat, except on two specific Samsung model and OS release
 * combinations, where the plain launch is used and the options are dropped. Layout changes are
 * animated with an AutoTransition on a view group. The duration defaults to the platform's short
 * animation time, and for an activity the target is the first child of the window's decor view. On
 * releases before KitKat every transition call does nothing.
 */
package co.selrania.android.ui.animation;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

public class AnimationUtils {

    public static void startActivity(Activity activity, Intent intent, Bundle options) {
        if (isValidDevice()) {
            ActivityCompat.startActivity(activity, intent, options);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Returns false only when manufacturer, model and release all match one of the two listed
     * combinations; any other device returns true. The first model is compared ignoring case, the
     * second exactly.
     */
    public static boolean isValidDevice() {
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")
            && Build.MODEL.equalsIgnoreCase("SM G900F")
            && Build.VERSION.RELEASE.equals("5.0")) {
            return false;
        } else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")
            && Build.MODEL.equals("GT I9505")
            && Build.VERSION.RELEASE.equals("5.0.1")) {
            return false;
        }
        return true;
    }

    public static void startTransition(Activity activity) {
        startTransition(activity, activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    public static void startTransition(ViewGroup viewGroup) {
        final long duration = viewGroup.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        startTransition(viewGroup, duration);
    }

    public static void startTransition(Activity activity, long duration) {
        View ancestorView = activity.getWindow().getDecorView();
        // The decor view's first child is used as the root to animate. If the decor view has no
        // children, or that child is not a ViewGroup, nothing is animated.
        if (ancestorView != null && ancestorView instanceof ViewGroup && ((ViewGroup) ancestorView).getChildCount() > 0) {
            View actualAncestorView = ((ViewGroup) ancestorView).getChildAt(0);
            if (actualAncestorView instanceof ViewGroup) {
                startTransition((ViewGroup) actualAncestorView, duration);
            }
        }
    }

    public static void startTransition(ViewGroup viewGroup, long duration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startTransitionKitkat(viewGroup, duration);
        }
    }

    private static void startTransitionKitkat(ViewGroup viewGroup, long duration) {
        AutoTransition transition = new AutoTransition();
        transition.setDuration(duration);
        // The transition records the current state of the hierarchy and animates changes made to
        // it afterwards. Callers must therefore call this before changing views, not after.
        TransitionManager.beginDelayedTransition(viewGroup, transition);
    }

}
