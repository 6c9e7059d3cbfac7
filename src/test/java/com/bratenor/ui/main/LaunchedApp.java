package com.bratenor.ui.main;

import static com.bratenor.engine.EngineTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bratenor.engine.EngineTestHost;
import com.bratenor.infra.Prefs;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiUtil;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.ui.base.GuiPrefs;
import com.bratenor.ui.base.GuiSingleWefiApp;
import com.bratenor.ui.main.homescreen.HomeScreenActivity;
import com.bratenor.ui.main.homescreen.HomeScreenConnectionStatusFragment;
import com.bratenor.ui.main.homescreen.HomeScreenFindWifiFragment;
import com.bratenor.ui.main.homescreen.HomeScreenOperationModeFragment;
import com.bratenor.ui.main.settings.TempSettingPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test helper for the app's screens: the EULA accepted, the app launched from the manifest's
 * launcher, binding the engine service as on a device, and each screen the app starts brought up
 * as Android would bring it up.
 */
public class LaunchedApp
{
    /** The home screen's fragments are named only in its layout. */
    static final Class<?>[] HOME_FRAGMENTS = { HomeScreenConnectionStatusFragment.class,
            HomeScreenOperationModeFragment.class, HomeScreenFindWifiFragment.class };

    /**
     * The EULA was accepted earlier; the app's launch will start the engine. The GUI's preference
     * singletons of an earlier test in this JVM read this test's application's files.
     */
    public static void installed() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        SingleWeFiApp.createEulaFile(app);
        EngineTestHost.device();
        for (Class<?> prefs : new Class<?>[] { GuiPrefs.class, TempSettingPrefs.class })
        {
            Field unique = prefs.getDeclaredField("m_unique");
            unique.setAccessible(true);
            if (unique.get(null) != null)
                ((Prefs) unique.get(null)).loadPrefs(app);
        }
    }

    /** A GUI preference (WeFiPrefsDefaults.ui_get...Key()) as the build's provisioning sets it. */
    public static void guiPref(String key, boolean value)
    {
        RuntimeEnvironment.getApplication().getSharedPreferences(WeFiUtil.getGuiPrefsFileName(), Context.MODE_PRIVATE)
                .edit().putBoolean(key, value).commit();
    }

    public static void guiPref(String key, int value)
    {
        RuntimeEnvironment.getApplication().getSharedPreferences(WeFiUtil.getGuiPrefsFileName(), Context.MODE_PRIVATE)
                .edit().putInt(key, value).commit();
    }

    /**
     * The user starts the app; the launcher closes once the engine is up, and the home screen it
     * opened is brought up. The first-run tutorial the home screen starts is left unopened.
     */
    public static HomeScreenActivity home() throws Exception
    {
        Activity launcher = EngineTestHost.launch().get();
        assertEquals(WeFiApp.class, launcher.getClass());
        waitFor(launcher::isFinishing);
        HomeScreenActivity home = started(HomeScreenActivity.class);
        waitFor(() -> GuiSingleWefiApp.getInstance().isInitialized() && guiState() != null);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ;
        return home;
    }

    /**
     * The next activity the app started, which must be of the given type, brought up.
     */
    public static <T extends Activity> T started(Class<T> type)
    {
        Intent intent = startedIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    public static Intent startedIntent()
    {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static WeFiExtendedState guiState()
    {
        return GuiSingleWefiApp.getInstance().getGuiEventsHandler().getWefiState();
    }

    public static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
