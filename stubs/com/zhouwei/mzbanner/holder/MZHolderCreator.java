// Stand-in for MZBannerView (com.zhouwei.mzbanner): only the members the app calls.
package com.zhouwei.mzbanner.holder;

/** Gives the holder for each banner page as the page is made. */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
