// A small stand-in for the banner library's CBViewHolderCreator (no registry serves the library),
// written from this app's caller MembersActivity: makes the Holder of one banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<VH extends Holder<?>> {
    VH createHolder();
}
