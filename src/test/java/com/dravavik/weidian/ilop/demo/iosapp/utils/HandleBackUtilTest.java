/*
 * Checks that a back press handed to HandleBackUtil at the activity reaches the parent fragment
 * and then its visible child, which consumes it. A child marked as not visible to the user is
 * never asked. Each BackFragment first passes the press on through HandleBackUtil and records its
 * tag in the shared static list, so the list shows the order in which fragments were asked.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravavik.weidian.ilop.demo.iosapp.base.HandleBackInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandleBackUtilTest {
    /**
     * Static, so every fragment instance writes to one list; the test clears it first because the
     * list outlives each test.
     */
    static final List<String> asked = new ArrayList<>();

    /** 与 BaseFragment 一样把返回键交给 HandleBackUtil；没有子 Fragment 的叶子拦截返回键 */
    public static class BackFragment extends Fragment implements HandleBackInterface {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout layout = new FrameLayout(getContext());
            // The generated id lets this view serve as the container that child fragments are
            // added to.
            layout.setId(View.generateViewId());
            return layout;
        }

        @Override
        public boolean onBackPressed() {
            asked.add(getTag());
            // Children are asked before this fragment decides. A tag starting with "child" makes a
            // leaf take the press, while "parent" reports true only if a child did.
            return HandleBackUtil.handleBackPress(this) || getTag().startsWith("child");
        }
    }

    @Test
    public void theBackPressGoesDownToTheVisibleChildFragment() {
        asked.clear();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BackFragment parent = new BackFragment();
        // commitNow creates the parent's view at once, so parent.getView() below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parent, "parent").commitNow();
        BackFragment hidden = new BackFragment();
        hidden.setUserVisibleHint(false); // ViewPager 里不在当前页的 Fragment
        parent.getChildFragmentManager().beginTransaction()
                .add(parent.getView().getId(), new BackFragment(), "child")
                .add(parent.getView().getId(), hidden, "childHidden")
                .commitNow();

        assertTrue(HandleBackUtil.handleBackPress(activity));
        assertEquals("[parent, child]", asked.toString());
    }
}
