/*
 * A swipeable detail screen that pages through one category's items, as passed in the launching
 * intent: item names, item descriptions, the category name and the page to open first. Each page
 * shows a name and a description, both rendered as HTML, plus an optional drawable whose resource
 * name is built from the category, the page index, the language and the theme. The field position
 * tracks the selected page. The page-change listener and both menu handlers read it, and the copy
 * action puts that page's name and description on the clipboard. Toolbar clicks and options-menu
 * clicks run the same three branches.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import talravex.jan.cisla.znaky.symboly.R;
import models.CurrentPageHolder;

public class CurrentActivity extends ThemedActivity {

    /**
     * Used only as the stem of the drawable names looked up in instantiateItem.
     */
    private String categoryName;

    /**
     * Parallel arrays indexed by page number; the adapter's page count is itemNames.length, so
     * itemDescs needs at least that many entries.
     */
    private String[] itemNames;
    private String[] itemDescs;
    /**
     * Kept so that setupToolbar can read the title extra after onCreate has fetched the intent.
     */
    private Intent intent;

    private int position = 1;
    private LayoutInflater inflater;
    /**
     * One holder per page, indexed by page number; instantiateItem stores each page's title view
     * in the holder at that index.
     */
    private CurrentPageHolder[] holders;

    /**
     * Must run after itemNames is read, because the holder count comes from its length.
     */
    private void createHolders() {
        holders = new CurrentPageHolder[itemNames.length];
        for (int i = 0; i < holders.length; i++) {
            // Each holder starts one below its array slot, so the first three hold -1, 0 and 1.
            // The scroll listener reads holders[0] to holders[2], and skips them with fewer than
            // three item names.
            holders[i] = new CurrentPageHolder(i - 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before setupToolbar and createHolders, because those two need intent
        // and itemNames to be set.
        super.onCreate(savedInstanceState);
        intent = getIntent();
        categoryName = intent.getStringExtra("arrayCurrent");
        itemNames = intent.getStringArrayExtra("arrayItem");
        itemDescs = intent.getStringArrayExtra("arrayDesc");
        // With no extra the requested page is 10000, and position is then taken from what the
        // pager actually selected.
        int currentPos = intent.getIntExtra("posCurrent", 10000);
        loadThemeSettings();
        setThemedContentView(R.layout.activity_item);
        setupToolbar();
        createHolders();
        inflater = LayoutInflater.from(getApplicationContext());
        CurrentPagerAdapter adapter = new CurrentPagerAdapter(itemNames.length);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentPos, false);
        // Read back from the pager instead of using currentPos, so that position holds the page
        // the pager really shows.
        position = viewPager.getCurrentItem();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // once scrolling has settled, shift the first three holders' indices
                if (state == ViewPager.SCROLL_STATE_IDLE && holders.length > 2) {
                    CurrentPageHolder holder0 = holders[0];
                    CurrentPageHolder holder1 = holders[1];
                    CurrentPageHolder holder2 = holders[2];
                    int index0 = holder0.getPosition();
                    int index1 = holder1.getPosition();
                    int index2 = holder2.getPosition();
                    // Only pages 0 and 2 shift the window. For example, with holders at -1, 0, 1
                    // and position 2 they become 0, 1, 2; with position 0 they become -2, -1, 0.
                    // Any other page leaves them unchanged.
                    if (position == 0) {
                        holder0.setPosition(index0 - 1);
                        holder1.setPosition(index0);
                        holder2.setPosition(index1);
                    } else if (position == 2) {
                        holder0.setPosition(index1);
                        holder1.setPosition(index2);
                        holder2.setPosition(index2 + 1);
                    }
                }
            }
            @Override
            public void onPageSelected(int page) {
                // Both the holder shift and the copy action read this. It starts at the page
                // opened first.
                position = page;
            }
        });
    }


    /**
     * Click handler for the toolbar menu; it returns true for every item, so each click counts as
     * handled even when no branch matches.
     */
    private boolean handleMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.action_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // For example, a page named A with description B copies the text A, a newline, then B.
            // The raw strings are copied, without HTML rendering.
            clipboard.setText(itemNames[position] + "\n" + itemDescs[position]);
            showMessage(getString(R.string.copy_value_success));
        } else if (item.getItemId() == R.id.action_settings) {
            Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            // The animations flag chooses between no transition and a fade into the settings
            // screen.
            if (!animations) {
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            if (!animations) {
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(R.anim.nothing, R.anim.fade_out);
            }
        }
        return true;
    }

    /**
     * Sets the title from the nameCurrent extra, so intent must already be assigned. It also
     * enables the up arrow, whose click arrives as android.R.id.home.
     */
    private void setupToolbar() {
        final Toolbar toolbar = findViewById(R.id.myToolbar);
        toolbar.setTitle(intent.getStringExtra("nameCurrent"));
        toolbar.inflateMenu(R.menu.menu_current);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setOnMenuItemClickListener(this::handleMenuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The same menu resource is inflated into the toolbar in setupToolbar as well.
        getMenuInflater().inflate(R.menu.menu_current, menu);
        return true;
    }

    /**
     * Runs the same branches as handleMenuItem, but returns the superclass result instead of
     * always true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(itemNames[position] + "\n" + itemDescs[position]);
            showMessage(getString(R.string.copy_value_success));
        } else if (item.getItemId() == R.id.action_settings) {
            Intent i = new Intent(getApplicationContext(), SettingsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            if (!animations) {
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            if (!animations) {
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(R.anim.nothing, R.anim.fade_out);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one view per page on demand. The view itself serves as the page key, which
     * destroyItem removes and isViewFromObject compares by identity.
     */
    private class CurrentPagerAdapter extends PagerAdapter {
        private final int count;

        public CurrentPagerAdapter(int count) {
            this.count = count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return count;
        }

        /**
         * POSITION_NONE tells the ViewPager that every existing page is stale, so all pages are
         * rebuilt when the data set changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * The position parameter shadows the activity's field: here it is the page being built,
         * which the pager may build off screen, not the selected page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int imageId;
            View v = inflater.inflate(darkTheme ? R.layout.dark_current : R.layout.current, null);
            // titleView and subtitleView are not locals, so after each call they refer to the page
            // built last.
            titleView = v.findViewById(R.id.name);
            subtitleView = v.findViewById(R.id.desc);
            ImageView image = v.findViewById(R.id.image);
            titleView.setText(Html.fromHtml(itemNames[position]));
            subtitleView.setText(Html.fromHtml(itemDescs[position]));
            // The dimension is read in pixels and scaled by textSize, so the unit is pixels as
            // well.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.current_title) * textSize);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.current_desc) * textSize);
            // Page index and holder index are the same, so holders must have at least getCount
            // entries.
            holders[position].textView = titleView;
            // getIdentifier returns 0 when no drawable has that name, so each lookup falls back to
            // the next name, and the image is hidden when none exists. For a language other than
            // sk or cs, no lookup runs and the image keeps its layout default.
            if (darkTheme) {
                if (language.equalsIgnoreCase("sk")) {
                    imageId = getResources().getIdentifier(categoryName + "_" + position + "_dark", "drawable", getPackageName());
                    if (imageId != 0) {
                        image.setImageResource(imageId);
                        image.setVisibility(View.VISIBLE);
                    } else {
                        int fallbackId = getResources().getIdentifier(categoryName + "_" + position, "drawable", getPackageName());
                        if (fallbackId == 0) {
                            image.setVisibility(View.GONE);
                        } else {
                            image.setImageResource(fallbackId);
                            image.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (language.equalsIgnoreCase("cs")) {
                    // For dark cs with category abc and page 4, the order tried is cz_abc_4_dark,
                    // abc_4_dark, cz_abc_4, then abc_4.
                    imageId = getResources().getIdentifier("cz_" + categoryName + "_" + position + "_dark", "drawable", getPackageName());
                    if (imageId == 0) {
                        imageId = getResources().getIdentifier(categoryName + "_" + position + "_dark", "drawable", getPackageName());
                    }
                    if (imageId == 0) {
                        int fallbackId = getResources().getIdentifier("cz_" + categoryName + "_" + position, "drawable", getPackageName());
                        if (fallbackId == 0) {
                            fallbackId = getResources().getIdentifier(categoryName + "_" + position, "drawable", getPackageName());
                        }
                        if (fallbackId == 0) {
                            image.setVisibility(View.GONE);
                        } else {
                            image.setImageResource(fallbackId);
                            image.setVisibility(View.VISIBLE);
                        }
                    } else {
                        image.setImageResource(imageId);
                        image.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // In the light theme only names without the _dark suffix are tried: abc_4 for sk,
                // and cz_abc_4 then abc_4 for cs.
                if (language.equalsIgnoreCase("sk")) {
                    imageId = getResources().getIdentifier(categoryName + "_" + position, "drawable", getPackageName());
                    if (imageId == 0) {
                        image.setVisibility(View.GONE);
                    } else {
                        image.setImageResource(imageId);
                        image.setVisibility(View.VISIBLE);
                    }
                } else if (language.equalsIgnoreCase("cs")) {
                    imageId = getResources().getIdentifier("cz_" + categoryName + "_" + position, "drawable", getPackageName());
                    if (imageId == 0) {
                        imageId = getResources().getIdentifier(categoryName + "_" + position, "drawable", getPackageName());
                    }
                    if (imageId == 0) {
                        image.setVisibility(View.GONE);
                    } else {
                        image.setImageResource(imageId);
                        image.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The view is attached here and returned as the key, which is why isViewFromObject can
            // compare by identity.
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }
    }
}
