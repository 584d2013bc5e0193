package com.prisatec.validacfdi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prisatec.validacfdi.codigo.ConectorDB;
import com.prisatec.validacfdi.view.MainActivity;
import com.prisatec.validacfdi.view.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as Android starts it, with the stand-in servers that Maven runs; helpers the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected final Context context = RuntimeEnvironment.getApplication();
    /** The app's last launch, to recreate it as a rotation does. */
    protected ActivityController<? extends MainActivity> app;
    private ServerSocket proxy;
    private final List<Socket> held = new CopyOnWriteArrayList<>();

    /** The app keeps its database helper in a static field: each test gets its own database. */
    @Before
    public void freshState() throws Exception {
        Field db = ConectorDB.class.getDeclaredField("db");
        db.setAccessible(true);
        db.set(null, null);
        ConectorDB.getInstance(context);
        BillingProcessor.setSubscriptionForTest(null);
        RewardedAd.setShowErrorForTest(null);
    }

    /** The app's requests go straight to the stand-in servers again. */
    @After
    public void normalNetwork() throws Exception {
        for (String scheme : new String[]{"http", "https"}) {
            System.clearProperty(scheme + ".proxyHost");
            System.clearProperty(scheme + ".proxyPort");
        }
        if (proxy != null) {
            proxy.close();
            failHeldRequests(0);
        }
    }

    /** From here on the app's requests reach a proxy on this machine that holds them unanswered: a slow network. */
    protected void slowNetwork() throws IOException {
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    held.add(proxy.accept());
                }
            } catch (IOException closed) {
                // the test is over
            }
        });
        accept.setDaemon(true);
        accept.start();
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(proxy.getLocalPort()));
        }
    }

    /** From here on the app's requests fail at once: their proxy refuses every connection. */
    protected void failingNetwork() throws IOException {
        slowNetwork();
        proxy.close();
    }

    /** Once that many requests are held, drops them all: they fail. */
    protected void failHeldRequests(int requests) throws IOException, InterruptedException {
        waitUntil(() -> held.size() >= requests);
        for (Socket request : held) {
            request.close();
        }
    }

    /**
     * Waits until no other thread runs code of that class, as the threads that it started end. A thread that the app
     * started (a plain "Thread-N") and that has not yet reached its code counts as running.
     */
    protected static void threadsDone(Class<?> owner) throws InterruptedException {
        waitUntil(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(thread -> thread.getKey() != Thread.currentThread()
                && (Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith(owner.getName()))
                    || thread.getKey().getName().startsWith("Thread-") && thread.getValue().length <= 1)));
    }

    /** Launches the launcher activity of the manifest and waits for the regime catalogue. */
    protected MainActivity startApp() throws Exception {
        MainActivity main = launch();
        waitUntil(() -> count("select * from RegimenFiscal") > 0);
        return main;
    }

    /** Launches the launcher activity of the manifest. */
    protected MainActivity launch() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends MainActivity> activity = Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        app = Robolectric.buildActivity(activity, launch).setup();
        return app.get();
    }

    /** Runs the main looper until the condition holds, as the app's worker threads finish. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in 10 s");
    }

    protected int count(String query) {
        ConectorDB db = ConectorDB.getInstance(context);
        try (Cursor c = db.Consultar(query)) {
            return c.getCount();
        }
    }

    protected String value(String query) {
        ConectorDB db = ConectorDB.getInstance(context);
        try (Cursor c = db.Consultar(query)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    protected void sql(String statement) {
        ConectorDB.getInstance(context).Ejecutar(statement);
    }

    /** The dialog fragment shown under that tag, once it is on screen. */
    protected static DialogFragment dialog(FragmentManager manager, String tag) throws InterruptedException {
        waitUntil(() -> manager.findFragmentByTag(tag) instanceof DialogFragment
                && ((DialogFragment) manager.findFragmentByTag(tag)).getDialog() != null);
        return (DialogFragment) manager.findFragmentByTag(tag);
    }

    /** The result dialog ("CFDI") that the app shows, closed again so that the next one can show. */
    protected static Dialog closedResultDialog(FragmentActivity activity) throws InterruptedException {
        Dialog dialog = dialog(activity.getSupportFragmentManager(), "CFDI").getDialog();
        dialog.dismiss();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CFDI") == null);
        return dialog;
    }

    /** Selects page_2 of the bottom bar and returns the issuer screen once it shows. */
    protected static View emisorScreen(MainActivity main) throws InterruptedException {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.page_2);
        waitUntil(() -> main.findViewById(R.id.rf) != null);
        return main.findViewById(R.id.nav_host_fragment_activity_main);
    }

    /** Fills the issuer form, choosing the regime by its name. */
    protected static void fill(View screen, String nombre, String rfc, String cp, String regimen) {
        ((EditText) screen.findViewById(R.id.rs)).setText(nombre);
        ((EditText) screen.findViewById(R.id.rfc)).setText(rfc);
        ((EditText) screen.findViewById(R.id.cp)).setText(cp);
        MaterialSpinner spinner = screen.findViewById(R.id.rf);
        for (int i = 1; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(regimen)) {
                spinner.setSelection(i);
            }
        }
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int icon(View image) {
        return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
