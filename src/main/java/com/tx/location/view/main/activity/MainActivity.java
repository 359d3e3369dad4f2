/*
 * Hosts the three tab fragments and the device's location updates. onCreate stores the app-store
 * name, finds or adds the fragments, shows the saved or first tab, registers on EventBus and asks
 * for location permission. onPostResume and tab clicks then call reloadHome, which posts a home
 * refresh when the stored userID changed or a refresh was deferred. Each location fix is saved,
 * then uploaded through HomeFragment's static methods when a user is logged in and online, or
 * queued with a timestamp when offline. onDestroy stops the updates and unregisters from EventBus.
 */
package com.tx.location.view.main.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.tx.location.R;
import com.tx.location.bean.FirstEvent;
import com.tx.location.bean.Locationentity;
import com.tx.location.bean.Locationentitys;
import com.tx.location.utils.NetWorkUtils;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.main.fragment.HomeFragment;
import com.tx.location.view.main.fragment.LocationFragment;
import com.tx.location.view.main.fragment.MyFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The launcher: three tabs (首页 / 定位 / 我的) kept in one container and switched with show/hide,
 * so every tab stays resumed and receives its FirstEvent. It also takes the device's location,
 * stores it, uploads it while online and keeps the fixes taken offline until the next upload.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, LocationListener {
    /**
     * Request code checked in onRequestPermissionsResult to recognise the answer to the location
     * request.
     */
    private static final int LOCATION_CODE = 1;
    /**
     * The tags, the tab view ids and the fragments share one index: 0 is home, 1 is location, 2 is
     * my.
     */
    private final String[] tags = new String[]{"HomeFragment", "LocationFragment", "MyFragment"};
    private final int[] tabs = new int[]{R.id.tab_home, R.id.tab_location, R.id.tab_my};
    private Fragment[] fragments = new Fragment[3];
    /**
     * Index of the shown tab. It is saved in onSaveInstanceState and read back when the fragments
     * are recovered.
     */
    private int current = 0;
    private LocationManager locationManager;
    /**
     * Fixes taken while offline; sent in one batch before the next online upload.
     */
    private List<Locationentity> locationentities = new ArrayList<Locationentity>();
    /**
     * The userID seen at the last home reload; reloadHome compares the stored one against it.
     */
    private String lastUserID;
    /**
     * True from onPostResume until onPause, and decides whether a home event has to be deferred.
     */
    private boolean front;
    /**
     * Set when a home event arrived while this screen was not in front, and cleared by reloadHome.
     */
    private boolean homePending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The tabs read "appStore" when their views are created, so it is stored first.
        SharedUtil.putString("appStore", getString(R.string.appStore));
        // Read before any reload, so the first onPostResume posts no home refresh for the same
        // user.
        lastUserID = SharedUtil.getString("userID");

        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < tags.length; i++) {
            // After a restore the FragmentManager already holds the tagged fragments, so they are
            // looked up here instead of being added a second time.
            fragments[i] = fragmentManager.findFragmentByTag(tags[i]);
        }
        // Only the first slot is checked, because all three fragments are added together in one
        // transaction, so they are present or missing together.
        if (fragments[0] == null) {
            fragments[0] = new HomeFragment();
            fragments[1] = new LocationFragment();
            fragments[2] = new MyFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < tags.length; i++) {
                transaction.add(R.id.container, fragments[i], tags[i]);
            }
            transaction.commit();
        } else {
            // Fragments are recovered only after a restore, so savedInstanceState is non-null
            // here; a missing key falls back to tab 0.
            current = savedInstanceState.getInt("current", 0);
        }
        for (int tab : tabs) {
            findViewById(tab).setOnClickListener(this);
        }
        showTab(current);

        EventBus.getDefault().register(this);
        initLocation();
    }

    @Override
    public void onClick(View view) {
        // Checks every tab instead of stopping at the match. A view that is not a tab changes
        // nothing, but it still reaches reloadHome.
        for (int i = 0; i < tabs.length; i++) {
            if (view.getId() == tabs[i]) {
                showTab(i);
            }
        }
        reloadHome();
    }

    private void showTab(int index) {
        current = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Shows only the chosen fragment and selects only its tab view; for example, index 1 shows
        // LocationFragment and selects tab_location.
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            findViewById(tabs[i]).setSelected(i == index);
        }
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current", current);
    }

    /**
     * 刷新用户信息：MyFragment 收到后重新查询用户并保存会员状态
     */
    public static void getUserInfo() {
        // A static post, so it reaches only the subscribers registered at that moment.
        EventBus.getDefault().post(new FirstEvent("MyFragment"));
    }

    @Override
    protected void onPostResume() {
        // After super the fragments are resumed and HomeFragment is registered on EventBus.
        super.onPostResume();
        front = true;
        reloadHome();
    }

    /**
     * A login or logout (on another screen, or on the My tab, which changes the user without
     * leaving this screen), or a "HomeFragment" event posted while this screen was covered,
     * reloads the home tab.
     */
    private void reloadHome() {
        String userID = SharedUtil.getString("userID");
        // Either condition posts once. Example: lastUserID is "u1" and logout stores null;
        // TextUtils.equals(null, "u1") is false, so home reloads and lastUserID becomes null. Two
        // nulls count as equal, so no reload follows.
        if (homePending || !TextUtils.equals(userID, lastUserID)) {
            homePending = false;
            lastUserID = userID;
            EventBus.getDefault().post(new FirstEvent("HomeFragment"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared as the screen is covered, so events posted from a screen opened on top are
        // deferred.
        front = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // HomeFragment listens only while resumed, so an event meant for it that was posted from
        // another screen is sent again when this screen comes back.
        if (!front && "HomeFragment".equals(event.getMsg())) {
            // Only a flag is kept, so several deferred events still produce a single reload.
            homePending = true;
        }
    }

    private void initLocation() {
        // The request runs only when neither permission is held; with either one held, updates
        // start at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
        } else {
            startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_CODE) {
            // Any one grant is enough. startLocation then uses GPS only if the fine permission was
            // among them.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                    return;
                }
            }
        }
    }

    private void startLocation() {
        // Stops a second start, such as a permission result that arrives after updates began, from
        // registering this listener twice.
        if (locationManager != null) {
            return;
        }
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        Location lastLocation = null;
        try {
            // Every usable provider is registered, and the cached fix of each is compared by time,
            // so the newest one is delivered right away.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // GPS needs the fine permission; with only the coarse one the network provider is used.
                if (!locationManager.getAllProviders().contains(provider) || (!fine && LocationManager.GPS_PROVIDER.equals(provider))) {
                    continue;
                }
                // 每 60 秒或移动 10 米更新一次
                locationManager.requestLocationUpdates(provider, 60 * 1000, 10, this);
                Location location = locationManager.getLastKnownLocation(provider);
                // Keeps the newer fix: a GPS fix from time 1000 and a network fix from time 2000
                // leave the network one.
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException ends the provider loop, but any cached fix found before it is
            // still delivered below.
            Log.e("location", "" + e.getMessage());
        }
        if (lastLocation != null) {
            onLocationChanged(lastLocation);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // The coordinates are stored as their String.valueOf text, for example "39.9".
        String lati = String.valueOf(location.getLatitude());
        String longi = String.valueOf(location.getLongitude());
        Log.d("print", getClass().getSimpleName() + ">>>>----定位--------->" + lati + "," + longi);
        SharedUtil.putString("latitude", lati);
        SharedUtil.putString("longitude", longi);
        // With no logged-in user the fix is only stored and announced; it is never uploaded or
        // queued.
        if (SharedUtil.getString("userID") != null) {
            // The address is looked up before the network check, so queued offline fixes carry one
            // too, or "" when the lookup gives nothing.
            String place = getPlace(location.getLatitude(), location.getLongitude());
            if (NetWorkUtils.isNetworkAvailable(this)) {
                // Fixes kept while offline go first, in one batch.
                if (locationentities.size() > 0) {
                    // The batch is serialized with Gson together with the current userID. It is
                    // then cleared so it is handed over only once.
                    HomeFragment.putLocationlist(new Gson().toJson(new Locationentitys(SharedUtil.getString("userID"), locationentities)));
                    locationentities.clear();
                }
                HomeFragment.putLocation(lati, longi, place);
            } else {
                // An offline fix is stamped with local time when it is queued, because its upload
                // happens later.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                locationentities.add(new Locationentity(longi, lati, place, time));
            }
        }
        // Posted for every fix, whether a user is logged in or not.
        EventBus.getDefault().post(new FirstEvent("LocationFragment"));
    }

    /**
     * 地址：Geocoder 的第一条结果的第一行，没有结果或出错时为 ""
     */
    private String getPlace(double latitude, double longitude) {
        try {
            // Asks for at most one result, and any exception falls through to "".
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            Log.e("location", "" + e.getMessage());
        }
        return "";
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {

    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when location never started, for example when the permission was denied.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // Unregisters to match the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
