// Stand-in for MZBannerView (com.zhouwei.mzbanner): only the members the app calls.
package com.zhouwei.mzbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/** A ViewPager over a list of items, one page each, with a row of page dots drawn from setIndicatorRes; start() turns a page every 3 seconds. */
public class MZBannerView<T> extends RelativeLayout {
    private static final long DELAY = 3000;

    private final ViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MZPagerAdapter mAdapter;
    private BannerPageClickListener mPageClickListener;
    private int mUnSelectRes;
    private int mSelectRes;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            // With 3 items, page 2 moves to (2 + 1) % 3 = 0, so the pager scrolls back across
            // every page; MZBannerView, when looping is on, instead pages forward through an
            // enlarged page count.
            if (count > 1) mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
            mHandler.postDelayed(this, DELAY);
        }
    };

    /**
     * The attrs go only to RelativeLayout in this stub; none of MZBannerView's own styled
     * attributes, such as its loop or side-page mode, are read, so pages fill the width and do not
     * loop.
     */
    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(mIndicator, lp);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    /** Shows one page per item; each page's holder comes from the creator and is bound as the page is made. */
    @SuppressWarnings("unchecked")
    public void setPages(List<T> datas, MZHolderCreator mzHolderCreator) {
        mAdapter = new MZPagerAdapter(new ArrayList<>(datas), mzHolderCreator);
        mViewPager.setAdapter(mAdapter);
        mIndicator.removeAllViews();
        for (int i = 0; i < datas.size(); i++) mIndicator.addView(new ImageView(getContext()));
        showIndicator(mViewPager.getCurrentItem());
    }

    public void setIndicatorRes(int unSelectRes, int selectRes) {
        mUnSelectRes = unSelectRes;
        mSelectRes = selectRes;
        showIndicator(mViewPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            int res = i == position ? mSelectRes : mUnSelectRes;
            // A resource of 0 leaves the dot image unset, so until setIndicatorRes is called the
            // dots show nothing here, whereas MZBannerView starts with its own indicator
            // drawables.
            if (res != 0) ((ImageView) mIndicator.getChildAt(i)).setImageResource(res);
        }
    }

    public void addPageChangeLisnter(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mPageClickListener = listener;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public MZPagerAdapter getAdapter() {
        return mAdapter;
    }

    public void start() {
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, DELAY);
    }

    public void pause() {
        mHandler.removeCallbacks(mNext);
    }

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    /** The banner's pages; the page on show is getCurrentView(). */
    public class MZPagerAdapter extends PagerAdapter {
        private final List<T> mDatas;
        private final MZHolderCreator<MZViewHolder<T>> mCreator;
        private View mCurrentView;

        MZPagerAdapter(List<T> datas, MZHolderCreator<MZViewHolder<T>> creator) {
            mDatas = datas;
            mCreator = creator;
        }

        public View getCurrentView() {
            return mCurrentView;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            MZViewHolder<T> holder = mCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, mDatas.get(position));
            if (mPageClickListener != null) {
                view.setOnClickListener(v -> mPageClickListener.onPageClick(v, position));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mCurrentView = (View) object;
        }
    }
}
