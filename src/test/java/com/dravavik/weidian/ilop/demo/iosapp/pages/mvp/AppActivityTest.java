/*
 * Checks AppActivity's eight-page guide ViewPager: the dot row shows the current page, and tapping
 * a dot jumps to its page. assertOn settles the looper and then compares every dot's background
 * drawable and every guide image of the current page's AppFragment against the expected page. The
 * test moves the pager, taps dots and finally taps the left title button, which finishes the
 * activity.
 */
package com.dravavik.weidian.ilop.demo.iosapp.pages.mvp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dravavik.weidian.R;
import com.dravavik.weidian.ilop.demo.iosapp.pages.fragments.AppFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * DOTS and GUIDES are indexed by page, so entry i of each belongs to page i of the pager.
     */
    private static final int[] DOTS = {R.id.ib_dot_1, R.id.ib_dot_2, R.id.ib_dot_3, R.id.ib_dot_4,
            R.id.ib_dot_5, R.id.ib_dot_6, R.id.ib_dot_7, R.id.ib_dot_8};
    private static final int[] GUIDES = {R.id.iv_guide_1, R.id.iv_guide_2, R.id.iv_guide_3, R.id.iv_guide_4,
            R.id.iv_guide_5, R.id.iv_guide_6, R.id.iv_guide_7, R.id.iv_guide_8};

    /** The dot that is marked current, and the one guide image that the current page shows. */
    private static void assertOn(AppActivity activity, int page) {
        // Idling lets pending page changes and listener updates run before the dots and images are
        // read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(page, pager.getCurrentItem());
        for (int i = 0; i < 8; i++) {
            // getCreatedFromResId tells which drawable resource each dot background was inflated
            // from: the current page's dot is expected to use corners_bg_gray and every other dot
            // green_circle_1.
            assertEquals(i == page ? R.drawable.corners_bg_gray : R.drawable.green_circle_1,
                    shadowOf(activity.findViewById(DOTS[i]).getBackground()).getCreatedFromResId());
        }
        // The page's fragment is fetched through the adapter, so the guide images are looked up in
        // that page's own view only.
        View shown = ((AppFragment) pager.getAdapter().instantiateItem(pager, page)).getView();
        for (int i = 0; i < 8; i++) {
            assertEquals(i == page ? View.VISIBLE : View.GONE, shown.findViewById(GUIDES[i]).getVisibility());
        }
    }

    @Test
    public void eightPagesWhoseDotsFollowTheSwipeAndJumpToTheirPage() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(8, pager.getAdapter().getCount());
        assertOn(activity, 0);

        pager.setCurrentItem(1);
        assertOn(activity, 1);
        activity.findViewById(R.id.ib_dot_8).performClick();
        assertOn(activity, 7);
        activity.findViewById(R.id.ib_dot_5).performClick();
        assertOn(activity, 4);

        activity.findViewById(R.id.drawableLeft).performClick();
        assertEquals(true, activity.isFinishing());
    }
}
