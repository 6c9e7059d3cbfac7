package com.bratenor.infra;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bratenor.base.BaseUtil;
import com.bratenor.infra.ers.IErrorReportsConfig;
import com.bratenor.infra.log.LogSection;
import com.bratenor.infra.log.LoggerWrapper;
import com.bratenor.sdk.common.IWefiSettingChanger;
import com.bratenor.sdk.common.WeFiToastLevel;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The app part running in this process: the GUI (GuiSingleWefiApp) or the engine
 * (SingleServiceContext). It holds the application context, the setting changer and the commands
 * of that part, and the static helpers both parts share: toasts, the EULA marker files and the
 * engine service start.
 *
 * Both parts may live in one process. Each part's init runs once per application, however often
 * init(ctx, app) is called with a new instance of it. getInstance() returns the GUI's instance once that is set up,
 * and the engine's until then; the engine also keeps its own (SingleServiceContext.getInstance()),
 * and settingChanger() gives the engine's on the engine's own threads.
 */
public abstract class SingleWeFiApp
{
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

    private static final String EULA_ACCEPTED_FILE_NAME = "eula_accepted";
    private static final String EULA_REJECTED_FILE_NAME = "eula_rejected";

    private static SingleWeFiApp s_instance;
    /** The part that yields getInstance() (the engine), once set up. */
    private static SingleWeFiApp s_yielding;

    private Context m_app;
    protected IWefiSettingChanger m_settingChanger;
    protected WeFiCmds m_cmds;

    /**
     * Sets up app's part unless an instance of that part already runs. The first part set up
     * becomes getInstance(); a part that yields (the engine) gives that place up to the next one.
     */
    public static void init(Context ctx, SingleWeFiApp app)
    {
        synchronized (SingleWeFiApp.class)
        {
            Context appCtx = ctx.getApplicationContext();
            if (app.isStarted(appCtx))
            {
                return;
            }
            app.m_app = appCtx;
            if (s_instance == null || s_instance.yieldsInstance() || s_instance.App() != appCtx)
            {
                s_instance = app;
            }
            if (app.yieldsInstance())
            {
                s_yielding = app;
            }
        }
        app.init(ctx);
    }

    public static SingleWeFiApp getInstance()
    {
        return s_instance;
    }

    /**
     * The setting changer of the part whose thread calls: the yielding part's on its own threads,
     * else getInstance()'s. Null before an app part is set up, or while it has none yet.
     */
    public static IWefiSettingChanger settingChanger()
    {
        SingleWeFiApp app = s_instance;
        SingleWeFiApp yielding = s_yielding;
        if (yielding != null && yielding.ownsCurrentThread() && (app == null || app.App() == yielding.App()))
        {
            app = yielding;
        }
        return (app == null) ? null : app.m_settingChanger;
    }

    /**
     * Shows text in a toast from any thread, long when isLong.
     */
    public static void toast(final String text, final boolean isLong)
    {
        SingleWeFiApp app = s_instance;
        if (app == null)
        {
            app = s_yielding;
        }
        if (app == null)
        {
            return;
        }
        final Context ctx = app.App();
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(ctx, text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A toast shown only while the toasts level is DEBUG.
     */
    public static void debugToast(boolean isLong, Object... parts)
    {
        if (toastsLevel() == WeFiToastLevel.DEBUG)
        {
            toast(BaseUtil.buildStr(parts), isLong);
        }
    }

    /**
     * A toast shown while the toasts level is CUSTOMER_INFO or DEBUG.
     */
    public static void customerInfoToast(boolean isLong, Object... parts)
    {
        WeFiToastLevel level = toastsLevel();
        if (level == WeFiToastLevel.CUSTOMER_INFO || level == WeFiToastLevel.DEBUG)
        {
            toast(BaseUtil.buildStr(parts), isLong);
        }
    }

    private static WeFiToastLevel toastsLevel()
    {
        IWefiSettingChanger changer = settingChanger();
        return (changer == null) ? WeFiToastLevel.NONE : changer.getToastsLevel();
    }

    /**
     * The EULA answer is kept as marker files in the home dir, so the GUI and the engine see it
     * whichever process they run in.
     */
    public static boolean isEulaAlreadyApproved(Context ctx)
    {
        return eulaFile(ctx, EULA_ACCEPTED_FILE_NAME).exists();
    }

    public static boolean isEulaRejected(Context ctx)
    {
        return eulaFile(ctx, EULA_REJECTED_FILE_NAME).exists();
    }

    public static void createEulaFile(Context ctx)
    {
        createMarkerFile(eulaFile(ctx, EULA_ACCEPTED_FILE_NAME));
    }

    public static void createEulaRejectedFile(Context ctx)
    {
        createMarkerFile(eulaFile(ctx, EULA_REJECTED_FILE_NAME));
    }

    private static File eulaFile(Context ctx, String name)
    {
        return new File(WeFiUtil.getHomeDir(ctx), name);
    }

    private static void createMarkerFile(File file)
    {
        try
        {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        catch (IOException e)
        {
            LOG.e("cannot create ", file, " ", e);
        }
    }

    /**
     * Starts the engine service through its action, in this app's package. isFromGui is false when
     * the watchdog starts it.
     */
    public static void startEngineService(boolean isFromGui, Context ctx)
    {
        LOG.i("startEngineService, isFromGui=", isFromGui);
        Intent intent = new Intent(WeFiPrefsDefaults.getInstance().engine_getMIRemoteActionName());
        intent.setPackage(ctx.getPackageName());
        ctx.startService(intent);
    }

    /**
     * Runs once per part, from init(ctx, app). Subclasses call this first.
     */
    protected void init(Context ctx)
    {
        m_app = ctx.getApplicationContext();
    }

    /**
     * Whether an instance of this part already runs for the application appCtx.
     */
    protected boolean isStarted(Context appCtx)
    {
        SingleWeFiApp app = s_instance;
        SingleWeFiApp yielding = s_yielding;
        return (app != null && app.getClass() == getClass() && app.App() == appCtx)
                || (yielding != null && yielding.getClass() == getClass() && yielding.App() == appCtx);
    }

    /**
     * True for a part that leaves getInstance() to another part set up after it.
     */
    protected boolean yieldsInstance()
    {
        return false;
    }

    /**
     * Whether the calling thread is one of this part's own.
     */
    protected boolean ownsCurrentThread()
    {
        return false;
    }

    /**
     * Forgets the part, as when it stops; getInstance() falls back to the yielding part (the engine)
     * while that still runs.
     */
    protected static synchronized void release(SingleWeFiApp app)
    {
        if (s_instance == app)
        {
            s_instance = s_yielding != app ? s_yielding : null;
        }
        if (s_yielding == app)
        {
            s_yielding = null;
        }
    }

    public Context App()
    {
        return m_app;
    }

    public WeFiCmds cmds()
    {
        return m_cmds;
    }

    public void startActivity(Intent intent)
    {
        App().startActivity(intent);
    }

    /**
     * isNewTask adds FLAG_ACTIVITY_NEW_TASK, which starting from the application context needs.
     */
    public void startActivity(Intent intent, boolean isNewTask)
    {
        if (isNewTask)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * The class name of the activity on top of the current task, or null when none is known.
     */
    @SuppressWarnings("deprecation")
    public String getCurrentActivity()
    {
        ActivityManager am = (ActivityManager) App().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null)
        {
            return null;
        }
        return tasks.get(0).topActivity.getClassName();
    }

    public File getHomeDir()
    {
        return WeFiUtil.getHomeDir(App());
    }

    /**
     * Earlier versions kept their preference files in the home dir. The first run of this version
     * copies such a file into shared_prefs, unless a file of that name is already there.
     */
    public void copyOldPreferenceToNewFile(String prefFileName)
    {
        File oldFile = new File(getHomeDir(), prefFileName);
        File newFile = new File(new File(App().getApplicationInfo().dataDir, "shared_prefs"), prefFileName);
        if (oldFile.exists() && !newFile.exists())
        {
            newFile.getParentFile().mkdirs();
            boolean copied = BaseUtil.copyFile(oldFile.getPath(), newFile.getPath());
            LOG.i("copyOldPreferenceToNewFile ", prefFileName, " copied=", copied);
        }
    }

    public abstract boolean isInitialized();

    public abstract IAnalyticsPrefs getAnalyticsPrefs();

    public abstract IErrorReportsConfig getErrorReportsConfig();

    protected abstract String getAppTag();

    /**
     * Resets the app's settings to those of a new install, and quits the app when isQuitNeeded.
     */
    public abstract void resetAppSettings(boolean isQuitNeeded, EResetMode resetMode);

    /**
     * What a settings reset covers. The app names no mode yet.
     */
    public enum EResetMode
    {
    }
}
