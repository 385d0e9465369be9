/*
 * Auto-rotating image banner. The ViewPager's adapter reports Integer.MAX_VALUE pages once data
 * exists and maps each page to mDataList[position % length], so both swiping and the timer loop
 * without end. setDataList swaps in the data, returns to page 0 and builds one indicator dot per
 * item. Each page selection then updates the title and the highlighted dot. startAutoSlide posts
 * this Runnable every five seconds on the main thread, and touches pause the timer until release.
 * Page ImageViews are recycled through a stack. A tap opens a detail screen or a web page,
 * depending on the banner's type.
 */
package com.qihoo.videomini.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.videomini.R;
import com.qihoo.videomini.VideoWebSiteActivity;
import com.qihoo.videomini.model.BannerInfo;
import com.qihoo.videomini.utils.Maker;
import com.qihoo.videomini.utils.ZhuShouUtils;

import java.util.Stack;

import net.tsz.afinal.FinalBitmap;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, Runnable {

    private static final int PERIOD = 5000;
    /**
     * This is static and is overwritten by every instance's init from a dimension resource. It is
     * used as the dot's width and height, and half of it as each side margin.
     */
    private static int INDICATOR_DOT_HEIGHT = 0;
    private static final int BANNER_TYPE_DETAIL = 1;
    private static final int BANNER_TYPE_LOTTERY = 2;

    private ViewPager mViewPager;
    private TextView mTitleView;

    /**
     * The handler is bound to the main looper, so run() always moves the pager on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private LinearLayout mIndicator;
    private BannerAdapter mAdapter = new BannerAdapter();
    /**
     * The list starts empty, so getCount() returns 0 and onPageSelected returns early until data
     * arrives.
     */
    private BannerInfo[] mDataList = new BannerInfo[0];

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        INDICATOR_DOT_HEIGHT = context.getResources().getDimensionPixelSize(R.dimen.banner_indicator_dot_height);
        LayoutInflater.from(context).inflate(R.layout.qihoovideo_view_banner, this);
        mViewPager = (ViewPager) findViewById(R.id.bannerPager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setVisibility(INVISIBLE);
        mIndicator = (LinearLayout) findViewById(R.id.zs_indicator);
    }

    public void setDataList(BannerInfo[] dataList) {
        // A null list is ignored and the previous banners stay.
        if (null != dataList) {
            mTitleView.setVisibility(dataList.length > 0 ? VISIBLE : INVISIBLE);
            mDataList = dataList;
            // The adapter is set again and notified, so the pager builds its pages from the new
            // list.
            mViewPager.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(0, false);
            initIndicator();
            // The first page's title and dot are set here directly, rather than waiting for the
            // pager's selection callback.
            if (mDataList.length > 0) {
                onPageSelected(0);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int status) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int size = mDataList.length;
        if (0 == size) {
            return;
        }
        // Maps the virtual page to a real item. For example, with 3 banners, position 7 gives 7 %
        // 3 = 1.
        int i = position % size;
        BannerInfo bean = mDataList[i];
        mTitleView.setText(bean.title);
        setIndicator(i);
    }

    private void initIndicator() {
        mIndicator.removeAllViews();
        // setIndicator relies on there being exactly one dot child per item in mDataList.
        for (int i = 0; i < mDataList.length; ++i) {
            ImageView img = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(INDICATOR_DOT_HEIGHT, INDICATOR_DOT_HEIGHT);
            params.leftMargin = params.rightMargin = INDICATOR_DOT_HEIGHT / 2;
            img.setLayoutParams(params);
            img.setImageResource(R.drawable.ic_point_uncheck);
            mIndicator.addView(img);
        }
    }

    private void setIndicator(int position) {
        for (int i = 0; i < mDataList.length; ++i) {
            ((ImageView) mIndicator.getChildAt(i)).setImageResource(i == position ? R.drawable.ic_point_check : R.drawable.ic_point_uncheck);
        }
    }

    public void startAutoSlide() {
        // Removing pending posts first means repeated calls never run more than one timer.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, PERIOD);
    }

    public void stopAutoSlide() {
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Moves to the next virtual page and then posts itself again, so the loop continues until
        // stopAutoSlide removes it.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        mHandler.postDelayed(this, PERIOD);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // A finger down pauses the timer and stops parent views from intercepting the gesture,
            // so a scrolling parent cannot take a horizontal swipe. Up or cancel restarts the
            // timer and allows interception again.
            case MotionEvent.ACTION_DOWN:
                stopAutoSlide();
                requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoSlide();
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Every event is still passed on to the pager and its children.
        return super.dispatchTouchEvent(ev);
    }


    private class BannerAdapter extends PagerAdapter implements OnClickListener {

        /**
         * Pages removed in destroyItem are pushed here and popped in instantiateItem. Only a few
         * ImageViews exist however far the pager moves, and a recycled view keeps the click
         * listener it received when it was created.
         */
        private Stack<ImageView> mStack = new Stack<ImageView>();

        // effectively endless count so the banner can loop
        @Override
        public int getCount() {
            return mDataList.length == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = null;
            if (mStack.size() > 0) {
                imageView = mStack.pop();
            }
            if (null == imageView) {
                imageView = new ImageView(getContext());
                imageView.setBackgroundResource(R.drawable.banner_background);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setOnClickListener(this);
            }
            // The BannerInfo stored as the view's tag in loadImage is what onClick reads.
            loadImage(imageView, mDataList[position % mDataList.length]);
            container.addView(imageView);
            return imageView;
        }

        private void loadImage(ImageView imageView, BannerInfo bean) {
            // A missing view, banner or image URL leaves the view as it was.
            if (null == imageView || null == bean || null == bean.imageUrl) {
                return;
            }
            FinalBitmap.getInstance().display(imageView, bean.imageUrl, null, -1, imageView.getWidth(), imageView.getHeight());
            imageView.setTag(bean);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imageView = (ImageView) object;
            container.removeView(imageView);
            mStack.push(imageView);
        }

        @Override
        public void onClick(View v) {
            // A view that was never bound has no tag, and a tap on it is ignored.
            BannerInfo info = (BannerInfo) v.getTag();
            if (null == info) {
                return;
            }
            // Banner types other than 1 and 2 do nothing on a tap.
            switch (info.type) {
                case BANNER_TYPE_DETAIL:
                    Intent detailpageIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("videoid", info.videoId);
                    // realtitle is preferred, with title as the fallback.
                    bundle.putString("title", (info.realtitle != null ? info.realtitle : info.title));
                    bundle.putByte("cat", info.cat);
                    detailpageIntent.putExtras(bundle);
                    ZhuShouUtils.getInstance().startDetailActivity(getContext(), detailpageIntent);
                    break;
                case BANNER_TYPE_LOTTERY:
                    Intent intent = new Intent(getContext(), VideoWebSiteActivity.class);
                    // The web page gets the banner's url with the string from Maker.getLuckTails()
                    // appended, passed as the loadUrl extra.
                    String uri = info.url + Maker.getLuckTails();
                    intent.putExtra("loadUrl", uri);
                    getContext().startActivity(intent);
                    break;
            }
        }
    }
}
