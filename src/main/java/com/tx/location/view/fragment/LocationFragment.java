/*
 * Shows a signed-in user's recorded locations on an AMap map, filtered by a start and end time the
 * user picks, either as a colored track with start and end markers or as the latest position
 * alone. onCreateView wires the buttons and sets the range to the current day. initData then
 * fetches the location list off the main thread and splits the points into the lists that drawLine
 * and drawPoint read. The picker dialog in showtime changes the range fields and refetches on
 * confirm, and an EventBus message refetches while the track is showing. The fragment forwards its
 * lifecycle calls to the map view.
 */
package com.tx.location.view.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.tx.location.adapter.MyInfoWindowAdapter;
import com.tx.location.R;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.FirstEvent;
import com.tx.location.bean.LocationBean;
import com.tx.location.utils.NetWorkUtils;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.sonview.home.AddFriendActivity;
import com.tx.location.view.sonview.home.LocationActivity;
import com.tx.location.view.my.MemberActivity;
import com.tx.location.view.sonview.my.login.OneKeyLoginActivity;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives map taps through onMapClick, which initMap registers.
 */
public class LocationFragment extends Fragment implements AMap.OnMapClickListener {
    private MapView mMapView;
    /**
     * Inflated once and cached, so later onCreateView calls reuse it and the map keeps its state
     * when the view is recreated.
     */
    private View mView;

    private AMap aMap;
    private TextView startTime, endTime,locationInfo;
    private LinearLayout startLocation;
    private Button addFriend;
    private TextView time,times;
    /**
     * Every fetched point whose time falls inside the selected range, in response order; drawLine
     * animates over it and drawPoint reads its last element.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * In-range points recorded at or before zeroTime (a local midnight) in initData, drawn as the
     * first polyline.
     */
    private List<LatLng> latLng1 = new ArrayList<>();
    /**
     * In-range points recorded after zeroTime, drawn as the second polyline in its own color.
     */
    private List<LatLng> latLng2 = new ArrayList<>();
    /**
     * Position of the last record in the response, used by initData for the marker and the camera
     * center.
     */
    private LatLng latLng;
    /**
     * True while the track is showing; the guiji button flips it, and the EventBus refresh only
     * refetches while it is true.
     */
    private boolean isLine = true;

    private DatePicker datePicker;
    private HourAndMinutePicker hourAndMinutePicker;
    /**
     * Shared by the picker dialog: loaded from the edited bound before the dialog opens, then
     * overwritten from the pickers on confirm.
     */
    private Calendar cal;
    private Dialog alertDialog;
    /**
     * Epoch milliseconds of the selected range; initData keeps points strictly between them, and
     * the dialog rejects a start later than the end.
     */
    private long startTiemLong,endTiemLong;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates the view and creates the map. Later calls detach the cached view
        // from its old parent, because a view with a parent cannot be added to the new container.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_location, container, false);
            mMapView = mView.findViewById(R.id.map);
            mMapView.onCreate(savedInstanceState);
            if (aMap == null) {
                aMap = mMapView.getMap();
            }
        } else {
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }

        // These listeners and the default range below are set on every call, so coming back to the
        // fragment resets the range to today.
        mView.findViewById(R.id.starttimely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showtime(1);
            }
        });
        mView.findViewById(R.id.endtimely).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showtime(2);
            }
        });
        startTime = mView.findViewById(R.id.starttime);
        endTime = mView.findViewById(R.id.endtime);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        startTime.setText( df1.format(new Date())+" 00:00:00");
        endTime.setText( df1.format(new Date())+" 23:59:59");
        try {
            // Parsing the date-only string gives 00:00:00.000 in the device time zone, which is
            // the start of today.
            startTiemLong = df1.parse(df1.format(new Date())).getTime();
            // The end bound is 23:59:59.000 of the same day, in the same zone as the labels above.
            endTiemLong = df.parse( df1.format(new Date())+" 23:59:59").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        addFriend = mView.findViewById(R.id.addFriend);
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null stored userID means signed out, so the login screen opens instead of the
                // dialog.
                if (SharedUtil.getString("userID")==null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }else{
                    showTipsDialog();
                }
            }
        });
        time = mView.findViewById(R.id.timeCurrent);
        locationInfo = mView.findViewById(R.id.locationInfo);
        startLocation = mView.findViewById(R.id.start_location);
        initMap();
        // guiji alternates modes: from the track it shows only the latest point, and from the
        // point view it redraws the track. When signed out the mode stays unchanged.
        mView.findViewById(R.id.guiji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isLine) {
                    drawLine();
                    isLine = true;
                } else {
                    drawPoint();
                    isLine = false;
                }
            }
        });
        initData();
        // Gives midnight of the date one minute from now; at 23:59:30 the added minute moves it to
        // the next day before hour and minute are zeroed. Milliseconds are left as they were, and
        // showtime replaces the whole time with setTimeInMillis before reading it.
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        return mView;
    }
    private void initMap() {
        // This is only the starting zoom; initData later moves the camera to fit the fetched
        // points.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        UiSettings mUiSettings = aMap.getUiSettings();  //UISetting类 用于处理界面上的控件设置
        mUiSettings.setMyLocationButtonEnabled(false);  //定位button
        mUiSettings.setZoomControlsEnabled(false); //缩放是否显示
        aMap.setMyLocationEnabled(false);// 定位模式和图层地图的显示
        aMap.setOnMapClickListener(this);
        // Re-centers on the stored position. A null latitude sends the user to login, and a
        // latitude of exactly 0 is treated as no position and does nothing.
        startLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedUtil.getString("latitude")==null){
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }else{
                    Double latitude   = Double.parseDouble(SharedUtil.getString("latitude"));
                    Double longitude = Double.parseDouble(SharedUtil.getString("longitude"));
                    if (latitude!=0) {
                        LatLng latLng = new LatLng(latitude, longitude);
                        // clear removes the track and all markers, leaving only this position
                        // marker.
                        aMap.clear();
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show1))).position(new LatLng(latitude, longitude));
                        aMap.addMarker(options);
                    }
                }
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any tap removes every overlay, including the track; the point lists are untouched, so
        // drawing again from them restores it.
        aMap.clear();
        Log.d("print",getClass().getSimpleName() + ">>>>------------->经度" +latLng.longitude+"纬度"+latLng.latitude);
    }

    private void initData() {
        // Does nothing when signed out, leaving the lists and map as they were. The request runs
        // on the IO scheduler and results arrive on the main thread, where the map and views are
        // touched.
        if (SharedUtil.getString("userID") != null) {
            ApiRetrofit.getInstance().getApiService().getMeLocation(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("print", getClass().getSimpleName() + ">>>>-----onError-------->"
                                    + e);
                        }

                        @Override
                        public void onNext(LocationBean locationBean) {
                            Log.d("printlocationfragment",locationBean.toString());
                            // Only code 1 with data counts; any other response leaves the previous
                            // lists and drawing in place.
                            if (locationBean.getCode() == 1 && locationBean.getData() != null) {
                                // The lists are rebuilt on each response so repeated refreshes do
                                // not stack points.
                                latLngs.clear();
                                latLng1.clear();
                                latLng2.clear();
                                long curTime = System.currentTimeMillis();
                                int timezone = TimeZone.getDefault().getRawOffset() ;
                                // Rounds the current UTC time down to a whole day, then subtracts
                                // the zone's raw offset (daylight saving not included) to get a
                                // local midnight. At UTC+8 and 10:00 local (02:00 UTC), rounding
                                // gives 00:00 UTC, which is 08:00 local, and subtracting 8 hours
                                // gives 00:00 local today.
                                long zeroTime = curTime/(1000 * 3600 * 24)*(1000 * 3600 * 24) - timezone;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                for (LocationBean.DataBean addresslistBean : locationBean.getData
                                        ()) {
                                   try {
                                       // A record whose time does not parse is skipped by the
                                       // catch below, and the rest still load.
                                       Date date = sdf.parse(addresslistBean.getAddTime());
                                       long addtime = date.getTime();
                                       // Both bounds are exclusive, so a point stamped exactly at
                                       // the range start, such as 00:00:00 of the default day, is
                                       // left out.
                                       if (addtime > startTiemLong && addtime<endTiemLong) {
                                           // Points after that midnight go to latLng2 and earlier
                                           // ones to latLng1, so earlier days and today get
                                           // different line colors.
                                           if (addtime>zeroTime) {
                                               latLng2.add(new LatLng(Double.parseDouble(addresslistBean
                                                               .getLatitude())
                                                       , Double.parseDouble(addresslistBean
                                                               .getLongitude())));
                                           }else{
                                               latLng1.add(new LatLng(Double.parseDouble(addresslistBean
                                                               .getLatitude())
                                                       , Double.parseDouble(addresslistBean
                                                               .getLongitude())));
                                           }
                                           // Every in-range point also goes to latLngs, which
                                           // drives the markers, the animation and the camera
                                           // bounds.
                                           latLngs.add(new LatLng(Double.parseDouble(addresslistBean
                                                           .getLatitude())
                                                   , Double.parseDouble(addresslistBean
                                                           .getLongitude())));
                                       }
                                   } catch (ParseException e) {
                                       e.printStackTrace();
                                   }
                                }
                                // Once both lists hold points, the first "after zeroTime" point
                                // is appended to latLng1 once, so the two polylines meet.
                                if(latLng2.size()!=0&&latLng1.size()!=0) {
                                    latLng1.add(latLng2.get(0));
                                }
                                // Fits the camera to all in-range points with 200 pixels of
                                // padding; the center moves again below when the response has
                                // records.
                                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(LocationActivity.getBounds(latLngs), 200));
                                if (locationBean.getData().size() > 0) {
                                    // The last record of the full response, not only of the
                                    // filtered points, supplies the time and place labels and the
                                    // marker position.
                                    LocationBean.DataBean dataBean = locationBean.getData().get
                                            (locationBean.getData().size() - 1);
                                    latLng = new LatLng(Double.parseDouble(dataBean
                                            .getLatitude()), Double.parseDouble(dataBean
                                            .getLongitude()));
                                    time.setText(dataBean.getAddTime());
                                    locationInfo.setText(dataBean.getPlaceName());
                                    MarkerOptions options = new MarkerOptions().icon
                                            (BitmapDescriptorFactory.fromBitmap(BitmapFactory
                                                    .decodeResource(getResources(), R
                                                            .drawable.icon_show))).position
                                            (latLng);
                                    aMap.addMarker(options);
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng
                                            (latLng));
                                }

                                // drawLine clears the map first and redraws everything from the
                                // lists built above.
                                drawLine();
                            }
                        }
                    });
        }
    }

    /**
     * Shows only the most recent in-range point: for one point that is its only element, otherwise
     * the last element, so both branches place the same marker. An empty list leaves the map
     * untouched and shows a toast.
     */
    private void drawPoint(){
        Log.d("print",getClass().getSimpleName() + ">>>>------画点------->" + latLngs.toString());
        if (latLngs!=null&&latLngs.size()!=0){
            if (latLngs.size()==1) {
                aMap.clear();
                MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show))).position(latLngs.get(0));
                aMap.addMarker(options);
            }else{
                aMap.clear();
                MarkerOptions optionss = new MarkerOptions().
                        icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.
                                decodeResource(getResources(), R.drawable.icon_show))).
                        position(latLngs.get(latLngs.size() - 1));
                aMap.addMarker(optionss);
            }
        }else{
            Toast.makeText(getContext(),"暂无位置记录",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the range as a track: a toast when there are no points, a single marker with an info
     * window for one point, otherwise an animated cursor, two colored polylines and start and end
     * markers.
     */
    private void drawLine() {//坐标点
        for (LatLng latLng : latLngs) {
            Log.d("print",getClass().getSimpleName() + ">>>>---查看轨迹---------->" + latLng.latitude+"----"+latLng.longitude);
        }
        // Clearing before the empty check means an empty range also removes whatever was drawn
        // before.
        aMap.clear();
        if (latLngs!=null&&latLngs.size()!=0){
            if (latLngs.size()==1) {
                MarkerOptions options = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show))).position(latLngs.get(0));
                // The adapter is installed before the info window is shown so that it supplies the
                // window's content.
                aMap.setInfoWindowAdapter(new MyInfoWindowAdapter(getContext(),1));
                aMap.addMarker(options).showInfoWindow();
            }else {
                SmoothMoveMarker smoothMoveMarker = new SmoothMoveMarker(aMap);
                smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_cursor));
                LatLng drivePoint = latLngs.get(0);
                // Finds the track position nearest the first point and its index; that index is
                // overwritten with the first point, and the animation runs from it. The set writes
                // into the shared latLngs, and subList is a view over latLngs, not a copy.
                Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngs, drivePoint);
                latLngs.set(pair.first, drivePoint);
                List<LatLng> subList = latLngs.subList(pair.first, latLngs.size());
                smoothMoveMarker.setPoints(subList);
                // The total duration is fixed whatever the number of points, so longer tracks move
                // faster.
                smoothMoveMarker.setTotalDuration(40);
                smoothMoveMarker.startSmoothMove();
                //增加起点
                MarkerOptions option2 = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_start_texts))).position(latLngs.get(0));
                aMap.addMarker(option2).showInfoWindow();
                // Either list is empty when every point falls on one side of midnight, and its
                // polyline then has no points.
                aMap.addPolyline(new PolylineOptions().addAll(latLng1).width(10).color(getResources().getColor(R.color.greed)));
                aMap.addPolyline(new PolylineOptions().addAll(latLng2).width(10).color(getResources().getColor(R.color.lineColor)));
                //增加终点
                MarkerOptions optionss = new MarkerOptions().
                        icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.
                                decodeResource(getResources(), R.drawable.icon_end_texts))).
                        position(latLngs.get(latLngs.size() - 1));
                aMap.addMarker(optionss).showInfoWindow();
            }
        }else{
            Toast.makeText(getContext(),"暂无位置记录",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Registration is paired with onPause so the fragment is registered once while resumed;
        // EventBus throws when an already registered subscriber registers again.
        super.onResume();
        mMapView.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mMapView is only assigned in onCreateView, so it is null if the view was never created.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards the state so the map view gets it back through its onCreate call in
        // onCreateView.
        mMapView.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {//可以接收多个消息类型，设置多个onEventMainThread即可，或者获取传递过来的值进行判断用if
        // Only the message text LocationFragment triggers a refresh, and only in track mode; in
        // point mode the event is ignored.
        if (event.getMsg().equals("LocationFragment")) {
            Log.d("LocationFragment", "=====");
            //刷新
            if (isLine) {
                initData();
            }
        }
    }

    /**
     * type 1 edits the start bound and any other value edits the end bound. Signed-out users go to
     * login, and non-members go to the membership screen, or see a network toast when offline,
     * before any dialog opens.
     */
    private void showtime(final int type){
        if (SharedUtil.getString("userID")==null) {
            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
            Toast.makeText(getActivity(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SharedUtil.getBoolean("ismember")) {
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                startActivity(new Intent(getContext(), MemberActivity.class));
                Toast.makeText(getContext(), "开通vip会员可查看轨迹", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (type==1) {
            // The dialog opens on the current value of the bound being edited.
            cal.setTimeInMillis(startTiemLong);
        }else{
            cal.setTimeInMillis(endTiemLong);
        }
        alertDialog = new Dialog(getContext(),R.style.BottomDialog);
        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_calendar, null);
        times = content.findViewById(R.id.time);
        datePicker = content.findViewById(R.id.datePicker);
        hourAndMinutePicker = content.findViewById(R.id.hourAndMinutePicker);
        // Calendar months start at 0 and the picker's at 1, hence the +1 here and the -1 on
        // confirm.
        datePicker.setDate(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1,cal.get(Calendar.DAY_OF_MONTH));
        hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY),cal.get(Calendar.MINUTE));
        times.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
        // Cancel resets the pickers to now and rewrites the label from cal, which still holds the
        // bound loaded above; the dialog stays open and neither bound changes.
        content.findViewById(R.id.cancel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                if (type==1){
                    startTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()
                            .getTime()));
                }else{
                    endTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()
                            .getTime()));
                }
            }
        });
        content.findViewById(R.id.sure2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before validation, so a rejected choice also closes it, with
                // the toast as the only feedback.
                alertDialog.dismiss();
                // Only date, hour and minute are set, so the seconds and milliseconds of the
                // loaded bound carry over: editing the default end of 23:59:59 to 18:30 gives
                // 18:30:59.
                cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay(), hourAndMinutePicker.getHour(), hourAndMinutePicker.getMinute());
                if (type==1) {
                    long l = cal.getTime().getTime();
                    // A start equal to the end is accepted; a rejection leaves both bounds and
                    // labels unchanged and skips the refetch.
                    if (l>endTiemLong){
                        Toast.makeText(getContext(),"开始时间必须小于结束时间",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startTiemLong = l;
                    startTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()
                            .getTime()));
                }else{
                    long l = cal.getTime().getTime();
                    if (startTiemLong>l){
                        Toast.makeText(getContext(),"结束时间必须大于开始时间",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    endTiemLong = l;
                    endTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime()
                            .getTime()));
                }
                // Refetches and refilters the points with the new bounds.
                initData();
            }
        });
        datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int i, int i1, int i2) {
                times.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
            }
        });
        hourAndMinutePicker.setOnTimeSelectedListener(new HourAndMinutePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int i, int i1) {
                times.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
            }
        });
        alertDialog.setContentView(content);
        // The layout params exist only after setContentView; widening them to the screen width
        // lets the bottom-anchored dialog span the screen.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) content
                .getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        content.setLayoutParams(layoutParams);
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        alertDialog.show();
    }

    /**
     * Confirmation dialog shown before the add-friend screen opens; cancel only dismisses it.
     */
    private void showTipsDialog() {
        final Dialog dialog = new Dialog(getContext(),
                R.style.DialogTheme);
        View tipsView = View.inflate(getContext(), R.layout.dialog_tips, null);
        dialog.setContentView(tipsView);
        dialog.show();
        // The width is four fifths of the screen in integer math, e.g. 1080 / 5 = 216, times 4 =
        // 864 pixels; -2 is WRAP_CONTENT for the height.
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels/5*4, -2);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AddFriendActivity.class));
                dialog.dismiss();
            }
        });
    }


}
