// Stand-in for com.zhpan.bannerview.BannerViewPager (zhpanvip BannerViewPager 3.x, not served on Maven Central):
// a RelativeLayout around an androidx ViewPager2 with only the members the app calls. No auto-play and no endless loop.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;
import java.util.List;

/**
 * Forwards paging to one ViewPager2 filling the layout. create needs setAdapter first, else
 * NullPointerException, copies the list into the adapter and attaches it; refreshData before an
 * adapter is set silently does nothing.
 */
public class BannerViewPager<T> extends android.widget.RelativeLayout {
    private final ViewPager2 viewPager;
    private BaseBannerAdapter<T> adapter;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** The real pager pauses its auto-play with the lifecycle; this one has no auto-play, so there is nothing to pause. */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycleRegistry) {
        return this;
    }

    public void create(List<T> data) {
        if (adapter == null) throw new NullPointerException("You must set adapter for BannerViewPager");
        adapter.setData(data);
        viewPager.setAdapter(adapter);
    }

    public void refreshData(List<T> data) {
        if (adapter == null) return;
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        viewPager.setCurrentItem(item, smoothScroll);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public BannerViewPager<T> setOffScreenPageLimit(int offScreenPageLimit) {
        viewPager.setOffscreenPageLimit(offScreenPageLimit);
        return this;
    }
}
