package com.orange.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.albetix.plugin.logingidf.LoginGidfPlugin;
import com.orange.miorange.AppStart;
import com.orange.miorange.R;
import com.orange.session.ManagerSession;
import com.orange.session.model.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standins.Carrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetConsumoTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        Carrier.start();
        context = RuntimeEnvironment.getApplication();
        new WidgetConsumo().onDeleted(context, new int[0]);
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    @After
    public void tearDown() {
        Carrier.setContingency(false);
    }

    @Test
    public void aPlacedWidgetLogsInWithTheStoredSessionAndShowsTheSelectedLinesUsage() {
        int id = place();
        assertEquals("Entra en la app para ver tus consumos. | Ir a la app", AppStart.widgetShows(id));

        session("600000001", "clave-600");
        lines("600000001");
        String shown = update(id);
        assertTrue(shown, shown.startsWith("600 000 001 | 250 | de 1000 min | 25% | 3.50 | GB | de 10.0 GB | 35% | Actualizado:"));
        assertTrue(LoginGidfPlugin.getCookie("https://auth.example/osp_auth/").startsWith("gidf_session="));

        lines("600000002");
        assertTrue(update(id).startsWith("600 000 002 | 512 | MB | de 2.0 GB | 25% | 12.50 | Actualizado:"));
        lines("611111111");
        assertEquals("600 000 002 | Elige la línea que quieres ver. | Elegir línea", update(id));
    }

    @Test
    public void aRefusedLoginTheContingencyToggleAndNoNetworkShowTheirTexts() {
        int id = place();
        session("600000001", "mala");
        lines("600000001");
        assertEquals("Usuario o contraseña incorrectos. Entra en la app. | Ir a la app", update(id));

        Carrier.setContingency(true);
        new WidgetConsumo().onDeleted(context, new int[0]);
        assertEquals("El widget no está disponible en este momento. | Ir a la app", update(id));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("No hay conexión a internet.", update(id));
    }

    @Test
    public void aSecondRefreshWithinAMinuteShowsTheLastCountersAgain() {
        int id = place();
        session("600000001", "clave-600");
        lines("600000001");
        String shown = update(id);
        context.sendBroadcast(new Intent(context, WidgetConsumo.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("600 000 001", AppStart.widgetShows(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(shown, AppStart.widgetShows(id));
        assertEquals(context.getString(R.string.txt_informacion_actualizada), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConfigureScreenRefusesASecondWidget() {
        place();
        int second = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetConsumo.class, R.layout.widget_consumo);
        Activity configure = Robolectric.buildActivity(WidgetConsumoConfigActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, second)).create().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
        assertTrue(configure.isFinishing());
    }

    private int place() {
        int id = shadowOf(AppWidgetManager.getInstance(context)).createWidget(WidgetConsumo.class, R.layout.widget_consumo);
        Activity configure = Robolectric.buildActivity(WidgetConsumoConfigActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        settle(id);
        return id;
    }

    private void session(String user, String password) {
        Session session = new Session();
        session.setUsername(user);
        session.setPassword(password);
        session.type = "MSISDN";
        ManagerSession.getInstance(context).saveActiveSession(context, session);
    }

    private void lines(String... lines) {
        ManagerWidgetConsumo.storeLinesToSelect(context, new ArrayList<>(List.of(lines)));
    }

    /** What the app's updateWidgetNative sends: an update of every widget, for a changed line. */
    private String update(int id) {
        context.sendBroadcast(new Intent(context, WidgetConsumo.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}).putExtra("UPDATE_LINE", true));
        return settle(id);
    }

    /** Runs the main looper until the widget stops loading (the carrier's answers arrive there). */
    private String settle(int id) {
        long end = System.currentTimeMillis() + 5000;
        String shown;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            shown = AppStart.widgetShows(id);
            sleep();
        } while (shown.contains("(loading)") && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return AppStart.widgetShows(id);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
