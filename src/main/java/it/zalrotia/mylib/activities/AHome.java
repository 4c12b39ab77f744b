/*
 * Runs the app's home screen: a navigation drawer, an optional pager of configurable pages, a grid
 * of tiles and a barcode of the signed-in user's card. onCreate sets things up in a fixed order.
 * It fills shared static handles, registers local broadcast receivers, starts background work
 * (merging libraries, loading the owner list, news and messages) and builds the drawer with
 * doBuildMenu. The pager then asks doBuildHomepage for its first page. Profile supplies most of
 * the layout: its home-components JSON names the pages, components and tiles, and its module flags
 * decide which menu entries and actions exist. Credentials gate many actions, and updateLoginData
 * repaints the drawer header and card views after tab changes, resumes and login events.
 */
package it.zalrotia.mylib.activities;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.google.zxing.oned.Code39Writer;

import it.zalrotia.andlib.DataHandler;
import it.zalrotia.andlib.SLog;
import it.zalrotia.andlib.util.Streams;
import it.zalrotia.mylib.R;
import it.zalrotia.mylib.activities.localization.ALocList;
import it.zalrotia.mylib.activities.localization.ALocListExpandable;
import it.zalrotia.mylib.activities.localization.ALocMapView;
import it.zalrotia.mylib.base.MSActivity;
import it.zalrotia.mylib.base.MSApplication;
import it.zalrotia.mylib.bean.Comunicazioni;
import it.zalrotia.mylib.bean.ComunicazioniBean;
import it.zalrotia.mylib.bean.SearchFilter;
import it.zalrotia.mylib.bean.SearchParams;
import it.zalrotia.mylib.bean.response.KOResponse;
import it.zalrotia.mylib.bean.response.Response;
import it.zalrotia.mylib.control.Credentials;
import it.zalrotia.mylib.control.EdicolaHandler;
import it.zalrotia.mylib.control.LibraryUserPrefs;
import it.zalrotia.mylib.control.ListHelper;
import it.zalrotia.mylib.control.Preferences;
import it.zalrotia.mylib.control.Profile;
import it.zalrotia.mylib.control.Talk;
import it.zalrotia.mylib.control.UserHandler;
import it.zalrotia.mylib.control.interactor.Interactor;
import it.zalrotia.mylib.fragments.FBacheca;
import it.zalrotia.mylib.fragments.FNewsBox;
import it.zalrotia.mylib.fragments.FShowCase;
import it.zalrotia.mylib.loaders.LNews;
import it.zalrotia.mylib.util.Network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the drawer's item listener and as the callback for the security-provider install started
 * in onCreate. It also implements DataHandler, whose receive and cancel do nothing here.
 */
public class AHome extends MSActivity implements NavigationView.OnNavigationItemSelectedListener,
                                                 DataHandler<JSONObject>, ProviderInstaller.ProviderInstallListener {
    /**
     * Set in onCreate to the application context, so it outlives this activity. doBuildHomepage
     * uses it to get the inflater for tile rows. Every static here is shared by all instances and
     * reassigned by each onCreate.
     */
    public static Context context;
    /**
     * Taken in onCreate from MSActivity.getWActivity() rather than set to this instance.
     * promptReview launches the review flow on it, and the drawer-open listener hands it to
     * UserHandler.
     */
    public static Activity activity;
    public static SharedPreferences preferences;
    public static SharedPreferences searchPrefs;
    /**
     * Holds the "notFirstLogin" flag. receiverLogin checks it so that the server lists are merged
     * into the local database only on the first login that finds the flag missing.
     */
    public static SharedPreferences syncPrefs;
    /**
     * When true, onCreate skips the pager and tab setup. It starts false and is read only in
     * onCreate, so the setters below matter only if they run before that point.
     */
    private boolean legacyHomepage = false;
    /**
     * Root of the home page built by doBuildHomepage. The pager adapter returns it for the "home"
     * page token. It is static, so each rebuild replaces the one view that every instance would
     * return.
     */
    static ViewGroup firstPageLayout = null;
    /**
     * Listens for "login-event". It is registered in onCreate and stays registered until
     * onDestroy, so login broadcasts reach it while the activity is in the background as well.
     */
    public BroadcastReceiver receiverLogin;

    /**
     * Only the instance is taken in onCreate. Each onPause then asks it to fetch and activate new
     * values.
     */
    public static FirebaseRemoteConfig mFirebaseRemoteConfig;
    static boolean forceAvvisoImportante = false, forceDarkMode = false;
    /**
     * Set when the tutorial dialog is confirmed. Because it is static, it stops the tutorial from
     * showing again for the rest of the process. Only the skip button writes a lasting choice to
     * the session.
     */
    public static boolean tutorial = false;
    /**
     * Screen size in pixels, written by each onStart from the default display.
     */
    static int width = 0, height = 0;

    /**
     * Apart from the receiver swap, each pause asks Remote Config to fetch and activate values and
     * initialises Profile again from the application. An exception from that init is logged, and
     * the pause still reaches super.onPause.
     */
    @Override
    protected void onPause() {
        // Only the warning receiver is detached here; onResume attaches it again. The login,
        // profile-update and message receivers stay registered until onDestroy.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverWarning);
        warningDetached = true;
        mFirebaseRemoteConfig.fetchAndActivate();
                try {
                    Profile.init(getApplication());
                } catch (Exception e) {
                    SLog.e("Error starting app",e);
                }
        super.onPause();
    }

    /**
     * Binds the drawer header click handlers again on every touch or key interaction. findViewById
     * searches the activity's whole view tree. When the header views are not found,
     * setOnClickListener throws a NullPointerException, which is caught and printed. A tap on the
     * login text starts the login flow when no credentials are held and opens settings otherwise.
     * The account text opens settings only for a signed-in user.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        try {
            TextView drawerLogin = findViewById(R.id.drawer_login);
            TextView drawerAccount = findViewById(R.id.drawer_account);

            drawerLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Credentials.hold()) {
                        Credentials.doLogin(AHome.this);
                        return;
                    }
                    startIntent(APreferences.class, false);
                }
            });
            drawerAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Credentials.hold()) {
                        startIntent(APreferences.class, false);
                    }
                }
            });
        }
        catch(NullPointerException npe){
            npe.printStackTrace();
        }
    }

    /**
     * Starts a UserHandler task every time a menu panel opens, before the default handling, so
     * user data is refreshed on each open.
     */
    @Override
    public boolean onMenuOpened(int pos,Menu mn) {
        new UserHandler(this).execute();
        return super.onMenuOpened(pos,mn);
    }

    /**
     * Returns the reference to the last home activity created by onCreate. Its referent can be
     * cleared once that activity is garbage collected.
     */
    public static WeakReference<Activity> getwActivity() {
        return wActivity;
    }

    private static WeakReference<Activity> wActivity;

    /**
     * Step order matters here. Night mode is forced off before super.onCreate. numberOfTabs is
     * computed before the pager adapter is made, because getCount returns it. setContentView runs
     * before every view lookup. Receivers registered here are released in onDestroy, and the
     * warning receiver is also swapped out in onPause and back in onResume. The last steps parse a
     * deep link, start the news loader and a Messaggi fetch, and build the drawer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);

        /////// Firebase Remote Config //////////////////////////
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        //////////////////////////////////////////////////////////

        setTheme(R.style.AppTheme);

        // Copies MSActivity's weak reference, which may not be this instance. The next line then
        // points this class's own weak reference at this activity.
        activity = MSActivity.getWActivity().get();
        wActivity = new WeakReference<Activity>(AHome.this);
        // The "EDS" preferences also count in the favorites checks.
        preferences = this.getSharedPreferences("EDS", MODE_PRIVATE);
        AHome.syncPrefs = this.getSharedPreferences("SYNC", MODE_PRIVATE);
        // The application context is kept rather than this activity, so the static field does not
        // hold the activity alive.
        context = getApplicationContext();

        // Installs or updates the security provider in the background. The result arrives in
        // onProviderInstalled or onProviderInstallFailed on this activity.
        ProviderInstaller.installIfNeededAsync(getApplicationContext(), this);

        SharedPreferences pref = Profile.getSession();
        // Must run before the adapter below is created, because its getCount returns this value.
        this.numberOfTabs = getNumberOfTabs();

        setContentView(R.layout.a_home);
        View fab = findView(R.id.fab);
        Profile.getHomeComponents();

        // Remove FAB
        try {
            // Any exception while hiding the FAB or changing its margin is printed, and onCreate
            // carries on.
            fab.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams l = (CoordinatorLayout.LayoutParams)fab.getLayoutParams();
            l.bottomMargin = 150;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!legacyHomepage) {
            // The pager gets its adapter before the tab layout is linked, so setupWithViewPager
            // below finds the pages already counted.
            viewPager = findViewById(R.id.viewpager);
            viewPager.setAdapter(new CustomPagerAdapter(this));
            tabLayout = findViewById(R.id.tab_layout);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            // With a single page the tab strip is hidden and the pager keeps a 5-pixel bottom
            // margin. With more pages the strip shows and the margin grows to 75 pixels to leave
            // room for it.
            if (numberOfTabs == 1){
                tabLayout.setVisibility(View.GONE);
                layoutParams.setMargins(0,0,0,5);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                layoutParams.setMargins(0,0,0,75);
            }
            viewPager.setLayoutParams(layoutParams);

            // setupWithViewPager makes one tab per page and titles it from getPageTitle. The calls
            // below blank the first three labels, and getPageTitle already returns empty text from
            // the fourth position on, so no tab shows text. Tab 0 always exists because
            // numberOfTabs is at least 1.
            tabLayout.setupWithViewPager(viewPager, true);
            Objects.requireNonNull(tabLayout.getTabAt(0)).setText("");
            if(numberOfTabs > 1)
                Objects.requireNonNull(tabLayout.getTabAt(1)).setText("");
            if(numberOfTabs > 2)
                Objects.requireNonNull(tabLayout.getTabAt(2)).setText("");
        }

        // On each login event the drawer header and card views are repainted. The first time
        // credentials are held and the SYNC preferences lack "notFirstLogin", the server lists are
        // merged in and the flag is written. Later login events skip the sync whatever that first
        // fetch returned.
        receiverLogin = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                updateLoginData(true);
                if (Credentials.hold() && !syncPrefs.contains("notFirstLogin")) {
                    syncListe(getIntent());
                    syncPrefs.edit().putBoolean("notFirstLogin", true).apply();
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(receiverLogin,
                new IntentFilter("login-event"));


        /// Merge remote and local libraries
        new Thread(new Runnable() {
            public void run() {
                LibraryUserPrefs.mergeRemoteWithLocalLibs();
            }
        }).start();

        //Following is the receiver for "warning-event"
        receiverWarning = new BroadcastReceiver() {
            // There are three outcomes. A "cd" extra equal to "error.authentication.ko" drops the
            // credentials and alerts the user. Otherwise a message other than the connection-error
            // text opens a dialog, while a null message or that text shows a toast.
            @Override
            public void onReceive(Context c, Intent i) {
                String msg = i.getStringExtra("msg");
                if (Objects.equals(i.getStringExtra("cd"), "error.authentication.ko")) {
                    Credentials.reset(AHome.this);
                    Talk.alert(AHome.this, R.string.credenziali_non_valide);
                } else if (msg != null && !msg.equals(getString(R.string.connectionError))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AHome.this);
                    builder.setTitle(R.string.warning).setMessage(msg);
                    // Kept in the static alert field, which always refers to the newest warning
                    // dialog.
                    alert = builder.create();
                    alert.show();
                } else {
                    Talk.lToast(AHome.this, R.string.connectionError);
                }
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverWarning,
                new IntentFilter("warning-event"));

        // Replaces the main thread's StrictMode policy with one built only with permitNetwork, so
        // network calls on that thread are not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitNetwork()
                .build();

        StrictMode.setThreadPolicy(policy);

        // Profile is initialised here after the receivers are in place. A failure is only logged,
        // and the steps below carry on with whatever Profile holds.
        try {
            Profile.init(getApplication());
        } catch (Exception e) {
            SLog.e("Error starting app",e);
        }

        // Settiamo a zero time in profile update check
        pref.edit().putLong("profile_last_check", 0 ).apply();
        pref.edit().putLong("locs_last_check", 0 ).apply();

        ///// GCM ///////
        if (Profile.isModActive(Profile.Module.COMUNICAZIONI)) {
            ALoginSOL.register(null,this);
        }

        //////////GA FIREBASE //////////////////
        /// Facciamo logging del lancio dell'applicazione //////////
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AHome.this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "launch");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Pagina iniziale");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
        // Logs one select-content event per create, tagged as the launch of the start page.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        /////////////////////////////////////////

        FirebaseMessaging.getInstance().subscribeToTopic("PUSH_RC");

        /** Loading Proprietari */
        new Thread(new Runnable() {
            public void run() {
                loadProprietari();
            }
        }).start();

        //// Ascolto broadcast manutenzioni per app
        receiverProfileUpdate = new BroadcastReceiver() {
            // Initialises Profile again from the application, then shows a maintenance dialog when
            // the profile's maintenance text is non-empty. The OK button only closes the dialog.
            // An init failure is logged, and the text check still runs.
            @Override
            public void onReceive(Context ctx, Intent i) {
                try {
                    Profile.init(getApplication());
                } catch (Exception e) {
                    SLog.e("Error Profile init",e);
                }
                if (Profile.manutenzione() != null && !Profile.manutenzione().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AHome.this);
                    builder.setTitle(R.string.manutTitle)
                            .setIcon(R.drawable.ic_launcher)
                            .setMessage(Profile.manutenzione())
                            .setPositiveButton(R.string.tutorial_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    return;
                                }});
                    builder.create().show();

                }
            }
        };

        // Both receivers stay registered until onDestroy, so their broadcasts are still delivered
        // while the activity is paused or stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverProfileUpdate, new IntentFilter("profileUpdate"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mHandleMessageReceiver,
                new IntentFilter("messaggio"));


        Preferences.clearMaxRes();
        // User data is refreshed here only for a signed-in user. The menu-open, drawer-open and
        // navigation paths start further refreshes later.
        if (Credentials.hold()) {
            new UserHandler(this).execute();
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // findView can return null when the layout has no FAB, and then no listener is set. This
        // listener clears the filter, applies any saved PREF_FILTERS and opens explore or the
        // system search. onStart later replaces it with one that calls doSearch.
        if (fab != null)
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Preferences.setSearchFilter(null);
                    if (pref.contains("PREF_FILTERS")) {
                        String filters = pref.getString("PREF_FILTERS", null);
                        Preferences.setSearchFilter(new SearchFilter(filters));
                    }
                    if (Profile.isModActive(Profile.Module.ESPLORA)) {
                        Intent searchIntent = new Intent(AHome.this, AEsplora.class);
                        startActivity(searchIntent);
                    } else
                        onSearchRequested();

                }
            });

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Clicks on drawer items come to onNavigationItemSelected on this activity.
        navigationView.setNavigationItemSelectedListener(this);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // syncState matches the toolbar icon to whether the drawer is open. Adding the toggle as a
        // drawer listener keeps the icon in step with drawer slides.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        /// Aggiorniamo la session all'apertura del drawer
        drawer.addDrawerListener(
             new DrawerLayout.SimpleDrawerListener()
             {
                 @Override
                 public void onDrawerOpened(View drawerView)
                 {
                     super.onDrawerOpened(drawerView);
                     // Each drawer open starts a UserHandler on the static activity handle, not on
                     // this instance.
                     new UserHandler(AHome.activity).execute();
                 }
             }
        );
        //análisis del intent
        Intent intent = getIntent();
        intent.getAction();
        Uri data = intent.getData();

        // A launch URI is handled in one of two ways. If its scheme equals the OAuth redirect
        // scheme, or its scheme, "://", host and path joined together equal the redirect URI, the
        // login is completed from it. Otherwise the URI is scanned for an idopac value, and a URI
        // without one is ignored.
        if(data != null) {
            if (data.getScheme().equals(Profile.getOAuthRedirectScheme()) || (data.getScheme() + "://" + data.getHost() + data.getPath()).equals(Profile.getOAuthRedirectUri()))
                //Registrar login OAuth2
                Credentials.registerOAuth2Login(this, data);
            else {
                String url = data.toString();
                // Takes the text after the first "idopac=" up to the next "&". For a URI ending in
                // "?idopac=123&x=1" this gives "123", and the search query becomes "idOpac:123".
                // With no "&" after the marker, the rest of the URI is used.
                if(url.contains("idopac=")) {
                    url = url.substring(url.indexOf("idopac=") + "idopac=".length());
                    if (url.contains("&"))
                        url = url.substring(0, url.indexOf("&"));
                    Intent searchIntent = new Intent(AHome.this, ASearchResult.class);
                    searchIntent.setAction(Intent.ACTION_SEARCH);
                    searchIntent.putExtra(SearchManager.QUERY, "idOpac:" + url);
                    startActivity(searchIntent);
                }
            }
        }

        // Any exception while creating or starting the news loader is swallowed, so the home
        // screen still opens without news.
        try {
            LNews lNews = new LNews(this);
            lNews.startLoading();
        } catch (Exception e) { }

        // Starts the first fetch of the user's messages. updateLoginData starts more fetches
        // later.
        Messaggi messaggi = new Messaggi();
        messaggi.execute();

        // The drawer is built last, once Profile has been initialised above.
        doBuildMenu();
    }

    /**
     * A dialog is shown, with request code 1, only for errors the user can resolve. Cancelling it
     * does nothing, and other error codes show nothing.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, @Nullable Intent intent) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        if (availability.isUserResolvableError(errorCode)) {
            availability.showErrorDialogFragment(this, errorCode, 1, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    return;
                }
            });
        }
    }

    /**
     * A successful install needs no further step here.
     */
    @Override
    public void onProviderInstalled() {
    }

    /**
     * Positions 0 and 1 both repaint the login views without a token refresh. Any other position
     * does nothing.
     */
    protected void activateTab(int position){
        if (position == 0) {
            updateLoginData(false);
        }
        if (position == 1) {
            updateLoginData(false);

        }
    }
    /**
     * Repaints the drawer header and the card views from the session. Each call also starts a new
     * Messaggi fetch, so every tab activation, resume and login event sends a request. An
     * exception anywhere, such as a missing header view, is caught and printed, and the rest of
     * the repaint is skipped.
     */
    protected void updateLoginData(boolean refreshToken) {
        try {
            new Messaggi().execute();
            NavigationView navigationView = findViewById(R.id.nav_view);
            View header = navigationView.getHeaderView(0);
            TextView drawerLogin = header.findViewById(R.id.drawer_login);
            TextView drawerAccount = header.findViewById(R.id.drawer_account);

            SharedPreferences pref = Profile.getSession();

            // Each session value defaults to an empty string, so a guest or a partly filled
            // session still gives non-null text.
            String cd_cod_altro = pref.getString("user_card_altrocodice", "");
            String cd_cod_fisc = pref.getString("user_codice_fiscale", "");
            String cd_user_name = pref.getString("user_card_code", "");
            String cd_user_num = pref.getString("user_card_number", "");

            // The card code view and card image exist only on pages that include them, so each is
            // null-checked before use.
            TextView cardCode = findViewById(R.id.card_code);
            if (cardCode != null) {
                // A tap on the card code behaves like the drawer login text: it logs in when
                // signed out and opens settings otherwise.
                cardCode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!Credentials.hold()) {
                            Credentials.doLogin(AHome.this);
                            return;
                        } else {
                            startIntent(APreferences.class, false);
                        }
                    }

                });
                cardCode.setVisibility(View.VISIBLE);
            }

            if (Credentials.hold()) {
                String ds = pref.getString("user_name_displayed", "");
                drawerLogin.setText(getString(R.string.benvenuto));
                drawerAccount.setText(ds);
                if (cardCode != null) {
                    // Profile.fieldToUse() picks the code to show. "altroCodice" selects
                    // user_card_altrocodice, "username" selects user_card_code, and any other
                    // value selects user_card_number. The barcode below uses the same choice.
                    if (Profile.fieldToUse().equals("altroCodice"))
                        cardCode.setText(cd_cod_altro);
                    else if (Profile.fieldToUse().equals("username"))
                        cardCode.setText(cd_user_name);
                    else
                        cardCode.setText(cd_user_num);
                }
                ImageView tessera = findViewById(R.id.card_image);
                if (tessera != null) {
                    String cd_cod;

                    if (Profile.fieldToUse().equals("altroCodice"))
                        cd_cod = cd_cod_altro;
                    else if (Profile.fieldToUse().equals("username"))
                        cd_cod = cd_user_name;
                    else
                        cd_cod = cd_user_num;
                        
                    // encodeAsBitmap returns null for a null code or a failed encoding, and in
                    // that case the image view keeps its previous content.
                    Bitmap bitmap = encodeAsBitmap(cd_cod);
                    if (bitmap != null) {
                        tessera.setImageBitmap(bitmap);
                    }

                    // The tax-code barcode and text show only when the session holds a non-empty
                    // code and the profile turns the feature on. Otherwise both views are hidden.
                    if (!cd_cod_fisc.isEmpty() && Profile.showCodiceFiscale()) {
                        ImageView codFiscTessera = findViewById(R.id.codice_fiscale_image);
                        TextView codFiscText = findViewById(R.id.codice_fiscale_text);

                        codFiscText.setText(cd_cod_fisc);
                        Bitmap codFiscBitmap = encodeAsBitmap(cd_cod_fisc);
                        if (codFiscBitmap != null) {
                            codFiscTessera.setImageBitmap(codFiscBitmap);
                        }
                        findViewById(R.id.codice_fiscale_image).setVisibility(View.VISIBLE);
                        findViewById(R.id.codice_fiscale_text).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.codice_fiscale_image).setVisibility(View.GONE);
                        findViewById(R.id.codice_fiscale_text).setVisibility(View.GONE);
                    }
                }

            } else {
                // A guest sees the guest label in the header and on the card. The card image is
                // cleared and the tax-code views are hidden.
                drawerLogin.setText(getString(R.string.ospite));
                drawerAccount.setText("");
                if (cardCode != null) {
                    cardCode.setText(getString(R.string.ospite));
                }
                ImageView tesseraOspite = findViewById(R.id.card_image);
                if (tesseraOspite != null) {
                    tesseraOspite.setImageDrawable(null);
                    findViewById(R.id.codice_fiscale_image).setVisibility(View.GONE);
                    findViewById(R.id.codice_fiscale_text).setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws str as a Code 39 barcode sized from the display width. A display 1080 pixels wide
     * requests a 1200 x 360 matrix: width times 10 / 9, height one third of the display width. The
     * pixel array uses the width and height read back from the matrix. Each cell becomes one black
     * or white ARGB pixel, filled row by row. Null input returns null. Any exception from
     * encoding, such as a character Code 39 cannot hold, is logged and also returns null.
     */
    public Bitmap encodeAsBitmap(String str) {
        Bitmap bitMap = null;
        BitMatrix result;
        try {
            Point size = new Point();
            if(str == null || str == "")
                return null;
            getWindowManager().getDefaultDisplay().getSize(size);
            int width = size.x*10/9;
            int height = size.x/3;

            Code39Writer codeWriter = new Code39Writer();
            result = codeWriter.encode(str, BarcodeFormat.CODE_39, width, height, null);
            int w = result.getWidth();
            int h = result.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                // offset is the start of row y in the flat array. Pixel (x, y) is stored at y * w
                // + x, which is the layout setPixels reads with stride w.
                int offset = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitMap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitMap.setPixels(pixels, 0, w, 0, 0, w, h);
        } catch (Exception e) {
            Log.e("Tessera", "Errore generazione immagine tessera", e);
            return null;
        }
        return bitMap;
    }

    @Override
    protected void onResume() {
        // Login data is refreshed both before and after super.onResume. Each run also starts a
        // Messaggi fetch. The warning receiver, registered in onCreate, is attached again first
        // when onPause has detached it.
        if (warningDetached) {
            // Registered again only when onPause detached it, so the receiver is never added
            // twice.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiverWarning, new IntentFilter("warning-event"));
            warningDetached = false;
        }
        updateLoginData(false);
        super.onResume();
        updateLoginData(false);
    }

    /**
     * Back closes an open drawer first. Only with the drawer already closed does it go to the
     * default handling and leave the activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true in both cases. When the profile disables the right-hand menu, nothing is
     * inflated into it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (Profile.isMenuDestroDisattivato()) {
            return true;
        }
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ahome, menu);
        return true;
    }

    /**
     * Only the settings item is handled here. Every item, handled or not, still reaches the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, APreferences.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared gate for screens that may need a login. When needsLogin is true and no credentials
     * are held, the login flow starts and cl is not opened. Nothing here remembers cl, so the user
     * picks the target again after logging in.
     */
    public void startIntent(Class cl, boolean needsLogin) {
        if (needsLogin && !Credentials.hold()) {
            Credentials.doLogin(this);
        } else {
            Intent intent = new Intent(this, cl);
            startActivity(intent);

        }
    }

    /**
     * In this method we download the proprietarie library list from the site
     */
    private void loadProprietari() {
        // Runs on the background thread started in onCreate. It returns early when Credentials.get
        // cannot add credentials to the query, when no credentials are held, and on a null or KO
        // response.
        Uri.Builder builder = new Uri.Builder();
        builder.appendQueryParameter("ac", "listaProprietari");

        if (!Credentials.get(builder))
            return;

        if (!Credentials.hold())
            return;

        Response res = Interactor.getNewSSL(builder,null);

        if (res == null || (res instanceof KOResponse)) {
            return;
        }
        JSONObject json = res.getContent();
        // A body other than "{}" or empty text is stored whole, as a JSON string, under
        // "jProprietari" in the session. Otherwise the stored value is left as it was.
        if (json != null && !json.toString().equalsIgnoreCase("{}") && !json.toString().isEmpty()) {
            Profile.getSession().edit().putString("jProprietari", json.toString()).apply();
        }
    }


    /**
     * Maps each drawer item to one action. Items tied to a module match only while
     * Profile.isModActive reports that module on, so an id whose module is off falls through every
     * branch and nothing opens. Many targets need a login and start the login flow when no
     * credentials are held. Whatever ran, the drawer closes and true is returned, which marks the
     * item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        if (Credentials.hold()) {
            new UserHandler(this).execute();
        }
        int id = item.getItemId();
        // The filter is cleared and then replaced by any saved PREF_FILTERS, so a saved filter
        // applies whenever one exists. With the explore module on, that screen opens; otherwise
        // the system search dialog does.
        if (id == R.id.nav_ricerca) {
            Preferences.setSearchFilter(null);
            SharedPreferences pref = Profile.getSession();
            if (pref.contains("PREF_FILTERS")) {
                String filters = pref.getString("PREF_FILTERS", null);
                Preferences.setSearchFilter(new SearchFilter(filters));
            }

            if (Profile.isModActive(Profile.Module.ESPLORA)) {
                Intent searchIntent = new Intent(AHome.this, AEsplora.class);
                startActivity(searchIntent);

            } else {
                onSearchRequested();
            }
        } else if (Profile.isModActive(Profile.Module.SEARCH_EBOOK) && id == R.id.nav_ebook) {
            doEbook();
        } else if (Profile.isModActive(Profile.Module.BARCODE) && id == R.id.nav_scan) {
            doBarcode(null);
        } else if (Profile.isModActive(Profile.Module.NEWS) && id == R.id.nav_news) {
            Intent intnews = new Intent(this, ANewsList.class);
            startActivity(intnews);
        } else if (id == R.id.nav_biblio) {  // Location
            // The library screen follows bibliotecheUsemode. "locations" gives the plain list,
            // "locationsystems" the expandable list and "locationsmaps" the map. Null or any other
            // value falls back to the plain list.
            Class biblioConf;
            if(Profile.bibliotecheUsemode() != null) {
                switch (Profile.bibliotecheUsemode()) {
                    case "locations":
                        biblioConf = ALocList.class;
                        break;
                    case "locationsystems":
                        biblioConf = ALocListExpandable.class;
                        break;
                    case "locationsmaps":
                        biblioConf = ALocMapView.class;
                        break;
                    default:
                        biblioConf = ALocList.class;
                }
            } else{
                biblioConf = ALocList.class;
            }

            Intent i = new Intent(this, biblioConf);
            startActivity(i);
        } else if (id == R.id.nav_menudue) {
            // Opens the configured link in whatever app handles VIEW. doBuildMenu hides this item
            // when the link is null.
            Uri webpage = Uri.parse(Profile.linkMenuDue());
            Intent menuDue = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(menuDue);
        } else if (Profile.isModActive(Profile.Module.AREAPERSONALE) && id == R.id.nav_areaPersonale) {  /// Area personale
            if (Credentials.hold()) {
                Intent intent = new Intent(this, APersonalArea.class);
                startActivity(intent);
            } else {
                Credentials.doLogin(this);
            }
        } else if (Profile.isModActive(Profile.Module.EDICOLA) && id == R.id.nav_edi) {
            if (Credentials.hold()) {
                // The same handler serves the newsstand and the blogs: a null third argument is
                // used here, and "blogs" in the blogs branch below.
                new EdicolaHandler(this, this, null).execute();
            } else {
                Credentials.doLogin(this);
            }
        }

        else if (Profile.isModActive(Profile.Module.BLOG) && id == R.id.nav_blogs) {
            if (Credentials.hold()) {
                new EdicolaHandler(this, this, "blogs" ).execute();
            } else {
                Credentials.doLogin(this);
            }
        }

        else if (Profile.isModActive(Profile.Module.PRENOEVENTI) && id == R.id.nav_eventiPreno) {
            if (Credentials.hold()) {
                Intent intent = new Intent(this, AEventiList.class);
                startActivity(intent);
            } else {
                Credentials.doLogin(this);
            }
        }

        else if (id == R.id.nav_movements) {
            Intent intent = new Intent(this, AMovements.class);
            startActivity(intent);
        } else if (Profile.isModActive(Profile.Module.HISTORICALSITUATION) && id == R.id.nav_storici) {
            if (Credentials.hold()) {
                Intent intent = new Intent(this, AStorico.class);
                startActivity(intent);
            } else {
                Credentials.doLogin(this);
            }
        } else if (Profile.isModActive(Profile.Module.SUGGESTIONS) && id == R.id.nav_sugg) {
            Intent suggEIntent = new Intent(this, ASuggestions.class);
            startActivity(suggEIntent);
        } else if (Profile.isModActive(Profile.Module.CHIEDI) && id == R.id.nav_chiedi) {
            gotoChiedi();
        } else if (id == R.id.nav_contattaci) {
            // Sends a mailto intent through a chooser titled with the contact label. A null
            // address makes the item do nothing.
            if (Profile.emailContattaci() != null) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SENDTO);
                sendIntent.setType("text/plain");
                sendIntent.setData(Uri.parse("mailto:" + Profile.emailContattaci()));
                sendIntent.putExtra(Intent.EXTRA_EMAIL,new String[] {Profile.emailContattaci()});
                startActivity(Intent.createChooser(sendIntent, getString(R.string.contattaci)));
            }
        } else if (id == R.id.nav_searchSpecifica) {
            // A configured value opens the system search with that value as a "###" filter. No
            // value shows the generic error alert.
            if (Profile.searchSpecifica() != null ) {
                doSearchFascia(Profile.searchSpecifica());
            }
            else {
                Talk.alert(this, R.string.genericError);
            }
        } else if (Profile.isModActive(Profile.Module.COMUNICAZIONI) && id == R.id.nav_comunic) {
            if (Credentials.hold()) {
                Intent intent = new Intent(this, AComunicazioni.class);
                startActivity(intent);
            } else {
                Credentials.doLogin(this);
            }
        } else if (Profile.isModActive(Profile.Module.PRENOTAZIONI) && id == R.id.nav_prenotazioni) {
            if (Credentials.hold()) {
                Intent intent = new Intent(this, APrenotazioniList.class);
                startActivity(intent);
            } else {
                Credentials.doLogin(this);
            }

        } else if (Profile.isModActive(Profile.Module.GAMIFICATION) && id == R.id.nav_gamification) {
            if (Credentials.hold()) {
                Intent intent = new Intent(this, AGamification.class);
                startActivity(intent);
            } else {
                Credentials.doLogin(this);
            }
        } else if (Profile.isModActive(Profile.Module.SETTINGS) && id == R.id.nav_impostazioni) {
            Intent intent = new Intent(this, APreferences.class);
            startActivity(intent);
        } else if (Profile.isModActive(Profile.Module.FAVORITES) && id == R.id.nav_pref) {
            // Without multi-library login, favorites open only when the local list database or the
            // EDS preferences hold at least one entry. Otherwise an empty-list alert appears. The
            // helper is closed in finally either way. With multi-library login, the chooser screen
            // opens without that check.
            if (!Profile.getBibMultiLogin()) {
                ListHelper dbhelp = new ListHelper(this);
                try {
                    if (dbhelp.getList().size() > 0 || AHome.preferences.getAll().size() > 0) {
                        Intent intent = new Intent(this, AFavorites.class);
                        startActivity(intent);
                    } else {
                        Talk.alert(this, R.string.lsNoResults);
                    }
                } finally {
                    dbhelp.close();
                }
            } else {// biblioMultiple
                Intent intent = new Intent(this, ABiblioMultiple.class);
                startActivity(intent);
            }
        } else if (Profile.isModActive(Profile.Module.EDSSEARCH) && id == R.id.eds_search) {
            Intent edsIntent = new Intent(this, AEDSSearch.class);
            startActivity(edsIntent);
        } else if (Profile.isModActive(Profile.Module.FTFSEARCH) && id == R.id.ftf_search) {
            Intent ftfIntent = new Intent(this, AFTFSearch.class);
            startActivity(ftfIntent);
        } else if (Profile.isModActive(Profile.Module.TESSERA) && id == R.id.nav_tessera) {
            if (Credentials.hold()) {
                Intent intent = new Intent(this, ATessera.class);
                startActivity(intent);
            } else {
                Credentials.doLogin(this);
            }
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * doEdicola, doBlog and the other View-taking methods below match the signature layout onClick
     * attributes need. They ignore the view unless stated.
     */
    public void doEdicola(View v) {
        if (Credentials.hold()) {
            new EdicolaHandler(this, this, null).execute();
        } else {
            Credentials.doLogin(this);
        }
    }

    public void doBlog(View v) {
        if (Credentials.hold()) {
            new EdicolaHandler(this, this, "blogs").execute();
        } else {
            Credentials.doLogin(this);
        }
    }

    /**
     * Integer ceiling of num / div for positive values. roundUp(9, 3) is (9 + 2) / 3 = 3, and
     * roundUp(10, 3) is 12 / 3 = 4. doBuildHomepage uses it to count tile rows.
     */
    public static long roundUp(long num, long div) {
        return (num + div - 1) / div;
    }

    /**
     * Asks the in-app review service for a ReviewInfo and, on success, decides whether to launch
     * the flow. Profile.getRateApp() gives the interval in days. With 0 or less and forceReview
     * false, nothing else happens. The first call stores today plus the interval as
     * "nextReviewTimestamp" in Profile's preferences, so with a positive interval no flow starts
     * that day unless forced. Later calls read the stored time and launch once now is past it.
     */
    protected void promptReview(Boolean forceReview){
        ReviewManager manager = ReviewManagerFactory.create(this);

        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    final ReviewInfo info = task.getResult();

                    // rateDays is read inside the callback, so the interval in force when the
                    // request completes is the one used.
                    int rateDays = Profile.getRateApp();
                    if (rateDays>0 || forceReview) {
                        /// Today
                        final Calendar calendarNow = Calendar.getInstance();
                        calendarNow.setTime(new Date());

                        /// What I have stored
                        SharedPreferences myprefs = Profile.getPreferences();

                        final Calendar calendarReviewDay;
                        /// Just first time
                        if (!myprefs.contains("nextReviewTimestamp")) {
                            calendarReviewDay = Calendar.getInstance();
                            calendarReviewDay.setTime(new Date());
                            calendarReviewDay.add(Calendar.DATE, rateDays);

                            myprefs.edit().putLong("nextReviewTimestamp", calendarReviewDay.getTimeInMillis()).apply();
                        } else {
                            // The stored time is read with -1 as default, but this branch runs
                            // only when the key exists.
                            long nextReviewTimestamp = myprefs.getLong("nextReviewTimestamp", -1);
                            calendarReviewDay = Calendar.getInstance();
                            calendarReviewDay.setTime(new Date(nextReviewTimestamp));
                        }

                        /// Once the review flow has been launched we move the review date
                        /// forward by the rate days interval and store it, so that upcoming
                        /// calls in that interval are discarded.
                        if (calendarNow.compareTo(calendarReviewDay) > 0 || forceReview) {
                            // The flow runs on the static activity handle taken in onCreate.
                            Task<Void> flow = manager.launchReviewFlow(activity, info);

                            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // Completion does not tell whether a review was left, and the
                                    // date moves either way. It moves only when it was due, so a
                                    // forced prompt before the due date leaves it unchanged. The
                                    // step is added to the stored date until it passes today.
                                    // Stored day 10, a 30-day interval and a prompt on day 45 give
                                    // day 70.
                                    if (calendarNow.compareTo(calendarReviewDay) > 0) {
                                        do {
                                            calendarReviewDay.add(Calendar.DATE, rateDays);
                                        } while (rateDays > 0 && calendarNow.compareTo(calendarReviewDay) >= 0);
                                        myprefs.edit().putLong("nextReviewTimestamp", calendarReviewDay.getTimeInMillis()).apply();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /*
     * Richiesta di ricerca con filtri prestabiliti sul DS
     */
    public void doSearch(View v) {
        // Follows the same steps as the drawer search item: clear the filter, apply any saved
        // PREF_FILTERS, then open explore or the system search.
        Preferences.setSearchFilter(null);
        SharedPreferences pref = Profile.getSession();
        if (pref.contains("PREF_FILTERS")) {
            String filters = pref.getString("PREF_FILTERS", null);

            Preferences.setSearchFilter(new SearchFilter(filters));
        }
        if (Profile.isModActive(Profile.Module.ESPLORA)) {
            Intent searchIntent = new Intent(AHome.this, AEsplora.class);
            startActivity(searchIntent);

        } else {
            onSearchRequested();
        }

    }
    /**
     * Opens the results for a stored search by its name, with sort option 3 and no filter. The
     * name travels as the NAMEDSEARCH extra, not as a query.
     */
    public void doNamedSearch(String searchName) {
        Intent intent = new Intent(this, ASearchResult.class);
        intent.setAction(Intent.ACTION_SEARCH);
        Preferences.setSearchFilter(null);
        intent.putExtra("SORTING", 3);
        intent.putExtra("NAMEDSEARCH", searchName);
        startActivity(intent);
    }
    /**
     * Opens the system search with a "###"-prefixed filter, so fascia "A" gives the filter text
     * "###A". When the session holds PREF_FILTERS, that saved filter replaces it before the search
     * opens.
     */
    public void doSearchFascia(String fascia) {
        Preferences.setSearchFilter(null);
        Preferences.setSearchFilter(new SearchFilter("###" + fascia));
        SharedPreferences pref = Profile.getSession();

        if (pref.contains("PREF_FILTERS")) {
            String filters = pref.getString("PREF_FILTERS", null);

            Preferences.setSearchFilter(new SearchFilter(filters));
        }
        onSearchRequested();

    }

    /**
     * Builds the search name from the view: its tag is the first part, its content description the
     * second, joined by "$". A tag "DS1" and a description "abc" give "DS1$abc". Values that are
     * not strings make the casts throw.
     */
    public void doCustomizedSearch(View v) {
        String ds = (String) v.getTag();
        String q = (String) v.getContentDescription();
        String searchName = MessageFormat.format("{0}${1}", ds, q);
        doNamedSearch(searchName);
    }

    /**
     * The view's tag holds the URL, which openURL hands to a VIEW intent.
     */
    public void goToUrl (View v){
        String url = (String) v.getTag();
        openURL(url);
    }

    public void openURL(String url){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Opens the demo screen with slide_up as the enter animation and no exit animation.
     */
    public void doAR(View v) {
        Intent demoIntent = new Intent(this, ADemo.class);
        startActivity(demoIntent);
        overridePendingTransition(R.anim.slide_up, 0);
    }

    /**
     * Only results with the scanner's request code are handled, and other codes are not passed to
     * the superclass. A parsed scan with contents goes to scanAction. A parsed scan without
     * contents, as after a cancel, is ignored. Only a result the scanner library cannot parse
     * reaches the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // Check for the scanner
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (scanResult != null) {
                if (scanResult.getContents() != null) {
                    scanAction(requestCode, resultCode, intent, this);
                }
            }else{
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    } /// END of onActivityResult

    /** Ricerca di eBook **/

    public void doEbook() {
        // Logs an analytics event named after this activity, then opens the system search with a
        // fixed eBook filter: data source "EBook" and query "TDOC:eBook".
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(AHome.this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "activity_launched");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, getLocalClassName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "text");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        /// Creiamo l'oggetto SearchParams
        SearchParams searchParams = new SearchParams();
        SearchFilter searchFilter = new SearchFilter();
        searchFilter.setDs("EBook");
        searchFilter.setQuery("TDOC:eBook");
        searchParams.setSearchFilter(searchFilter);
        // Scriviamo il filtro per la preferenza utente
        Preferences.setSearchFilter(searchFilter);
        startSearch(null, false, searchParams.toBundle(), false);
    }

    /**
     * Unlike the drawer favorites item, this checks only the local list database, not the EDS
     * preferences, and ignores multi-library login. The helper is closed in finally.
     */
    public void doBiblio(View v) {
        ListHelper dbhelp = new ListHelper(this);

        try {
            if (dbhelp.getList().size() > 0)
            {
                Intent intent = new Intent(this, AFavorites.class);
                startActivity(intent);
            }
            else
            {
                Talk.alert(this, R.string.lsNoResults);
            }
        } finally {
            dbhelp.close();
        }
    }

    /**
     * Starts the scanner limited to EAN-8 and EAN-13 codes, with a custom prompt. The result comes
     * back through onActivityResult under the scanner's request code.
     */
    public void doBarcode(View v) {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt(getString(R.string.barcodeScanText));
        List<String> codec = Arrays.asList("EAN_8", "EAN_13");
        integrator.setDesiredBarcodeFormats(Collections.unmodifiableCollection(codec));
        integrator.initiateScan();
    }

    /**
     * Lets tiles start a scan without a view.
     */
    public void doBarcode() {
        doBarcode(null);
    }

    public void doSettings(View v) {
        Intent intentPref = new Intent(this, APreferences.class);
        startActivity(intentPref);
    }

    /**
     * For a signed-in user, feeds the login request code and RESULT_OK, with this activity's own
     * launch intent, into onActivityResult. Otherwise it starts the login flow.
     */
    public void doUser(View v) {
        if (Credentials.hold()) {
            onActivityResult(Credentials.LOGIN_REQUEST,RESULT_OK,getIntent());
        } else {
            Credentials.doLogin(this);
        }
    }

    /**
     * Always opens the plain library list, whatever bibliotecheUsemode says.
     */
    public void doLibraries(View v) {
        Intent intentBiblio = new Intent(this, ALocList.class);
        startActivity(intentBiblio);
    }

    public void doNews(View v) {
        Intent intentNews = new Intent(this, ANewsList.class);
        startActivity(intentNews);
    }

    /**
     * Supplies the home pager's pages. The page count is numberOfTabs, fixed in onCreate, and each
     * page's content comes from the matching token in the "pagine" setting. Each page view is its
     * own key object, so isViewFromObject compares by identity.
     */
    private class CustomPagerAdapter extends PagerAdapter {

        private final Context mContext;

        public CustomPagerAdapter(Context context) {
            mContext = context;
        }

        /**
         * The page is added to the pager before the login repaint, because updateLoginData finds
         * the card views through the activity and a new page's views are found only once attached.
         * Both follow-up calls are wrapped, so a failure there does not stop the page from being
         * returned.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            ViewGroup layout = dynamicHomePager(collection,position);
            collection.addView(layout);

            try {
                updateLoginData(false);
            } catch( Exception e) {
                e.printStackTrace();
            }

            try {
                activateTab(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return layout;
        }

        /**
         * Picks the page by its position in the comma-separated "pagine" setting. With
         * "home,tessera", position 1 inflates layout_p2. "home" rebuilds the home page and returns
         * firstPageLayout, custom1 to custom3 inflate layout_p3 to layout_p5, and any other token
         * gives an empty ViewGroup that lays out nothing. getNumberOfTabs counts the same split,
         * so positions stay in range.
         */
        private ViewGroup dynamicHomePager(ViewGroup collection,int position){
            ViewGroup layout;

            LayoutInflater inflater = LayoutInflater.from(mContext);

            // Without home components there is the single "home" page that getNumberOfTabs counted.
            JSONObject content = Profile.getHomeComponents();
            String pagerComponents = content == null ? "home" : content.optString("pagine", "home");

            switch(pagerComponents.split(",")[position]) {
                case "home":
                    doBuildHomepage();
                    layout = firstPageLayout;
                    break;
                case "tessera":
                    layout = (ViewGroup) inflater.inflate(R.layout.layout_p2, collection, false);
                    break;
                case "custom1":
                    layout = (ViewGroup) inflater.inflate(R.layout.layout_p3, collection, false);
                    break;
                case "custom2":
                    layout = (ViewGroup) inflater.inflate(R.layout.layout_p4, collection, false);
                    break;
                case "custom3":
                    layout = (ViewGroup) inflater.inflate(R.layout.layout_p5, collection, false);
                    break;
                default:
                    layout = new ViewGroup(AHome.this) {
                        @Override
                        protected void onLayout(boolean b, int i, int i1, int i2, int i3) {

                        }
                    };
            }

            return layout;
        }

        /**
         * Removes the view instantiateItem returned. Pages are not cached and are built again on
         * the next instantiate.
         */
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return numberOfTabs;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Titles depend only on position, not on the page token. onCreate blanks the text of the
         * first three tabs anyway.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch(position) {
                case 0:
                    return "Home";
                case 1:
                    return "Tessera";
                case 2:
                return "Biblioteca digitale";
                default:
                return "";
            }
        }

    }

    /**
     * Both DataHandler callbacks are empty, so data or errors passed to them have no effect here.
     */
    @Override
    public void receive(JSONObject data) {
    }

    @Override
    public void cancel(Exception e) { }

    /**
     * Makes end of stream sticky. Once the wrapped stream returns -1 from the three-argument read,
     * later calls return -1 without reading it again. FilterInputStream.read(byte[]) goes through
     * this method. The single-byte read() is not overridden and still reaches the wrapped stream.
     */
    public class DoneHandlerInputStream extends FilterInputStream {
        private boolean done;
        public DoneHandlerInputStream(InputStream in) {
            super(in);
        }
        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {


            if (done) {
                return -1;
            } else {
                int result = super.read(buffer, byteOffset, byteCount);
                if (result == -1) {
                    done = true;
                }
                return result;
            }
        }

    }

    /**
     * Fetches the user's messages off the main thread and shows them in the home communications
     * area. doInBackground returns null when credentials cannot be added, the response is null or
     * KO, or anything throws. onPostExecute treats null as no messages.
     */
    private class Messaggi extends AsyncTask<Void, Void, ComunicazioniBean> {
        public Messaggi( ) {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ComunicazioniBean doInBackground(Void... params) {
            ComunicazioniBean ret = null;
            JSONObject json = null;
            Response res = null;

            try {
                Uri.Builder builder = new Uri.Builder();
                if (!Credentials.get(builder)) {
                    return ret;
                }

                // The action parameter is appended after Credentials.get has filled the builder.
                builder.appendQueryParameter("ac","getPDAMessage");
                res = Interactor.getNewSSL(builder, AHome.this);

                if (res == null || (res instanceof KOResponse)) {
                    SLog.e("JSON Error " + res.getReturnCode() );
                    return ret;
                }

                // The bean is stored before it is returned. A store failure, such as a cache file
                // that cannot be deleted, is caught below, and the task then returns null instead
                // of the bean.
                json = res.getContent();
                ComunicazioniBean bean = new ComunicazioniBean(json);
                store(bean);
                ret = bean;

            } catch (Exception excep) {
                SLog.e("Error fetching comunicazioni bean",excep);
            }

            return ret;
        }

        /**
         * Counts messages whose state is "N", ignoring case, and keeps the short text of the first
         * one. For three messages with states N, S and n, the badge shows 2 and the text comes
         * from the first message. Views are looked up on the whole activity, and any exception is
         * printed.
         */
        @Override
        protected void onPostExecute(ComunicazioniBean ret) {
            // esegui visualizzazione in tile
            try {
                int n_unread = 0;
                String firstMsg = null;


                if (ret != null && ret.getComunicazioni() != null && !ret.getComunicazioni().isEmpty()) {
                    for (Comunicazioni comu : ret.getComunicazioni()) {
                        if (comu.getDsStato().equalsIgnoreCase("N")) {
                            n_unread++;
                            if (firstMsg == null) {
                                firstMsg = comu.getDsBreve();
                            }
                        }
                    }
                }

                TextView titoloComunicazioni = findViewById(R.id.titolo_comunicazioni);
                TextView ultimoMessaggio = findViewById(R.id.ultimo_messaggio);
                TextView text_bollino =  findViewById(R.id.text_bollino);
                View areaComunicazioni = findViewById(R.id.area_comunicazioni);

                // With no unread message, the text depends on state. Offline shows the
                // no-connection text and returns at once, skipping the click listeners and badge
                // below. A signed-out user is asked to log in, and a signed-in user is told there
                // are no new messages.
                if (firstMsg != null) {
                    ultimoMessaggio.setText(firstMsg);
                    titoloComunicazioni.setVisibility(View.VISIBLE);
                } else {
                    if(!Network.checkStatus(AHome.this)) {
                        ultimoMessaggio.setText(getString(R.string.noConnectionShort));
                        return;
                    }
                    else if(!Credentials.hold()) {
                        ultimoMessaggio.setText(getString(R.string.loggati));
                        areaComunicazioni.setContentDescription(getString(R.string.loggati));
                    } else {
                        ultimoMessaggio.setText(getString(R.string.no_nuovi_messaggi));
                        areaComunicazioni.setContentDescription(getString(R.string.no_nuovi_messaggi));
                    }

                    titoloComunicazioni.setVisibility(View.GONE);

                }

                // Both the title and the text open the communications screen, going through
                // startIntent with a login required.
                View.OnClickListener goToComunicazioni = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startIntent(AComunicazioni.class, true);
                    }
                };

                titoloComunicazioni.setOnClickListener(goToComunicazioni);
                ultimoMessaggio.setOnClickListener(goToComunicazioni);

                // The badge and the accessibility text carry the unread count. From API 26, a
                // low-importance channel is created, which is allowed again for an existing id,
                // and a notification with id 2 is posted. Each run therefore replaces the previous
                // notification instead of adding one. Below API 26 no notification is posted.
                if (n_unread > 0) {
                    text_bollino.setText(n_unread+"");
                    text_bollino.setVisibility(View.VISIBLE);
                    areaComunicazioni.setContentDescription(String.format(getString(R.string.desc_nuovi_messaggi),
                            n_unread));

                    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("my_channel_02", "Notifiche", NotificationManager.IMPORTANCE_LOW);
                        channel.setDescription("Notifiche");
                        channel.setShowBadge(true);
                        NotificationManager notificationManager = AHome.this.getSystemService(NotificationManager.class);
                        notificationManager.createNotificationChannel(channel);
                        Notification notification = new NotificationCompat.Builder(AHome.this, channel.getId())
                                .setContentTitle(getString(R.string.nuovi_messaggi))
                                .setContentText(String.format(getString(R.string.hai_ricevuto_x_messaggi), n_unread))
                                .setSmallIcon(R.drawable.ic_stat_gcm)
                                .setNumber( n_unread )
                                .build();
                        NotificationManagerCompat.from(AHome.this).notify(2, notification);
                    }
                }
                else { text_bollino.setVisibility(View.INVISIBLE); }


            } catch (Exception excep) {
                excep.printStackTrace();
            }

        }
    }

     /**
      * Keeps the messages in two places: the application object's comunicazioni field and a Kryo
      * file named "comunicazioni" in the cache directory. The in-memory list is set first, so it
      * is updated even if the file step fails. An existing file is deleted before writing, and a
      * failed delete throws a RuntimeException to the caller. Write errors are only logged, and
      * the stream is closed in finally.
      */
     protected void store(ComunicazioniBean bean) {
        final MSApplication app = (MSApplication)Profile.getApp();
        app.comunicazioni = bean.getComunicazioni();
        File f = new File(app.getCacheDir(), "comunicazioni");

        if(f.isFile()) {
            if(!f.delete()) {
                throw new RuntimeException("Cannot delete comunicazioni file");
            }
        }
         SLog.d("Storing comunicazioni to disk");
         // Store entity
         Kryo kryo = new Kryo();
         FileOutputStream os = null;
        try {
            os = new FileOutputStream(f);
            Output output = new Output(os);
            kryo.writeObject(output, bean);
            output.close();
        } catch (Exception e) {
             SLog.e("Error storing comunicazioni bean",e);
        } finally {
            Streams.close(os);
        }
    }


    /**
     * Listens for "profileUpdate". It is registered in onCreate and released in onDestroy.
     */
    protected BroadcastReceiver receiverProfileUpdate;
    protected BroadcastReceiver receiverWarning;
    /**
     * True between onPause and the next onResume. onResume registers the warning receiver again
     * only while this is set.
     */
    private boolean warningDetached = false;

    /**
     * Shows a dialog for each "messaggio" broadcast, with the text of its "messaggio" extra.
     * "Apri" opens the communications screen, and "OK" only closes the dialog. The receiver is
     * registered in onCreate and released in onDestroy.
     */
    private final BroadcastReceiver mHandleMessageReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AHome.this);
                    builder.setTitle(R.string.messaggi)
                            .setIcon(R.drawable.ic_stat_gcm)
                            .setMessage(intent.getStringExtra("messaggio"))
                            .setPositiveButton("Apri", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent i = new Intent(getApplicationContext(),AComunicazioni.class);
                                    startActivity(i);
                                }
                            })
                            .setNegativeButton("OK", null);
                    builder.create().show();
                }
            };

    /**
     * Releases all four local receivers before the superclass. The warning receiver was already
     * detached by onPause, and unregistering it again is harmless with LocalBroadcastManager.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mHandleMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverLogin);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverWarning);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverProfileUpdate);

        super.onDestroy();
    }

    /**
     * Holds the most recent warning dialog built by receiverWarning.
     */
    static AlertDialog alert;
    /**
     * Builds the navigation drawer menu according to the profile configuration.
     */
    protected void doBuildMenu ( ) {
        // Rebuilds the whole menu from the profile on each call. Every block follows the same
        // steps. It removes the item, adds it back only when checkMenuItem gives an order other
        // than -1, and then sets its visibility from a module flag or setting. When the item was
        // not added, findItem returns null and setVisible throws. That block's catch prints the
        // exception and the next block runs. An item listed in the config but with its module off
        // is added and then hidden.
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu mainMenu = navigationView.getMenu();
        Menu sub = mainMenu;
        mainMenu.clear();

        // An "INI_AREAPERSONALE" entry moves the personal items into a submenu ordered at 100.
        // Without it, sub is the main menu itself and those items join the top level.
        if (Profile.checkMenuItem("INI_AREAPERSONALE") > -1) {
            sub = mainMenu.addSubMenu(R.id.mainMenu, R.id.nav_sezioneAreaPersonaleMenu, 100, R.string.tit_area_personale);
        }

        try {
            mainMenu.removeItem(R.id.nav_ricerca);
            if (-1 != Profile.checkMenuItem("nav_ricerca")) {
                mainMenu.add(R.id.mainMenu, R.id.nav_ricerca, Profile.checkMenuItem("nav_ricerca"), R.string.ricerca);
                mainMenu.findItem(R.id.nav_ricerca).setIcon(R.drawable.ic_search);
            }
            // Visibility uses the search module flag, separately from whether the config listed
            // the item.
            mainMenu.findItem(R.id.nav_ricerca).setVisible(Profile.isModActive(Profile.Module.SEARCH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mainMenu.removeItem(R.id.eds_search);
            if (-1 != Profile.checkMenuItem("eds_search")) {
                mainMenu.add(R.id.mainMenu, R.id.eds_search, Profile.checkMenuItem("eds_search"), R.string.EDSTitle);
                mainMenu.findItem(R.id.eds_search).setIcon(R.drawable.ic_eds);
            }
            mainMenu.findItem(R.id.eds_search).setVisible(Profile.isModActive(Profile.Module.EDSSEARCH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mainMenu.removeItem(R.id.ftf_search);
            if (-1 != Profile.checkMenuItem("ftf_search")) {
                mainMenu.add(R.id.mainMenu, R.id.ftf_search, Profile.checkMenuItem("ftf_search"), R.string.FTFTitle);
                mainMenu.findItem(R.id.ftf_search).setIcon(R.drawable.ic_ftf);
            }
            mainMenu.findItem(R.id.ftf_search).setVisible(Profile.isModActive(Profile.Module.FTFSEARCH));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mainMenu.removeItem(R.id.nav_ebook);
            if (-1 != Profile.checkMenuItem("nav_ebook")) {
                mainMenu.add(R.id.mainMenu, R.id.nav_ebook, Profile.checkMenuItem("nav_ebook"), R.string.ebook);
                mainMenu.findItem(R.id.nav_ebook).setIcon(R.drawable.ic_searchebook);
            }
            mainMenu.findItem(R.id.nav_ebook).setVisible(Profile.isModActive(Profile.Module.SEARCH_EBOOK));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mainMenu.removeItem(R.id.nav_scan);
            if (-1 != Profile.checkMenuItem("nav_scan")) {
                mainMenu.add(R.id.mainMenu, R.id.nav_scan, Profile.checkMenuItem("nav_scan"), R.string.scan);
                mainMenu.findItem(R.id.nav_scan).setIcon(R.drawable.ic_barcode);
            }
            mainMenu.findItem(R.id.nav_scan).setVisible(Profile.isModActive(Profile.Module.BARCODE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mainMenu.removeItem(R.id.nav_news);
            if (-1 != Profile.checkMenuItem("nav_news")) {
                mainMenu.add(R.id.mainMenu, R.id.nav_news, Profile.checkMenuItem("nav_news"), R.string.eventi);
                mainMenu.findItem(R.id.nav_news).setIcon(R.drawable.ic_rss);
            }
            mainMenu.findItem(R.id.nav_news).setVisible(Profile.isModActive(Profile.Module.NEWS));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mainMenu.removeItem(R.id.nav_biblio);
            if (-1 != Profile.checkMenuItem("nav_biblio")) {
                // The label is singular when the profile lists exactly one location.
                mainMenu.add(R.id.mainMenu, R.id.nav_biblio, Profile.checkMenuItem("nav_biblio"),
                        Profile.getLocs().size() == 1 ? R.string.biblio_single : R.string.biblio);
                mainMenu.findItem(R.id.nav_biblio).setIcon(R.drawable.ic_world);
            }
            // The libraries item shows whenever a usemode is set. Its value only picks the screen
            // in onNavigationItemSelected.
            mainMenu.findItem(R.id.nav_biblio).setVisible(Profile.bibliotecheUsemode() != null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mainMenu.removeItem(R.id.nav_menudue);
            if (-1 != Profile.checkMenuItem("nav_menudue")) {
                mainMenu.add(R.id.mainMenu, R.id.nav_menudue, Profile.checkMenuItem("nav_menudue"), R.string.menudue);
                mainMenu.findItem(R.id.nav_menudue).setIcon(R.drawable.ic_menudue);
            }
            mainMenu.findItem(R.id.nav_menudue).setVisible(Profile.linkMenuDue() != null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mainMenu.removeItem(R.id.nav_edi);
            if (-1 != Profile.checkMenuItem("nav_edi")) {
                mainMenu.add(R.id.mainMenu, R.id.nav_edi, Profile.checkMenuItem("nav_edi"), R.string.edi);
                mainMenu.findItem(R.id.nav_edi).setIcon(R.drawable.ic_edicola);
            }
            mainMenu.findItem(R.id.nav_edi).setVisible(Profile.isModActive(Profile.Module.EDICOLA));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ////////////////////////////////
        try {
            // From here on, items go to sub, which is the submenu or the main menu as chosen
            // above.
            sub.removeItem(R.id.nav_areaPersonale);
            if (-1 != Profile.checkMenuItem("nav_areaPersonale")) {
                sub.add(R.id.mainMenu, R.id.nav_areaPersonale, Profile.checkMenuItem("nav_areaPersonale"), R.string.areapers);
                sub.findItem(R.id.nav_areaPersonale).setIcon(R.drawable.ic_user);
            }
            sub.findItem(R.id.nav_areaPersonale).setVisible(Profile.isModActive(Profile.Module.AREAPERSONALE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        ///////////////////////////////////////////////////////////////////
        try {
            sub.removeItem(R.id.nav_eventiPreno);
            if (-1 != Profile.checkMenuItem("nav_eventiPreno")) {
                sub.add(R.id.mainMenu, R.id.nav_eventiPreno, Profile.checkMenuItem("nav_eventiPreno"), R.string.eventiPrenotati);
                sub.findItem(R.id.nav_eventiPreno).setIcon(R.drawable.ic_evcal);
            }
            sub.findItem(R.id.nav_eventiPreno).setVisible(Profile.isModActive(Profile.Module.PRENOEVENTI));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            sub.removeItem(R.id.nav_blogs);
            if (-1 != Profile.checkMenuItem("nav_blogs")) {
                sub.add(R.id.mainMenu, R.id.nav_blogs, Profile.checkMenuItem("nav_blogs"), R.string.blogs);
                sub.findItem(R.id.nav_blogs).setIcon(R.drawable.ic_blogs);
            }
            sub.findItem(R.id.nav_blogs).setVisible(Profile.isModActive(Profile.Module.BLOG));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            sub.removeItem(R.id.nav_comunic);
            if (-1 != Profile.checkMenuItem("nav_comunic")) {
                sub.add(R.id.mainMenu, R.id.nav_comunic, Profile.checkMenuItem("nav_comunic"), R.string.messaggi);
                sub.findItem(R.id.nav_comunic).setIcon(R.drawable.ic_comu);
            }
            sub.findItem(R.id.nav_comunic).setVisible(Profile.isModActive(Profile.Module.COMUNICAZIONI));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            sub.removeItem(R.id.nav_prenotazioni);
            if (-1 != Profile.checkMenuItem("nav_prenotazioni")) {
                sub.add(R.id.mainMenu, R.id.nav_prenotazioni, Profile.checkMenuItem("nav_prenotazioni"), R.string.ic_prenotaorari);
                sub.findItem(R.id.nav_prenotazioni).setIcon(R.drawable.add_calendar);
            }
            sub.findItem(R.id.nav_prenotazioni).setVisible(Profile.isModActive(Profile.Module.PRENOTAZIONI));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            sub.removeItem(R.id.nav_tessera);
            if (-1 != Profile.checkMenuItem("nav_tessera")) {
                sub.add(R.id.mainMenu, R.id.nav_tessera, Profile.checkMenuItem("nav_tessera"), R.string.tessera);
                sub.findItem(R.id.nav_tessera).setIcon(R.drawable.ic_tessera);
            }
            sub.findItem(R.id.nav_tessera).setVisible(Profile.isModActive(Profile.Module.TESSERA));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            sub.removeItem(R.id.nav_movements);
            if (-1 != Profile.checkMenuItem("nav_movements")) {
                sub.add(R.id.mainMenu, R.id.nav_movements, Profile.checkMenuItem("nav_movements"), R.string.prestiti);
                sub.findItem(R.id.nav_movements).setIcon(R.drawable.ic_user);
            }
            // Movements follows the reader-situation module flag, while the drawer branch for it
            // checks no module.
            sub.findItem(R.id.nav_movements).setVisible(Profile.isModActive(Profile.Module.READERSITUATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sub.removeItem(R.id.nav_storici);
            if (-1 != Profile.checkMenuItem("nav_storici")) {
                sub.add(R.id.mainMenu, R.id.nav_storici, Profile.checkMenuItem("nav_storici"), R.string.storici);
                sub.findItem(R.id.nav_storici).setIcon(R.drawable.prestiti_ic);
            }
            sub.findItem(R.id.nav_storici).setVisible(Profile.isModActive(Profile.Module.HISTORICALSITUATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sub.removeItem(R.id.nav_pref);
            if (-1 != Profile.checkMenuItem("nav_pref")) {
                sub.add(R.id.mainMenu, R.id.nav_pref, Profile.checkMenuItem("nav_pref"), R.string.liste);
                sub.findItem(R.id.nav_pref).setIcon(R.drawable.ic_star);
            }
            sub.findItem(R.id.nav_pref).setVisible(Profile.isModActive(Profile.Module.FAVORITES));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sub.removeItem(R.id.nav_sugg);
            if (-1 != Profile.checkMenuItem("nav_sugg")) {
                sub.add(R.id.mainMenu, R.id.nav_sugg, Profile.checkMenuItem("nav_sugg"), R.string.sugg);
                sub.findItem(R.id.nav_sugg).setIcon(R.drawable.ic_pencil);
            }
            sub.findItem(R.id.nav_sugg).setVisible(Profile.isModActive(Profile.Module.SUGGESTIONS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sub.removeItem(R.id.nav_chiedi);
            if (-1 != Profile.checkMenuItem("nav_chiedi")) {
                sub.add(R.id.mainMenu, R.id.nav_chiedi, Profile.checkMenuItem("nav_chiedi"), R.string.chiedi);
                sub.findItem(R.id.nav_chiedi).setIcon(R.drawable.ic_ask);
            }
            sub.findItem(R.id.nav_chiedi).setVisible(Profile.isModActive(Profile.Module.CHIEDI));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sub.removeItem(R.id.nav_contattaci);
            if (-1 != Profile.checkMenuItem("nav_contattaci")) {
                sub.add(R.id.mainMenu, R.id.nav_contattaci, Profile.checkMenuItem("nav_contattaci"), R.string.contattaci);
                sub.findItem(R.id.nav_contattaci).setIcon(R.drawable.ic_mail2);
            }
            sub.findItem(R.id.nav_contattaci).setVisible(Profile.emailContattaci() != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sub.removeItem(R.id.nav_impostazioni);
            if (-1 != Profile.checkMenuItem("nav_impostazioni")) {
                sub.add(R.id.mainMenu, R.id.nav_impostazioni, Profile.checkMenuItem("nav_impostazioni"), R.string.impost);
                sub.findItem(R.id.nav_impostazioni).setIcon(R.drawable.ic_preferences);
            }
            sub.findItem(R.id.nav_impostazioni).setVisible(Profile.isModActive(Profile.Module.SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sub.removeItem(R.id.nav_gamification);
            if (-1 != Profile.checkMenuItem("nav_gamification")) {
                sub.add(R.id.mainMenu, R.id.nav_gamification, Profile.checkMenuItem("nav_gamification"), R.string.gioca_con_noi);
                sub.findItem(R.id.nav_gamification).setIcon(R.drawable.gam_icon_menu);
            }
            sub.findItem(R.id.nav_gamification).setVisible(Profile.isModActive(Profile.Module.GAMIFICATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            sub.removeItem(R.id.nav_searchSpecifica);
            if (-1 != Profile.checkMenuItem("nav_searchSpecifica")) {
                sub.add(R.id.mainMenu, R.id.nav_searchSpecifica, Profile.checkMenuItem("nav_searchSpecifica"), R.string.searchSpecifica);
                sub.findItem(R.id.nav_searchSpecifica).setIcon(R.drawable.ragazzi);
            }
            // Shown only when the search value is non-null and non-empty. onNavigationItemSelected
            // alerts when it is null.
            sub.findItem(R.id.nav_searchSpecifica).setVisible(Profile.searchSpecifica()!=null && !Profile.searchSpecifica().isEmpty());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This second nav_contattaci block removes the item added by the earlier block and adds it
        // again. Its rule, visible only for a non-null, non-empty address, is the one that holds.
        try {
            sub.removeItem(R.id.nav_contattaci);
            if (-1 != Profile.checkMenuItem("nav_contattaci")) {
                sub.add(R.id.mainMenu, R.id.nav_contattaci, Profile.checkMenuItem("nav_contattaci"), R.string.contattaci);
                sub.findItem(R.id.nav_contattaci).setIcon(R.drawable.ic_mail2);
            }
            sub.findItem(R.id.nav_contattaci).setVisible(!(Profile.emailContattaci() == null || Profile.emailContattaci().isEmpty()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag always ends false after a rebuild.
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        pref.getBoolean("CONFIG_STALE", false);

        pref.edit().putBoolean("CONFIG_STALE", false).apply();
    }

    /**
     * Builds the first pager page and stores it in firstPageLayout. Without home components it is
     * just the content_ahome layout. Otherwise layout_p1 is filled in steps: the urgent notice,
     * remote images from Firebase Storage under "<package>/images/", a tile grid from the "tiles"
     * array, components appended to the "totale" container in the order "componenti" gives, and
     * finally the bottom logo. Most steps catch their own exceptions, so a failing part leaves the
     * rest of the page in place.
     */
    protected void doBuildHomepage(){
        JSONObject content = Profile.getHomeComponents();

        if (content == null) {
            firstPageLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.content_ahome, null, false);
            return;
        }

        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_p1, null, false);

        /// Controllo messaggio importante

        firstPageLayout = layout;
        // The notice view is looked up before the try, so the "msgUrg" component can add it below
        // whether or not the notice text is set.
        View vMessaggioImportante = layout.findViewById(R.id.messaggio_importante);
        try {
            String avvisoImportante = Profile.getMessaggioImportante();

            // The box gets a layout transition with disappearing animations off, so changes that
            // show content animate while removals happen at once.
            if (avvisoImportante != null && !avvisoImportante.isEmpty()) {
                final ViewGroup messaggioImportanteBox = layout.findViewById(R.id.messaggio_importante_box);
                final TextView messaggioImportanteTesto = layout.findViewById(R.id.messaggio_importante_testo);


                LayoutTransition transition = new LayoutTransition();
                transition.disableTransitionType(LayoutTransition.DISAPPEARING);
                messaggioImportanteBox.setLayoutTransition(transition);

                messaggioImportanteTesto.setText(avvisoImportante);
                messaggioImportanteBox.setVisibility(View.VISIBLE);
            } else {
                final ViewGroup messaggioImportanteBox = findViewById(R.id.messaggio_importante_box);
                messaggioImportanteBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These views are taken from the inflated page and added to the totale container only if
        // their component token appears in "componenti".
        View areaComunicazioni = layout.findViewById(R.id.area_comunicazioni);
        ImageView logoHome = layout.findViewById(R.id.logo_home);
        LinearLayout extraButton1 = layout.findViewById(R.id.extrabutton1_container_home);
        LinearLayout extraButton2 = layout.findViewById(R.id.extrabutton2_container_home);
        LinearLayout extraButton3 = layout.findViewById(R.id.extrabutton3_container_home);
        ImageView bottomLogo = layout.findViewById(R.id.bottomLogo);
        try
        {
            // Tapping the communications area opens that screen, with a login required.
            areaComunicazioni.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startIntent(AComunicazioni.class, true);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }

        LinearLayout tiles_ll = layout.findViewById(R.id.area_tiles);
        LinearLayout totale_ll = layout.findViewById(R.id.totale);

        // The background image goes on the activity's content area inside the coordinator, not on
        // the inflated page.
        CoordinatorLayout coordinator = findViewById(R.id.aHomeCoordinatorLayout);
        RelativeLayout content_layout = coordinator.findViewById(R.id.include3);

        try {
            // Each image is loaded by Glide from a Storage path built from the package name. The
            // background and bottom logo are applied only on success, while the home logo and
            // drawer image show bundled images when loading starts or fails. If Storage is not set
            // up, the instance call throws, the catch logs it, and every remote image in this
            // block is skipped.
            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();

            StorageReference bgStorageRef = firebaseStorage
                    .getReference(getApplicationContext().getPackageName()+ "/images/bg.png");
            Glide.with(this)
                    .load(bgStorageRef)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            content_layout.setBackground(resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                           // When Glide clears the request, the background is reset to the
                           // placeholder it passes, which can be null.
                           content_layout.setBackground(placeholder);
                        }
                    });

            StorageReference logoStorageRef = firebaseStorage
                    .getReference(getApplicationContext().getPackageName() + "/images/logo_home.png");

            logoHome.setScaleType(ImageView.ScaleType.CENTER_CROP);
            logoHome.setAdjustViewBounds(true);
            Glide.with(this)
                    .load(logoStorageRef)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.loadingsmall)
                    .into(new CustomTarget<Drawable>() {
                        // The bundled logo is shown while the remote one loads, in place of the
                        // placeholder Glide passes in.
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            logoHome.setImageResource(R.drawable.logo_home);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            logoHome.setImageDrawable(resource);
                            logoHome.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            logoHome.setAdjustViewBounds(true);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            logoHome.setImageResource(R.drawable.logo_home);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

            // The drawer image lives in the navigation header, outside the inflated page, so it is
            // updated on every home rebuild.
            final View drawerHeader = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0);
            StorageReference drawerImageStorageRef = firebaseStorage
                    .getReference(getApplicationContext().getPackageName() + "/images/drawer_image.png");

            final ImageView drawerImage = drawerHeader.findViewById(R.id.drawer_image);
            drawerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            drawerImage.setAdjustViewBounds(true);

            Glide.with(this)
                    .load(drawerImageStorageRef)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.loadingsmall)
                    .error(R.drawable.ic_launcher)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            drawerImage.setImageResource(R.drawable.ic_launcher);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            drawerImage.setImageDrawable(resource);
                            drawerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            drawerImage.setAdjustViewBounds(true);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            drawerImage.setImageResource(R.drawable.ic_launcher);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

        } catch (Exception e) {
            Log.d("Firebase Storage", "Storage not configured");
        }
        // Clearing first means the components below appear only in the configured order, with
        // nothing left over from the inflated layout.
        totale_ll.removeAllViews();

        String listaComponenti = "msgUrg,comu,tiles,vet,vet1,vet2,vetEve";
        String comunicazioniBgHex = "#EB276B";
        int numTiles4riga = 3;
        JSONArray tiles = null;
        boolean fab = false;

        if (content == null) {
            try {
                tiles = new JSONArray("[{ \"cd\": \"cerca\", \"bgHex\": \"#32a3a3\" },{ \"cd\": \"situte\", \"bgHex\": \"#6b8e23\" }, { \"cd\": \"tessera\", \"bgHex\": \"#ff6f00\" }, { \"cd\": \"liste\", \"bgHex\": \"#FFa3a3\" }, { \"cd\": \"sugg\", \"bgHex\": \"#6b8eFF\" }, { \"cd\": \"chiedi\", \"bgHex\": \"#ff0000\" }, { \"cd\": \"news\", \"bgHex\": \"#ffff00\" }, { \"cd\": \"novita\", \"bgHex\": \"#00ff99\" }, { \"cd\": \"prenosale\", \"bgHex\": \"#ff99FF\" }]");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With a JSON present, a missing "componenti" gives "msgUrg,comu,tiles,vet", a missing
            // color gives the default pink, a missing "numTiles4riga" gives 3, and a missing
            // "tiles" array gives the built-in nine-tile set below.
            listaComponenti = content.optString("componenti", "msgUrg,comu,tiles,vet");
            comunicazioniBgHex = content.optString("comunicazioniBgHex", "#EB276B");
            numTiles4riga = content.optInt("numTiles4riga", 3);
            tiles = content.optJSONArray("tiles");
            // fab decides below whether the floating search button is shown. It stays hidden
            // unless the JSON sets it true.
            fab = content.optBoolean("fab", false);

            if (tiles == null) {
                try {
                    tiles = new JSONArray("[{ \"cd\": \"cerca\", \"bgHex\": \"#32a3a3\" },{ \"cd\": \"situte\", \"bgHex\": \"#6b8e23\" }, { \"cd\": \"tessera\", \"bgHex\": \"#ff6f00\" }, { \"cd\": \"liste\", \"bgHex\": \"#FFa3a3\" }, { \"cd\": \"sugg\", \"bgHex\": \"#6b8eFF\" }, { \"cd\": \"chiedi\", \"bgHex\": \"#ff0000\" }, { \"cd\": \"news\", \"bgHex\": \"#ffff00\" }, { \"cd\": \"novita\", \"bgHex\": \"#00ff99\" }, { \"cd\": \"prenosale\", \"bgHex\": \"#ff99FF\" }]");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Tokens are used exactly as split, so spaces around commas make them unknown and they
        // match no component.
        String[] componenti = listaComponenti.split(",");

        findViewById(R.id.fab).setVisibility( fab ? View.VISIBLE : View.GONE );

        /* Componenti */
        LinearLayout.LayoutParams tile_row_params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // Rows and tile cells share params with weight 1. Tile text gets height 0 and weight 35
        // inside a vertical helper whose weight sum is 100, so the label takes 35 percent of the
        // tile height, anchored at the bottom.
        LinearLayout.LayoutParams tile_row_params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 35.0f);
        tile_row_params3.setMargins(20, 5, 20, 5);
        LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        ll_params.setMargins(0, 20, 0, 20);
        // An invalid color string makes parseColor throw here, outside any try.
        areaComunicazioni.setBackgroundColor(Color.parseColor(comunicazioniBgHex));
        // One row per numTiles4riga tiles, rounded up. Ten tiles with 4 per row give 3 rows, and
        // the tile area's weight sum of 3 lets the rows share its height equally.
        LinearLayout[] tileRows = new LinearLayout[(int)roundUp(tiles.length(), numTiles4riga)];
        // Uses the application context kept in the static field.
        LayoutInflater inflater = LayoutInflater.from(context);
        tiles_ll.setWeightSum(roundUp(tiles.length(), numTiles4riga));
        tiles_ll.setLayoutParams(ll_params);

        int rowIndex = 0;

        /// Tiles
        for (int i = 0; i < tiles.length(); i++) {
            try {
                // A new row starts at tiles 0, n, 2n and so on. rowIndex only moves on after the last
                // tile of a row, at the bottom of this try. If that tile throws first, rowIndex stays put
                // and the next row is stored in the same array slot, while the earlier row remains
                // inside tiles_ll.
                if (i % numTiles4riga == 0) {
                    tileRows[rowIndex] = (LinearLayout) inflater.inflate(R.layout.home_riga_tiles, null);
                    tileRows[rowIndex].setWeightSum(numTiles4riga);
                    tileRows[rowIndex].setLayoutParams(tile_row_params2);
                    tiles_ll.addView(tileRows[rowIndex]);
                }

                // Each tile is a RelativeLayout holding the image button, with the label helper
                // layered on top. The cell is added to the current row before its content is set,
                // so a tile whose setup fails still takes its slot.
                RelativeLayout rl = new RelativeLayout(this);
                JSONObject obj = tiles.getJSONObject(i);

                String cdTile = obj.getString("cd");
                ImageButton tile = (ImageButton) inflater.inflate(R.layout.home_tile, null);
                TextView tiletext = (TextView) inflater.inflate(R.layout.text_home_tile, null);

                // The label is hidden from accessibility because the button's content description
                // carries the same text.
                tiletext.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

                LinearLayout centerHelper = new LinearLayout(this);
                centerHelper.setOrientation(LinearLayout.VERTICAL);
                centerHelper.setLayoutParams(tile_row_params2);
                centerHelper.setWeightSum(100);

                centerHelper.addView(tiletext);
                centerHelper.setGravity(Gravity.CENTER_HORIZONTAL |
                        Gravity.BOTTOM);
                tiletext.setLayoutParams(tile_row_params3);

                rl.addView(tile);
                rl.addView(centerHelper);

                if (tileRows[rowIndex] != null) {
                    tileRows[rowIndex].addView(rl);
                }

                rl.setLayoutParams(tile_row_params2);
                tiletext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                // Unknown tile codes keep the inflated button and text as they are, with no click
                // action.
                switch (cdTile) {
                    case "cerca":
                        tile.setImageResource(R.drawable.tile_cerca);
                        // Only this tile reads bgHex with optString, so a missing color falls back
                        // to white. The other tiles use getString, which throws when bgHex is
                        // missing. The rest of that tile's setup is then skipped and the loop's
                        // catch prints the exception.
                        String bgHexCerca = obj.optString("bgHex");
                        tiletext.setText(R.string.tile_cerca);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexCerca != null && !bgHexCerca.isEmpty()) ? Color.parseColor(bgHexCerca) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_cerca));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With explore active it opens that screen. Otherwise it clears
                                // the filter and opens the system search, without applying saved
                                // PREF_FILTERS as the drawer search does.
                                if (Profile.isModActive(Profile.Module.ESPLORA)) {
                                    startIntent(AEsplora.class, false);
                                } else {
                                    Preferences.setSearchFilter(null);
                                    onSearchRequested();
                                }

                            }
                        });
                        break;
                    case "eds":
                        tile.setImageResource(R.drawable.tile_eds);
                        String bgHexEds = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_eds);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexEds != null && !bgHexEds.isEmpty()) ? Color.parseColor(bgHexEds) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_eds));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startIntent(AEDSSearch.class, false);
                            }
                        });
                        break;
                    case "ftf":
                        tile.setImageResource(R.drawable.tile_ftf);
                        String bgHexFtf = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_ftf);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexFtf != null && !bgHexFtf.isEmpty()) ? Color.parseColor(bgHexFtf) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_ftf));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startIntent(AFTFSearch.class, false);
                            }
                        });
                        break;
                    case "situte":
                        tile.setImageResource(R.drawable.tile_situte);
                        String bgHexSituteInTe = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_situte);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexSituteInTe != null && !bgHexSituteInTe.isEmpty()) ? Color.parseColor(bgHexSituteInTe) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_situte));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Movements, history, card, suggestions, bookings and game tiles
                                // pass needsLogin true, so startIntent asks a signed-out user to
                                // log in first.
                                startIntent(AMovements.class, true);
                            }
                        });
                        break;
                    case "mlol":
                        tile.setImageResource(R.drawable.tile_mlol);
                        String bgHexMlol = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_mlol);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexMlol != null && !bgHexMlol.isEmpty()) ? Color.parseColor(bgHexMlol) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_mlol));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the configured external link in a viewer app.
                                String mlol = Profile.getUrlMlol();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(mlol));
                                startActivity(intent);
                            }
                        });
                        break;
                    case "newsletter":
                        tile.setImageResource(R.drawable.tile_newsletter);
                        String bgHexNewsletter = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_newsletter);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexNewsletter != null && !bgHexNewsletter.isEmpty()) ? Color.parseColor(bgHexNewsletter) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_newsletter));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null link makes Uri.parse throw a NullPointerException, which
                                // is caught and turned into a generic error toast.
                                try
                                {
                                    String newsletter_link = Profile.getNewsletterURL();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(newsletter_link));
                                    startActivity(intent);
                                }
                                catch(NullPointerException npe)
                                {
                                    npe.printStackTrace();
                                    Talk.lToast(AHome.this, R.string.genericError);
                                }

                            }
                        });
                        break;
                    case "kids":
                        tile.setImageResource(R.drawable.tile_kids);
                        String bgHexKids = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_kids);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexKids != null && !bgHexKids.isEmpty()) ? Color.parseColor(bgHexKids) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_kids));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try
                                {
                                    String kids_link = Profile.getKidsURL();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(kids_link));
                                    startActivity(intent);
                                }
                                catch(NullPointerException npe)
                                {
                                    npe.printStackTrace();
                                    Talk.lToast(AHome.this, R.string.genericError);
                                }

                            }
                        });
                        break;
                    case "storico":
                        tile.setImageResource(R.drawable.tile_storico);
                        String bgHexStorico = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_storico);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexStorico != null && !bgHexStorico.isEmpty()) ? Color.parseColor(bgHexStorico) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_storico));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startIntent(AStorico.class, true);
                            }
                        });
                        break;
                    case "biblio":
                    case "biblioteche":
                        tile.setImageResource(R.drawable.tile_biblio);
                        String bgHexBiblio = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_biblio);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexBiblio != null && !bgHexBiblio.isEmpty()) ? Color.parseColor(bgHexBiblio) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_biblio));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A null usemode throws in the string switch and lands in the
                                // catch, which opens the plain list as the default case does.
                                try {
                                    switch (Profile.bibliotecheUsemode()) {
                                        case "locations":
                                            startIntent(ALocList.class, false);
                                            break;
                                        case "locationsmaps":
                                            startIntent(ALocMapView.class, false);
                                            break;
                                        case "locationsystems":
                                            startIntent(ALocListExpandable.class, false);
                                            break;
                                        default:
                                            startIntent(ALocList.class, false);
                                    }
                                }catch (Exception e) {
                                    startIntent(ALocList.class, false);
                                }
                            }
                        });
                        break;
                    case "tessera":
                        tile.setImageResource(R.drawable.tile_tessera);
                        String bgHexTessera = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_tessera);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexTessera != null && !bgHexTessera.isEmpty()) ? Color.parseColor(bgHexTessera) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_tessera));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startIntent(ATessera.class, true);
                            }
                        });
                        break;
                    case "liste":
                        tile.setImageResource(R.drawable.tile_liste);
                        String bgHexListe = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_liste);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexListe != null && !bgHexListe.isEmpty()) ? Color.parseColor(bgHexListe) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_liste));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same check as the drawer favorites item, with the EDS
                                // preferences counting as entries.
                                if (!Profile.getBibMultiLogin()) {
                                    ListHelper dbhelp = new ListHelper(AHome.this);
                                    try {
                                        if (dbhelp.getList().size() > 0 || preferences.getAll().size() > 0) {
                                            Intent intent = new Intent(AHome.this, AFavorites.class);
                                            startActivity(intent);
                                        } else {
                                            Talk.alert(AHome.this, R.string.lsNoResults);
                                        }
                                    } finally {
                                        dbhelp.close();
                                    }
                                } else {// biblioMultiple
                                    Intent intent = new Intent(AHome.this, ABiblioMultiple.class);
                                    startActivity(intent);
                                }
                            }
                        });
                        break;
                    case "sugg":
                        tile.setImageResource(R.drawable.tile_sugg);
                        tiletext.setText(R.string.tile_suggerimenti);
                        String bgHexSugg = obj.getString("bgHex");
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexSugg != null && !bgHexSugg.isEmpty()) ? Color.parseColor(bgHexSugg) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_suggerimenti));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startIntent(ASuggestions.class, true);
                            }
                        });
                        break;
                    case "consigli":
                        tile.setImageResource(R.drawable.tile_sugg);
                        String bgHexConsigli = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_consigli);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexConsigli != null && !bgHexConsigli.isEmpty()) ? Color.parseColor(bgHexConsigli) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_consigli));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startIntent(AConsigliLettura.class, false);
                            }
                        });
                        break;
                    case "chiedi":
                    case "chiediExt":
                        tile.setImageResource(R.drawable.tile_chiedi);
                        tiletext.setText(R.string.tile_chiedi);
                        String bgHexChiedi = obj.getString("bgHex");
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexChiedi != null && !bgHexChiedi.isEmpty()) ? Color.parseColor(bgHexChiedi) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_chiedi));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    // Opens the external link or the in-app history, whichever
                                    // gotoChiedi picks.
                                    gotoChiedi();
                            }
                        });
                        break;
                    case "news":
                        tile.setImageResource(R.drawable.tile_news);
                        String bgHexNews = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_news);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexNews != null && !bgHexNews.isEmpty()) ? Color.parseColor(bgHexNews) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_news));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startIntent(ANewsList.class, false);
                            }
                        });
                        break;
                    case "novita":
                        tile.setImageResource(R.drawable.tile_novita);
                        String bgHexNovita = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_novita);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexNovita != null && !bgHexNovita.isEmpty()) ? Color.parseColor(bgHexNovita) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_novita));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startIntent(AListaVetrine.class, false);
                            }
                        });
                        break;
                    case "prenosale":
                        tile.setImageResource(R.drawable.tile_prenosale);
                        String bgHexPrenosale = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_prenosale);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexPrenosale != null && !bgHexPrenosale.isEmpty()) ? Color.parseColor(bgHexPrenosale) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_prenosale));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startIntent(APrenotazioniList.class, true);
                            }
                        });
                        break;
                    case "scan":
                        tile.setImageResource(R.drawable.tile_scan);
                        String bgHexScan = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_scan);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexScan != null && !bgHexScan.isEmpty()) ? Color.parseColor(bgHexScan) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_scan));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doBarcode();
                            }
                        });
                        break;
                    case "game":
                        tile.setImageResource(R.drawable.tile_game);
                        String bgHexGame = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_game);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexGame != null && !bgHexGame.isEmpty()) ? Color.parseColor(bgHexGame) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_game));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startIntent(AGamification.class, true);
                            }
                        });
                        break;
                    case "ebook":
                        tile.setImageResource(R.drawable.tile_ebook);
                        String bgHexEbook = obj.getString("bgHex");
                        tiletext.setText(R.string.tile_ebook);
                        tiletext.setVisibility(obj.optBoolean("showTitle",true) ?View.VISIBLE:View.GONE);
                        tile.setPadding(5, 5, 5, 5);
                        tile.setBackgroundColor((bgHexEbook != null && !bgHexEbook.isEmpty()) ? Color.parseColor(bgHexEbook) : Color.WHITE);
                        tile.setContentDescription(getResources().getString(R.string.tile_ebook));
                        tile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doEbook();
                            }
                        });
                        break;
                }
                // The row index moves on after the last tile of each row. With 3 per row, tiles 2,
                // 5 and 8 move it on.
                if(i % numTiles4riga == (numTiles4riga - 1))
                    rowIndex++;
            }  catch (Exception e) {
                e.printStackTrace();
            }
        }

        /// I components
        for (String s : componenti) {
            // Each token has its own try, so a failing component is skipped and the rest still
            // render.
            try {
                // Exact tokens match first, so "vetEve" alone gets a news box with default
                // settings, while "vetEve-<code>" and "vet<n>" fall to the default branch. That
                // branch tests the "vetEve-" prefix before "vet", since every "vetEve-" token also
                // starts with "vet".
                switch (s) {
                    case "logo":
                        totale_ll.addView(logoHome);
                        break;
                    case "msgUrg":
                        totale_ll.addView(vMessaggioImportante);
                        break;
                    case "comu":
                        totale_ll.addView(areaComunicazioni);
                        break;
                    case "tiles":
                        totale_ll.addView(tiles_ll);
                        break;
                    case "vetEve": {
                        View include_vetEve = inflater.inflate(R.layout.home_newscase, null);

                        FNewsBox newsBox = new FNewsBox();
                        FragmentManager eveFM = getSupportFragmentManager();
                        FragmentTransaction eveFT = eveFM.beginTransaction();
                        eveFT.replace(R.id.homeNewscaseRoot, newsBox);
                        eveFT.commit();

                        totale_ll.addView(include_vetEve);
                        break;
                    }
                    case "bac":
                        View bacHomeView = inflater.inflate(R.layout.home_bacheca, null);
                        FBacheca fBacheca = new FBacheca();
                        FragmentManager bachecaFM = getSupportFragmentManager();
                        FragmentTransaction bachecaFT = bachecaFM.beginTransaction();
                        bachecaFT.replace(R.id.homeBachecaRoot, fBacheca);
                        bachecaFT.commit();

                        totale_ll.addView(bacHomeView);
                        break;
                    case "extra1":
                        try {
                            // Only this extra button has its own try. For extra2 and extra3, an
                            // exception goes to the per-token catch. Either way the rest of that
                            // button's setup is skipped.
                            final HashMap<String, String> hm = Profile.getButtonConfig(0);
                            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
                            totale_ll.addView(extraButton1);
                            StorageReference extraButtonStorageRef = firebaseStorage
                                    .getReference(getApplicationContext().getPackageName() + "/images/b1.png");

                            final ImageView extraButtonImageView = extraButton1.findViewById(R.id.extrabutton1_imageview_home);
                            final TextView extraButtonLabelView = extraButton1.findViewById(R.id.extrabutton1_label_home);

                            // The remote image b1.png loads with a loading placeholder and the
                            // launcher icon on error, scaled to fit.
                            Glide.with(this)
                                    .load(extraButtonStorageRef)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .placeholder(R.drawable.loading)
                                    .error(R.drawable.ic_launcher)
                                    .fitCenter()
                                    .into(extraButtonImageView);
                            extraButton1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The button opens the "url" value of its config, and its
                                    // label comes from the "ds" value. Extra buttons 2 and 3
                                    // repeat this with b2.png and b3.png and config indexes 1 and
                                    // 2.
                                    if (hm != null) {
                                        String url = hm.get("url");
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(url));
                                        startActivity(intent);
                                    }
                                }
                            });
                            extraButtonLabelView.setText(hm.get("ds"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "extra2":
                        final HashMap<String, String> hmExtra2 = Profile.getButtonConfig(1);
                        FirebaseStorage firebaseStorageExtra2 = FirebaseStorage.getInstance();
                        totale_ll.addView(extraButton2);
                        StorageReference extraButtonStorageRef2 = firebaseStorageExtra2
                                .getReference(getApplicationContext().getPackageName() + "/images/b2.png");

                        final ImageView extraButtonImageView2 = extraButton2.findViewById(R.id.extrabutton2_imageview_home);
                        final TextView extraButtonLabelView2 = extraButton2.findViewById(R.id.extrabutton2_label_home);

                        Glide.with(this)
                                .load(extraButtonStorageRef2)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.ic_launcher)
                                .fitCenter()
                                .into(extraButtonImageView2);
                        extraButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hmExtra2!=null) {
                                    String url = hmExtra2.get("url");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }
                            }
                        });
                        extraButtonLabelView2.setText(hmExtra2.get("ds"));
                        break;
                    case "extra3":
                        final HashMap<String, String> hmExtra3 = Profile.getButtonConfig(2);
                        FirebaseStorage firebaseStorageExtra3 = FirebaseStorage.getInstance();

                        totale_ll.addView(extraButton3);

                        StorageReference extraButtonStorageRef3 = firebaseStorageExtra3
                                .getReference(getApplicationContext().getPackageName() + "/images/b3.png");

                        final ImageView extraButtonImageView3 = extraButton3.findViewById(R.id.extrabutton3_imageview_home);
                        final TextView extraButtonLabelView3 = extraButton3.findViewById(R.id.extrabutton3_label_home);

                        Glide.with(this)
                                .load(extraButtonStorageRef3)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.ic_launcher)
                                .fitCenter()
                                .into(extraButtonImageView3);
                        extraButton3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hmExtra3 != null) {
                                    String url = hmExtra3.get("url");
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(url));
                                    startActivity(intent);
                                }
                            }
                        });
                        extraButtonLabelView3.setText(hmExtra3.get("ds"));
                        break;
                    default:

                        if (s.startsWith("vetEve-")) {

                            // The code is the text after the first dash, so "vetEve-A" gives "A".
                            // Any text after a second dash is dropped.
                            String cod = s.split("-")[1];

                            List<String> parametri = Profile.getVetEveDett(cod);

                            // A null parameter list skips only this token; the components listed
                            // after it and the bottom-logo load at the end still run.
                            if (parametri == null)
                                continue;

                            // The first parameter is the box title, and the second is a
                            // comma-separated category list handed to the fragment.
                            String titolo = parametri.get(0);
                            String categorie = parametri.get(1);

                            List<String> cats = Arrays.asList(categorie.split(","));

                            LayoutInflater inflaterVetEve = LayoutInflater.from(this);
                            RelativeLayout include_Eve = (RelativeLayout) inflaterVetEve.inflate(R.layout.home_newscase, null);

                            FNewsBox fnEve = new FNewsBox();
                            fnEve.setCategory(cats);
                            fnEve.overrideTitle(titolo);

                            FragmentManager eveFM = getSupportFragmentManager();
                            FragmentTransaction eveFT = eveFM.beginTransaction();

                            // The inflated layout always carries the same container id, so each
                            // copy gets its own generated id. That lets replace() below target
                            // this copy.
                            int containerId = View.generateViewId();

                            View currentEve = include_Eve.findViewById(R.id.homeNewscaseRoot);
                            currentEve.setId(containerId);

                            eveFT.replace(containerId, fnEve);
                            eveFT.commit();
                            totale_ll.addView(include_Eve);
                        } else if (s.startsWith("vet")) {
                            // The index is what remains after "vet" is removed. "vet" alone
                            // becomes "0" and "vet2" becomes "2". Index 0 keeps the fragment's
                            // default tag, and any other index uses "vetrina" plus the index, such
                            // as "vetrina2". A showcase with details turned on by
                            // Profile.getVetDett uses mode 2, otherwise mode 0.
                            String indice = s.replace("vet", "");

                            if (indice.isEmpty())
                                indice = "0";

                            boolean dett = Profile.getVetDett(indice);

                            FShowCase fShowCase = new FShowCase(dett ? 2 : 0);

                            if (!indice.equals("0")) {
                                fShowCase.overrideTag("vetrina" + indice);
                            }
                            LayoutInflater inflaterVet = LayoutInflater.from(this);
                            RelativeLayout include_vet = (RelativeLayout) inflaterVet.inflate(R.layout.home_showcase, null);

                            FragmentManager fragmentManager = getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                            // Showcase copies get fresh ids in the same way, so several "vet"
                            // tokens can sit on one page.
                            int containerId = View.generateViewId();

                            View currentVetrina = include_vet.findViewById(R.id.homeShowcaseRoot);
                            currentVetrina.setId(containerId);

                            fragmentTransaction.replace(containerId, fShowCase);
                            fragmentTransaction.commit();
                            totale_ll.addView(include_vet);
                        }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The bottom logo becomes visible only when the remote image arrives. When Glide
            // clears the load, it is hidden again.
            FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
            StorageReference bottomLogoStorageRef = firebaseStorage.getReference(getApplicationContext()
                    .getPackageName() + "/images/bottom_logo.png");

            Glide.with(this)
                    .load(bottomLogoStorageRef)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop()
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            bottomLogo.setImageDrawable(resource);
                            bottomLogo.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            bottomLogo.setImageDrawable(placeholder);
                            bottomLogo.setVisibility(View.GONE);
                        }
                    });
        } catch (Exception e) {
            Log.d("Firebase Storage", "Storage not configured");
        }
    }

    /**
     * A non-blank external link opens in a viewer and the method returns. A link of only
     * whitespace counts as blank. Otherwise the in-app question history opens for a signed-in
     * user, or the login flow starts.
     */
    private void gotoChiedi() {
        String chiediLink = Profile.serverUrlChiediExt();
        if ( chiediLink!= null && chiediLink.trim().length()!= 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(chiediLink));
            startActivity(intent);
            return;
        }

        if (Credentials.hold()) {
            Intent intent = new Intent(this, AChiediStorico.class);
            startActivity(intent);
        } else {
            Credentials.doLogin(this);
        }
    }

    /**
     * Runs on every start, not only the first. It binds the FAB again, checks the network,
     * refreshes the profile with a maintenance callback, may prompt for a review, records the
     * screen size, may show the tutorial, and opens communications for a pending "msg01" extra.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FloatingActionButton myFab = (FloatingActionButton) findView(R.id.fab);
        if(myFab != null) {
            // This listener is set again on every start. It searches as doSearch does, with the
            // filter of an earlier search reset first.
            myFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doSearch(view);
                }
            });
        }

        Network.checkStatusWithDialog(this, false);

        // The callback shows the maintenance text in a dialog when it is non-empty. Its OK button
        // only closes the dialog.
        Profile.update(new Runnable() {
            @Override
            public void run() {
                if (Profile.manutenzione() != null && !Profile.manutenzione().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AHome.this);
                    builder.setTitle(R.string.attenzione)
                            .setIcon(R.drawable.ic_launcher)
                            .setMessage(Profile.manutenzione())
                            .setPositiveButton(R.string.tutorial_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    return;
                                }
                            });
                    builder.create().show();
                }
            }
        });

            //Apro dialogo per dare recensione
            promptReview(false);

            //Controllo Width Height
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;

            //Controllo se tutorial è stato già visualizzato altrimenti mostrarlo
            SharedPreferences pref = Profile.getSession();
            // The tutorial shows when it has not been confirmed in this process, "TUTORIAL" is not
            // set in the session, and the profile has tutorial HTML. OK sets only the in-memory
            // flag, so the tutorial returns after a restart. Skip stores "TUTORIAL" with a
            // synchronous commit, which stops it while the session keeps that value.
            if (!tutorial && !pref.getBoolean("TUTORIAL", false)) {
                if (Profile.dsTUT() != null && !Profile.dsTUT().isEmpty()) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AHome.this);
                        builder.setTitle(Profile.titoloTUT());
                        builder.setIcon(R.drawable.ic_launcher);
                        LayoutInflater inflater = getLayoutInflater();
                        View v = inflater.inflate(R.layout.tutorial_webview, null);

                        WebView wv = v.findViewById(R.id.contentHtml);
                        // The HTML is loaded as inline data with UTF-8 encoding, not from a URL.
                        wv.loadData(Profile.dsTUT(), "text/html", "utf-8");

                        builder.setView(v);

                        builder.setPositiveButton(R.string.tutorial_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                tutorial = true;
                            }
                        });
                        builder.setNegativeButton(R.string.tutorial_salta, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                pref.edit().putBoolean("TUTORIAL", true).commit();
                            }
                        });
                        builder.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        // A "msg01" extra in the launch intent opens the communications screen when that module is
        // on. The extra is removed first, so later starts of this activity do not open it again.
        if (Profile.isModActive(Profile.Module.COMUNICAZIONI) && getIntent().getExtras() != null && getIntent().getExtras().getString("msg01") != null) {
                getIntent().removeExtra("msg01");
                Intent i = new Intent(this,AComunicazioni.class);
                startActivity(i);
        }
    }

    /**
     * Brings the user's lists kept by the server into the lists kept on this device.
     */
    protected void syncListe(Intent intent) {
        // Runs off the main thread. Nothing is merged when credentials cannot be added to the
        // "liste" request or the response is null, KO or empty. Otherwise the LISTE array is added
        // to the local list database, and the helper is closed in finally.
        new Thread(new Runnable() {
            public void run() {
                Uri.Builder builder = new Uri.Builder();
                builder.appendQueryParameter("ac", "liste");
                if (!Credentials.get(builder))
                    return;
                Response res = Interactor.getNewSSL(builder, null);
                if (res == null || res instanceof KOResponse || res.getContent() == null)
                    return;
                ListHelper dbhelp = new ListHelper(AHome.this);
                try {
                    dbhelp.addAll(res.getContent().optJSONArray("LISTE"));
                } finally {
                    dbhelp.close();
                }
            }
        }).start();
    }

    /**
     * Counts the comma-separated tokens in "pagine": "home,tessera,custom1" gives 3, and a missing
     * key gives 1. A trailing comma adds nothing, because split drops trailing empty strings.
     * Without home components, the NullPointerException from content is caught and 1 is returned.
     */
    public int getNumberOfTabs() {
        JSONObject content = Profile.getHomeComponents();
        int numberOfPages = 1;
        try{
            String pagine = content.optString("pagine", "home");
            numberOfPages = pagine.split(",").length;
        }catch(NullPointerException npe){
            numberOfPages = 1;
        }
        return numberOfPages;
    }

    public boolean isLegacyHomepage() {
        return legacyHomepage;
    }

    /**
     * Takes effect only if it runs before onCreate reads the flag. The pager is not removed
     * afterwards.
     */
    public void setLegacyHomepage(boolean legacyHomepage) {
        this.legacyHomepage = legacyHomepage;
    }

    public void setLegacyHomepage() {
        this.setLegacyHomepage(true);
    }
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Set once in onCreate from getNumberOfTabs. The pager adapter's getCount returns it.
     */
    protected int numberOfTabs;
    ViewPager viewPager;
    TabLayout tabLayout;
}
