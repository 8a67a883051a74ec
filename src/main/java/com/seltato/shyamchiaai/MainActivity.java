/*
 * Runs the app's single screen. A bottom bar swaps five tagged fragments in one container, and a
 * billing processor for one "remove_ads" product decides whether banner and interstitial ads run.
 * The isPurchased and showAds flags start from Prefs and are shared by every ad method, and the
 * loading and showing methods return early once isPurchased is true. Ads start from
 * onBillingInitialized, which either switches to the paid state or calls isShowAds. The static
 * instance, billing processor and PRICE let other classes reach this activity, which also logs
 * analytics events and builds the about list from a shuffled JSON asset.
 */
package com.seltato.shyamchiaai;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.seltato.util.L;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    FirebaseAnalytics mFirebaseAnalytics;
    static final String TAG = "firebase";
    /**
     * Set in onCreate and returned by getInstance, so it points at the most recently created
     * activity.
     */
    private static MainActivity ourInstance;

    Prefs prefs = Prefs.get();

    private ImageButton buyFloat;
    private Dialog myDialog;
    public static JSONObject appData;

    /**
     * Both flags are read from Prefs once, when the activity object is built; later changes are
     * written back through setPurchasedStatus and setAdsStatus.
     */
    public Boolean isPurchased = prefs.usePurchasedStatus();
    /**
     * Gates loadInter and showInterstitial; timer sets it true, and an interstitial closing or
     * failing to load sets it false.
     */
    public Boolean showAds = prefs.useAdsStatus();
    /**
     * A cancelled java.util.Timer cannot schedule again, so timer() swaps in a fresh one after
     * cancelling.
     */
    Timer timer = new Timer();

    private ProgressDialog loading = null;
    private AlertDialog optionDialog;

    private AdView mAdView;
    private InterstitialAd interstitialAd;
    private View adContainer;

    public List<AboutDataEnitity> aboutEntityList;

    /**
     * Created in onCreate and released in onDestroy.
     */
    public static BillingProcessor bp;
    private String productID = "remove_ads";
    /**
     * Stays empty until onBillingInitialized finds a listing for the product; while it is empty,
     * ShowPopup keeps the layout's default texts.
     */
    public static String PRICE = "";
    /**
     * Built while the activity is constructed, so it posts to the main thread's looper.
     */
    final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        BottomNavigationView bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setOnNavigationItemSelectedListener(barItemListener);
        bottomBar.setOnNavigationItemReselectedListener(reselectListener);
        // The license key comes from resources, and this activity receives the
        // onBillingInitialized, onProductPurchased and onBillingError callbacks.
        bp = new BillingProcessor(this, getString(R.string.license), this);
        bp.initialize();

        ourInstance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setEvent("AppLoad");
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        // Only on a fresh start; after recreation the FragmentManager restores its fragments
        // itself, and adding the prayers fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            CategoriesFragment categoriesFragment = CategoriesFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, categoriesFragment, "prayers")
                    .setPrimaryNavigationFragment(categoriesFragment)
                    .commit();
        }

        buyFloat = findViewById(R.id.buyFloat);
        // The dialog is created on the next line, before any click can reach ShowPopup.
        buyFloat.setOnClickListener(view -> ShowPopup());
        myDialog = new Dialog(MainActivity.this);
    }

    /**
     * Maps the item to a tag, reattaches a fragment already stored under that tag or creates one,
     * and detaches the previous primary fragment so only one tab shows. An unmatched id gets the
     * tag "", finds nothing and then throws in the creation switch.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener barItemListener = item -> {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops the top back-stack entry synchronously, so the lookups below see the state after
        // the pop.
        fragmentManager.popBackStackImmediate();
        String tag;
        switch (item.getItemId()) {
            case R.id.recents:
                tag = "recents";
                break;
            case R.id.bookmarks:
                tag = "bookmarks";
                break;
            case R.id.prayers:
                tag = "prayers";
                break;
            case R.id.languages:
                tag = "languages";
                break;
            case R.id.about:
                tag = "about";
                break;
            default:
                tag = "";
                break;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {// if the fragment exists, show it.
            L.i("showing " + tag);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().attach(fragment)
                    .setPrimaryNavigationFragment(fragment);
            // check if there's another primary fragment
            if (fragmentManager.getPrimaryNavigationFragment() != null)
                fragmentTransaction.detach(Objects.requireNonNull(fragmentManager.getPrimaryNavigationFragment()));
            fragmentTransaction.commit();
        } else { // else, add it to the fragment manager.
            switch (item.getItemId()) {
                case R.id.recents:
                    fragment = RecentsFragment.newInstance();
                    break;
                case R.id.bookmarks:
                    fragment = BookmarksFragment.newInstance();
                    break;
                case R.id.prayers:
                    fragment = CategoriesFragment.newInstance();
                    break;
                case R.id.languages:
                    fragment = LanguagesFragment.newInstance();
                    break;
                case R.id.about:
                    fragment = AboutFragment.newInstance();
                    break;
                default:
                    throw new RuntimeException("Unknown bottom bar item id");
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Adding under the same tag the lookup uses means the next selection of this item
            // reattaches this instance instead of creating another.
            fragmentTransaction.add(R.id.main_container, fragment, tag);
            fragmentTransaction.setPrimaryNavigationFragment(fragment);
            if (fragmentManager.getPrimaryNavigationFragment() != null)
                fragmentTransaction.detach(Objects.requireNonNull(fragmentManager.getPrimaryNavigationFragment()));
            fragmentTransaction.commit();
        }
        return true;
    };

    /**
     * Only reselecting prayers does anything: it pops the whole back stack, returning that tab to
     * its root; other items are ignored.
     */
    private final BottomNavigationView.OnNavigationItemReselectedListener reselectListener = item -> {
        switch (item.getItemId()) {
            case R.id.prayers:
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
        }
    };

    public void rate() {
        // The market: URI carries this app's package id.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivity(i);
    }

    /**
     * Neutral "Yes" finishes the activity, negative dismisses the dialog, and positive opens the
     * rating page.
     */
    public void onCloseApp() {
        optionDialog = new AlertDialog.Builder(this)
                .setTitle("Do you really want to exit?")
                .setMessage("If you enjoy using, please take a moment to rate it. Thanks for your support!")
                .setCancelable(true)
                .setPositiveButton("Rate us 5 STAR", (dialog, which) -> rate())
                .setNegativeButton("Don't close", (dialog, which) -> optionDialog.dismiss())
                .setNeutralButton("Yes", (dialog, which) -> finish())
                .show();
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack, back asks before exiting; otherwise it pops one entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            onCloseApp();
        else
            getSupportFragmentManager().popBackStack();
    }


    public static MainActivity getInstance() {
        return ourInstance;
    }


    /**
     * Period 45000 with delay 0 sets showAds true at once and then every 45 seconds, so an
     * interstitial is allowed again within 45 seconds after a close or failure cleared the flag.
     */
    public void timer() {
        if (isPurchased) {
            return;
        }
        if (timer != null) {
            timer.cancel();
            timer = new Timer();
        }
        TimerTask showAdsTask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts; the flag is written on the main thread, where the
                // ad listeners also change it.
                handler.post(() -> {
                            try {
                                showAds = true;
                            } catch (Exception ignored) {
                            }
                        }
                );
            }
        };
        timer.schedule(showAdsTask, 0, 45000);
    }

    public void setEvent(String name) {
        Bundle params = new Bundle();
        // The counter value is the package name plus the event name, for example
        // "com.seltato.shyamchiaaiAppLoad".
        params.putString("counter", getPackageName() + name);
        mFirebaseAnalytics.logEvent("app_counter", params);
    }

    /**
     * Builds a plain-text share chooser from the app name, its description and a store link; any
     * exception is swallowed.
     */
    public void share() {
        try {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + getString(R.string.app_disc) + "\nDownload App Now : https://play.google.com/store/apps/details?id=" + getPackageName());
            i.setType("text/plain");
            startActivity(Intent.createChooser(i, "Share App via.."));
        } catch (Exception ignored) {
        }
    }

    /**
     * Stores the flag, starts or tears down ads to match, then persists it. With true and
     * isPurchased set, isShowAds returns and no ads load.
     */
    public void isAdsEnable(Boolean aBoolean) {
        showAds = aBoolean;
        if (showAds) {
            isShowAds();
        } else {
            isDestroyAds();
        }
        prefs.setAdsStatus(aBoolean);
    }

    /**
     * Order: initialize the SDK, drop any old banner, load a new banner and interstitial, then
     * start the 45-second timer.
     */
    public void isShowAds() {
        if (isPurchased) {
            return;
        }
        MobileAds.initialize(this, getString(R.string.appID));
        // loadBanner adds another AdView to the container on each call, so the previous one is
        // hidden and destroyed first.
        isDestroyAds();
        loadBanner();
        loadInter();
        timer();
    }

    public void loadBanner() {
        if (isPurchased) {
            return;
        }

        // Locate the ad container.
        adContainer = findViewById(R.id.adView);

        // Initialize the Google Mobile Ads banner ad view.
        mAdView = new AdView(this);
        // SMART_BANNER lets the library pick a banner height and fill the screen width.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(getString(R.string.bannerAds));

        // Add the banner ad view to the ad container.
        ((RelativeLayout) adContainer).addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("1FFC0217D6409D7BF7051EF64CAA203A").build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Acts on the banner only; the interstitial is left as it is.
     */
    public void isDestroyAds() {
        if (mAdView != null) {
            mAdView.setVisibility(View.GONE);
            mAdView.destroy();
        }
    }


    /**
     * Creates a new InterstitialAd on each call and requests an ad for it. Its listener reloads
     * after a close or a failed load and clears showAds, so the next interstitial waits for the
     * timer.
     */
    public void loadInter() {
        if (isPurchased) {
            return;
        }
        if (!showAds) {
            return;
        }
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.interAds));
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("1FFC0217D6409D7BF7051EF64CAA203A").build();
                interstitialAd.loadAd(adRequest);
                Log.d("TAG", "ADSSTATUS: ads Loading");
            }

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // loadInter runs before showAds is cleared; in the other order its showAds
                    // check would return without loading a replacement.
                    loadInter();
                    showAds = false;
                    setEvent("INTER_ADS_SHOWING");
                    Log.d("TAG", "ADSSTATUS: onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    loadInter();
                    showAds = false;
                    Log.d("TAG", "ADSSTATUS: onAdFailedToLoad");
                }
            });
        } catch (Exception e) {
            Log.e("TAG", "ADSSTATUS: ads ERROR");
        }
    }

    /**
     * Shows only when showAds is true and an ad has loaded; otherwise it starts a load. Example:
     * right after a close, showAds is false, so calls do nothing until the next timer tick.
     */
    public void showInterstitial() {
        if (isPurchased) {
            return;
        }
        if (showAds) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                try {
                    interstitialAd.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("TAG", "ADSSTATUS: showing");
            } else {
                loadInter();
                Log.d("TAG", "ADSSTATUS: not load");
            }
        }
    }

    /**
     * Builds a non-cancellable horizontal progress dialog for the given context; dissmissLoading
     * relies on this field, which is null until the first call here.
     */
    public void loading(Context context) {
        loading = new ProgressDialog(context);
        loading.setCancelable(false);
        loading.setMessage("Please Wait..");
        loading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loading.show();
    }

    public void dissmissLoading() {
        loading.dismiss();
    }

    /**
     * The purchase result comes back through onActivityResult, which passes it to bp and then to
     * onProductPurchased.
     */
    public void iap_fun() {
        bp.purchase(MainActivity.this, productID);
    }

    /**
     * Checks ownership of productID through bp rather than using the productId argument. When
     * owned, it records the paid state in memory and Prefs, hides the buy button, tears down the
     * banner and retitles the toolbar; otherwise it stores not purchased.
     */
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        Log.e("IAP", "onProductPurchased" + productId);
        if (bp.isPurchased(productID)) {
            Boolean aBoolean;
            Toast.makeText(this, "Congratulations !!! Please restart the APP", Toast.LENGTH_LONG).show();
            isPurchased = true;
            aBoolean = false;
            showAds = aBoolean;
            buyFloat.setVisibility(View.GONE);
            prefs.setPurchasedStatus(true);
            prefs.setAdsStatus(false);
            // With false, this destroys the banner and persists ads off once more.
            isAdsEnable(aBoolean);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setTitle(getString(R.string.app_name) + " PRO");
            }
            Log.d("AIP", "RMV_ADS Purchased");
        } else prefs.setPurchasedStatus(false);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        Log.e("IAP", "onPurchaseHistoryRestored");
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        Log.e("IAP", "billingError" + error);
    }

    /**
     * Caches the product's price text for the popup, then refreshes owned purchases. If the
     * product is owned, it takes the paid state and logs PRO_USER; if not, it starts ads. When the
     * refresh returns false, neither branch runs and no ads start here.
     */
    @Override
    public void onBillingInitialized() {
        String value = "";
        if (bp.getPurchaseListingDetails(productID) != null) {
            value = bp.getPurchaseListingDetails(productID).priceText;
            PRICE = value;
        }
        Log.e("IAP", "onBillingInitialized" + PRICE);
        if (bp.loadOwnedPurchasesFromGoogle()) {
            if (bp.isPurchased(productID)) {
                Toast.makeText(this, "Welcome \ud83d\ude0a", Toast.LENGTH_SHORT).show();
                Boolean aBoolean;
                Log.d("IAP", "submit: purchase status " + bp.loadOwnedPurchasesFromGoogle());
                isPurchased = true;
                prefs.setPurchasedStatus(true);
                showAds = aBoolean = false;
                buyFloat.setVisibility(View.GONE);
                prefs.setAdsStatus(false);
                isAdsEnable(aBoolean);
                Log.d("AIP", "RMV_ADS Purchased");

                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                if (toolbar != null) {
                    toolbar.setTitle(getString(R.string.app_name) + " PRO");
                }

                setEvent("PRO_USER");
            } else {
                isShowAds();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing processor consumes its own purchase results; any other request goes to the
        // default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            Log.d("IAP", "onActivityResult");
        }

    }

    /**
     * Rebuilds the list on every call in a new random order. Keys "n", "d" and "l" fill title,
     * description and path. On a JSON or IO error it returns the entries read so far, possibly
     * none.
     */
    public List<AboutDataEnitity> addMenuItemsFromJson() {
        // Replaced with a new list on each call, so a list returned earlier is not changed by
        // later calls.
        aboutEntityList = new ArrayList<>();

        try {
            String jsonDataString = readJsonDataFromFile();
            JSONObject jsonObject = new JSONObject(jsonDataString);
            JSONArray menuItemArray = jsonObject.getJSONArray("appJSONData");
            // Shuffles the parsed array in place and iterates that same array.
            JSONArray jsonArray = shuffleJsonArray(menuItemArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject menuItemObject = jsonArray.getJSONObject(i);
                AboutDataEnitity menuItemData = new AboutDataEnitity();
                menuItemData.setTitle(menuItemObject.getString("n"));
                menuItemData.setDescription(menuItemObject.getString("d"));
                menuItemData.setPath(menuItemObject.getString("l"));
                aboutEntityList.add(menuItemData);
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return aboutEntityList;
    }

    /**
     * Reads the whole "marathi.json" asset with one read into a buffer sized by available() and
     * decodes it as UTF-8; on an IOException it prints the trace and returns null.
     */
    private String readJsonDataFromFile() throws IOException {
        String jsonString = null;
        try {
            InputStream is = getAssets().open("marathi.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            jsonString = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return jsonString;
    }

    /**
     * Mutates and returns the same array. Example with length 3: i=2 swaps with a j in 0..2, i=1
     * with a j in 0..1, and i=0 swaps with itself.
     */
    public static JSONArray shuffleJsonArray(JSONArray arr) throws JSONException {
        // Implementing Fisher–Yates shuffle
        Random rnd = new Random();
        for (int i = arr.length() - 1; i >= 0; i--) {
            int j = rnd.nextInt(i + 1);
            // Simple swap
            Object object = arr.get(j);
            arr.put(j, arr.get(i));
            arr.put(i, object);
        }
        return arr;
    }

    /**
     * Inflates the purchase layout into the one dialog on each call; when PRICE is known, it fills
     * both format strings with it. The close text dismisses the dialog, and the button starts the
     * purchase.
     */
    public void ShowPopup() {
        myDialog.setContentView(R.layout.buy_popup);

        TextView tv = myDialog.findViewById(R.id.txtclose);
        Button button = myDialog.findViewById(R.id.btnfollow);
        TextView buyDisc = myDialog.findViewById(R.id.buyDisc);
        if (!PRICE.equals("")) {
            button.setText(String.format(getResources().getString(R.string.buy), PRICE));
            buyDisc.setText(String.format(getResources().getString(R.string.buyDisc), PRICE));
        }
        tv.setOnClickListener(view -> myDialog.dismiss());
        button.setOnClickListener(view -> iap_fun());

        // A transparent window background lets the layout's own background show.
        Objects.requireNonNull(myDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }

    /**
     * Stops the ad timer, releases the billing processor and destroys the banner.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        if (bp != null)
            bp.release();
        isDestroyAds();
    }
}
