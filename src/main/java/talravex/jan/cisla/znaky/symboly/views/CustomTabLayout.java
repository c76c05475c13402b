/*
 * Tab layout that rebuilds its tabs from a ViewPager's adapter, one per page, each titled by
 * getPageTitle, and gives every tab label the bold cached font. setupWithViewPager lets the
 * superclass link the pager first, then setPager replaces the tabs it created.
 */
package talravex.jan.cisla.znaky.symboly.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.tabs.TabLayout;

import app.data.FontCache;

public class CustomTabLayout extends TabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPager(ViewPager pager) {
        removeAllTabs();
        ViewGroup vg                = (ViewGroup) getChildAt(0);
        // The pager must already have an adapter, or getCount throws.
        PagerAdapter adapter = pager.getAdapter();
        int count                   = adapter.getCount();

        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
            // Relies on the first child being the strip that holds the tab views, with each tab
            // view's second child being its label; i is the index of the tab just added.
            ViewGroup tabCont       = (ViewGroup) vg.getChildAt(i);
            TextView txt            = (TextView) tabCont.getChildAt(1);
            txt.setTypeface(FontCache.getBold(getContext()));
        }
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        setPager(viewPager);
    }
}
