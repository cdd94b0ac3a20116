package com.allator.rockalpalo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allator.rockalpalo.extras.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import standin.StandInServer;

/** Runs the app against the stand-in server: launch, run the looper, find what is on screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected static StandInServer server;
    protected ActivityController<ActivityMain> controller;
    protected ActivityMain activity;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(Integer.getInteger("http.proxyPort"), new File(System.getProperty("standin.catalog")));
        }
        // each test has a new Application: drop the preference store kept from the previous one
        java.lang.reflect.Field preference = Config.class.getDeclaredField("Preference");
        preference.setAccessible(true);
        preference.set(null, null);
    }

    @After
    public void closeActivity() {
        server.failing.clear();
        server.held.values().forEach(java.util.concurrent.CountDownLatch::countDown);
        server.held.clear();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
    }

    protected org.robolectric.android.controller.ServiceController<com.allator.rockalpalo.services.PlayerService> service;

    /**
     * Does what Android does with the startService calls made so far: create the service once, deliver each start
     * as a parcelled copy of its intent, as the binder does, not the caller's own object.
     */
    protected void runStartedServices() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            android.os.Parcel parcel = android.os.Parcel.obtain();
            started.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            android.content.Intent intent = android.content.Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            if (service == null) {
                service = Robolectric.buildService(com.allator.rockalpalo.services.PlayerService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Runs the looper and the started services until done, at most 20 s of real time. */
    protected void playUntil(String what, BooleanSupplier done) {
        idleUntil(what, () -> {
            runStartedServices();
            return done.getAsBoolean();
        });
    }

    protected ActivityMain launch() {
        controller = Robolectric.buildActivity(ActivityMain.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the main looper (and so the server's answers) until done, at most 20 s of real time. */
    protected static void idleUntil(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws frames (animations such as the sliding panel's settle while drawn) until done. */
    protected void drawUntil(String what, BooleanSupplier done) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        idleUntil(what, () -> {
            root.draw(canvas);
            return done.getAsBoolean();
        });
    }

    protected static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The visible texts under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    protected List<String> texts(int id) {
        return texts(activity.findViewById(id));
    }

    /** The text of a TextView on screen. */
    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the search field from the toolbar, types the query and presses the keyboard's search. */
    protected void searchFromKeyboard(String query) {
        shadowOf(activity).clickMenuItem(R.id.item_search);
        TextView field = activity.findViewById(R.id.et_search_field);
        field.setText(query);
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    /** Home's row for a top song. */
    protected View topSong(int index) {
        return ((ViewGroup) activity.findViewById(R.id.ly_song_list)).getChildAt(index);
    }

    /** Children of a layout on screen, 0 while it is not there. */
    protected int children(int id) {
        View view = activity.findViewById(id);
        return view == null ? 0 : ((ViewGroup) view).getChildCount();
    }

    /** Rows of a RecyclerView on screen, 0 while it is not there. */
    protected int itemCount(int recyclerId) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(recyclerId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The row of a RecyclerView at a position, laid out. */
    protected View row(int recyclerId, int position) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** Types into the open AlertDialog's text field and presses its positive button. */
    protected static void answerDialog(String text) {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((android.widget.EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ofMillis(100));
    }

    /** Clicks the button of the open plain Dialog (the song options dialog). */
    protected static void clickInDialog(int id) {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(Duration.ofMillis(100));
    }

    /** Clicks the item with this title in the popup menu on screen. */
    @SuppressWarnings("unchecked")
    protected static void clickPopupItem(String title) throws Exception {
        java.lang.reflect.Field views = android.view.WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(android.view.WindowManagerGlobal.getInstance());
        for (int r = roots.size() - 1; r >= 0; r--) {
            android.widget.ListView list = find(roots.get(r), android.widget.ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                    list.performItemClick(null, i, i);
                    idle(Duration.ofMillis(100));
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void waitForHome() {
        launch();
        idleUntil("home", () -> ((ViewGroup) activity.findViewById(R.id.ly_song_list)).getChildCount() == 10);
    }

    /** Opens the genres from the drawer, then the first genre (Rock, two artists), once both lists have loaded. */
    protected void openRockGenre() {
        openDrawerItem(2);
        idleUntil("genres", () -> itemCount(R.id.rv_genres_list) == 3);
        row(R.id.rv_genres_list, 0).performClick();
        idleUntil("genre page", () -> itemCount(R.id.rv_genre_detail) == 2);
    }

    protected void openDrawerItem(int itemId) {
        com.google.android.material.navigation.NavigationView nav = activity.findViewById(R.id.nav_main);
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle(Duration.ofMillis(300));
    }
}
