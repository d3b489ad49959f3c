// Stand-in for the loop view pager library's PagerAdapter. The app's adapters extend it and speak in
// real positions; LoopViewPager wraps it to add the pages that close the loop.
package com.uphyca.android.loopviewpager;

public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
}
