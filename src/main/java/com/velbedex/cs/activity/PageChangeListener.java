/*
 * Receives page events from DetailActivity's image indicator; all three callbacks do nothing, and
 * the constructor only stores the activity.
 */
package com.velbedex.cs.activity;

import androidx.viewpager.widget.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    //인스턴스 변수
    final DetailActivity activity;

    PageChangeListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) { }

    @Override
    public void onPageScrollStateChanged(int state) { }
}
