/*
 * Shows a swipeable detail view over the parallel names and descriptions arrays passed in the
 * Intent, with one page per name, starting at the page given by posCurrent. Each page shows its
 * entry's texts scaled by textSize, plus an image whose drawable name is built from the category
 * extra and the page index. Dark and Czech variants of that name are tried first. position tracks
 * the selected page, and the copy action, from either the toolbar listener or the options menu,
 * reads it. The holders array has one entry per name and keeps page indexes that shift when the
 * pager comes to rest.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import models.CurrentPageHolder;
import talravex.jan.cisla.znaky.symboly.R;

public class Current2Activity extends ThemedActivity {

    private String category;
    private String[] names, descriptions;
    private LayoutInflater inflater;
    private Intent intent;
    /**
     * Index of the selected page. onCreate replaces it with the pager's current item, and each
     * onPageSelected updates it after that.
     */
    private int position = 1;

    /**
     * One holder per name. instantiateItem stores each page's title view in the holder at that
     * page's index.
     */
    private CurrentPageHolder[] holders;

    /**
     * Holder i starts with page i - 1, so with three names the holders hold -1, 0 and 1. This
     * needs names, so it runs after the extras are read.
     */
    private void createHolders() {

        this.holders = new CurrentPageHolder[this.names.length];

        for (int i = 0; i < this.holders.length; ++i)
            this.holders[i] = new CurrentPageHolder(i - 1);
    }

    private class CurrentPagerAdapter extends PagerAdapter {

        /**
         * Fixed at construction from names.length, so names and descriptions must keep that length
         * and match each other for every page index.
         */
        private final int pageCount;

        public CurrentPagerAdapter(int pageCount) {

            this.pageCount = pageCount;
        }

        // ---
        // --- HERE WE NEED TO ADD NEW VIEW TO PARENT.
        // --- WE NEED TO RETURN PLACE WHERE THIS VIEW BELONGS.
        // ---
        public Object instantiateItem(@NonNull ViewGroup collection, int position) {

            // titleView and subtitleView are overwritten by every page built. They point at the
            // last page created, which is not always the visible one, because the pager also
            // builds neighbouring pages.
            View layout = inflater.inflate(darkTheme ? R.layout.dark_current : R.layout.current, null);
            titleView = layout.findViewById(R.id.name);
            subtitleView = layout.findViewById(R.id.desc);

            ImageView imageView = layout.findViewById(R.id.image);

            titleView.setText(names[position]);
            subtitleView.setText(descriptions[position]);

            // Sizes are set in raw pixels, as the dimension in pixels times textSize. For example,
            // a 40 px dimension with textSize 1.5 gives 60 px.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.current_title) * textSize);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.current_desc) * textSize);

            holders[position].textView = titleView;

            // getIdentifier returns 0 when no drawable has that name, and each fallback checks for
            // it. Example: for category "cat" at page 3 in dark Czech mode, the tries run
            // cz_cat_3_dark, cat_3_dark, cz_cat_3 and cat_3, and the image is hidden only if all
            // four are missing.
            int id;

            if (darkTheme) {
                // Slovak dark pages try the _dark drawable first, then the plain one.
                if (language.equalsIgnoreCase("sk")) {
                    // Load image from directory drawable
                    id = getResources().getIdentifier(
                            category + "_" + position + "_dark", "drawable", getPackageName());

                    if (id != 0) {
                        imageView.setImageResource(id);
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        id = getResources().getIdentifier(
                                category + "_" + position, "drawable", getPackageName());

                        if (id == 0)
                            imageView.setVisibility(View.GONE);
                        else {
                            imageView.setImageResource(id);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (language.equalsIgnoreCase("cs")) {
                    // Czech app has own graphics with prefix
                    // So we check existence of files
                    id = getResources().getIdentifier(
                            "cz_" + category + "_" + position + "_dark", "drawable", getPackageName());

                    if (id == 0)
                        id = getResources().getIdentifier(
                                category + "_" + position + "_dark", "drawable", getPackageName());

                    if (id == 0) {
                        id = getResources().getIdentifier(
                                "cz_" + category + "_" + position, "drawable", getPackageName());

                        if (id == 0)
                            id = getResources().getIdentifier(
                                    category + "_" + position, "drawable", getPackageName());

                        if (id == 0)
                            imageView.setVisibility(View.GONE);
                        else {
                            imageView.setImageResource(id);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        imageView.setImageResource(id);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Light pages never look up _dark drawables; Czech ones still prefer the cz_
                // prefix before the plain name.
                if (language.equalsIgnoreCase("sk")) {
                    id = getResources().getIdentifier(
                            category + "_" + position, "drawable", getPackageName());

                    if (id == 0)
                        imageView.setVisibility(View.GONE);
                    else {
                        imageView.setImageResource(id);
                        imageView.setVisibility(View.VISIBLE);
                    }
                } else if (language.equalsIgnoreCase("cs")) {
                    id = getResources().getIdentifier(
                            "cz_" + category + "_" + position, "drawable", getPackageName());

                    if (id == 0)
                        id = getResources().getIdentifier(
                                category + "_" + position, "drawable", getPackageName());

                    if (id == 0)
                        imageView.setVisibility(View.GONE);
                    else {
                        imageView.setImageResource(id);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // For a language other than sk or cs no lookup runs, and the image view keeps its
            // inflated state. Either way the page view is added to the container and returned as
            // its own key, which isViewFromObject compares by identity.
            collection.addView(layout);
            return layout;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the data set is
            // reported as changed.
            return POSITION_NONE;
        }

        // ---
        // --- HERE WE DESTROY OBJECT.
        // ---
        public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
            // Removes the view added in instantiateItem; the page view is itself the key object.
            collection.removeView((View) view);
        }

        @Override public int getCount() {
            return pageCount;
        }

        @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Handles toolbar menu clicks with the same actions as onOptionsItemSelected. It always
     * returns true, so every click counts as consumed.
     */
    private boolean handleMenuItem(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.action_copy) {

            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the current page's name and description joined by a newline, so "A" and "B"
            // become "A\nB".
            clipboardManager.setText(names[position] + "\n" +
                    descriptions[position]);

            showMessage(getString(R.string.copy_value_success));
        } else if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            // FLAG_ACTIVITY_NO_ANIMATION suppresses the default transition.
            // overridePendingTransition then applies the fade, or no transition, depending on
            // animations.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

            if (animations) overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            else overridePendingTransition(0, 0);
        } else if (item.getItemId() == android.R.id.home) {
            // finish() comes first so the transition set right after it applies to closing this
            // screen.
            finish();

            if (animations) overridePendingTransition(R.anim.nothing, R.anim.fade_out);
            else overridePendingTransition(0, 0);
        }

        return true;
    }

    private void setupToolbar() {

        Toolbar toolbar = findViewById(R.id.myToolbar);
        toolbar.setTitle(intent.getStringExtra("nameCurrent"));

        // Inflate a menu to be displayed in the toolbar
        toolbar.inflateMenu(R.menu.menu_current);
        toolbar.setTitleTextColor(Color.WHITE);
        // The toolbar becomes the action bar, so the up arrow enabled below is reported with the
        // id android.R.id.home, which both menu handlers treat as leaving the screen.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        toolbar.setOnMenuItemClickListener(this::handleMenuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read first, because createHolders and the adapter take their sizes from
        // names.
        this.intent = getIntent();

        this.category = this.intent.getStringExtra("arrayCurrent");
        this.names = this.intent.getStringArrayExtra("arrayItem");
        this.descriptions = this.intent.getStringArrayExtra("arrayDesc");

        // Get position from previous Activity.
        int pos = this.intent.getIntExtra("posCurrent", 10000);

        loadThemeSettings();
        setThemedContentView(R.layout.activity_item);
        setupToolbar();

        createHolders();

        // The inflater must exist before the adapter is attached, since attaching it builds the
        // first pages.
        this.inflater = LayoutInflater.from(getApplicationContext());
        CurrentPagerAdapter adapter = new CurrentPagerAdapter(this.names.length);

        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(adapter);

        // Jumps without smooth scrolling. The pager clamps an index past the end, such as the
        // 10000 used when posCurrent is missing, to the last page, so position is read back from
        // the pager instead of being taken from pos.
        pager.setCurrentItem(pos, false);
        position = pager.getCurrentItem();
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When the pager settles on page 0 or 2, the first three holders shift one step;
                // holders at -1, 0 and 1 settling on page 2 become 0, 1 and 2.
                // This reads holders 0 to 2, so it is skipped with fewer than three names.
                if (state == ViewPager.SCROLL_STATE_IDLE && holders.length > 2) {
                    CurrentPageHolder holder0 = holders[0];
                    CurrentPageHolder holder1 = holders[1];
                    CurrentPageHolder holder2 = holders[2];

                    int index0 = holder0.getPosition();
                    int index1 = holder1.getPosition();
                    int index2 = holder2.getPosition();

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

            // Keeps position on the selected page for the copy action and the idle handler above.
            @Override public void onPageSelected(int page) {
                position = page;
            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_current, menu);
        return true;
    }

    /**
     * Same actions as handleMenuItem, but the result is whatever the superclass returns rather
     * than always true.
     */
    @Override public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        if (item.getItemId() == R.id.action_copy) {

            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(names[position] + "\n" + descriptions[position]);

            showMessage(getString(R.string.copy_value_success));
        } else if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

            if (animations) overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            else overridePendingTransition(0, 0);
        } else if (item.getItemId() == android.R.id.home) {
            finish();

            if (animations) overridePendingTransition(R.anim.nothing, R.anim.fade_out);
            else overridePendingTransition(0, 0);
        }

        return super.onOptionsItemSelected(item);
    }
}
