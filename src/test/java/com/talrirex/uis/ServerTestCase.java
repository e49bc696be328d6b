package com.talrirex.uis;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talrirex.uis.modals.User;
import com.talrirex.uis.rpc.RequestQueue;
import com.talrirex.uis.server.SchoolServer;
import com.talrirex.uis.splashscreen.SplashScreenActivity;
import com.talrirex.uis.utils.DeveloperPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Starts the school server stand-in and points the app's setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    protected SchoolServer server;
    /** Requests the app has sent and whose answer has not been handled yet. */
    private static final AtomicInteger pending = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // The user singleton outlives an Application in the test host: start each test signed out.
        User.getInstance().clearUser();
        server = SchoolServer.start();
        pending.set(0);
        RequestQueue.getInstance().addRequestEventListener((request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        });
        DeveloperPreferencesUtils.setServerUrl(App.instance(), server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until every answer is handled and the condition holds (the server answers
     * on other threads; screens that load twice must not be read between the two answers).
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pending.get() == 0 && condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** Stores a signed-in parent as sign-in does. */
    protected static void storeUser(int userId) {
        User.getInstance().setId(userId);
        User.getInstance().setPinCode("1234");
        User.getInstance().setRegistrationStatus(User.RegistrationStatus.COMPLETED_STEPS);
    }

    /** Signs a parent in and syncs the children as the splash screen does. */
    protected void signIn(int userId) {
        storeUser(userId);
        Intent sync = new Intent(App.instance(), SplashScreenActivity.class)
                .putExtra("SplashScreenTask", SplashScreenActivity.SplashScreenTask.UserSync);
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class, sync).setup();
        waitFor(() -> splash.get().isFinishing());
    }

    /** The activity the given one started last. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void openDrawer(DrawerLayout drawer) {
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
