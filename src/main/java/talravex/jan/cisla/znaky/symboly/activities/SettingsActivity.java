/*
 * Builds the settings screen from a preference XML, stores each choice in the app's
 * SecurePreferences under its own key, and runs the in-app purchase that unlocks the app. onCreate
 * reads the stored settings and sets the theme before super.onCreate. onPostCreate then adds a
 * toolbar and calls initPreferences, which loads the XML, finds the preferences, shows stored
 * values, binds listeners and connects billing. Billing replies flow from the purchase listener or
 * the consume callback into postUnlockState, which applies the unlock flag on the handler's
 * thread.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.material.appbar.AppBarLayout;
import com.securepreferences.SecurePreferences;

import java.util.ArrayList;
import java.util.List;

import adapters.DialogListAdapter;
import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;
import logging.AppLogger;

public class SettingsActivity extends PreferenceActivity {
	
	private boolean isFullscreen, isAnimated, isUnlocked, isNewSectionOn, isDarkTheme;
    private CheckBoxPreference darkThemePref, fullscreenPref, animationPref, newSectionPref;

	private PreferenceScreen unlockPref, ratePref, moreAppsPref, moreGamesPref, textSizePref, languagePref, authorPref;
	
	private SecurePreferences prefs;
	/**
	 * Created while the activity is constructed, so it posts to that thread's looper.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Float values parallel to the text_size_text_array labels shown in the dialog; set in
	 * loadPreferenceValues.
	 */
	private String[] textSizeValues;

    private BillingClient billingClient;
    /**
     * Null until the SKU query started by connectBilling returns; startPurchase does nothing while
     * it is null or empty.
     */
    private List<SkuDetails> skuDetails;

    private final PurchasesUpdatedListener purchaseListener = (billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases);

    private boolean openMarket(Preference preference) {              
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        startActivity(new Intent(Intent.ACTION_VIEW, uri)); 
        return true; 
    }

    private boolean openDeveloperApps(Preference preference) {
        startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"))
        );
        return true;
    }

    private boolean openDeveloperGames(Preference preference) {
        startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"))
        );
        return true;
    }

	/**
	 * Opens a chooser of apps that handle the message/rfc822 type, with recipient, subject and
	 * body filled in; returning true marks the click as handled.
	 */
	private boolean sendEmail(final Preference preference) {
	    final Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    
	    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
	    emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.email_text));

	    emailIntent.setType("message/rfc822");
	    
	    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.choose_client)));
	    
	    return true;	    
	}

    /**
     * The tapped position indexes both parallel arrays: position 2 stores the float parsed from
     * textSizeValues[2] as textSizeFloat and 2 as textSizePos. The stored position lets the dialog
     * mark the current choice next time.
     */
    private void onTextSizeSelected(AlertDialog myDialog, AdapterView<?> adapterView, View view, int position, long id) {
        prefs.edit()
        .putFloat("textSizeFloat", Float.parseFloat(textSizeValues[position]))
        .putInt("textSizePos", position)
        .apply();
        myDialog.cancel();
    }

    /**
     * Builds a dark or light list dialog by hand; the title is set after show(), and the adapter
     * marks the saved position, 7 when none is stored. Returning false reports the click as not
     * handled to the preference framework.
     */
    private boolean showTextSizeDialog(Preference preference) {
        LayoutInflater inflater;
        View layout;

        inflater = LayoutInflater.from(this);
        if (isDarkTheme) layout = inflater.inflate(R.layout.dialog_list_custom, null);
        else layout = inflater.inflate(R.layout.white_dialog_list_custom, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(SettingsActivity.this);
        adb.setView(layout);

        TextView txtTitle = layout.findViewById(R.id.txtTitle);
        ListView list = layout.findViewById(R.id.list);

        adb.setCancelable(true);
        AlertDialog myDialog = adb.create();
        myDialog.show();

        txtTitle.setText(getResources().getString(R.string.text_size_title));

        DialogListAdapter adapter = new DialogListAdapter(
                SettingsActivity.this, R.layout.item_dialog_list,
                getResources().getStringArray(R.array.text_size_text_array),
                prefs.getInt("textSizePos", 7), isDarkTheme);
        list.setAdapter(adapter);

        list.setOnItemClickListener((adapterView, view, i, l) -> onTextSizeSelected(myDialog, adapterView, view, i, l));
        return false;
    }

    /**
     * Stores the code at the same position in language_value_array together with the position
     * itself; the new language is only saved here, so the toast asks for a restart.
     */
    private void onLanguageSelected(AlertDialog myDialog, AdapterView<?> adapterView, View view, int position, long id) {
        prefs.edit()
                .putString("languageAppString", getResources().getStringArray(R.array.language_value_array)[position])
                .putInt("languageAppPos", position)
                .apply();
        Toast.makeText(SettingsActivity.this, getResources().getString(R.string.info_restart), Toast.LENGTH_SHORT).show();
        myDialog.cancel();
    }

    /**
     * Same dialog pattern as showTextSizeDialog, listing language_text_array with the saved
     * position, 0 by default, marked.
     */
    private boolean showLanguageDialog(Preference preference) {
        LayoutInflater inflater;
        View layout;

        inflater = LayoutInflater.from(this);
        if (isDarkTheme) layout = inflater.inflate(R.layout.dialog_list_custom, null);
        else layout = inflater.inflate(R.layout.white_dialog_list_custom, null);

        AlertDialog.Builder adb = new AlertDialog.Builder(SettingsActivity.this);
        adb.setView(layout);

        TextView txtTitle = layout.findViewById(R.id.txtTitle);
        ListView list = layout.findViewById(R.id.list);

        adb.setCancelable(true);
        AlertDialog myDialog = adb.create();
        myDialog.show();

        txtTitle.setText(getResources().getString(R.string.pref_language));

        DialogListAdapter adapter = new DialogListAdapter(
                SettingsActivity.this, R.layout.item_dialog_list,
                getResources().getStringArray(R.array.language_text_array),
                prefs.getInt("languageAppPos", 0), isDarkTheme);
        list.setAdapter(adapter);

        list.setOnItemClickListener((adapterView, view, i, l) -> onLanguageSelected(myDialog, adapterView, view, i, l));
        return false;
    }

    /**
     * Returning false stops the framework from persisting the value itself, so the box is checked
     * by hand and the value is written only to SecurePreferences under themeDarkBool. This screen
     * applies the theme only when it is created.
     */
    private boolean onDarkThemeChanged(Preference preference, Object newValue) {
        boolean value = Boolean.parseBoolean(newValue.toString());
        darkThemePref.setChecked(value);
        prefs.edit().putBoolean("themeDarkBool", value).apply();
        return false;
    }

    private boolean onNewSectionChanged(Preference preference, Object newValue) {
        boolean value = Boolean.parseBoolean(newValue.toString());
        newSectionPref.setChecked(value);
        prefs.edit().putBoolean("newSectionBool", value).apply();
        return false;
    }

    /**
     * The window flag is only set in readSettings, so the change shows when a screen that reads
     * this key is next created.
     */
    private boolean onFullscreenChanged(Preference preference, Object newValue) {
        boolean value = Boolean.parseBoolean(newValue.toString());
        fullscreenPref.setChecked(value);
        prefs.edit().putBoolean("fullscreenBoolean", value).apply();
        return false;
    }

    private boolean onAnimationChanged(Preference preference, Object newValue) {
        boolean value = Boolean.parseBoolean(newValue.toString());
        animationPref.setChecked(value);
        prefs.edit().putBoolean("animacieBoolean", value).apply();
        return false;
    }

    /**
     * Code 0 unlocks, code 8 locks, and any other code leaves the stored state as it is; the
     * purchase token is not used.
     */
    private void onAcknowledged(BillingResult billingResult, String purchaseToken) {
        AppLogger.debug("Response: "+billingResult.getResponseCode()+" -> "+billingResult.getDebugMessage());
        if (billingResult.getResponseCode() == 0) {
            postUnlockState(true);
        } else if (billingResult.getResponseCode() == 8) {
            postUnlockState(false);
        }
    }

	/**
	 * Only a code of 0 with a non-null list is searched; each purchase holding the "unlock_app"
	 * SKU goes to acknowledgePurchase once, as the break ends the inner loop after the first
	 * match. A code of 7 unlocks directly without consuming anything.
	 */
	private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if ((billingResult.getResponseCode() == 0) && purchases != null) {
            for (Purchase purchase : purchases) {
                for (String sku : purchase.getSkus()) {
                    if (sku.equalsIgnoreCase("unlock_app")) {
                        acknowledgePurchase(purchase);
                        break;
                    }
                }
            }
		} else if (billingResult.getResponseCode() == 7) {
			postUnlockState(true);
        }
	}

    private void closeActivity(View v) { 
        finish();
    }
    
    private static void dismissDialog(Dialog dialog, View v) { 
        dialog.dismiss();
    }

    /**
     * Keeps the last SKU details entry named "unlock_app" and launches the billing flow with it;
     * if the details have not arrived or hold no match, the tap does nothing. The flow's result
     * arrives later in onPurchasesUpdated.
     */
    private boolean startPurchase(Preference preference) {

        if (skuDetails != null && !skuDetails.isEmpty()) {
            SkuDetails skuDetail = null;
            for (SkuDetails sku : skuDetails) {
                if (sku.getSku().equalsIgnoreCase("unlock_app")) {
                    skuDetail = sku;
                }
            }

            if (skuDetail != null) {

                BillingFlowParams billingFlowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetail)
                        .build();
                // Launch the billing flow
                billingClient.launchBillingFlow(this, billingFlowParams);
            }
        }
        return true;
    }

	/**
	 * Writes the flag, updates the cached isUnlocked and disables the unlock entry while unlocked.
	 * Callers reach it through postUnlockState, so it runs on the handler's thread.
	 */
	private void applyUnlockState(final boolean unlocked) {

		SecurePreferences.Editor edit = prefs.edit();
		
		if (unlocked) {
			
			edit.putBoolean("unlockedAppBool", true);
			Toast.makeText(this, R.string.unlock_success, Toast.LENGTH_SHORT).show();
		
		} else {
			
			edit.putBoolean("unlockedAppBool", false);
		}

		isUnlocked = unlocked;
		unlockPref.setEnabled(!unlocked);
		edit.apply();
	}

    /**
     * Order matters: the XML must be added before findPreferences, and the fields must be found
     * before values are shown, listeners bound and unlockPref touched. readSettings and setTheme
     * repeat onCreate's work and refresh the cached flags.
     */
    private void initPreferences() {

        readSettings();
        setTheme(isDarkTheme ? R.style.Theme_Cisla_Sett_dark : R.style.Theme_Cisla_Sett_light);

        // Load the preferences layout resource
        addPreferencesFromResource(R.xml.preferences);

        findPreferences();
        loadPreferenceValues();

        bindListeners();

        connectBilling();

        unlockPref.setEnabled(!isUnlocked);
        unlockPref.setOnPreferenceClickListener(preference -> startPurchase(preference));
    }

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
		
    	if (isAnimated) overridePendingTransition(R.anim.nothing, R.anim.fade_out);
        else overridePendingTransition(0, 0);
	}

    @Override
    public void onResume() {
        super.onResume();
    }
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Settings are read and the theme set before super.onCreate, so the theme and the fullscreen
     * flag apply to every view created afterward.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	readSettings();
    	
        setTheme(isDarkTheme ? R.style.Theme_Cisla_Sett_dark : R.style.Theme_Cisla_Sett_light);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
    	
        return super.onCreateView(name, context, attrs);
    }

    /**
     * The home button finishes the screen with the same transition rule as back, and the call
     * still falls through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
            	
                finish();
                
            	if (isAnimated) overridePendingTransition(R.anim.nothing, R.anim.fade_out);
                else overridePendingTransition(0, 0);
                break;
        }
        
        return super.onOptionsItemSelected(item);
    }

    /**
     * Walks three parents up from the preference list to the LinearLayout holding it and inserts
     * the toolbar as its first child. The cast assumes PreferenceActivity's layout nesting and
     * throws ClassCastException if it differs. Preferences are set up only after this, so the list
     * already exists.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        AppBarLayout bar = (AppBarLayout) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
        root.addView(bar, 0);
        Toolbar toolbar = (Toolbar) bar.getChildAt(0);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
        toolbar.setNavigationOnClickListener(v -> closeActivity(v));

        initPreferences();
    }

	/**
	 * Runs the update on the thread that created the activity, whichever thread the billing
	 * callback ran on.
	 */
	private void postUnlockState(final boolean unlock) {
		
		handler.post(() -> applyUnlockState(unlock));
	}
	
	/**
	 * Change listeners cover the four check boxes, and click listeners cover the store links, mail
	 * and the two dialogs.
	 */
	private void bindListeners() {
        darkThemePref.setOnPreferenceChangeListener((preference, newValue) -> onDarkThemeChanged(preference, newValue));

        newSectionPref.setOnPreferenceChangeListener((preference, newValue) -> onNewSectionChanged(preference, newValue));

        fullscreenPref.setOnPreferenceChangeListener((preference, newValue) -> onFullscreenChanged(preference, newValue));

        animationPref.setOnPreferenceChangeListener((preference, newValue) -> onAnimationChanged(preference, newValue));

        ratePref.setOnPreferenceClickListener(preference -> openMarket(preference));

        moreAppsPref.setOnPreferenceClickListener(preference -> openDeveloperApps(preference));

        moreGamesPref.setOnPreferenceClickListener(preference -> openDeveloperGames(preference));

        authorPref.setOnPreferenceClickListener(preference -> sendEmail(preference));

        textSizePref.setOnPreferenceClickListener(preference -> showTextSizeDialog(preference));

        languagePref.setOnPreferenceClickListener(preference -> showLanguageDialog(preference));
    }

	/**
	 * Shows the cached values from readSettings; textSizeValues must be loaded here before any tap
	 * in the text size dialog.
	 */
	private void loadPreferenceValues() {
		
		darkThemePref.setChecked(isDarkTheme);
		
		fullscreenPref.setChecked(isFullscreen);
		
        animationPref.setChecked(isAnimated);

        newSectionPref.setChecked(isNewSectionOn);

        textSizeValues = getResources().getStringArray(R.array.text_size_value_array);
	}

    /**
     * Keys must match those in R.xml.preferences; findPreference returns null for an unknown key.
     */
    @SuppressWarnings("deprecation")
	private void findPreferences() {

        unlockPref = (PreferenceScreen) findPreference("unlock");
		newSectionPref = (CheckBoxPreference) findPreference("newSections");
        fullscreenPref = (CheckBoxPreference) findPreference("fullscreen");
        animationPref = (CheckBoxPreference) findPreference("animacie");
        ratePref = (PreferenceScreen) findPreference("ohodnotit");
        moreAppsPref = (PreferenceScreen) findPreference("dalsieAplikacie");
        moreGamesPref = (PreferenceScreen) findPreference("dalsieHry");
        authorPref = (PreferenceScreen) findPreference("autor");
        darkThemePref = (CheckBoxPreference) findPreference("darkTheme");
        textSizePref = (PreferenceScreen) findPreference("textSize");
        languagePref = (PreferenceScreen) findPreference("language");
    }

    /**
     * Defaults are fullscreen off, animations on, locked, new sections on and light theme. The
     * fullscreen, animation and theme keys are the same ones ThemedActivity reads.
     */
    private void readSettings() {

        prefs = App.getPreferences();
        
        isFullscreen = prefs.getBoolean("fullscreenBoolean", false);
        isAnimated = prefs.getBoolean("animacieBoolean", true);
        isUnlocked = prefs.getBoolean("unlockedAppBool", false);
        isNewSectionOn = prefs.getBoolean("newSectionBool", true);
        isDarkTheme = prefs.getBoolean("themeDarkBool", false);

        if (isFullscreen) getWindow().setFlags(
        		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		        WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }
    
    /**
     * Lets super open a nested PreferenceScreen as a dialog first, then gives that dialog a new
     * drawable built from this window's background, so both match without sharing one drawable
     * instance, and adds a toolbar. Always returns false, whatever super returned.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
       	
        super.onPreferenceTreeClick(preferenceScreen, preference);

        if (preference != null) {
           
        	if (preference instanceof PreferenceScreen) {
            
        		if (((PreferenceScreen) preference).getDialog() != null &&
                    ((PreferenceScreen) preference).getDialog().getWindow() != null) {
               
            		Dialog dialog = ((PreferenceScreen)preference).getDialog();
                   	dialog.getWindow().getDecorView().
                   	setBackgroundDrawable(getWindow().getDecorView().getBackground().getConstantState().newDrawable());

                    setupDialogToolbar((PreferenceScreen) preference);
            	}
        }}

       return false;
    }

    /**
     * Passes the purchase token to consumeAsync; the outcome reaches onAcknowledged.
     */
    private void acknowledgePurchase(Purchase purchase) {
        ConsumeParams ackPurchase = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> onAcknowledged(billingResult, purchaseToken);
        billingClient.consumeAsync(ackPurchase, listener);
    }

    /**
     * Builds the client with purchaseListener and pending purchases enabled, then connects. On a
     * setup code of 0 it asks for the in-app details of "unlock_app" and stores the reply in
     * skuDetails. Any other setup code, a disconnect or an exception leaves skuDetails unset, so
     * startPurchase stays inert.
     */
    private void connectBilling() {
        try {
            billingClient = BillingClient.newBuilder(this)
                    .setListener(purchaseListener)
                    .enablePendingPurchases()
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        List<String> skuList = new ArrayList<>();
                        skuList.add("unlock_app");
                        SkuDetailsParams.Builder params = SkuDetailsParams
                                .newBuilder();
                        params
                                .setSkusList(skuList)
                                .setType("inapp");
                        billingClient.querySkuDetailsAsync(params.build(),
                                (billingResult1,
                                 skuDetailsList) -> {
                                    skuDetails = skuDetailsList;
                                    if (skuDetails != null && !skuDetails.isEmpty()) {
                                        for (SkuDetails sku : (List<SkuDetails>) skuDetailsList) {
                                            sku.getSku().equalsIgnoreCase("unlock_app");
                                        }
                                    }
                                });
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Inserts the toolbar at index 0 when the list's parent is a LinearLayout or a FrameLayout;
     * with any other parent no toolbar is added. The toolbar shows the preference title, and its
     * navigation button dismisses the dialog.
     */
    public void setupDialogToolbar(PreferenceScreen preference) {

        Dialog dialog = preference.getDialog();
        AppBarLayout child = null;

        // May be it has <layout> as root
        ViewParent root = dialog.findViewById(android.R.id.list).getParent();

        if (root instanceof LinearLayout) {
            LinearLayout linear = (LinearLayout) root;
            child = (AppBarLayout) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, linear, false);
            linear.addView(child, 0);
        } else {
            if (root instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout) root;
                child = (AppBarLayout) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, frame, false);
                frame.addView(child, 0);
            }
        }

        if (child != null) {
            final Toolbar toolbar = (Toolbar) child.getChildAt(0);
            toolbar.setTitle(preference.getTitle());
            toolbar.setNavigationOnClickListener(v -> dismissDialog(dialog, v));
        }
    }
}
