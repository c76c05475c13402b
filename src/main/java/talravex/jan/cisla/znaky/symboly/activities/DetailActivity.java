/*
 * Base for a screen showing one item's detail. loadSettings reads the theme, animation, fullscreen
 * and language settings, and setThemedContentView applies the theme before inflating the layout.
 * setupToolbar installs a toolbar whose favorite action adds the item to, or removes it from, the
 * favorites held by App. isFavorite is the shared state: the toolbar listener and
 * onOptionsItemSelected flip it only after App confirms the change, and onPrepareOptionsMenu reads
 * it to pick the add or remove title and icon.
 */
package talravex.jan.cisla.znaky.symboly.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.rey.material.widget.EditText;
import com.securepreferences.SecurePreferences;

import models.FavoriteItem;
import talravex.jan.cisla.znaky.symboly.App;
import talravex.jan.cisla.znaky.symboly.R;

public class DetailActivity extends androidx.appcompat.app.AppCompatActivity {

    protected Toolbar toolbar;

    protected ImageView imageView;

    protected ListView listView;

    protected EditText searchField;

    protected AsyncTask<String, Void, String> task;

    /**
     * Fields of the shown item; they must be set before setupToolbar. symbol is the favorites key,
     * description is stored as the favorite's database field and value as its amount.
     */
    protected String name;
    protected String symbol;
    protected String description;
    protected String value;
    protected boolean isFavorite;

    protected String language;
    protected boolean  animations;      // Nastavenie: Animácie
    protected boolean  darkTheme;       // Nastavenie: Dark Téma
    protected boolean  fullscreen;   // Nastavenie: Fullscreen

    protected void showToast(String text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void loadSettings(){

        SecurePreferences preferences = App.getPreferences();

        fullscreen          = preferences.getBoolean ("fullscreenBoolean",   false);
        animations          = preferences.getBoolean ("animacieBoolean",     true);
        darkTheme           = preferences.getBoolean ("themeDarkBool",       false);
        preferences.getBoolean ("unlockedAppBool",     false);
        // Falls back to "sk" when no language has been saved.
        language       = preferences.getString  ("languageAppString",   "sk");

        if (fullscreen){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    protected void setThemedContentView(int id){

        setTheme(darkTheme ? R.style.Theme_Cisla_dark : R.style.Theme_Cisla_light);
        setContentView(id);
    }

    public void setupToolbar(String title){
        // The favorite state is read from App only here; after that, isFavorite is kept in step
        // locally by the menu handlers.
        isFavorite = ((App) getApplicationContext()).hasIdentifier(symbol);
        toolbar = findViewById(R.id.myToolbar);
        toolbar.setTitle(title);
        // The same menu is also inflated into the activity menu by onCreateOptionsMenu, which is
        // why onPrepareOptionsMenu updates the favorite item in both menus.
        toolbar.inflateMenu(R.menu.menu_list);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Handles clicks on the toolbar's own menu with the same three branches as
        // onOptionsItemSelected, and always returns true, so the click is consumed.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_favorite){
                if (isFavorite){
                    // If App reports the removal failed, isFavorite, the toast and the menu all
                    // stay unchanged.
                    if (((App) getApplicationContext()).removeItem(symbol)) {
                        isFavorite = false;
                        showToast(getResources().getString(R.string.favorite_remove_succes));
                        // Invalidating makes the framework call onPrepareOptionsMenu, which swaps
                        // the favorite item's title and icon.
                        invalidateOptionsMenu();
                    }
                }else{
                    // Checks the store again before adding, so an item that is already stored is
                    // never added a second time; in that case nothing changes and no toast is
                    // shown.
                    if (!((App) getApplicationContext()).hasIdentifier(symbol)) {
                        FavoriteItem favorite  = new FavoriteItem();
                        favorite.name         = name;
                        favorite.database     = description;
                        favorite.identifier   = symbol;
                        favorite.amount       = value;

                        if (((App) getApplicationContext()).addItem(favorite)) {

                            isFavorite = true;
                            showToast(getResources().getString(R.string.favorite_add_succes));
                            invalidateOptionsMenu();
                        }
                    }
                }
            }else if (item.getItemId() == R.id.action_settings){

                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                // The intent flag suppresses the system transition, and overridePendingTransition
                // then picks a fade or no animation, depending on the setting.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);

                if (animations)
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                else
                    overridePendingTransition(0,0);

            }else if (item.getItemId() == android.R.id.home){
                // overridePendingTransition is called after finish so that the closing of this
                // screen uses the chosen animation.
                finish();

                if (animations)
                    overridePendingTransition(R.anim.nothing, R.anim.fade_out);
                else
                    overridePendingTransition(0,0);
            }
            return true;
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (animations) overridePendingTransition(R.anim.nothing, R.anim.fade_out);
        else overridePendingTransition(0,0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_list, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            if (task != null) {
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
            }
        }catch (Exception e){

        }
        super.onDestroy();
        overridePendingTransition(R.anim.nothing, R.anim.nothing);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Repeats the toolbar listener's handling for items delivered through the activity menu,
        // but returns the superclass result instead of true.
        if (item.getItemId() == R.id.action_favorite){
            if (isFavorite){
                if (((App) getApplicationContext()).removeItem(symbol)) {
                    isFavorite = false;
                    showToast(getResources().getString(R.string.favorite_remove_succes));
                    invalidateOptionsMenu();
                }
            }else{
                if (!((App) getApplicationContext()).hasIdentifier(symbol)) {
                    FavoriteItem favorite  = new FavoriteItem();
                    favorite.name         = name;
                    favorite.database     = description;
                    favorite.identifier   = symbol;
                    favorite.amount       = value;

                    if (((App) getApplicationContext()).addItem(favorite)) {

                        isFavorite = true;
                        showToast(getResources().getString(R.string.favorite_add_succes));
                        invalidateOptionsMenu();
                    }
                }
            }
        }else if (item.getItemId() == R.id.action_settings){

            Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

            if (!animations)
                overridePendingTransition(0,0);
            else
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        }else if (item.getItemId() == android.R.id.home){
            finish();

            if (!animations)
                overridePendingTransition(0,0);
            else
                overridePendingTransition(R.anim.nothing, R.anim.fade_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // toolbar must already have been set by setupToolbar, and both menus must contain
        // action_favorite; otherwise these lookups throw.
        if (isFavorite){
            toolbar.getMenu().findItem(R.id.action_favorite).setTitle(R.string.favorite_remove);
            toolbar.getMenu().findItem(R.id.action_favorite).setIcon(R.drawable.favorite_remove);
        }else{
            toolbar.getMenu().findItem(R.id.action_favorite).setTitle(R.string.favorite_add);
            toolbar.getMenu().findItem(R.id.action_favorite).setIcon(R.drawable.favorite_add);
        }
        if (isFavorite){
            menu.findItem(R.id.action_favorite).setTitle(R.string.favorite_remove);
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.favorite_remove);
        }else{
            menu.findItem(R.id.action_favorite).setTitle(R.string.favorite_add);
            menu.findItem(R.id.action_favorite).setIcon(R.drawable.favorite_add);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
