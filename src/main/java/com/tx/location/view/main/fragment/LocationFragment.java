/*
 * Shows the signed-in user's location records on an AMap map for a chosen time window, and offers
 * buttons to re-center on the saved position, open track and add-friend screens, and show friends'
 * positions. onCreateView builds the view once, sets the window to today from 00:00:00 to 23:59:59
 * and calls initMap, initData and initfriendlocation. initData fetches the user's records, keeps
 * those inside the window, and splits them into latLngs, latLng1 and latLng2; drawLine then draws
 * them. showtime's dialog changes startTiemLong or endTiemLong and calls initData again.
 * getfriendlist and showdialogfriend store friendid and friendname, which the friend panel's
 * buttons pass on to LocationActivity.
 */
package com.tx.location.view.main.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.baidu.mobstat.StatService;
import com.tx.location.R;
import com.tx.location.adapter.DialogAdapter;
import com.tx.location.adapter.MyInfoWindowAdapter;
import com.tx.location.api.ApiRetrofit;
import com.tx.location.bean.FirstEvent;
import com.tx.location.bean.Friendlocationentity;
import com.tx.location.bean.LocationBean;
import com.tx.location.utils.NetWorkUtils;
import com.tx.location.utils.SharedUtil;
import com.tx.location.view.sonview.home.AddFriendActivity;
import com.tx.location.view.sonview.home.LocationActivity;
import com.tx.location.view.sonview.my.MembersActivity;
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
 * Implements the map-click listener so initMap can register the fragment itself; a tap on the map
 * clears every overlay and hides the friend action panel.
 */
public class LocationFragment extends Fragment implements AMap.OnMapClickListener {
    private MapView mMapView;
    private View mView;
    private AMap aMap;
    /**
     * Every point whose time falls strictly inside the chosen window, in response order; initData
     * refills it and drawLine reads it and overwrites one entry in place.
     */
    private List<LatLng> latLngs = new ArrayList<>();
    /**
     * Window points stamped at or before today's local midnight, drawn as the first polyline; when
     * latLng2 is also non-empty it gets latLng2's first point appended so the two lines join.
     */
    private List<LatLng> latLng1 = new ArrayList<>();
    /**
     * Window points stamped after today's local midnight, drawn as a second polyline in a
     * different color.
     */
    private List<LatLng> latLng2 = new ArrayList<>();
    private boolean isLine = true;
    private LinearLayout startLocation, addFriend, friend_location, friend_locationly;
    /**
     * Set by initData to the position of the last record in the response.
     */
    private LatLng latLng;
    private TextView startTime, endTime, times;
    /**
     * Window start in epoch milliseconds; initData keeps only records strictly later than this,
     * and the picker's confirm handler keeps it no later than endTiemLong.
     */
    private long startTiemLong;
    /**
     * Window end in epoch milliseconds; initData keeps only records strictly earlier than this.
     */
    private long endTiemLong;
    /**
     * Shared by the picker dialog: showtime loads the start or end bound into it, and the confirm
     * handler writes the picked date and time back into it.
     */
    private Calendar cal;  // 日历
    private TextView time;//显示当前时间
    private TextView locationInfo;//地址信息
    private DatePicker datePicker;//日期
    private HourAndMinutePicker hourAndMinutePicker;//时分
    private Dialog alertDialog;//底部弹出框
    /**
     * Chosen friend's id and name, set by getfriendlist or the friend picker and sent to
     * LocationActivity by the panel buttons for members.
     */
    private String friendid;
    private String friendname;
    private DialogAdapter adapter;
    private RecyclerView recycler;
    /**
     * Friend picker dialog, kept in a field so the item click handler can dismiss it.
     */
    private AlertDialog alertDialogs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept for the fragment's life, so the MapView and aMap
        // are created only on the first call.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_location, container, false);
            mMapView = mView.findViewById(R.id.map);
            //保存地图当前的状态
            mMapView.onCreate(savedInstanceState);
            if (aMap == null) {
                aMap = mMapView.getMap();
            }

        } else {
            // A reused view may still be attached to the container from the previous view cycle;
            // it is detached first because a view can have only one parent.
            if (mView.getParent() != null) {
                ((ViewGroup) mView.getParent()).removeView(mView);
            }
        }
        // The start and end rows both open the same picker; type 1 edits the start bound and type
        // 2 the end bound.
        LinearLayout timestarts = mView.findViewById(R.id.starttimely);
        timestarts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开始时间
                showtime(1);
            }
        });
        LinearLayout timeends = mView.findViewById(R.id.endtimely);
        timeends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //结束时间
                showtime(2);
            }
        });
        startTime = mView.findViewById(R.id.starttime);
        endTime = mView.findViewById(R.id.endtime);
        // The default window is today. startTiemLong parses the date alone, which gives local
        // midnight, and endTiemLong parses the date with 23:59:59, which is midnight plus
        // 86,399,000 ms.
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        startTime.setText(simpleDateFormat.format(new Date()) + " 00:00:00");
        endTime.setText(simpleDateFormat.format(new Date()) + " 23:59:59");
        // If parsing fails, both bounds keep their previous values, which are zero on first
        // creation.
        try {
            startTiemLong = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
            endTiemLong = simpleDateFormat1.parse(simpleDateFormat.format(new Date()) + " 23:59:59").getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        time = mView.findViewById(R.id.timeCurrent);
        locationInfo = mView.findViewById(R.id.locationInfo);

        //定位到本人保存的位置
        startLocation = mView.findViewById(R.id.start_location);
        startLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the latitude key is checked; a missing latitude is treated as signed out
                // and leads to login. A saved latitude of exactly 0 draws nothing.
                if (SharedUtil.getString("latitude") != null) {
                    Double latitude = Double.parseDouble(SharedUtil.getString("latitude"));
                    Double longitude = Double.parseDouble(SharedUtil.getString("longitude"));
                    if (latitude != 0) {
                        LatLng latLng = new LatLng(latitude, longitude);
                        // Clearing first removes any drawn track or friend marker, so only the
                        // user's own marker remains.
                        aMap.clear();
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        MarkerOptions markerOption = new MarkerOptions()
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show4)))
                                .position(new LatLng(latitude, longitude));
                        aMap.addMarker(markerOption);
                    }
                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A null userID means signed out; most buttons in this file use this test before opening a
        // screen.
        mView.findViewById(R.id.guiji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //传递本人的名字
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("name", "本人");
                    startActivity(intent);
                }

            }
        });
        addFriend = mView.findViewById(R.id.addFriend);
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    // When the showad flag is set, AddFriendActivity opens at once. Otherwise the
                    // tips dialog appears first, and its agree button opens the same screen.
                    if (SharedUtil.getBoolean("showad")) {
                        startActivity(new Intent(getContext(), AddFriendActivity.class));
                    } else {
                        showTipsDialog();
                    }
                }

            }
        });

        // initMap needs the aMap obtained above. initData's callback later draws on aMap and
        // writes the time and locationInfo views found above, so those lookups must come first.
        initMap();//初始化地图
        initData();
        initfriendlocation();
        // 创建日历，默认的系统时间+1分钟
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        //时分秒归零
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        return mView;
    }

    /**
     * Wires the friend button and the two buttons of the friend panel that the friend button
     * reveals.
     */
    private void initfriendlocation() {
        friend_location = mView.findViewById(R.id.friend_location);
        friend_locationly = mView.findViewById(R.id.friend_locationly);
        mView.findViewById(R.id.lookguiji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-members are sent with the fixed id "yanshi" and name "好友" instead of a real
                // friend, matching the sample point shown to them; members get the stored friendid
                // and friendname.
                friend_locationly.setVisibility(View.GONE);
                if (!SharedUtil.getBoolean("ismember")) {
                    //传递对方的名字
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid", "yanshi");
                    intent.putExtra("name", "好友");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid", friendid);
                    intent.putExtra("name", friendname);
                    startActivity(intent);
                }
            }
        });
        //查看地址信息
        mView.findViewById(R.id.lookdizhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the track button, except that the non-member case also sets showdiolog
                // to true. The member case sends the same extras as the track button.
                friend_locationly.setVisibility(View.GONE);
                if (!SharedUtil.getBoolean("ismember")) {
                    //传递对方的名字
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid", "yanshi");
                    intent.putExtra("name", "好友");
                    intent.putExtra("showdiolog", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LocationActivity.class);
                    intent.putExtra("friendid", friendid);
                    intent.putExtra("name", friendname);
                    startActivity(intent);
                }
            }
        });
        friend_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed-out users go to login. Non-members see the panel with a fixed coordinate
                // marked by icon_show3. Members trigger a server fetch of their friends'
                // positions.
                if (SharedUtil.getString("userID") != null) {
                    if (!SharedUtil.getBoolean("ismember")) {
                        ///定位一个示例点
                        friend_locationly.setVisibility(View.VISIBLE);
                        LatLng latLng = new LatLng(22.54216204277276, 113.95114957060832);
                        aMap.clear();
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        MarkerOptions markerOption = new MarkerOptions()
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show3)))
                                .position(latLng);
                        aMap.addMarker(markerOption);
                    } else {
                        //获取好友的位置
                        getfriendlist();

                    }

                } else {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The camera starts at zoom level 17 until initData reframes it. The built-in location button
     * and location layer are turned off, so every position on this map comes from saved
     * preferences or the server.
     */
    private void initMap() {
        //设置默认的缩放比例
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));

        UiSettings uiSettings = aMap.getUiSettings();
        //设置定位按钮是否可见
        uiSettings.setMyLocationButtonEnabled(false);
        //设置地图放大缩小按钮是否可见
        uiSettings.setZoomControlsEnabled(false);
        aMap.setMyLocationEnabled(false);
        //设置地图点击监听事件
        aMap.setOnMapClickListener(this);
    }

    /**
     * Does nothing when signed out. Otherwise it fetches the user's records on an IO thread and
     * handles them on the main thread, where the map and views may be touched. It runs at view
     * creation and after each accepted picker change.
     */
    private void initData() {
        if (SharedUtil.getString("userID") != null) {
            //请求位置数据
            ApiRetrofit.getInstance().getApiService().getMeLocation(SharedUtil.getString("userID"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<LocationBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d("print", getClass().getSimpleName() + ">>>>-----onError-------->" + e);
                        }

                        @Override
                        public void onNext(LocationBean bean) {
                            Log.d("printlocationfragment", bean.toString());
                            // Only a response with code 1 and non-null data is drawn; other codes
                            // change nothing, and errors are only logged.
                            if (bean.getCode() == 1) {
                                if (bean.getData() != null) {
                                    // The lists are emptied on every response so a narrower window
                                    // does not keep points from an earlier fetch.
                                    latLngs.clear();
                                    latLng1.clear();
                                    latLng2.clear();
                                    // This computes local midnight of today as epoch milliseconds:
                                    // the local time (now plus the zone's offset) floored to a
                                    // whole day, less that offset again.
                                    long offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
                                    // Example with an offset of 3,600,000 ms and now = 10 ×
                                    // 86,400,000 + 82,800,000: now + offset is exactly 11 days, so
                                    // the floor stays 950,400,000 and the result is 946,800,000,
                                    // local midnight of day 11.
                                    long longToday = ((System.currentTimeMillis() + offset) / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24) - offset;
                                    // Each record's addTime must match this pattern; a record
                                    // whose time cannot be parsed is skipped and its stack trace
                                    // printed.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                    //处理坐标数组
                                    for (final LocationBean.DataBean entity : bean.getData()) {
                                        try {
                                            long aLong = simpleDateFormat.parse(entity.getAddTime()).getTime();
                                            // Both bounds are exclusive: with the default end of
                                            // 23:59:59.000, a record stamped exactly 23:59:59 is
                                            // left out.
                                            if (aLong > startTiemLong && aLong < endTiemLong) {
                                                // A record stamped exactly at midnight goes to
                                                // latLng1, because the test is strictly greater.
                                                if (aLong > longToday) {
                                                    //如果数据时间大于今天0点
                                                    latLng2.add(new LatLng(Double.parseDouble(entity.getLatitude()), Double.parseDouble(entity.getLongitude())));
                                                } else {
                                                    latLng1.add(new LatLng(Double.parseDouble(entity.getLatitude()), Double.parseDouble(entity.getLongitude())));
                                                }

                                                latLngs.add(new LatLng(Double.parseDouble(entity.getLatitude()), Double.parseDouble(entity.getLongitude())));
                                            }

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    //处理跨天的判断
                                    if (latLng2.size() != 0 && latLng1.size() != 0) {
                                        // Example: latLng1 [A, B] and latLng2 [C, D] become [A, B,
                                        // C] and [C, D], so the earlier line ends where today's
                                        // begins.
                                        latLng1.add(latLng2.get(0));
                                    }
                                    // Frames all kept points with 200 pixels of padding around the
                                    // edge.
                                    aMap.moveCamera(CameraUpdateFactory
                                            .newLatLngBounds(LocationActivity.getBounds(latLngs), 200));
                                    // The newest record is taken from the whole response, not from
                                    // the filtered window, so the time and address labels can
                                    // describe a point outside the chosen range.
                                    if (bean.getData().size() > 0) {
                                        //最新的位置
                                        LocationBean.DataBean temp = bean.getData().get(bean.getData().size() - 1);
                                        latLng = new LatLng(Double.parseDouble(temp.getLatitude()), Double.parseDouble(temp.getLongitude()));
                                        time.setText(temp.getAddTime());
                                        locationInfo.setText(temp.getPlaceName());

                                    }
                                    //绘制轨迹
                                    drawLine();
                                }
                            }

                        }
                    });
        }
    }

    //点击其他触点回归默认视图
    @Override
    public void onMapClick(LatLng latLng) {
        // Removes the track and every marker; the track returns only after initData runs again.
        aMap.clear();
        friend_locationly.setVisibility(View.GONE);
        Log.d("print", getClass().getSimpleName() + ">>>>------------->经度" + latLng.longitude + "纬度" + latLng.latitude);
    }

    private void drawPoint() {
        Log.d("print", getClass().getSimpleName() + ">>>>------画点------->" + latLngs.toString());
        if (latLngs == null || latLngs.size() == 0) {
            Toast.makeText(getContext(), "暂无位置记录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (latLngs.size() == 1) {
            aMap.clear();
            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show)))
                    .position(latLngs.get(0));
            aMap.addMarker(markerOption);
            return;
        }
        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show)))
                .position(latLngs.get(latLngs.size() - 1));
        aMap.addMarker(markerOption);

    }

    //绘制轨迹
    private void drawLine() {
        // Rebuilds the whole overlay from latLngs, latLng1 and latLng2. No points shows a toast,
        // one point gets a single marker with its info window, and two or more get an animated
        // cursor, start and end markers, and two polylines.
        for (LatLng datum : latLngs) {
            Log.d("print", getClass().getSimpleName() + ">>>>---查看轨迹---------->" + datum.latitude + "----" + datum.longitude);
        }
        // Clearing comes before the empty check so that an empty window also removes a previously
        // drawn track.
        aMap.clear();
        if (latLngs == null || latLngs.size() == 0) {
            Toast.makeText(getContext(), "暂无位置记录", Toast.LENGTH_SHORT).show();
            return;
        }
        if (latLngs.size() == 1) {
            //如果是只有一个点直接进行打点操作
            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show)))
                    .position(latLngs.get(0));
            // The single-point marker's info window is built by MyInfoWindowAdapter in mode 1, and
            // the adapter is set before showInfoWindow is called.
            aMap.setInfoWindowAdapter(new MyInfoWindowAdapter(getContext(), 1));
            aMap.addMarker(markerOption)
                    .showInfoWindow();
        } else {

            // The smooth-move marker slides the icon_cursor image along the point list given to
            // setPoints.
            SmoothMoveMarker smoothMoveMarker = new SmoothMoveMarker(aMap);
            smoothMoveMarker.setDescriptor(BitmapDescriptorFactory.fromResource(R.drawable.icon_cursor));
            final LatLng firstPoint = latLngs.get(0);
            // The helper returns an index into latLngs together with a point. latLngs.set writes
            // the first point into that slot of the field itself, and subList is a view backed by
            // latLngs rather than a copy.
            final Pair<Integer, LatLng> pair = SpatialRelationUtil.calShortestDistancePoint(latLngs, firstPoint);
            //将最短距离点的位置替换为起点
            latLngs.set(pair.first, firstPoint);
            //截取最短距离点到轨迹结束点的部分轨迹
            List<LatLng> sublist = latLngs.subList(pair.first, latLngs.size());
            smoothMoveMarker.setPoints(sublist);
            //设置滑动总时间
            smoothMoveMarker.setTotalDuration(40);
            smoothMoveMarker.startSmoothMove();
            //画点
            MarkerOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_start_texts)))
                    .position(latLngs.get(0));
            // The start marker goes on element 0 of latLngs, which is still the first record in
            // the window.
            aMap.addMarker(markerOption).showInfoWindow();
            // latLng1 is drawn in the greed color and latLng2 in lineColor, both 10 px wide;
            // either list may be empty, and then that line has no points.
            aMap.addPolyline(new PolylineOptions()
                    .addAll(latLng1).width(10).color(getResources().getColor(R.color.greed)));

            aMap.addPolyline(new PolylineOptions()
                    .addAll(latLng2).width(10).color(getResources().getColor(R.color.lineColor)));
            MarkerOptions markerOption2 = new MarkerOptions()
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_end_texts)))
                    .position(latLngs.get(latLngs.size() - 1));
            // The end marker goes on the last point inside the window.
            aMap.addMarker(markerOption2).showInfoWindow();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
        // The fragment receives FirstEvent only between onResume and onPause; register and
        // unregister must stay paired across these two callbacks.
        EventBus.getDefault().register(this);
        // Page statistics are recorded under the same name that onPageEnd uses in onPause, so the
        // start and end of a visit are matched.
        StatService.onPageStart(getContext(), "LocationFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
        EventBus.getDefault().unregister(this);
        StatService.onPageEnd(getContext(), "LocationFragment");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView is released only here, not when the view is destroyed, because onCreateView
        // keeps and reuses mView and its map.
        if (mMapView != null) {
            mMapView.onDestroy();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Only the message "LocationFragment" is handled. It re-centers on the saved position with
        // icon_show4 after clearing the map, as the start_location button does, and skips a
        // latitude of exactly 0.
        if (event.getMsg().equals("LocationFragment")) {
            Log.d("print", "LocationFragment");
            Double latitude = Double.parseDouble(SharedUtil.getString("latitude"));
            Double longitude = Double.parseDouble(SharedUtil.getString("longitude"));
            if (latitude != 0) {
                LatLng latLng = new LatLng(latitude, longitude);
                aMap.clear();
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                MarkerOptions markerOption = new MarkerOptions()
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show4)))
                        .position(new LatLng(latitude, longitude));
                aMap.addMarker(markerOption);

            }
        }
    }

    /**
     * Signed-out users go to login. Non-members go to the membership page if the network is up, or
     * get a toast if it is not. Members get a bottom dialog for the start bound (type 1) or the
     * end bound (any other type).
     */
    private void showtime(int type) {
        if (SharedUtil.getString("userID") == null) {
            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
            Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SharedUtil.getBoolean("ismember")) {
            //跳转到开通会员的页面
            if (NetWorkUtils.isNetworkAvailable(getContext())) {
                startActivity(new Intent(getContext(), MembersActivity.class));
                Toast.makeText(getContext(), "开通vip会员可查看轨迹", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
            }

            return;
        }
        // cal is loaded with the current bound so the pickers open at it, and its seconds carry
        // through to the confirmed value.
        if (type == 1) {
            cal.setTimeInMillis(startTiemLong);
        } else {
            cal.setTimeInMillis(endTiemLong);
        }
        //创建底部弹出框
        alertDialog = new Dialog(getContext(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_calendar, null);
        //日期
        times = contentView.findViewById(R.id.time);
        datePicker = contentView.findViewById(R.id.datePicker);
        //时分
        hourAndMinutePicker = contentView.findViewById(R.id.hourAndMinutePicker);
        //设置显示时间，具体到时分
        datePicker.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
        // The times label shows the picked date followed by the time, and both picker listeners
        // below refresh it.
        times.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
        TextView cancel2 = contentView.findViewById(R.id.cancel2);
        //取消操作，刷新为当前日期
        cancel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel resets both pickers to now but keeps the dialog open and leaves
                // startTiemLong and endTiemLong as they were. The start or end row is rewritten
                // from cal, which still holds the bound loaded when the dialog opened.
                datePicker.setDate(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                if (type == 1) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    startTime.setText(simpleDateFormat.format(cal.getTime().getTime()));
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    endTime.setText(simpleDateFormat.format(cal.getTime().getTime()));
                }
            }
        });
        TextView sure2 = contentView.findViewById(R.id.sure2);
        sure2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before validation, so a rejected value shows only a toast
                // and the user must open the picker again.
                alertDialog.dismiss();
                //点击确定按钮
                cal.set(datePicker.getYear(), datePicker.getMonth() - 1, datePicker.getDay(), hourAndMinutePicker.getHour(), hourAndMinutePicker.getMinute());
                long time = cal.getTime().getTime();
                if (type == 1) {
                    // The start may equal the end; only a start later than the end is rejected.
                    // The end case below rejects an end earlier than the start.
                    if (time > endTiemLong) {
                        //开始时间必须小于结束时间
                        Toast.makeText(getContext(), "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startTiemLong = time;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    startTime.setText(simpleDateFormat.format(cal.getTime().getTime()));
                } else {
                    if (startTiemLong > time) {
                        Toast.makeText(getContext(), "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    endTiemLong = time;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    endTime.setText(simpleDateFormat.format(cal.getTime().getTime()));
                }
                // The full record list is fetched again; the new window is applied only by the
                // local filter in initData.
                initData();
            }
        });
        //日期改变监听
        datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day) {
                // 更新选中的时间
                times.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
            }
        });
        //时间改变监听
        hourAndMinutePicker.setOnTimeSelectedListener(new HourAndMinutePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                // 更新选中的时间
                times.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
            }
        });
        alertDialog.setContentView(contentView);

        // The content is stretched to the full screen width and the window is pinned to the bottom
        // with the BottomDialog animation style.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        //设置宽度充满屏幕
        contentView.setLayoutParams(layoutParams);

        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        alertDialog.show();
    }

    //展示提示弹框
    private void showTipsDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        View view = View.inflate(getContext(), R.layout.dialog_tips, null);
        dialog.setContentView(view);

        dialog.show();
        //设置对话框的大小
        dialog.getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 5 * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取消
                dialog.dismiss();
            }
        });
        // Agree opens AddFriendActivity and closes the tips dialog; cancel only closes it.
        dialog.findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), AddFriendActivity.class));
                dialog.dismiss();
            }
        });

        TextView content = view.findViewById(R.id.content);
        // When the saved appStore string contains "vivo", the tip text is replaced; otherwise the
        // layout's own text stays.
        if (SharedUtil.getString("appStore").contains("vivo")) {
            content.setText("为了确保功能能够正常的使用，需要对方下载授权");
        }

    }


    /**
     * Reached only by signed-in members. The fetch runs on an IO thread and the handling on the
     * main thread; errors are only logged, and a code other than 1 shows the server's message.
     */
    private void getfriendlist() {
        //请求好友位置数据
        ApiRetrofit.getInstance().getApiService().friendListPlace(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Friendlocationentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("print", getClass().getSimpleName() + ">>>>-----xx-------->" + e);
                    }

                    @Override
                    public void onNext(Friendlocationentity friendlocationentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>-----1-------->" + friendlocationentity.toString());
                        if (friendlocationentity.getCode() == 1) {
                            if (friendlocationentity.getData() == null || friendlocationentity.getData().size() == 0) {
                                //跳转添加好友的页面
                                startActivity(new Intent(getContext(), AddFriendActivity.class));
                            } else {
                                // More than one friend opens a picker. Exactly one is shown
                                // directly. None sends the user to add a friend. A friend without
                                // place info gets the picker's message.
                                if (friendlocationentity.getData().size() > 1) {
                                    showdialogfriend(friendlocationentity);
                                } else {
                                    // The id and name are stored and the panel is shown even when
                                    // the friend has no place info, so the track and address
                                    // buttons still work for that friend.
                                    friendid = friendlocationentity.getData().get(0).getBeinvitedUid();
                                    friendname = friendlocationentity.getData().get(0).getNickname();
                                    friend_locationly.setVisibility(View.VISIBLE);
                                    if (friendlocationentity.getData().get(0).getPlaceInfo() == null) {
                                        Toast.makeText(getContext(), "暂无好友定位信息", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // The friend's position is parsed from its place info strings
                                    // and marked with icon_show2, after clearing the map.
                                    Double latitude = Double.parseDouble(friendlocationentity.getData().get(0).getPlaceInfo().getLatitude());
                                    Double longitude = Double.parseDouble(friendlocationentity.getData().get(0).getPlaceInfo().getLongitude());
                                    LatLng latLng = new LatLng(latitude, longitude);
                                    aMap.clear();
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                                    MarkerOptions markerOption = new MarkerOptions()
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show2)))
                                            .position(latLng);
                                    aMap.addMarker(markerOption);
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), friendlocationentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //展示好友列表对话框
    public void showdialogfriend(Friendlocationentity mFriend) {

        // Each call builds a new adapter, list and dialog and replaces the fields. Picking a
        // friend does what the single-friend branch of getfriendlist does, then closes the dialog.
        AlertDialog.Builder builder;//构建构造器
        //加载布局文件，将布局转成一个view对象
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_friendlist, null);

        recycler = contentView.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DialogAdapter(getContext());
        recycler.setAdapter(adapter);
        //刷新展示的数据
        adapter.setDatas(mFriend.getData());
        adapter.setOnItemClickListener(new DialogAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, Friendlocationentity.DataBean bean) {
                friendid = bean.getBeinvitedUid();
                friendname = bean.getNickname();
                friend_locationly.setVisibility(View.VISIBLE);
                if (bean.getPlaceInfo() != null) {
                    Double latitude = Double.parseDouble(bean.getPlaceInfo().getLatitude());
                    Double longitude = Double.parseDouble(bean.getPlaceInfo().getLongitude());
                    LatLng latLng = new LatLng(latitude, longitude);
                    aMap.clear();
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                    MarkerOptions markerOption = new MarkerOptions()
                            .icon(BitmapDescriptorFactory
                                    .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_show2)))
                            .position(latLng);
                    aMap.addMarker(markerOption);
                } else {
                    Toast.makeText(getContext(), "暂无好友定位信息", Toast.LENGTH_SHORT).show();
                }
                // alertDialogs already holds this call's dialog, because a click can only happen
                // after create() below has run.
                alertDialogs.dismiss();
            }
        });

        // The list layout is shown in a dialog using the TransparentDialog style.
        builder = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).setView(contentView);
        alertDialogs = builder.create();
        alertDialogs.show();
    }
}
