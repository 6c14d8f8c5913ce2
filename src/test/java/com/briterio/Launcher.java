package com.briterio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterio.base.CoreApp;
import com.briterio.base.tabs.MainActivity;
import com.briterio.splash.SplashActivity;
import com.briterio.testing.AppStartKt;
import com.briterio.testing.DeviceKt;
import com.briterio.testing.MapEngine;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start of the app, with Robolectric as its host: creates BriterioApp and SplashActivity,
 * lets the splash finish, shows the activity that follows (its view tree, and a PNG in
 * target/screenshots/start.png). With -Duri=briterio://... it then opens that link through
 * CoreApp.open, as a tapped link would, and shows the screen that results.
 * With -Dbackend.data=<folder> it first starts the stand-in backend on that data. The host plays
 * the device's parts as the tests do (battery, keystore, push token, map engine), and prints what
 * a shown map was given.
 * With -Dintake=accept it ticks and accepts the intake's privacy step and skips its login step, as
 * a new user may.
 * Excluded from the normal test run. Run: mvn -q test -Dtest=Launcher [-Dintake=accept] [-Duri=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Launcher {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(Launcher.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * The device's parts that the app finds as it starts, played as the tests play them: the
     * keystore (the push registration keeps its key there) and the map engine of Play services.
     */
    @BeforeClass
    public static void device() {
        DeviceKt.installKeystore();
        MapEngine.INSTANCE.install();
    }

    @Test
    public void start() throws Exception {
        // -Dbackend.data=<folder>: the stand-in backend on the api_url_v6 port, serving that folder
        String data = System.getProperty("backend.data");
        if (data != null && !data.isEmpty()) {
            new backend.FestivalBackend(java.nio.file.Paths.get(data), 8765).start();
        }
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // the push token that Play services issue the app
        DeviceKt.issuePushToken("start-token");
        // the device's battery state, which a phone broadcasts sticky and the app reads
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity shown = next == null ? splash : show(next);
        // -Dintake=accept: on the intake's privacy step, tick the box and accept, as a new user does
        if ("accept".equals(System.getProperty("intake")) && shown.findViewById(R.id.btnAccept) != null) {
            System.out.println("Intake shown: " + shown.getClass().getName() + ", accepting the privacy step");
            shown.findViewById(R.id.btnPrivacyCheckbox).performClick();
            shown.findViewById(R.id.btnAccept).performClick();
            ShadowLooper.idleMainLooper();
            // the login step that follows: skipped, as a new user may
            if (shown.findViewById(R.id.btnSkip) != null) {
                System.out.println("Intake: skipping the login step");
                shown.findViewById(R.id.btnSkip).performClick();
                ShadowLooper.idleMainLooper();
            }
            next = Shadows.shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                shown = show(next);
            }
        }
        String uri = System.getProperty("uri");
        if (uri != null && !uri.isEmpty()) {
            if (shown instanceof MainActivity) {
                AppStartKt.awaitFirstScreen((MainActivity) shown);
            }
            CoreApp.from(shown).open(shown, Uri.parse(uri), null);
            // a map focuses half a second after it is ready
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            Intent opened = Shadows.shadowOf(shown).getNextStartedActivity();
            // (a permission request, such as the map's for the location, is left unanswered)
            if (opened != null && opened.getComponent() != null) {
                shown = show(opened);
            }
        }
        ShadowLooper.idleMainLooper();
        View root = shown.getWindow().getDecorView();
        System.out.println("Shown: " + shown.getClass().getName());
        dump(root, "  ");
        if (holdsMap(root)) {
            // what the map engine was given, as a user sees it on the map
            for (MarkerOptions marker : MapEngine.INSTANCE.getMarkers()) {
                System.out.println("Map marker: title " + marker.getTitle() + ", snippet " + marker.getSnippet() + ", at "
                        + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
            }
            System.out.println("Map polygons: " + MapEngine.INSTANCE.getPolygons().size() + ", overlays: "
                    + (MapEngine.INSTANCE.getGroundOverlays().size() + MapEngine.INSTANCE.getTileOverlays().size()));
        }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/start.png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Screenshot: " + out);
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? " #" + safeName(v) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static boolean holdsMap(View v) {
        if (v.getClass().getSimpleName().endsWith("MapView")) return true; // Google's, or the mobile services' one
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holdsMap(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }
}
