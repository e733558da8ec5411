/*
 * Runs the reader screen: a WebView that opens on a page under the asset web folder and adds
 * in-page search, bookmarks, a saved reading position, text zoom and background colours. At start
 * a non-cancelable loading dialog stays up while in-app billing is set up; the inventory answer
 * then sets isPurchased and either loads ads or hides them. Once loaded, isPurchased gates most
 * menu and drawer features, sending unpurchased users to purchasedialog. Unpurchased launches may
 * also get a delayed donation reminder and a Friday support dialog. The shared dialog field is
 * dismissed later by createAd, hideAd or the bookmark scroll, and isAsyncInProgress stops billing
 * requests from overlapping.
 */
package com.obvarex.tafsiribnukatsir;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.obvarex.tafsiribnukatsir.util.IabHelper;
import com.obvarex.tafsiribnukatsir.util.IabResult;
import com.obvarex.tafsiribnukatsir.util.Inventory;
import com.obvarex.tafsiribnukatsir.util.Purchase;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Takes three listener roles: drawer item selection, clicks on the search bar buttons and the back
 * arrow, and the purchase-finished callback that launchPurchase hands to the billing helper.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, IabHelper.OnIabPurchaseFinishedListener {
    /**
     * WEB_TITLE and WEB_LINKS are keys in the PREFERENCES file, each holding a Gson JSON list; the
     * two lists are kept parallel, so the title at index i belongs to the link at index i.
     */
    public static final String WEB_TITLE = "title";
    public static final String WEB_LINKS = "links";
    public static final String PREFERENCES = "PREFERENCES_NAME";
    EditText placeName;
    /**
     * Used only by scheduleAlert; the other delayed tasks create their own Handler.
     */
    private Handler handler = new Handler();
    private Runnable alertRunnable;
    /**
     * One second, used between page finish and the bookmark scroll and for each step of the
     * donation reminder delay.
     */
    private static final long DELAY_TIME = 1000;
    private IabHelper mHelper;
    /**
     * Request code passed to launchPurchaseFlow; onActivityResult hands results to mHelper so it
     * can match this code.
     */
    private final Integer requestCode = 11;
    /**
     * True from the start of a billing query or purchase until its callback runs; while set,
     * refreshInventory and launchPurchase ignore new requests instead of queuing them.
     */
    private boolean isAsyncInProgress = false;
    /**
     * Updated by onPageStarted for every navigation, so it names the page being loaded or shown;
     * the bookmark toggle, the menu icon and the place-saving dialog all read it.
     */
    String current_page_url = "file:///android_asset/web/tafsiribnukatsirindex.html";
    /**
     * Set from the inventory query and also by hideAd, which always sets it to true, so every path
     * that hides the ad also unlocks the gated features.
     */
    private Boolean isPurchased = false;
    WebView webView;
    private EditText findBox;
    private Button closeButton;
    private Button nextButton;
    private Button searchButton;
    private ImageButton back;
    private Button previousButton;
    private RelativeLayout container;
    /**
     * Separate preference file for the donation reminder: the first-launch time in milliseconds
     * and the flag set once either reminder button is pressed.
     */
    private static final String PREFS_NAME = "DonationReminderPrefs";
    private static final String KEY_FIRST_LAUNCH_DATE = "FirstLaunchDate";
    private static final String KEY_DONT_REMIND = "DontRemind";
    private InterstitialAd mInterstitialAd;
    /**
     * The same key names the history list in the saved-instance Bundle and the last bookmarked URL
     * in Remember.
     */
    private final String LAST_URL = "lu";
    private final String SCROLL_X = "x", SCROLL_Y = "y";
    /**
     * needScrollToBookmark restores the scroll saved in Remember. scrollToBookmark restores the
     * scrollY passed in the intent.
     */
    private boolean needScrollToBookmark = false, scrollToBookmark = false;
    /**
     * Default shared preferences, loaded lazily by getSelectedItem and saveSelectedItem; it only
     * holds the chosen background colour.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor sharedPrefEditor;
    private static final String SELECTED_ITEM = "SelectedItem";
    /**
     * URLs kept across activity recreation through onSaveInstanceState; back navigation itself
     * uses the WebView's own history, not this list.
     */
    private ArrayList<String> history;
    private ProgressBar progressBar;
    /**
     * Loading dialog shared by onCreate and goToBookmark; whichever of them ran last owns the
     * reference that later dismiss calls close.
     */
    AlertDialog dialog;
    /**
     * Page URL from the "catFile" intent extra, or the current page when the user saves a named
     * place.
     */
    String catFile;
    /**
     * Vertical scroll offset from the "scrollY" intent extra, restored after the next page
     * finishes; the place-saving dialog also overwrites it.
     */
    int scrollY = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Non-cancelable, so the user waits until billing reports back; createAd, hideAd and the
        // purchased branch of the inventory listener dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.layout_loading);
        dialog = builder.create();
        dialog.show();

        // The helper is built from the public key resource; setup is asynchronous and, on success,
        // refreshInventory asks which products are owned. On failure only a log line is written.
        mHelper = new IabHelper(this, getResources().getString(R.string.base64PublicKey));

        mHelper.enableDebugLogging(true, "TafsirKatsir");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Log.e("IAB", "Problem setting up in-app billing: " + result);
                } else {

                    refreshInventory();
                }
            }
        });


        // The initialization callback is empty; ad requests in createAd and loadAds are made
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Loads the index page first; the loadUrl calls further down replace it with the intent's
        // page or with current_page_url.
        startwebview();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Below API 34 the status bar only gets a colour; from 34 on the content is drawn edge to
        // edge, and light-status-bar appearance is turned off so the icons stay light on the dark
        // bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#4a567a"));
        } else {
            Window window = getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
            window.setStatusBarColor(Color.parseColor("#4a567a"));

            WindowInsetsControllerCompat windowInsetsController =
                    WindowCompat.getInsetsController(window, window.getDecorView());

            windowInsetsController.setAppearanceLightStatusBars(false);
        }

        // Any extras at all replace the start page with the "url" extra; if that extra is absent
        // getStringExtra yields null.
        if (getIntent().getExtras() != null) {
            current_page_url = getIntent().getStringExtra("url");
        }

        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(
                Color.parseColor("#383737"),
                PorterDuff.Mode.SRC_IN);


        webView = findViewById(R.id.webView);
        initWebView();

        // With extras, scrollToBookmark makes the next onPageFinished scroll to the intent's
        // scrollY; catFile is loaded and then current_page_url is loaded right after it.
        if (getIntent().getExtras() != null) {
            scrollToBookmark = true;
            catFile = getIntent().getStringExtra("catFile");
            scrollY = getIntent().getIntExtra("scrollY", 0);
            webView.loadUrl(catFile);
            Log.e("[GetExtra]", " | catfile: " + catFile + " | Scroll: "+scrollY + " | CurrentUrl: " + current_page_url);
        }
        // After recreation the saved list is reused; otherwise, or if it came back empty, a new
        // list starts with the start page.
        if (savedInstanceState != null)
            history = savedInstanceState.getStringArrayList(LAST_URL);
        if (history == null || history.isEmpty()) {
            history = new ArrayList<>();
            history.add(current_page_url);
        }
        webView.loadUrl(current_page_url);

        // Remember must be initialised before saveBookmark, goToBookmark or the scroll restore in
        // onPageFinished read or write it.
        Remember.init(this, getPackageName());
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's hamburger icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        nextButton = findViewById(R.id.nextButton);
        closeButton = findViewById(R.id.closeButton);
        searchButton = findViewById(R.id.searchButton);
        previousButton = findViewById(R.id.previousButton);
        back = findViewById(R.id.backarrow);


        findBox = findViewById(R.id.findBox);
        findBox.setSingleLine(true);
        // Pressing Enter in the search box runs the same search as the search button, then hides
        // the keyboard.
        findBox.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    webView.findAllAsync(findBox.getText().toString());

                    // Looks up WebView's declared methods by name and calls setFindIsUp(true)
                    // through reflection; if the method is missing or the call throws, the
                    // exception is swallowed and the search still runs.
                    try {
                        for (Method method : WebView.class.getDeclaredMethods()) {
                            if (method.getName().equals("setFindIsUp")) {
                                method.setAccessible(true);
                                method.invoke(webView, true);
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        //Do nothing
                    } finally {
                        // In finally so the keyboard is hidden even when the reflection call
                        // throws; it is skipped when no view has focus.
                        InputMethodManager imm = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (MainActivity.this.getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }

                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling.
                return false;
            }
        });


        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        back.setOnClickListener(this);

        // Back presses are handled in order: close an open drawer, else go back in the WebView's
        // history, else finish the activity.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else if (webView.canGoBack()) {
                    webView.goBack(); // Navigate back in WebView
                } else {
                    finish(); // Exit the app if no WebView history
                }
            }
        });
    }

    /**
     * Builds the donation reminder with a bold custom title and a centred message. It cannot be
     * cancelled, so one of the two buttons must be pressed. Both buttons set KEY_DONT_REMIND, so
     * after any choice the reminder is not scheduled again; SUPPORT also starts the purchase flow.
     */
    private void showDonationReminder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView textView = new TextView(this);
        textView.setText(getText(R.string.dialog_info_buy));
        textView.setPadding(10, 20, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(null, Typeface.BOLD);
        builder.setCustomTitle(textView);

        TextView tv = new TextView(this);
        tv.setText(R.string.message);
        tv.setPadding(20, 20, 20, 20);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        builder.setView(tv);
        builder.setCancelable(false);

        builder.setPositiveButton("SUPPORT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Handle the donation action here
                launchPurchase();
                SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(KEY_DONT_REMIND, true);
                editor.apply();
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("BATAL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(KEY_DONT_REMIND, true);
                editor.apply();
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Requests one interstitial; success stores it in mInterstitialAd and failure clears it, so a
     * non-null field always holds an ad that finished loading.
     */
    public void loadAds() {

        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Does nothing when no ad is loaded, and in that case no new load is started. After a shown ad
     * is dismissed the field is cleared and loadAds fetches the next one; a failure to show leaves
     * the field as it was.
     */
    public void showInterstitialAds() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    mInterstitialAd = null;

                    loadAds();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                }
            });
        }

    }

    /**
     * Saves the URL list so onCreate can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (history != null)
            outState.putStringArrayList(LAST_URL, history);
        super.onSaveInstanceState(outState);
    }

    /**
     * Writes the scroll position and current URL to Remember under the SCROLL_X, SCROLL_Y and
     * LAST_URL keys; goToBookmark and onPageFinished read them back.
     */
    private void saveBookmark() {
        Remember.putInt(SCROLL_X, webView.getScrollX());
        Remember.putInt(SCROLL_Y, webView.getScrollY());
        Remember.putString(LAST_URL, webView.getUrl());
    }

    /**
     * Returns silently if no position was ever saved. Otherwise it shows the loading dialog,
     * resets history to the page now shown plus the saved URL, and sets needScrollToBookmark so
     * that onPageFinished scrolls to the stored x and y and then dismisses the dialog.
     */
    private void goToBookmark() {
        if (!Remember.containsKey(LAST_URL))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setView(R.layout.layout_loading);
        dialog = builder.create();
        dialog.show();
        needScrollToBookmark = true;
        String url = Remember.getString(LAST_URL, "");
        history.clear();
        history.add(current_page_url);
        history.add(url);
        webView.loadUrl(url);
        Toast.makeText(this, "Tempat terakhir yang saya baca", Toast.LENGTH_LONG).show();
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, so the bookmark icon reflects
     * changes made in other activities.
     */
    @Override
    public void onResume() {
        invalidateOptionsMenu();
        super.onResume();
    }

    /**
     * Hooks page events and sets the WebView's look and zoom behaviour; onCreate calls this before
     * its loadUrl calls, so the first pages already report progress and scroll restores.
     */
    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar stays visible until onPageFinished or onReceivedError hides it.
                progressBar.setVisibility(View.VISIBLE);
                current_page_url = url;

                // Refreshes the bookmark icon for the new URL.
                invalidateOptionsMenu();


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);

                // The Remember restore takes precedence over the intent scroll. Each flag is
                // cleared before its runnable is posted, so only the first page to finish after
                // the flag is set gets scrolled. For example, an intent with scrollY 1200 scrolls
                // to (0, 1200) one second after the first finished load.
                if (needScrollToBookmark) {
                    needScrollToBookmark = false;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            int x = Remember.getInt(SCROLL_X, 0);
                            int y = Remember.getInt(SCROLL_Y, 0);

                            view.scrollTo(x, y);
                            // Closes the loading dialog that goToBookmark opened, after the
                            // scroll.
                            dialog.dismiss();
                        }
                    }, DELAY_TIME);
                }else if (scrollToBookmark){
                    scrollToBookmark = false;
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.scrollTo(0,scrollY);
                        }
                    }, DELAY_TIME);
                }
                invalidateOptionsMenu();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Hides the progress bar on a load error as well, so a failed page does not leave
                // it spinning.
                super.onReceivedError(view, request, error);

                progressBar.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
        });


        // Uses the saved background color, white by default.
        webView.setBackgroundColor(getSelectedItem());
        // Pinch zoom is on while the on-screen zoom buttons stay hidden.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings()
                .setBuiltInZoomControls(true);
        webView.getSettings()
                .setSupportZoom(true);
        webView.getSettings()
                .setDisplayZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // Asset URLs under the android_asset path still load with this setting off, since it does
        // not cover them.
        webView.getSettings().setAllowFileAccess(false);
        webView.setWebChromeClient(new WebChromeClient());

    }

    /**
     * Releases the billing helper; clearing the field afterwards means later code sees null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper checks first whether the result belongs to its purchase flow; only results it
        // does not handle reach the superclass. mHelper must still be non-null when this runs.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives the inventory query. It clears the async flag first so a purchase can start
     * afterwards. A -1003 response hides the ad and any other failure loads ads. On success,
     * owning the ad-removal SKU hides ads and the second drawer item; otherwise reminders are
     * scheduled and ads are loaded.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            endAsyncOperation();
            if (result.isFailure()) {
                if (result.getResponse() == -1003) {
                    hideAd();
                } else {

                    createAd();
                }
            } else {


                isPurchased = inventory.hasPurchase(getResources().getString(R.string.SKU_ADS));


                if (isPurchased) {

                    hideAd();
                    NavigationView navigationView = findViewById(R.id.nav_view);
                    // The second item of the drawer menu is hidden for buyers.
                    MenuItem menuItem = navigationView.getMenu().getItem(1);
                    menuItem.setVisible(false);
                    dialog.dismiss();
                } else {
                    // One second later the first-launch time is read; -1 is the sentinel for
                    // "never stored", and in that case the current time is stored.
                    new Handler().postDelayed(() -> {
                        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        long firstLaunchDate = prefs.getLong(KEY_FIRST_LAUNCH_DATE, -1);
                        boolean dontRemind = prefs.getBoolean(KEY_DONT_REMIND, false);

                        if (firstLaunchDate == -1) {
                            // Save the first launch date
                            firstLaunchDate = System.currentTimeMillis();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong(KEY_FIRST_LAUNCH_DATE, firstLaunchDate);
                            editor.apply();
                        }

                        long currentTime = System.currentTimeMillis();
                        long timeSinceFirstLaunch = currentTime - firstLaunchDate;

                        // Check if 3 days have passed and the user has not opted out
                        if (timeSinceFirstLaunch >= 3 * 24 * 60 * 60 * 1000 && !dontRemind) {
                            new Handler().postDelayed(() -> {
                                // The reminder is built only if the activity is still alive after
                                // the second delay.
                                if (!isFinishing() && !isDestroyed()) {
                                    showDonationReminder();
                                }
                            }, DELAY_TIME);

                        }
                    }, DELAY_TIME);
                    // On Fridays, if the support dialog has not yet been shown today, it is shown
                    // now when 15:00 has passed or is scheduled for 15:00 otherwise.
                    if (isFriday() && !hasAlertBeenShownToday()) {
                        long delay = getDelayUntilAsr();
                        if (delay <= 0) {
                            showSupportDialog();
                        } else {
                            scheduleAlert(delay);
                        }
                    }
                    createAd();
                }
            }
        }
    };

    /**
     * Clears the async flag and shows the billing message on failure. On success for the
     * ad-removal SKU it hides ads, which also sets isPurchased and unlocks features at once; the
     * drawer item is only hidden on the next inventory query.
     */
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        endAsyncOperation();
        if (result.isFailure()) {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else if (info.getSku().equals(getResources().getString(R.string.SKU_ADS))) {
            Toast.makeText(this, "Pembelian berhasil! Iklan sudah dihilangkan,fiturs sudah diaktifkan. Silahkan restart aplikasi", Toast.LENGTH_LONG).show();
            hideAd();



        }
    }

    /**
     * Skipped with a log line when another billing operation is running; otherwise the flag is set
     * before the query, and mGotInventoryListener clears it.
     */
    private void refreshInventory() {
        if (isAsyncInProgress) {
            Log.e("IAB", "Async operation in progress, cannot refresh inventory");
            return;
        }
        startAsyncOperation();
        mHelper.queryInventoryAsync(false, mGotInventoryListener);
    }

    /**
     * Same guard as refreshInventory; onIabPurchaseFinished clears the flag when the flow ends.
     */
    private void launchPurchase() {
        if (isAsyncInProgress) {
            Log.e("IAB", "Async operation in progress, cannot launch purchase");
            return;
        }
        startAsyncOperation();
        mHelper.launchPurchaseFlow(this, getResources().getString(R.string.SKU_ADS), requestCode, this);
    }

    /**
     * Both setters share the activity's monitor, so a set and a clear cannot interleave.
     */
    private synchronized void startAsyncOperation() {
        isAsyncInProgress = true;
    }

    private synchronized void endAsyncOperation() {
        isAsyncInProgress = false;
    }










    /**
     * Uses the default time zone and locale of the device.
     */
    private boolean isFriday() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
    }

    /**
     * Target is Asr, taken as 15:00:00 local time on the current day; the milliseconds field keeps
     * its current value. Once that moment has passed, the result is 0 and the caller shows the
     * dialog at once. For example, at 13:30:00 this returns about 5,400,000 ms.
     */
    private long getDelayUntilAsr() {
        Calendar calendar = Calendar.getInstance();
        Calendar asrTime = Calendar.getInstance();
        asrTime.set(Calendar.HOUR_OF_DAY, 15);
        asrTime.set(Calendar.MINUTE, 0);
        asrTime.set(Calendar.SECOND, 0);

        // At exactly 15:00:00 after() is false and the difference is zero, so the caller also
        // shows the dialog at once.
        if (calendar.after(asrTime)) {
            return 0; // Target time has passed, show the alert immediately
        }

        return asrTime.getTimeInMillis() - calendar.getTimeInMillis();
    }

    /**
     * Posts on the shared handler and keeps the runnable in alertRunnable; when it fires it shows
     * the dialog only if the activity is neither finishing nor destroyed.
     */
    private void scheduleAlert(long delay) {
        alertRunnable = new Runnable() {
            @Override
            public void run() {
                if (!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
                    showSupportDialog();
                }
            }
        };
        handler.postDelayed(alertRunnable, delay);
    }



    /**
     * Friday support dialog, non-cancelable. SUPPORT starts the purchase flow; BATAL only
     * dismisses and, unlike the donation reminder, writes no opt-out. The day is recorded as soon
     * as the dialog is shown, whichever button is later pressed.
     */
    private void showSupportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView textView = new TextView(this);
        textView.setText("Hari ini Jumat!");
        textView.setPadding(10, 20, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setTextColor(Color.BLACK);
        textView.setTypeface(null, Typeface.BOLD);
        builder.setCustomTitle(textView);

        TextView tv = new TextView(this);
        tv.setText("Alhamdulillah hari ini Jum'at. Jangan lupa berdoa, shalawat dan salam kepada Nabi, dan jika Anda merasa terbantu dengan aplikasi ini dan ingin menghapus iklan selamanya, Anda dapat mengeklik tombol SUPPORT. Jazakumullahu khairan!");
        tv.setPadding(20, 20, 20, 20);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        builder.setView(tv);
        builder.setCancelable(false);

        builder.setPositiveButton("SUPPORT", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Handle the donation action here
                launchPurchase();
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("BATAL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        setAlertShownToday();
    }

    /**
     * Holds today's day of year (1 to 366) as a long; the default 0 never equals a real day, so
     * before the first dialog this returns false.
     */
    private boolean hasAlertBeenShownToday() {
        SharedPreferences prefs = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        long lastAlertTime = prefs.getLong("lastAlertTime", 0);
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_YEAR) == lastAlertTime;
    }

    /**
     * Stores the day of year, for example 40 on 9 February, which hasAlertBeenShownToday compares
     * with the current day.
     */
    private void setAlertShownToday() {
        SharedPreferences prefs = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastAlertTime", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        editor.apply();
    }

    /**
     * Loads the banner, preloads an interstitial for the home button and closes the loading
     * dialog; it is called for non-buyers and for inventory failures other than -1003.
     */
    private void createAd() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        loadAds();
        dialog.dismiss();
    }

    /**
     * Sets isPurchased before the view work. The banner is disabled, removed from layout and
     * destroyed on the UI thread; if the ad view cannot be found, the loading dialog is not
     * dismissed here.
     */
    private void hideAd() {
        isPurchased = true;
        AdView hideAdView = findViewById(R.id.adView);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hideAdView != null) {
                    hideAdView.setEnabled(false);
                    hideAdView.setVisibility(View.GONE);
                    hideAdView.destroy();
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Text zoom is a percentage; each tap moves it by 10 points, so from the default 100 one tap
     * gives 90, and no lower or upper limit is applied here.
     */
    private void textSmaller() {
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(settings.getTextZoom() - 10);
    }

    private void textBigger() {
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(settings.getTextZoom() + 10);
    }

    /**
     * Assumes the first menu item is the bookmark toggle; its icon is filled when the saved link
     * list contains current_page_url and outlined when the list is missing or lacks it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        String linksJson = prefs.getString(WEB_LINKS, null);
        if (linksJson != null) {
            Gson gson = new Gson();
            ArrayList<String> links = gson.fromJson(linksJson, new TypeToken<ArrayList<String>>() {
            }.getType());

            if (links.contains(current_page_url)) {
                menu.getItem(0).setIcon(R.drawable.ic_bookmark_black_24dp);
            } else {
                menu.getItem(0).setIcon(R.drawable.ic_bookmark_border_black_24dp);
            }
        } else {
            menu.getItem(0).setIcon(R.drawable.ic_bookmark_border_black_24dp);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.exitmenu) {
            // There is no return after exit(), so the remaining checks run and the call ends in
            // the superclass handler.
            exit();
        }
        // Buyers name the current place; the "bookmarks" preferences store it under that name as
        // URL, comma and scroll offset, for example "page.htm,1240". Saving under an existing name
        // overwrites the earlier entry.
        if (item.getItemId() == R.id.savehere) {
            if (isPurchased) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View addFavoriteLayout = inflater.inflate(R.layout.add_favorito, null);
                builder.setView(addFavoriteLayout);
                builder.setTitle("Simpan tempat ini?");
                placeName = addFavoriteLayout.findViewById(R.id.addfavorite);
                builder.setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences.Editor editor = getSharedPreferences("bookmarks", Context.MODE_PRIVATE).edit();
                        catFile  = current_page_url;
                        scrollY = webView.getScrollY();
                        editor.putString(placeName.getText().toString(), catFile + "," + scrollY);
                        // commit writes synchronously, so the entry is on disk before the toast
                        // appears.
                        editor.commit();
                        Log.e("[Bookmark ID]", "MATCHED: "+catFile + " | Scroll: " + scrollY);
                        Toast.makeText(MainActivity.this, "Tempat ini disimpan", Toast.LENGTH_SHORT).show();

                    }
                });
                builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                Toast.makeText(this, "Fungsi Simpan tempat ini", Toast.LENGTH_LONG).show();
                purchasedialog();
            }
            return true;
        }
        if (item.getItemId() == R.id.favorites) {
            if (isPurchased) {
                Intent intent = new Intent(MainActivity.this, BookmarksActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(this, "Fungsi Favorites", Toast.LENGTH_LONG).show();
                purchasedialog();
            }
            return true;
        }
        // This item and the other parent items below only show a toast to non-buyers and consume
        // the click; their submenu entries carry the actions.
        if (item.getItemId() == R.id.favorite_button) {
            if (!isPurchased) {
                Toast.makeText(this, "Fungsi Favorites", Toast.LENGTH_LONG).show();
            }
            return true;
        }
        // Saves the position in Remember, the same slot that the lastplace item and the exit
        // dialog's mark-and-quit use.
        if (item.getItemId() == R.id.markhere) {
            if (isPurchased) {
                saveBookmark();
                Toast.makeText(this, "Tempat ini ditandai", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Fungsi Tandai tempat ini", Toast.LENGTH_LONG).show();
                purchasedialog();
            }
            return true;
        }

        if (item.getItemId() == R.id.lastplace) {

            if (isPurchased) {
                goToBookmark();
            } else {
                Toast.makeText(this, "Fungsi Tempat terakhir yang saya baca", Toast.LENGTH_LONG).show();
                purchasedialog();
            }
            return true;
        }

        if (item.getItemId() == R.id.lasturl) {

            if (!isPurchased) {
                Toast.makeText(this, "Fungsi Tempat terakhir yang saya baca", Toast.LENGTH_LONG).show();

            }
            return true;
        }

        if (item.getItemId() == R.id.increasefont) {
            textBigger();
            return true;
        }

        if (item.getItemId() == R.id.decreasefont) {
            textSmaller();
            return true;
        }
        if (item.getItemId() == R.id.action_search) {
            search();
            return true;
        }

        if (item.getItemId() == R.id.savetonote) {
            if (isPurchased) {
                startActivity(new Intent(MainActivity.this, NoteActivity.class));
            } else {
                Toast.makeText(this, "Tambahkan ke Catatan", Toast.LENGTH_LONG).show();
                purchasedialog();
            }
            return true;
        }
        // When either JSON list is missing, both are rebuilt with just the current page, without a
        // toast, and that title is stored untrimmed. Either way the menu is invalidated so the
        // icon updates.
        if (item.getItemId() == R.id.action_bookmark) {

            if (isPurchased) {
                SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

                String linksJson = prefs.getString(WEB_LINKS, null);
                String titlesJson = prefs.getString(WEB_TITLE, null);

                if (linksJson != null && titlesJson != null) {
                    Gson gson = new Gson();
                    ArrayList<String> links = gson.fromJson(linksJson, new TypeToken<ArrayList<String>>() {
                    }.getType());
                    ArrayList<String> titles = gson.fromJson(titlesJson, new TypeToken<ArrayList<String>>() {
                    }.getType());

                    // Toggle: a saved URL is removed with the title at its index, otherwise appended.
                    if (links.contains(current_page_url)) {
                        int index = links.indexOf(current_page_url);
                        links.remove(index);
                        titles.remove(index);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(WEB_LINKS, new Gson().toJson(links));
                        editor.putString(WEB_TITLE, new Gson().toJson(titles));
                        editor.commit();
                        Toast.makeText(this, "Bookmark Dihapus", Toast.LENGTH_SHORT).show();
                    } else {
                        links.add(current_page_url);
                        titles.add(webView.getTitle().trim());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(WEB_LINKS, new Gson().toJson(links));
                        editor.putString(WEB_TITLE, new Gson().toJson(titles));
                        editor.commit();
                        Toast.makeText(this, "Bookmark Disimpan", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ArrayList<String> links = new ArrayList<>();
                    ArrayList<String> titles = new ArrayList<>();
                    links.add(current_page_url);

                    titles.add(webView.getTitle());

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(WEB_LINKS, new Gson().toJson(links));
                    editor.putString(WEB_TITLE, new Gson().toJson(titles));
                    editor.commit();
                }

                invalidateOptionsMenu();
            } else {
                Toast.makeText(this, "Fitur Bookmark", Toast.LENGTH_LONG).show();

                purchasedialog();
            }
            return true;
        }

        if (item.getItemId() == R.id.colorbackground) {
            if (!isPurchased) {
                Toast.makeText(this, "Ganti Warna Background", Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        // Each colour item paints both the search bar container and the WebView, then stores the
        // colour so initWebView and search reapply it later.
        if (item.getItemId() == R.id.greybackground) {

            if (isPurchased) {
                webView = findViewById(R.id.webView);
                container = findViewById(R.id.layoutId);
                container.setBackgroundColor(Color.GRAY);
                webView.setBackgroundColor(Color.GRAY);
                saveSelectedItem(Color.GRAY);


            } else {

                purchasedialog();

            }
            return true;
        }
        if (item.getItemId() == R.id.defaultcolor) {

            if (isPurchased) {
                webView = findViewById(R.id.webView);
                container = findViewById(R.id.layoutId);
                container.setBackgroundColor(Color.WHITE);
                webView.setBackgroundColor(Color.WHITE);
                saveSelectedItem(Color.WHITE);


            } else {

                purchasedialog();

            }
            return true;
        }
        if (item.getItemId() == R.id.acikboz) {
            if (isPurchased) {
                webView = findViewById(R.id.webView);
                container = findViewById(R.id.layoutId);
                container.setBackgroundColor(Color.LTGRAY);
                webView.setBackgroundColor(Color.LTGRAY);
                saveSelectedItem(Color.LTGRAY);


            } else {

                purchasedialog();

            }
            return true;
        }
        if (item.getItemId() == R.id.plum) {
            if (isPurchased) {
                webView = findViewById(R.id.webView);
                container = findViewById(R.id.layoutId);
                container.setBackgroundColor(Color.parseColor("#F1D5EE"));
                webView.setBackgroundColor(Color.parseColor("#F1D5EE"));
                saveSelectedItem(Color.parseColor("#F1D5EE"));


            } else {

                purchasedialog();

            }
            return true;
        }
        if (item.getItemId() == R.id.pasir) {
            if (isPurchased) {
                webView = findViewById(R.id.webView);
                container = findViewById(R.id.layoutId);
                container.setBackgroundColor(Color.parseColor("#CEC79C"));
                webView.setBackgroundColor(Color.parseColor("#CEC79C"));
                saveSelectedItem(Color.parseColor("#CEC79C"));


            } else {

                purchasedialog();

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * The custom layout is set before and after the title, and the three buttons are looked up in
     * the second inflation. Quit ends the process; mark-and-quit saves the position for buyers and
     * quits 100 ms later, or opens the purchase dialog and closes this one for others; cancel just
     * closes it.
     */
    public void exit() {
        final Dialog mydialog = new Dialog(this);


        mydialog.setContentView(R.layout.custom_dialog);
        TextView tv = mydialog.findViewById(android.R.id.title);
        if (tv != null) {
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setTextColor(Color.parseColor("#01a5ae"));
            tv.setTextSize(20);
        }

        mydialog.setTitle(R.string.dialog_title);


        mydialog.setCancelable(true);
        mydialog.setContentView(R.layout.custom_dialog);

        Button quitButton = mydialog.findViewById(R.id.dialog_ok);
        Button cancelButton = mydialog.findViewById(R.id.dialog_cancel);
        Button markAndQuitButton = mydialog.findViewById(R.id.dialog_batal);


        quitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quitApp();

            }
        });


        markAndQuitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isPurchased) {

                    saveBookmark();


                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            quitApp();
                        }
                    }, 100);


                } else {

                    purchasedialog();
                    mydialog.cancel();
                }


            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mydialog.dismiss(); // tutup dialog
            }

        });


        mydialog.show();
    }



    /**
     * Generic upsell dialog shown by every gated feature; the positive button starts the purchase
     * flow, subject to the async guard.
     */
    public void purchasedialog() {
        new AlertDialog.Builder(this)
                .setTitle(getText(R.string.dialog_info_buy))
                .setMessage(R.string.message)
                .setPositiveButton(getText(R.string.dialog_about_buy), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        launchPurchase();
                    }
                })
                .setNeutralButton(getText(R.string.dialog_exit_negative), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.dismiss();
                    }
                })
                .create().show();

    }

    /**
     * Returns the stored background colour, or white when none was saved.
     */
    private int getSelectedItem() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return prefs.getInt(SELECTED_ITEM, Color.WHITE);
    }

    /**
     * commit writes synchronously, so the colour is stored before the next initWebView or search
     * call reads it.
     */
    private void saveSelectedItem(int selection) {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }

        sharedPrefEditor = prefs.edit();
        sharedPrefEditor.putInt(SELECTED_ITEM, selection);
        sharedPrefEditor.commit();
    }


    /**
     * Tries the store app's market scheme first; if no app can handle it, the same details page is
     * opened as a web address.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);

        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);

        }

    }


    /**
     * Appends the package name as the id query parameter to the given base. The flags keep the
     * store screen out of the back stack and open it as its own task and document.
     */
    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;

        intent.addFlags(flags);
        return intent;
    }


    /**
     * Every branch ends by closing the drawer and consuming the selection.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.backhome) {
            webView.loadUrl("file:///android_asset/web/tafsiribnukatsirindex.html");
            // Shows an interstitial only if one has already loaded.
            showInterstitialAds();
        } else if (id == R.id.about_us) {


            webView.loadUrl("file:///android_asset/web/cover.htm");

        } else if (id == R.id.catatan) {
            if (isPurchased) {
                Intent intent = new Intent(MainActivity.this, MainNoteActivity.class);
                startActivity(intent);
            } else {
                purchasedialog();
            }

        } else if (id == R.id.adsremove) {

            // Starts the purchase directly, with no gate or confirmation dialog.
            launchPurchase();


        } else if (id == R.id.nav_bookmark) {
            if (isPurchased) {
                Intent intent = new Intent(MainActivity.this, BookmarkActivity.class);
                startActivity(intent);
            } else {
                purchasedialog();
            }
        } else if (id == R.id.menufavorites) {
            if (isPurchased) {
                Intent intent = new Intent(MainActivity.this, BookmarksActivity.class);
                startActivity(intent);
            } else {
                purchasedialog();
            }
        } else if (id == R.id.facebook) {
            // Tries the social app's own scheme first and falls back to the web page when no app
            // handles it.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/000000000000000"));
                startActivity(intent);
            }

        } else if (id == R.id.updateapp) {
            String url = "https://play.google.com/store/apps/details?id=com.obvarex.tafsiribnukatsir";
            try {
                // Uses the store's developer scheme first and falls back to the web store page for
                // this package.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=com.obvarex.tafsiribnukatsir"));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }

        } else if (id == R.id.nav_exit) {
            exit();
        } else if (id == R.id.sendemail) {
            // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "contact@developer.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Tafsir Ibnu Katsir");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(emailIntent, "Kirim Email..."));

        } else if (id == R.id.rate_us) {


            rateApp();

        } else if (id == R.id.share_app) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.obvarex.tafsiribnukatsir");
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Share"));


        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Toggles the search bar between gone and visible, repainting it with the saved colour each
     * time; it also assigns the container field that onClick's close button hides.
     */
    public void search() {
        container = findViewById(R.id.layoutId);
        container.setBackgroundColor(getSelectedItem());
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Cari di halaman ini", Toast.LENGTH_LONG).show();
        } else if (container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        if (v == nextButton) {

            // Moves between matches of the last findAllAsync; true goes forward, false goes back.
            webView.findNext(true);

            //brings next result
        } else if (v == searchButton) {

            webView.findAllAsync(findBox.getText().toString());

        } else if (v == previousButton) {

            webView.findNext(false);

            //brings previous result
        } else if (v == closeButton) {
            // Hides the search bar and removes the match highlighting.
            container.setVisibility(View.GONE);
            webView.clearMatches();
        } else if (v == back) {

            // onBackPressed goes through the back dispatcher, so the callback registered in
            // onCreate handles it.
            onBackPressed();

        }
    }

    /**
     * Reassigns webView and loads the index page; onCreate calls it before initWebView, so this
     * first load runs without the custom client.
     */
    public void startwebview() {
        webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/web/tafsiribnukatsirindex.html");

    }

    /**
     * finishAffinity closes this task's activities, then System.exit ends the process.
     */
    public void quitApp() {
        finishAffinity();
        System.exit(0);
    }
}
