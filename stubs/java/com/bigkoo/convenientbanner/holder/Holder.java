// A small stand-in for the banner library's Holder (no registry serves the library), written from
// this app's caller MembersActivity.NetworkImageHolderView: builds one page's view, then fills it.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
