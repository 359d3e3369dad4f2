/*
 * Shows one contact's recorded positions on an AMap map for a chosen time window, either as a
 * two-coloured track or as end markers. onCreate sets the window to today 00:00:00 to 23:59:59 and
 * calls initData. initData posts the stored user token and the friend id, keeps only points
 * strictly inside the window, splits them at local midnight and frames the camera over all of
 * them. initSelected then draws the line view and wires the line and point toggles to drawLine and
 * drawPoint, which both clear the map first. Members pick new bounds in showtime's bottom dialog,
 * whose confirm button checks their order and calls initData again.
 */
package com.tx.location.view.sonview.home;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.tx.location.adapter.MyInfoWindowAdapter;
import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.LocationBean;
import com.tx.location.utils.NetWorkUtils;
import com.tx.location.utils.SharedUtil;
import com.tx.location.utils.sin.SignForInster;
import com.tx.location.view.ActivityStack;
import com.tx.location.view.my.MemberActivity;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationActivity extends AppCompatActivity {
    private final String TAG = LocationActivity.class.getSimpleName();
    private TextView name,startTime,endTime,time;
    private String friendid;//好友id
    private AMap aMap;
    private MapView mMapView;
    /**
     * Every point inside the current window, in server order; the camera frames it, and it feeds
     * the markers and the moving cursor.
     */
    private List<LatLng> latLngs=new ArrayList<LatLng>();
    /**
     * Points in the window stamped at or before today's local midnight, drawn as the first
     * polyline; it gets today's first point appended so the two lines join.
     */
    private List<LatLng> latLng1=new ArrayList<LatLng>();
    /**
     * Points in the window stamped after today's local midnight, drawn as the second polyline.
     */
    private List<LatLng> latLng2=new ArrayList<LatLng>();
    private LinearLayout line,point;

    private Dialog alertDialog;
    /**
     * Scratch calendar shared by showtime and its buttons; it is reloaded from the chosen bound
     * each time the dialog opens.
     */
    private Calendar cal;
    private DatePicker datePicker;
    private HourAndMinutePicker hourAndMinutePicker;
    /**
     * Window bounds in epoch milliseconds, compared strictly against each point's time; the
     * dialog's confirm button keeps start no later than end.
     */
    private long startTiemLong;
    private long endTiemLong;


    /**
     * Wires the back button, the two membership-gated time buttons and the track toggle, and sets
     * the default window. It then creates the map before initData, so the camera and overlays have
     * a map to act on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        ActivityStack.getInstance().addActivity(this);
        Window window = getWindow();
        //5.0以上修改状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the status bar is made transparent with content laid out behind it;
            // from Marshmallow the light-status-bar flag is added as well.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }else{
            //4.4
            getWindow().addFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
        }

        //返回键
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        friendid= intent.getStringExtra("friendid");

        name=findViewById(R.id.name);
        name.setText(intent.getStringExtra("name"));

        //设置开始结束时间
        findViewById(R.id.starttimely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-members never reach the picker: with a network they are sent to
                // MemberActivity with a toast, and without one only a toast shows.
                if (!SharedUtil.getBoolean("ismember")) {
                    if (NetWorkUtils.isNetworkAvailable(LocationActivity.this) == true) {
                        startActivity(new Intent(LocationActivity.this, MemberActivity.class));
                        Toast.makeText(LocationActivity.this, "开通vip会员可查看轨迹", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(LocationActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                } else {

                    showtime(1);
                }
            }
        });
        findViewById(R.id.endtimely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SharedUtil.getBoolean("ismember")) {
                    if (NetWorkUtils.isNetworkAvailable(LocationActivity.this) == true) {
                        startActivity(new Intent(LocationActivity.this, MemberActivity.class));
                        Toast.makeText(LocationActivity.this, "开通vip会员可查看轨迹", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(LocationActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                }else {
                    // Same gating as the start button; members open the picker in end mode.
                    showtime(2);
                }
            }
        });
        startTime=findViewById(R.id.starttime);
        endTime=findViewById(R.id.endtime);

        // Both labels show today's date, for example the start reads that date at 00:00:00 and the
        // end the same date at 23:59:59.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd");
        startTime.setText(df.format(new Date())+" 00:00:00");
        endTime.setText(df.format(new Date())+" 23:59:59");

        try {
            // Parsing the date-only string gives local midnight, so the default window runs from
            // 00:00:00.000 to 23:59:59.000. A point stamped exactly at midnight falls outside it,
            // because initData compares strictly.
            startTiemLong = df.parse(df.format(new Date())).getTime();
            endTiemLong = sdf.parse(df.format(new Date())+" 23:59:59").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        line = findViewById(R.id.line);
        point = findViewById(R.id.point);

        mMapView = findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mMapView.onCreate(savedInstanceState);
        // initMap must follow mMapView.onCreate, since it reads getMap from the created view.
        initMap();

        findViewById(R.id.guiji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two modes. Before the first load neither view is selected, so
                // the first tap picks point mode, and drawPoint shows the no-record toast if
                // nothing has loaded yet.
                if (point.isSelected()){
                    line.setSelected(true);
                    point.setSelected(false);
                    drawLine();
                }else{
                    line.setSelected(false);
                    point.setSelected(true);
                    drawPoint();
                }
            }
        });

        // Runs once here with the default window; later runs come from the dialog's confirm
        // button.
        initData();

        // Adding a minute and then zeroing hour, minute and second lands on today's 00:00:00,
        // except at 23:59, when the added minute rolls into the next day first. showtime
        // overwrites it with setTimeInMillis before any use.
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE,1);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.HOUR_OF_DAY,0);
        cal.set(Calendar.MINUTE,0);
    }

    private void initMap() {
        // Zoom 17 is only the starting view, since a successful load moves the camera to frame the
        // track.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));//设置放大级别
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置是否显示定位按钮 默认：false
        aMap.getUiSettings().setZoomControlsEnabled(false);//设置是否显示缩放按钮（>17） 默认：true
        aMap.setMyLocationEnabled(false);//设置是否可触发定位并显示定位层 默认：false

    }

    private void initData() {
        // Nothing is requested when no userID is stored. The TreeMap keeps parameters in key order
        // (beinvitedUid before userToken) for SignForInster.maptobody, and the friend id is left
        // out when the intent carried none.
        if (SharedUtil.getString("userID") != null) {
            Map<String, Object> map = new TreeMap<>(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            map.put("userToken", SharedUtil.getString("userID"));
            if (friendid != null)
                map.put("beinvitedUid", friendid);

            String mapbody = SignForInster.maptobody(map);
            // The body is sent form-encoded; the request runs on the io scheduler and results
            // arrive on the main thread, where the map and toasts are touched.
            RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), mapbody);
            ApiRetrofit.getInstance().getApiService().getMeLocation(body).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onNext(LocationBean locationBean) {
                            Log.d("printlocationfragment", locationBean.toString());
                            // Only code 1 with non-null data replaces the lists; any other code
                            // shows the server's message and leaves the previous track as it was.
                            if (locationBean.getCode() == 1) {
                                if (locationBean.getData() != null) {
                                    // Clearing first makes each reload from the dialog replace the
                                    // track instead of adding to it.
                                    latLngs.clear();
                                    latLng1.clear();
                                    latLng2.clear();
                                    // Local midnight today: the local time (now plus the zone's
                                    // offset) floored to a whole day, less that offset again.
                                    // Points after it count as today's track.
                                    long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
                                    long todayStartTimeLong = ((System.currentTimeMillis() + offset)/(DateUtils.DAY_IN_MILLIS))*DateUtils.DAY_IN_MILLIS - offset;
                                    SimpleDateFormat format = new SimpleDateFormat(
                                            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                                    for (LocationBean.DataBean data : locationBean.getData()) {
                                        Log.d("printlocationTimeAll", data.getAddTime() + "==" + data.getPhone());
                                        // Example: with a window from yesterday 20:00 to today
                                        // 10:00, a point at 22:15 yesterday goes to latLng1 and
                                        // one at 07:30 today goes to latLng2, and both go to
                                        // latLngs. A time that fails to parse drops only that
                                        // point.
                                        long locationTimeC = 0;
                                        try {
                                            locationTimeC = format.parse(data.getAddTime()).getTime();
                                            Log.e("time",startTiemLong+","+locationTimeC+","+endTiemLong);
                                            if (locationTimeC > startTiemLong&&locationTimeC<endTiemLong) {
                                                Log.e("locationTimeC", data.getAddTime());
                                                if (locationTimeC > todayStartTimeLong) {//实际轨迹
                                                    latLng2.add(new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude())));
                                                } else {
                                                    latLng1.add(new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude())));
                                                }
                                                latLngs.add(new LatLng(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude())));
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    // Once both lists have points, the first of today's points is
                                    // appended to the earlier list once, so the two polylines meet.
                                    if (latLng2.size() != 0 && latLng1.size() != 0) {
                                        latLng1.add(latLng2.get(0));
                                    }
                                    //放大缩小全部轨迹
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LocationActivity.getBounds(latLngs), 200));

                                    // Every successful load redraws in line mode, replacing
                                    // whichever mode was showing.
                                    initSelected();
                                }
                            } else
                                Toast.makeText(LocationActivity.this, locationBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A failed request only shows a toast; the lists and the drawn track
                            // from the last load stay.
                            Toast.makeText(LocationActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });
        }
    }
    /**
     * Includes each point in the builder; a null list returns a build of a builder with nothing
     * included.
     */
    public static LatLngBounds getBounds(List<LatLng> pointList) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (null == pointList) {
            return builder.build();
        }

        for (int i = 0; i < pointList.size(); i++) {
            builder.include(pointList.get(i));
        }
        return builder.build();
    }

    /**
     * Called after each load; it sets new line and point click listeners, and each replaces the
     * previous listener on the same view.
     */
    private void initSelected() {
        point.setSelected(false);
        line.setSelected(true);
        drawLine();

        line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                line.setSelected(true);
                point.setSelected(false);
                Log.e(TAG,"click line");
                drawLine();
            }
        });
        point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                line.setSelected(false);
                point.setSelected(true);
                drawPoint();
            }
        });
    }

    /**
     * Draws the track view after clearing the map. An empty list only shows a toast, and a single
     * point gets one marker with MyInfoWindowAdapter's info window. Two or more points get the
     * moving cursor, start and end markers, and two polylines.
     */
    private void drawLine(){
        for (LatLng l:latLngs){
            Log.d("print",getClass().getSimpleName()+">>>>---查看轨迹---------->"+l.latitude+"----"+l.longitude);
        }
        aMap.clear();
        if (latLngs == null || latLngs.size() == 0){
            Toast.makeText(LocationActivity.this, "暂无位置记录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (latLngs.size() == 1){

            MarkerOptions option3 = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_show)))
                    .position(latLngs.get(0));
            aMap.setInfoWindowAdapter(new MyInfoWindowAdapter(LocationActivity.this,1));
            aMap.addMarker(option3).showInfoWindow();
        }else {
            //实际轨迹小车
            final SmoothMoveMarker smoothMarker = new SmoothMoveMarker(aMap);
            smoothMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_cursor));
            // The cursor starts at the index SpatialRelationUtil reports as nearest to the first
            // point. That slot is overwritten with the first point, and the cursor gets the
            // sub-list from there to the end. set writes into latLngs itself and subList is a view
            // over it, so later draws see the change.
            LatLng drivePoint =  latLngs.get(0);
            Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngs, drivePoint);
            latLngs.set(pair.first, drivePoint);
            List<LatLng> subList = latLngs.subList(pair.first, latLngs.size());
            smoothMarker.setPoints(subList);
            // SmoothMoveMarker takes this duration in seconds, so the cursor crosses the whole
            // sub-list in 40 seconds.
            smoothMarker.setTotalDuration(40);
            smoothMarker.startSmoothMove();


            MarkerOptions option3 = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_start_texts)))
                    .position(latLngs.get(0));
            aMap.addMarker(option3).showInfoWindow();

            // Points from before today's midnight and points after it get separate colours. The
            // joining point added in initData makes the first line end where the second begins; an
            // empty list gives an empty polyline.
            aMap.addPolyline(new PolylineOptions()
                    .addAll(latLng1)
                    .width(10)
                    .color(getResources().getColor(R.color.greed)));
            aMap.addPolyline(new PolylineOptions()
                    .addAll(latLng2)
                    .width(10)
                    .color(getResources().getColor(R.color.lineColor)));
            MarkerOptions option2 = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_end_texts)))
                    .position(latLngs.get(latLngs.size()-1));
            aMap.addMarker(option2).showInfoWindow();


        }

    }

    /**
     * Shows only the ends of the window, not every fix: one marker for a single point, otherwise
     * markers on the first and last points, all with the same icon and no info window.
     */
    private void drawPoint(){
        for (LatLng l:latLngs){
            Log.d("print",getClass().getSimpleName()+">>>>---查看轨迹---------->"+l.latitude+"----"+l.longitude);
        }
        aMap.clear();
        if (latLngs == null || latLngs.size() == 0){
            Toast.makeText(LocationActivity.this, "暂无位置记录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (latLngs.size() == 1){

            MarkerOptions option3 = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_show)))
                    .position(latLngs.get(latLngs.size()-1));
            aMap.addMarker(option3);
        }else {

            MarkerOptions option3 = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_show)))
                    .position(latLngs.get(0));
            aMap.addMarker(option3);

            MarkerOptions option2 = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_show)))
                    .position(latLngs.get(latLngs.size()-1));
            aMap.addMarker(option2);

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
        // MapView needs the activity's lifecycle calls passed on to it; onDestroy and
        // onSaveInstanceState below do the same.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG,"onPause");
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG,"onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG,"onDestroy");
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG,"onSaveInstanceState");
        mMapView.onSaveInstanceState(outState);
    }
    /**
     * 显示弹出框
     */
    private void showtime(int i) {
        // Mode 1 edits the start bound and any other value edits the end bound. The calendar is
        // loaded from that bound so the pickers open on its current value. DatePicker months run 1
        // to 12 while Calendar months run 0 to 11, hence the +1 here and the -1 on confirm: March
        // is Calendar.MONTH 2 and shows as 3.
        if (i ==1)
            cal.setTimeInMillis(startTiemLong);
        else
            cal.setTimeInMillis(endTiemLong);
        alertDialog = new Dialog(this,R.style.BottomDialog);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_calendar,null);
        time = dialogView.findViewById(R.id.time);
        datePicker = dialogView.findViewById(R.id.datePicker);
        hourAndMinutePicker = dialogView.findViewById(R.id.hourAndMinutePicker);
        datePicker.setDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1,cal.get(Calendar.DAY_OF_MONTH));
        hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE));
        time.setText(datePicker.getDate()+hourAndMinutePicker.gettime());

        dialogView.findViewById(R.id.cancel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel neither closes the dialog nor changes a bound. It turns the pickers to
                // now and rewrites the bound's label from cal, which still holds the bound's
                // value.
                datePicker.setDate(Calendar.getInstance().get(Calendar.YEAR),Calendar.getInstance().get(Calendar.MONTH)+1,Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),Calendar.getInstance().get(Calendar.MINUTE));
                if (i == 1)
                    startTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                else
                    endTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
            }
        });
        dialogView.findViewById(R.id.sure2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // cal.set with five fields leaves seconds and milliseconds as they were, so the
                // end bound keeps the :59 of its default: picking 18:30 for the end gives
                // 18:30:59.
                cal.set(datePicker.getYear(),datePicker.getMonth()-1,datePicker.getDay(),hourAndMinutePicker.getHour(),hourAndMinutePicker.getMinute());
                // A start after the end, or an end before the start, is rejected with a toast
                // after the dialog has closed, and both bounds stay. Equal bounds pass, but then
                // no point meets the strict comparison in initData.
                if (i == 1){
                    long l = cal.getTime().getTime();
                    if (l>endTiemLong){
                        Toast.makeText(LocationActivity.this, "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startTiemLong = l;
                    startTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                } else{
                    long l = cal.getTime().getTime();
                    if (startTiemLong>l){
                        Toast.makeText(LocationActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    endTiemLong = l;
                    endTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                }

                // A valid change fetches the whole history again and filters it against the new
                // window.
                initData();
            }
        });
        datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // The dialog's header follows both pickers as they move; the bounds change only on
                // confirm.
                time.setText(datePicker.getDate()+hourAndMinutePicker.gettime());
            }
        });
        hourAndMinutePicker.setOnTimeSelectedListener(new HourAndMinutePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                time.setText(datePicker.getDate()+hourAndMinutePicker.gettime());
            }
        });
        alertDialog.setContentView(dialogView);
        // Stretches the dialog to the full screen width and anchors it to the bottom with the
        // BottomDialog animation.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        dialogView.setLayoutParams(layoutParams);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        alertDialog.show();

    }
}
