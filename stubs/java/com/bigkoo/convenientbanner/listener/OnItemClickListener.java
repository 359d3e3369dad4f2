// A small stand-in for the banner library's OnItemClickListener (no registry serves the library),
// written from this app's caller MembersActivity: a click on the banner page at position.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
