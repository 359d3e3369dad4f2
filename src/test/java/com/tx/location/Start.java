package com.tx.location;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IUriGrantsManager;
import android.app.UriGrantsManager;
import android.content.Context;
import android.content.pm.ParceledListSlice;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tx.location.view.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

import stubserver.ApiServer;

/**
 * The README's start command, not a test of the suite: starts the stubs/ API server on a local port, plays
 * the device's part (grants the location permission, gives one location fix), creates and resumes
 * MainActivity under Robolectric, lets the server's answers arrive, then prints the texts of the visible views.
 * The device has no Huawei ID service (which the statistics SDK binds) and a URI-grants service with no
 * grants (which Robolectric lacks).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.DeviceUriGrants.class)
public class Start {

    @Implements(value = UriGrantsManager.class, isInAndroidSdk = false)
    public static class DeviceUriGrants {
        @Implementation
        protected static IUriGrantsManager getService() {
            return (IUriGrantsManager) Proxy.newProxyInstance(IUriGrantsManager.class.getClassLoader(),
                    new Class<?>[]{IUriGrantsManager.class}, (proxy, method, args) -> ParceledListSlice.emptyList());
        }
    }

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("port", 0));
        System.setProperty("location.server", "http://127.0.0.1:" + server.port() + "/");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("== MainActivity, visible texts:");
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
