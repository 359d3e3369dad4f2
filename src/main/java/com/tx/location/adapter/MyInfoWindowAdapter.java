package com.tx.location.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

import com.tx.location.R;

/**
 * The map's info window: the marker's title and snippet in one bubble. A line with no text is
 * hidden.
 */
public class MyInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private final Context context;
    /**
     * The kind of window the caller asked for; every caller passes 1.
     */
    private final int type;

    public MyInfoWindowAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_info_window, null);
        TextView title = view.findViewById(R.id.info_title);
        TextView snippet = view.findViewById(R.id.info_snippet);
        title.setText(marker.getTitle());
        title.setVisibility(TextUtils.isEmpty(marker.getTitle()) ? View.GONE : View.VISIBLE);
        snippet.setText(marker.getSnippet());
        snippet.setVisibility(TextUtils.isEmpty(marker.getSnippet()) ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
