/*
 * Shows a two-tab home screen of number and symbol tables, built from parallel string-array
 * resources, and opens the matching list screen for a tapped row based on its table identifier.
 * onCreate picks the app language once, applies the stored locale before inflating the layout,
 * starts an interstitial load and attaches a ViewPager whose pages each hold a MarkedListAdapter.
 * A row tap stores the row's TextViews and table key in fields. openSelectedList reads them either
 * right away or after a shown interstitial is dismissed or fails to show, and launchWithExtras
 * forwards their texts as intent extras. The toolbar listener and the options menu both open
 * favorites or settings with matching transitions.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Locale;

import adapters.MarkedListAdapter;
import app.data.DataItem;
import app.review.InAppReviewManager;

import talravex.jan.cisla.znaky.symboly.R;
import talravex.jan.cisla.znaky.symboly.views.CustomTabLayout;

/**
 * Uses state inherited from BaseActivity (preferences, editor, animations, darkTheme, newSection,
 * unlockedApp, interstitialAd) and holds the two tab lists plus the pending selection from the
 * last tap.
 */
public class MainActivity extends BaseActivity {

    // Tab pages: 0 = numbers, 1 = symbols
    private ArrayList<DataItem> numberItems;
    /**
     * Rows for the symbols page, filled by loadItems from the symbols_* arrays. The pager adapter
     * reads this list when page 1 is built, so it must be filled before pages are instantiated.
     */
    private ArrayList<DataItem> symbolItems;
    /**
     * Views from the most recently tapped row, null until the first tap. launchWithExtras reads
     * their text when it launches, not when the row was tapped, which matters when the launch
     * waits for an interstitial to close.
     */
    private TextView subtitleView, arrayNameView, databaseView, amountView, imageIconView;
    /**
     * Identifier text of the last tapped row, compared case-insensitively in openSelectedList. It
     * stays null until the first tap, and openSelectedList returns without launching while it is
     * null.
     */
    private String selectedTable;
    /**
     * Counts taps that opened a list without an ad. When it passes 2 it resets to 0 and a new
     * interstitial load starts, so a load is retried once per three direct opens.
     */
    private int adShowCount = 0;
    /**
     * Kept as a field after onCreate builds it and asks it for a review.
     */
    private InAppReviewManager reviewManager;

    /**
     * Runs its body only while languageAppCheckBool is true, which is also its default when the
     * key is absent. After the first run the flag is false, so later launches skip detection
     * unless the flag is set back to true.
     */
    private void initLanguagePreference() {
        if (!preferences.getBoolean("languageAppCheckBool", true)) {
            return;
        }
        Locale current = getResources().getConfiguration().locale;
        // Any language code that contains neither cs nor cz keeps the default sk. For example, en
        // gives sk, sk gives sk and cs gives cs.
        String lang = "sk";
        if (current.getLanguage().contains("sk") || current.getLanguage().contains("SK")) {
            lang = "sk";
        } else if (current.getLanguage().contains("cs") || current.getLanguage().contains("cz")) {
            lang = "cs";
        }
        // commit writes synchronously, so onCreate's read of languageAppString right after this
        // call sees the value stored here.
        editor = preferences.edit();
        editor.putString("languageAppString", lang);
        editor.putBoolean("languageAppCheckBool", false);
        editor.commit();
    }

    private void initItemLists() {
        numberItems = new ArrayList<>();
        symbolItems = new ArrayList<>();
    }

    /**
     * The ten arrays are parallel: entry i of a name array pairs with entry i of its id, amount,
     * database and new-flag arrays. The loops run to the name array's length, so a shorter
     * companion array throws ArrayIndexOutOfBoundsException.
     */
    private void loadItems() {
        String[] nameNumbers = getResources().getStringArray(R.array.numbers_names);
        String[] idNumbers = getResources().getStringArray(R.array.numbers_identificators);
        String[] amountNumbers = getResources().getStringArray(R.array.numbers_amount);
        String[] databaseNumbers = getResources().getStringArray(R.array.numbers_databases);
        String[] nameSymbols = getResources().getStringArray(R.array.symbols_names);
        String[] idSymbols = getResources().getStringArray(R.array.symbols_identificators);
        String[] amountSymbols = getResources().getStringArray(R.array.symbols_amount);
        String[] databaseSymbols = getResources().getStringArray(R.array.symbols_databases);
        String[] isNewNumbers = getResources().getStringArray(R.array.numbers_new_array);
        String[] isNewSymbols = getResources().getStringArray(R.array.symbols_new_array);

        for (int i = 0; i < nameNumbers.length; i++) {
            // Each item also receives the loop index i as its last constructor argument. The index
            // restarts at 0 in the symbols loop below.
            DataItem item = new DataItem(nameNumbers[i], databaseNumbers[i], amountNumbers[i], idNumbers[i], i);
            // Boolean.parseBoolean returns true only for the text true in any letter case; any
            // other text gives false.
            item.isNew = Boolean.parseBoolean(isNewNumbers[i]);
            numberItems.add(item);
        }

        for (int i = 0; i < nameSymbols.length; i++) {
            DataItem item = new DataItem(nameSymbols[i], databaseSymbols[i], amountSymbols[i], idSymbols[i], i);
            item.isNew = Boolean.parseBoolean(isNewSymbols[i]);
            symbolItems.add(item);
        }
    }

    /**
     * Passed as a method reference to InAppReviewManager so it can get this activity when it needs
     * it.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * Toolbar menu listener that consumes every click by always returning true. For favorites and
     * settings, with animations on it fades and returns early; with them off it falls through to
     * the shared overridePendingTransition(0, 0) after the if chain. The home item finishes this
     * screen instead of starting another.
     */
    private boolean handleMenuItem(MenuItem item) {
        if (item.getItemId() == R.id.action_favorite) {
            Intent intent = new Intent(getApplicationContext(), FavoriteActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            if (animations) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        } else if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            if (animations) {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        } else if (item.getItemId() == android.R.id.home) {
            finish();
            if (animations) {
                overridePendingTransition(R.anim.nothing, R.anim.fade_out);
            } else {
                overridePendingTransition(0, 0);
            }
            return true;
        } else {
            return true;
        }
        // Reached only by the favorite and settings branches when animations are off, so those
        // launches get no transition.
        overridePendingTransition(0, 0);
        return true;
    }

    /**
     * Maps selectedTable to the screen that shows it. Every branch goes through launchWithExtras,
     * so the tapped row's texts are passed along.
     */
    private void openSelectedList() {
        // Nothing has been picked yet (e.g. the first ad load failed)
        if (selectedTable == null) {
            return;
        }
        // Basic lists
        if (selectedTable.equalsIgnoreCase("cisla_v_grectine") ||
                selectedTable.equalsIgnoreCase("rimske_cislice") ||
                selectedTable.equalsIgnoreCase("chemicke_nazvoslovia") ||
                selectedTable.equalsIgnoreCase("oznacenie_okresov")) {
            launchWithExtras(new Intent(this, ListBasicActivity.class));
        }
        // Files with touch
        else if (selectedTable.equalsIgnoreCase("dolezite_cisla_tabulka") ||
                selectedTable.equalsIgnoreCase("konstantne_tabulka") ||
                selectedTable.equalsIgnoreCase("predvolby_statov_tabulka")) {
            launchWithExtras(new Intent(this, ListBasicWithTouchActivity.class));
        }
        // Files with touch (new layout)
        else if (selectedTable.equalsIgnoreCase("konstanty") ||
                selectedTable.equalsIgnoreCase("numerologicke_cisla") ||
                selectedTable.equalsIgnoreCase("zakladne_matematicke_cisla") ||
                selectedTable.equalsIgnoreCase("html_znaky_tagy") ||
                selectedTable.equalsIgnoreCase("chemicke_symboly_nebezpecenstva") ||
                selectedTable.equalsIgnoreCase("symboly_farieb") ||
                selectedTable.equalsIgnoreCase("symboly_kvetov_rastlin") ||
                selectedTable.equalsIgnoreCase("symboly_mien") ||
                selectedTable.equalsIgnoreCase("symboly_sr") ||
                selectedTable.equalsIgnoreCase("symboly_udrzby_osetrenia_textilii") ||
                selectedTable.equalsIgnoreCase("lieciva_skupiny")) {
            launchWithExtras(new Intent(this, ListTouchNewActivity.class));
        }
        // Special activities
        else if (selectedTable.equalsIgnoreCase("postove_smerovacie_cisla_tabulka")) {
            launchWithExtras(new Intent(this, ListPSCActivity.class));
        } else if (selectedTable.equalsIgnoreCase("banky")) {
            // ListSimpleActivity is reused for many tables: each branch passes two array-name
            // strings and a nameOpenActivity flag. The flag is true for banky, krvne_skupiny and
            // osobnostne_typy and false for every other table routed here.
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "banky_name");
            intent.putExtra("nameArrayDesc", "banky_desc");
            intent.putExtra("nameOpenActivity", true);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("krvne_skupiny")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "blood_name");
            intent.putExtra("nameArrayDesc", "blood_desc");
            intent.putExtra("nameOpenActivity", true);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("predvolby_operatorov")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "mobile_operators_name");
            intent.putExtra("nameArrayDesc", "mobile_operators_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("ecka")) {
            launchWithExtras(new Intent(this, ListEckaActivity.class));
        } else if (selectedTable.equalsIgnoreCase("morzeovka_tabulka")) {
            launchWithExtras(new Intent(this, ListMorseActivity.class));
        } else if (selectedTable.equalsIgnoreCase("smerove_telefonne_cisla_tabulka")) {
            launchWithExtras(new Intent(this, ListSTCActivity.class));
        } else if (selectedTable.equalsIgnoreCase("prvocisla")) {
            launchWithExtras(new Intent(this, ListPrvocislaActivity.class));
        } else if (selectedTable.equalsIgnoreCase("znacenie_zubov")) {
            launchWithExtras(new Intent(this, ListSectionActivity.class));
        } else if (selectedTable.equalsIgnoreCase("intenzita_hluku")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "sound_name");
            intent.putExtra("nameArrayDesc", "sound_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("skratky")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "skratky_name");
            intent.putExtra("nameArrayDesc", "skratky_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("mesiace_cudzojazycne")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "months_name");
            intent.putExtra("nameArrayDesc", "months_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("chemicke_prvky")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "chemicke_prvky_name");
            intent.putExtra("nameArrayDesc", "chemicke_prvky_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("vojhod")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "vojhod_name");
            intent.putExtra("nameArrayDesc", "vojhod_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("akademicke_tituly")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "akademicke_tituly_name");
            intent.putExtra("nameArrayDesc", "akademicke_tituly_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("vybrane_slova")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "vybrane_slova_name");
            intent.putExtra("nameArrayDesc", "vybrane_slova_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("ascii_znaky")) {
            launchWithExtras(new Intent(this, ListAsciiActivity.class));
        } else if (selectedTable.equalsIgnoreCase("osobnostne_typy")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "osobnostne_typy_name");
            intent.putExtra("nameArrayDesc", "osobnostne_typy_desc");
            intent.putExtra("nameOpenActivity", true);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("sviatky")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "sviatky_name");
            intent.putExtra("nameArrayDesc", "sviatky_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("medzinarodnedni")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "medzinarodnedni_name");
            intent.putExtra("nameArrayDesc", "medzinarodnedni_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("fobie")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "fobie_name");
            intent.putExtra("nameArrayDesc", "fobie_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("gs1")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "gs1_name");
            intent.putExtra("nameArrayDesc", "gs1_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("nabozenstva")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "nabozenstva_name");
            intent.putExtra("nameArrayDesc", "nabozenstva_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("icao")) {
            Intent intent = new Intent(this, ListSimpleActivity.class);
            intent.putExtra("nameArrayName", "icao_name");
            intent.putExtra("nameArrayDesc", "icao_desc");
            intent.putExtra("nameOpenActivity", false);
            launchWithExtras(intent);
        } else if (selectedTable.equalsIgnoreCase("medzinarodne_telefonne_cisla")) {
            launchWithExtras(new Intent(this, ListCountriesActivity.class));
        } else if (selectedTable.equalsIgnoreCase("farby")) {
            launchWithExtras(new Intent(this, ListFarbyActivity.class));
        } else if (selectedTable.equalsIgnoreCase("psychickechoroby")) {
            launchWithExtras(new Intent(this, ListPsychickeChorobyActivity.class));
        } else if (selectedTable.equalsIgnoreCase("velkost_bielizen_damska") ||
                selectedTable.equalsIgnoreCase("velkost_bielizen_panska") ||
                selectedTable.equalsIgnoreCase("velkost_obuvi_damska") ||
                selectedTable.equalsIgnoreCase("velkost_oblek_damske") ||
                selectedTable.equalsIgnoreCase("velkost_oblek_panske")) {
            launchWithExtras(new Intent(this, ListSizeActivity.class));
        } else {
            // Catch-all for any identifier that none of the conditions above matched.
            launchWithExtras(new Intent(this, ListTopankyActivity.class));
        }
    }

    /**
     * Sets both the JVM default locale and the base context's resource configuration. onCreate
     * calls it before setThemedContentView and before building the pager adapter, so strings
     * resolved afterwards use the chosen language.
     */
    private void applyLocale(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Installs the toolbar as the support action bar with home and up display turned off. Its menu
     * clicks go to handleMenuItem, which is attached after setSupportActionBar;
     * onOptionsItemSelected holds equivalent routing.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.myToolbar);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        toolbar.setOnMenuItemClickListener(this::handleMenuItem);
    }

    /**
     * Precondition: a row has been tapped, because the five TextView fields read here are null
     * before that. openSelectedList's null check on selectedTable covers this, since selectedTable
     * is set in the same tap as the views.
     */
    private void launchWithExtras(Intent intent) {
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("nameSub", subtitleView.getText().toString());
        intent.putExtra("nameArrayBasic", arrayNameView.getText().toString());
        intent.putExtra("nameDatabase", databaseView.getText().toString());
        intent.putExtra("nameAmount", amountView.getText().toString());
        intent.putExtra("imageIcon", imageIconView.getText().toString());
        startActivity(intent);
        if (animations) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Does nothing when unlockedApp is set. Loading is asynchronous: interstitialAd is filled only
     * later, so the tap that triggered the load still opens its list directly and a following tap
     * shows the ad. Once an ad is shown, both the dismiss and show-failure callbacks clear the
     * reference and open the pending list, so each loaded ad is shown at most once.
     */
    protected void loadInterstitialAd() {
        if (unlockedApp) return;
        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Stored in the inherited field that onListItemClick checks. While it is non-null,
                // the next tap shows this ad instead of opening the list immediately.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared before opening so a later tap cannot show the used ad again. The
                        // list opens here only after the user closes the ad.
                        interstitialAd = null;
                        openSelectedList();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Clearing the reference means a failed ad is never offered again; the
                        // next tap takes the direct path. The tapped list opens without the ad.
                        interstitialAd = null;
                        openSelectedList();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The tap that asked for this ad has already opened its list, so nothing opens
                // here; the next tap takes the direct path.
                interstitialAd = null;
            }
        });
    }

    /**
     * Any exception from the default back handling or the transition override is caught and
     * ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            if (animations) {
                overridePendingTransition(R.anim.nothing, R.anim.fade_out);
            } else {
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Order matters. loadSettings comes before every read of preferences, animations and darkTheme
     * here. The language is chosen and applied before the content view is set. loadItems fills
     * both lists before the pager adapter is attached and builds its pages.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSettings();
        initLanguagePreference();
        // Falls back to sk if no language was ever saved under languageAppString.
        String lang = preferences.getString("languageAppString", "sk");
        applyLocale(lang);
        setThemedContentView(R.layout.activity_main);

        // Started before the lists are built so an ad may already be loaded by the first tap.
        // While none is loaded, taps open lists directly.
        loadInterstitialAd();
        initItemLists();

        // Chooses the transition used as this activity appears.
        if (animations) {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            overridePendingTransition(0, 0);
        }

        loadItems();

        // Create adapter and TabLayout
        TabPagerAdapter adapter = new TabPagerAdapter();
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        CustomTabLayout tabLayout = findViewById(R.id.ltTab);
        tabLayout.setupWithViewPager(viewPager);

        setupToolbar();

        reviewManager = new InAppReviewManager(this, preferences, this::getActivity);
        reviewManager.requestReview(preferences);
    }

    /**
     * Inflates menu_main into the options menu as well; selections made there go to
     * onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorite) {
            Intent intent = new Intent(getApplicationContext(), FavoriteActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            if (!animations) {
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        } else if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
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
     * Builds list pages on demand for the ViewPager. Each page view is itself the key object
     * returned from instantiateItem, which is why isViewFromObject compares by identity and
     * destroyItem simply removes the view.
     */
    private class TabPagerAdapter extends PagerAdapter {
        /**
         * The titles are resolved when onCreate constructs the adapter, after applyLocale, so they
         * follow the chosen language. Their count sets getCount to 2.
         */
        private final String[] titles = new String[]{
                getResources().getString(R.string.numbers),
                getResources().getString(R.string.symbols)
        };

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public float getPageWidth(int position) {
            // On a tablet in landscape each page takes half the width, so both tabs show side by
            // side; otherwise one page fills the screen.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isTablet()) {
                    return 0.5f;
                }
            }
            return 1.0f;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only positions 0 and 1 arrive, since getCount returns 2. Both pages use the same
            // layout, chosen by darkTheme, and differ only in which list feeds the
            // MarkedListAdapter.
            LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            ListView listView;
            MarkedListAdapter adapter;

            switch (position) {
                case 0:
                    // Numbers tab
                    view = inflater.inflate(darkTheme ? R.layout.dark_list_viewpager : R.layout.list_viewpager, null);
                    listView = view.findViewById(R.id.list);
                    adapter = new MarkedListAdapter(getApplicationContext(), R.layout.simple_item,
                            numberItems, newSection, darkTheme);
                    setupListView(listView, adapter);
                    break;
                case 1:
                    // Symbols tab
                    view = inflater.inflate(darkTheme ? R.layout.dark_list_viewpager : R.layout.list_viewpager, null);
                    listView = view.findViewById(R.id.list);
                    adapter = new MarkedListAdapter(getApplicationContext(), R.layout.simple_item,
                            symbolItems, newSection, darkTheme);
                    setupListView(listView, adapter);
                    break;
                default:
                    view = inflater.inflate(0, null);
                    break;
            }

            // The returned view is the key that ViewPager later passes to isViewFromObject and
            // destroyItem.
            container.addView(view, 0);
            return view;
        }

        private void setupListView(ListView listView, MarkedListAdapter adapter) {
            // Saves the ListView's instance state before setting the adapter and restores it
            // afterwards, so whatever scroll state it held carries over the adapter change.
            Parcelable state = listView.onSaveInstanceState();
            listView.setAdapter(adapter);
            listView.onRestoreInstanceState(state);
            listView.setOnItemClickListener((parent, view, pos, id) -> {
                onListItemClick(parent, view, pos, id);
            });
        }

        /**
         * Captures the tapped row's TextViews by id and takes the table key from the id view's
         * text. If an interstitial is loaded it is shown and the list opens from its callback;
         * otherwise the list opens now. Example with no ad: taps one and two raise adShowCount to
         * 1 and 2; tap three makes it 3, which resets it to 0 and calls loadInterstitialAd before
         * opening.
         */
        private void onListItemClick(AdapterView parent, View view, int pos, long id) {
            // Get data from clicked item
            subtitleView = view.findViewById(R.id.name);
            imageIconView = view.findViewById(R.id.imageTxt);
            arrayNameView = view.findViewById(R.id.id);
            amountView = view.findViewById(R.id.amount2);
            databaseView = view.findViewById(R.id.database);

            selectedTable = arrayNameView.getText().toString();

            // Show interstitial ad or open list directly
            if (interstitialAd != null) {
                // The list is not opened here. openSelectedList runs later from
                // onAdDismissedFullScreenContent or onAdFailedToShowFullScreenContent, reading the
                // views captured above.
                interstitialAd.show(MainActivity.this);
            } else {
                adShowCount++;
                if (adShowCount > 2) {
                    adShowCount = 0;
                    loadInterstitialAd();
                }
                openSelectedList();
            }
        }
    }
}
