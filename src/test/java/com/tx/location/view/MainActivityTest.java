/*
 * A single Robolectric test of MainActivity. It checks that the three tab fragments exist under
 * fixed tags, that the app store name is recorded, and that switching tabs hides the Home
 * fragment. It also checks how location fixes are uploaded. A fix taken offline is stored on the
 * device but not sent. Once the device is back online and past the one-minute interval, the next
 * fix sends both the held fix and the new one, which the test reads back from the server by
 * latitude.
 */
package com.tx.location.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.tx.location.AppTest;
import com.tx.location.R;
import com.tx.location.bean.LocationBean;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.main.activity.MainActivity;
import com.tx.location.view.main.fragment.HomeFragment;
import com.tx.location.view.main.fragment.LocationFragment;
import com.tx.location.view.main.fragment.MyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class MainActivityTest extends AppTest {

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with both the wall clock and SystemClock at the moment of creation.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void startsWithThreeTabsAndUploadsFixesWithOfflineOnesBatched() {
        String token = login(newPhone());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start(MainActivity.class);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HomeFragment") instanceof HomeFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("LocationFragment") instanceof LocationFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MyFragment") instanceof MyFragment);
        assertEquals("official", SharedUtil.getString("appStore"));
        activity.findViewById(R.id.tab_my).performClick();
        settle();
        assertTrue(activity.findViewById(R.id.tab_my).isSelected());
        // Switching to My hides Home instead of removing it.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HomeFragment").isHidden());

        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(manager).simulateLocation(fix(30.5, 114.3));
        settle();
        // The offline fix is saved on the device, but nothing is uploaded.
        assertEquals("30.5", SharedUtil.getString("latitude"));
        assertEquals(0, api().getMeLocation(token).toBlocking().first().getData().size());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // the app asks for a fix at most once a minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        shadowOf(manager).simulateLocation(fix(31.25, 121.5));
        // Two records: the held offline fix and the new one.
        waitFor(() -> api().getMeLocation(token).toBlocking().first().getData().size() == 2);
        // the batch and the new fix go out on two io threads: their order on the server is free
        Map<String, String> longitudeByLatitude = new HashMap<>();
        for (LocationBean.DataBean position : api().getMeLocation(token).toBlocking().first().getData()) {
            // Keyed by latitude so the check ignores arrival order.
            longitudeByLatitude.put(position.getLatitude(), position.getLongitude());
        }
        assertEquals("114.3", longitudeByLatitude.get("30.5"));
        assertEquals("121.5", longitudeByLatitude.get("31.25"));
    }
}
