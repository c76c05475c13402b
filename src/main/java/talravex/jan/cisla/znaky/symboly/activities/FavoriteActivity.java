/*
 * Shows the favorites list taken from the application object's items and opens a matching detail
 * screen when a row is tapped. A tap first stores the tapped row's text views in fields and picks
 * a target activity from the row's id text. startActivityWithExtras then copies those views' texts
 * into the intent as extras, so the two steps share state and must run in that order. The toolbar
 * menu either opens settings or closes this screen. Each screen change uses fade transitions or
 * none, depending on the inherited animations flag.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import adapters.SimpleListAdapter;


import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;

public class FavoriteActivity extends ThemedActivity {


	/**
	 * The five row views here are assigned on every tap in openListForItem and read back in
	 * startActivityWithExtras, so they stay null until the first row has been tapped.
	 */
	private TextView imageTextView;
	private TextView nameView, idView, amountView, databaseView;
	/**
	 * Kept as a field so onResume can ask the same adapter to redraw.
	 */
	private SimpleListAdapter listAdapter;
	private ListView listView;

	/**
	 * Chooses the screen for a tapped row by comparing the row's id text against fixed keys while
	 * ignoring case, so "Skratky" and "skratky" both reach the ListSimpleActivity branch for
	 * skratky. The parent, position and arg parameters are not used; the choice depends only on
	 * the views found in rowView.
	 */
	private void openListForItem(AdapterView parent, View rowView, int position, long arg) {
		nameView = rowView.findViewById(R.id.name);
		imageTextView = rowView.findViewById(R.id.imageTxt);
		idView = rowView.findViewById(R.id.id);
		amountView = rowView.findViewById(R.id.amount2);
		databaseView = rowView.findViewById(R.id.database);

		// The same key is sent on as the nameArrayBasic extra, and ListBasicActivity uses that
		// extra as the name of the resource array it loads.
		String key = idView.getText().toString();

		final Intent intent;
		if (key.equalsIgnoreCase("cisla_v_grectine") || key.equalsIgnoreCase("rimske_cislice") || key.equalsIgnoreCase("chemicke_nazvoslovia") || key.equalsIgnoreCase("oznacenie_okresov")) {
			intent = new Intent(FavoriteActivity.this, ListBasicActivity.class);

		} else if (key.equalsIgnoreCase("dolezite_cisla_tabulka") || key.equalsIgnoreCase("konstantne_tabulka") || key.equalsIgnoreCase("predvolby_statov_tabulka")) {
			intent = new Intent(FavoriteActivity.this, ListBasicWithTouchActivity.class);

		} else if (key.equalsIgnoreCase("konstanty") || key.equalsIgnoreCase("numerologicke_cisla") || key.equalsIgnoreCase("zakladne_matematicke_cisla") || key.equalsIgnoreCase("html_znaky_tagy")
				|| key.equalsIgnoreCase("chemicke_symboly_nebezpecenstva") || key.equalsIgnoreCase("symboly_farieb") || key.equalsIgnoreCase("symboly_kvetov_rastlin") || key.equalsIgnoreCase("symboly_mien")
				|| key.equalsIgnoreCase("symboly_sr") || key.equalsIgnoreCase("symboly_udrzby_osetrenia_textilii") || key.equalsIgnoreCase("lieciva_skupiny")) {
			intent = new Intent(FavoriteActivity.this, ListTouchNewActivity.class);
		} else if (key.equalsIgnoreCase("postove_smerovacie_cisla_tabulka")) {
			intent = new Intent(FavoriteActivity.this, ListPSCActivity.class);
		} else if (key.equalsIgnoreCase("banky")) {
			// The ListSimpleActivity branches differ only in the two array names and the
			// nameOpenActivity flag, which is true only for banky, krvne_skupiny and
			// osobnostne_typy.
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "banky_name");
			intent.putExtra("nameArrayDesc", "banky_desc");
			intent.putExtra("nameOpenActivity", true);
		} else if (key.equalsIgnoreCase("skratky")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "skratky_name");
			intent.putExtra("nameArrayDesc", "skratky_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("krvne_skupiny")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "blood_name");
			intent.putExtra("nameArrayDesc", "blood_desc");
			intent.putExtra("nameOpenActivity", true);
		} else if (key.equalsIgnoreCase("predvolby_operatorov")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "mobile_operators_name");
			intent.putExtra("nameArrayDesc", "mobile_operators_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("ecka")) {
			intent = new Intent(FavoriteActivity.this, ListEckaActivity.class);
		} else if (key.equalsIgnoreCase("morzeovka_tabulka")) {
			intent = new Intent(FavoriteActivity.this, ListMorseActivity.class);
		} else if (key.equalsIgnoreCase("smerove_telefonne_cisla_tabulka")) {
			intent = new Intent(FavoriteActivity.this, ListSTCActivity.class);
		} else if (key.equalsIgnoreCase("prvocisla")) {
			intent = new Intent(FavoriteActivity.this, ListPrvocislaActivity.class);
		} else if (key.equalsIgnoreCase("znacenie_zubov")) {
			intent = new Intent(FavoriteActivity.this, ListSectionActivity.class);

		} else if (key.equalsIgnoreCase("intenzita_hluku")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "sound_name");
			intent.putExtra("nameArrayDesc", "sound_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("mesiace_cudzojazycne")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "months_name");
			intent.putExtra("nameArrayDesc", "months_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("chemicke_prvky")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "chemicke_prvky_name");
			intent.putExtra("nameArrayDesc", "chemicke_prvky_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("vojhod")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "vojhod_name");
			intent.putExtra("nameArrayDesc", "vojhod_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("akademicke_tituly")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "akademicke_tituly_name");
			intent.putExtra("nameArrayDesc", "akademicke_tituly_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("vybrane_slova")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "vybrane_slova_name");
			intent.putExtra("nameArrayDesc", "vybrane_slova_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("ascii_znaky")) {
			intent = new Intent(FavoriteActivity.this, ListAsciiActivity.class);
		} else if (key.equalsIgnoreCase("osobnostne_typy")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "osobnostne_typy_name");
			intent.putExtra("nameArrayDesc", "osobnostne_typy_desc");
			intent.putExtra("nameOpenActivity", true);
		} else if (key.equalsIgnoreCase("sviatky")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "sviatky_name");
			intent.putExtra("nameArrayDesc", "sviatky_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("medzinarodnedni")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "medzinarodnedni_name");
			intent.putExtra("nameArrayDesc", "medzinarodnedni_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("fobie")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "fobie_name");
			intent.putExtra("nameArrayDesc", "fobie_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("gs1")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "gs1_name");
			intent.putExtra("nameArrayDesc", "gs1_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("nabozenstva")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "nabozenstva_name");
			intent.putExtra("nameArrayDesc", "nabozenstva_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("icao")) {
			intent = new Intent(FavoriteActivity.this, ListSimpleActivity.class);
			intent.putExtra("nameArrayName", "icao_name");
			intent.putExtra("nameArrayDesc", "icao_desc");
			intent.putExtra("nameOpenActivity", false);
		} else if (key.equalsIgnoreCase("medzinarodne_telefonne_cisla")) {
			intent = new Intent(FavoriteActivity.this, ListCountriesActivity.class);
		} else if (key.equalsIgnoreCase("farby")) {
			intent = new Intent(FavoriteActivity.this, ListFarbyActivity.class);
		} else if (key.equalsIgnoreCase("psychickechoroby")) {
			intent = new Intent(FavoriteActivity.this, ListPsychickeChorobyActivity.class);
		} else if (key.equalsIgnoreCase("velkost_bielizen_damska") || key.equalsIgnoreCase("velkost_bielizen_panska") || key.equalsIgnoreCase("velkost_obuvi_damska") || key.equalsIgnoreCase("velkost_oblek_damske")
				|| key.equalsIgnoreCase("velkost_oblek_panske")) {
			intent = new Intent(FavoriteActivity.this, ListSizeActivity.class);
		} else {
			// Any key not matched above, an empty id included, falls through to
			// ListTopankyActivity, so a new key needs its own branch to reach any other screen.
			intent = new Intent(FavoriteActivity.this, ListTopankyActivity.class);
		}
		// Must come after the view fields above are assigned, because it reads all five of their
		// texts.
		startActivityWithExtras(intent);
	}

	/**
	 * Handles clicks from the toolbar's own listener: settings opens SettingsActivity and home
	 * closes this screen, each with fades or with no transition, as the animations flag decides.
	 * It returns true for every item, which marks every click as handled.
	 */
	private boolean onToolbarItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			final Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
			// The no-animation flag drops the default transition, so the overridePendingTransition
			// call below alone decides the effect.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			if (!animations)
				overridePendingTransition(0, 0);
			else
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			if (!animations)
				overridePendingTransition(0, 0);
			else
				overridePendingTransition(R.anim.nothing, R.anim.fade_out);
		}

		return true;
	}

	/**
	 * Saving the list state before setAdapter and restoring it afterwards keeps the scroll
	 * position that setting a new adapter would otherwise reset.
	 */
	private void bindAdapter(ListView list, SimpleListAdapter adapter) {
		Parcelable state = list.onSaveInstanceState();
		list.setAdapter(adapter);
		list.onRestoreInstanceState(state);
		list.setOnItemClickListener((adapterView, view, position, id) -> openListForItem(adapterView, view, position, id));
	}

	private void setupToolbar() {
		final Toolbar toolbar = findViewById(R.id.myToolbar);
		toolbar.setTitle(getString(R.string.favorite));
		toolbar.inflateMenu(R.menu.menu_favorite);
		toolbar.setTitleTextColor(Color.WHITE);
		// setSupportActionBar must run before getSupportActionBar below, which otherwise has no
		// toolbar to return.
		setSupportActionBar(toolbar);
		// getSupportActionBar can return null, so both calls are guarded.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		toolbar.setOnMenuItemClickListener(item -> onToolbarItemSelected(item));
	}

	public void initList() {
		listView = findViewById(R.id.list);
		// The adapter is built directly over the list returned by the App object, and darkTheme is
		// passed on to it.
		listAdapter = new SimpleListAdapter(getApplicationContext(), R.layout.simple_item, ((App) getApplicationContext()).getItems(), darkTheme);
		bindAdapter(listView, listAdapter);
	}

	/**
	 * Forwards the texts of the last tapped row under fixed extra keys. ListBasicActivity and
	 * ListAsciiActivity read nameSub, nameArrayBasic, nameDatabase and nameAmount back into name,
	 * symbol, description and value.
	 */
	protected void startActivityWithExtras(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		intent.putExtra("nameSub", nameView.getText().toString());
		intent.putExtra("nameArrayBasic", idView.getText().toString());
		intent.putExtra("nameDatabase", databaseView.getText().toString());
		intent.putExtra("nameAmount", amountView.getText().toString());
		intent.putExtra("imageIcon", imageTextView.getText().toString());
		startActivity(intent);
		if (!animations)
			overridePendingTransition(0, 0);
		else
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Runs before darkTheme and animations are read below to choose the layout and the
		// transition.
		loadThemeSettings();

		setThemedContentView(darkTheme ? R.layout.dark_list : R.layout.list);


		// Must follow setThemedContentView, since setupToolbar finds myToolbar by id in that
		// content.
		setupToolbar();

		// The list is set up last, so a tap can only reach openListForItem once the layout and
		// toolbar exist.
		initList();

		// Applies to the transition that brought this screen in.
		if (!animations)
			overridePendingTransition(0, 0);
		else
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {


		// Fills the action-bar menu from the same resource the toolbar already inflated.
		getMenuInflater().inflate(R.menu.menu_favorite, menu);
		return true;
	}

	/**
	 * Same settings and home handling as onToolbarItemSelected, but the return value comes from
	 * the superclass rather than always being true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			final Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			if (!animations)
				overridePendingTransition(0, 0);
			else
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}else if (item.getItemId() == android.R.id.home){
			this.finish();
			if (!animations)
				overridePendingTransition(0, 0);
			else
				overridePendingTransition(R.anim.nothing, R.anim.fade_out);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the rows from the adapter's data every time the screen comes back to the front.
		listAdapter.notifyDataSetChanged();
	}


}
