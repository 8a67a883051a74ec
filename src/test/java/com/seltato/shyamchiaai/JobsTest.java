/*
 * Drives the real MainActivity through each user job and checks screens, database contents and the
 * log lines the services write. launch builds a fresh activity before each test and close destroys
 * it and clears the static MainActivity.appData, so tests do not see each other's state. Every
 * action helper ends in settle, so the asserts run only after the background loads and the UI
 * posts they cause are done. The expected values come from the bundled data: three chapters in the
 * first language, the third locked, and chapters 4 and 5 in a second, right-to-left language.
 */
package com.seltato.shyamchiaai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.seltato.shyamchiaai.database.PrayerSummary;
import com.seltato.shyamchiaai.database.PrayersDB;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * Each job of the app, run from the start as a user would: MainActivity from App, in Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp")
public class JobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Lets the background thread and the main looper run until both are idle. */
    static void settle() throws Exception {
        for (int i = 0; i < 3; i++) {
            // The executor has one thread, so get() on an empty task returns only after every task
            // queued before it has run; idling the looper then runs what those tasks posted. Three
            // rounds let work queued during one round finish in the next.
            App.worker.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void launch() throws Exception {
        // setup() runs the activity through create, start, resume and visible, as a real launch
        // would.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waits for the first tab's background load so rows exist before any test looks at them.
        settle();
    }

    @After
    public void close() {
        controller.destroy();
        // Static, so without this the About data set by one test would leak into the next test's
        // default-data assert.
        MainActivity.appData = null;
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private void tab(int id) throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_bar)).setSelectedItemId(id);
        settle();
    }

    private RecyclerView list() {
        return (RecyclerView) shown().getView();
    }

    private PrayerSummaryViewHolder row(int position) {
        // Null for a row that has not been laid out; the screen size in @Config gives the lists
        // room for the rows the tests use.
        return (PrayerSummaryViewHolder) list().findViewHolderForAdapterPosition(position);
    }

    private void open(int position) throws Exception {
        row(position).itemView.performClick();
        settle();
    }

    private void back() throws Exception {
        activity.onBackPressed();
        settle();
    }

    private Toolbar toolbar() {
        return activity.findViewById(R.id.toolbar);
    }

    private void clickToolbarItem() throws Exception {
        // Acts on item 0, which is Share on the chapter list and the bookmark toggle on the
        // reading screen, because resetToolbar cleared any earlier items.
        toolbar().getMenu().performIdentifierAction(toolbar().getMenu().getItem(0).getItemId(), 0);
        settle();
    }

    private static long logged(String tag, String text) {
        // Counts captured log lines under the tag that contain the text, so each "1" assert means
        // the event happened exactly once in this test.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    private List<Long> ids() {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        Long[] ids = new Long[adapter.getItemCount()];
        for (int i = 0; i < ids.length; i++) {
            // Reads the adapter's item ids, which the asserts compare with chapter ids.
            ids[i] = adapter.getItemId(i);
        }
        return Arrays.asList(ids);
    }

    private void click(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        settle();
    }

    @Test
    public void startShowsTheMainScreenAndStartsTheServices() {
        // Five tabs: Prayers, Recents, Bookmarks, Languages and About.
        assertEquals(5, ((BottomNavigationView) activity.findViewById(R.id.bottom_bar)).getMenu().size());
        assertTrue(shown() instanceof CategoriesFragment);
        // The buy button shows because a new user's purchased flag defaults to false.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buyFloat).getVisibility());
        assertEquals(1, logged("FirebaseAnalytics", "com.seltato.shyamchiaaiAppLoad"));
        assertEquals(1, logged("OneSignal", "initialised"));
        assertEquals(1, logged("IAP", "onBillingInitialized"));
        assertFalse(activity.isPurchased);
        assertEquals(1, logged("Ads", "initialised"));
    }

    @Test
    public void bottomBarShowsEachTabAndKeepsItsFragment() throws Exception {
        int[] tabs = {R.id.recents, R.id.bookmarks, R.id.languages, R.id.about};
        String[] titles = {"Recents", "Bookmarks", "Languages", "About"};
        for (int i = 0; i < tabs.length; i++) {
            tab(tabs[i]);
            assertEquals(titles[i], toolbar().getTitle());
        }
        Fragment recents = activity.getSupportFragmentManager().findFragmentByTag("recents");
        tab(R.id.recents);
        assertSame(recents, shown());
        tab(R.id.prayers);
        open(0);
        tab(R.id.prayers);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(shown() instanceof CategoriesFragment);
    }

    @Test
    public void chapterListShowsEachChapterAndLocksForNonBuyers() throws Exception {
        assertEquals(3, list().getAdapter().getItemCount());
        // The row shows the first six words of chapter 1, which here are the whole first sentence.
        assertEquals("Morning came slowly over the village.", row(0).openingWords.getText().toString());
        assertEquals("The Narrator", row(1).detail.getText().toString());
        assertEquals(View.GONE, row(0).locker.getVisibility());
        assertEquals(View.VISIBLE, row(2).locker.getVisibility());
        // wordCount shows the summary count with " words" appended.
        assertEquals("35 words", row(0).wordCount.getText().toString());
        // Binding the locked row and then an unlocked one into the same holder must hide the lock
        // again, so a recycled row never keeps a lock it does not need.
        PrayerSummaryViewHolder reused = row(2);
        ((CategoryPrayersAdapter) list().getAdapter()).bindViewHolder(reused, 2);
        ((CategoryPrayersAdapter) list().getAdapter()).bindViewHolder(reused, 0);
        settle();
        assertEquals(View.GONE, reused.locker.getVisibility());
        Dialog wait = ShadowDialog.getLatestDialog();
        // The loading dialog must have been dismissed by the time the ids arrive.
        assertTrue(wait instanceof ProgressDialog && !wait.isShowing());
        clickToolbarItem();
        // The toolbar's first item on the list is Share, which must start a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void openRowShowsTheWholeChapterAndBackReturns() throws Exception {
        // The holder is taken before notifyDataSetChanged, so tapping it afterwards must not open
        // anything; only a freshly laid-out row opens.
        PrayerSummaryViewHolder tapped = row(1);
        list().getAdapter().notifyDataSetChanged();
        tapped.itemView.performClick();
        settle();
        assertTrue(shown() instanceof CategoriesFragment);
        open(1);
        assertTrue(shown() instanceof PrayerFragment);
        // Position 1 is chapter 2, so the reading screen's TextView must hold that chapter's full
        // body.
        assertEquals(PrayersDB.get().getPrayerText(2), ((TextView) ((ViewGroup) shown().getView()).getChildAt(0)).getText());
        assertEquals(1, logged("Ads", "interstitial shown"));
        // The back arrow is the toolbar's ImageButton; clicking it pops the back stack and returns
        // to the list.
        for (int i = 0; i < toolbar().getChildCount(); i++) {
            if (toolbar().getChildAt(i) instanceof ImageButton) {
                toolbar().getChildAt(i).performClick();
            }
        }
        settle();
        assertTrue(shown() instanceof CategoriesFragment);
    }

    @Test
    public void lockedRowAsksNonBuyersToBuy() throws Exception {
        // Row 2 is the locked chapter, so a non-buyer gets a prompt instead of the reading screen.
        open(2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This is Pro Version Chapter", shadowOf(dialog).getTitle());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        open(2);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // The negative button leads to another dialog that is still showing, and the list stays in
        // place.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown() instanceof CategoriesFragment);
    }

    @Test
    public void buyPopupAnswersUnpaidAndAPurchaseUnlocks() throws Exception {
        activity.findViewById(R.id.buyFloat).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btnfollow).performClick();
        // Billing fails under the test, so the buy press logs an error and the purchased flag
        // stays false.
        assertEquals(1, logged("IAP", "billingError"));
        assertFalse(activity.isPurchased);
        popup.findViewById(R.id.txtclose).performClick();
        assertFalse(popup.isShowing());

        // A purchase must hide the buy button and the banner, and switch the toolbar to the pro
        // title.
        MainActivity.bp.markPurchased("remove_ads");
        assertTrue(activity.isPurchased);
        assertEquals(View.GONE, activity.findViewById(R.id.buyFloat).getVisibility());
        assertEquals(View.GONE, ((ViewGroup) activity.findViewById(R.id.adView)).getChildAt(0).getVisibility());
        assertEquals("Mother's Chapters PRO", toolbar().getTitle());

        // A relaunch must read the stored purchase: no banner is added, no lock shows, and the
        // locked chapter opens.
        controller.destroy();
        launch();
        assertTrue(activity.isPurchased);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adView)).getChildCount());
        assertEquals(View.GONE, row(2).locker.getVisibility());
        open(2);
        assertTrue(shown() instanceof PrayerFragment);
    }

    @Test
    public void adsShowForNonBuyersUntilTurnedOff() throws Exception {
        ViewGroup banner = activity.findViewById(R.id.adView);
        assertEquals(1, banner.getChildCount());
        // Two interstitial calls log only one: the first clears showAds, and timer sets it back
        // after a delay. The loop polls for up to 50 × 20 ms, idling the looper each time so the
        // posted reset can run.
        activity.showAds = true;
        activity.showInterstitial();
        activity.showInterstitial();
        assertEquals(1, logged("Ads", "interstitial shown"));
        assertFalse(activity.showAds);
        activity.timer();
        for (int i = 0; i < 50 && !activity.showAds; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.showAds);
        activity.showInterstitial();
        assertEquals(2, logged("Ads", "interstitial shown"));
        // Turning ads off hides the banner and stores false in Prefs.
        activity.isAdsEnable(false);
        assertEquals(View.GONE, banner.getChildAt(0).getVisibility());
        assertFalse(Prefs.get().useAdsStatus());
    }

    @Test
    public void recentsListsOpenedChaptersNewestFirst() throws Exception {
        // Opens chapters 1, 2, 1; the second open of chapter 1 replaces its row with a newer
        // rowid, so the tab lists [1, 2].
        open(0);
        back();
        open(1);
        back();
        open(0);
        back();
        tab(R.id.recents);
        assertEquals(Arrays.asList(1L, 2L), ids());
        open(1);
        assertTrue(shown() instanceof PrayerFragment);
    }

    @Test
    public void bookmarkItemAddsAndRemovesChapters() throws Exception {
        // Bookmarks 1, then 2, then unbookmarks 1, which leaves [2].
        open(0);
        clickToolbarItem();
        assertEquals("Remove bookmark", toolbar().getMenu().getItem(0).getTitle());
        back();
        open(1);
        clickToolbarItem();
        back();
        open(0);
        clickToolbarItem();
        back();
        tab(R.id.bookmarks);
        assertEquals(Arrays.asList(2L), ids());
    }

    @Test
    public void chosenLanguageRulesEveryList() throws Exception {
        open(0);
        back();
        tab(R.id.languages);
        ListView languages = (ListView) shown().getView();
        assertEquals(2, languages.getCount());
        assertEquals(0, languages.getCheckedItemPosition());
        // Selects the second language; the Prayers tab rebuilds its view and lists chapters 4 and
        // 5, laid out right to left, and so does the reading screen.
        languages.performItemClick(null, 1, 1);
        tab(R.id.prayers);
        assertEquals(Arrays.asList(4L, 5L), ids());
        assertEquals(View.LAYOUT_DIRECTION_RTL, row(0).itemView.getLayoutDirection());
        open(0);
        assertEquals(View.LAYOUT_DIRECTION_RTL, shown().getView().getLayoutDirection());
        tab(R.id.recents);
        // Chapter 1, opened earlier, is left out because the recents query joins on the selected
        // language.
        assertEquals(Arrays.asList(4L), ids());
    }

    @Test
    public void aboutListsOtherAppsAndOpensTheirPages() throws Exception {
        tab(R.id.about);
        AboutFragment about = (AboutFragment) shown();
        ListView apps = about.getView().findViewById(R.id.listView1);
        // Three other apps, and the list's height must equal three rows of 272.
        assertEquals(3, apps.getCount());
        assertEquals(3 * 272, apps.getLayoutParams().height);
        // Tapping item 1 must open the store page for packageIds[1].
        apps.performItemClick(null, 1, 1);
        assertEquals("market://details?id=" + about.packageIds[1],
                shadowOf(activity).getNextStartedActivity().getDataString());
        about.getView().findViewById(R.id.buynow).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnfollow).isShown());

        MainActivity.bp.markPurchased("remove_ads");
        // The About view is rebuilt only when its tab is shown again, so the test switches away
        // and back to see the pro text and the hidden ad container.
        tab(R.id.prayers);
        tab(R.id.about);
        assertEquals(View.VISIBLE, shown().getView().findViewById(R.id.prouserText).getVisibility());
        assertEquals(View.GONE, shown().getView().findViewById(R.id.adContainer).getVisibility());
    }

    @Test
    public void aboutDataReadsAppDataAndLeavesOutBadEntries() throws Exception {
        // With appData null, the default data gives one entry.
        assertEquals(1, new AboutFragment().getAboutData().size());
        MainActivity.appData = new JSONObject()
                .put("good", new JSONObject().put("name", "N").put("subtitle", "S").put("path", "p"))
                .put("bad", "{not json");
        List<AboutDataEnitity> data = new AboutFragment().getAboutData();
        assertEquals(1, data.size());
        assertEquals("N", data.get(0).getTitle());
        assertEquals("p", data.get(0).getPath());
    }

    @Test
    public void backWithNothingToPopAsksBeforeExit() throws Exception {
        // Back with an empty stack asks first: the positive button opens this app's store page,
        // the negative one only closes the dialog, and the neutral one finishes the activity.
        back();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.seltato.shyamchiaai",
                shadowOf(activity).getNextStartedActivity().getDataString());
        back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        back();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void summaryGivesOpeningWordsCountAndLockAndNullForUnknownIds() {
        // Chapter 3: the first six of its 35 words and a stored lock of 1, while chapter 1 is
        // unlocked and an unknown id gives null.
        PrayerSummary summary = PrayersDB.get().getPrayerSummary(3);
        assertEquals("When the harvest failed, Mother gave", summary.openingWords);
        assertEquals(35, summary.wordCount);
        assertEquals("true", summary.locked);
        assertEquals("false", PrayersDB.get().getPrayerSummary(1).locked);
        assertNull(PrayersDB.get().getPrayerSummary(99));
    }
}
