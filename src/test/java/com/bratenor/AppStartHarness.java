package com.bratenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratenor.conf.WfConfStr;
import com.bratenor.conf.WfConfig;
import com.bratenor.conf.WfConfigItf;
import com.bratenor.cross.factories.file.FileFactory;
import com.bratenor.engine.EngineTestHost;
import com.bratenor.file.FileGlobals;
import com.bratenor.infra.WeFiPrefsDefaults;
import com.bratenor.stub.server.WfServerStandIn;

import org.jsoup.Jsoup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The app's start command (README "Start"), not a test: it plays the device for one start of the
 * app. It runs the server stand-in on 127.0.0.1 over target/server-data and points the app's server
 * settings at it, creates the engine service and hands out its binder as Android does, sends the
 * manifest's launcher intent and brings up each screen the app starts, then prints the texts the
 * first screen shows and draws it into target/screen.png. It clicks nothing.
 * Run: {@code mvn -q test -Dtest=AppStartHarness -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartHarness
{
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    @Test
    public void start() throws Exception
    {
        File data = new File("target/server-data");
        data.mkdirs();
        // The port used below is always read back with GetPort instead of relying on the 0 passed
        // here.
        WfServerStandIn server = WfServerStandIn.Start(data, 0);
        try
        {
            EngineTestHost.device();
            String host = "127.0.0.1:" + server.GetPort();
            // the app's server URL settings, as the engine keeps them, point at the stand-in
            Application app = RuntimeEnvironment.getApplication();
            FileGlobals.SetFactory(new FileFactory());
            WfConfigItf config = WfConfig.Create(app.getFilesDir().getPath(), null);
            config.SetString(WfConfStr.mRuntimePath + "/" + WfConfStr.server, WfConfStr.host, "127.0.0.1");
            config.SetInt32(WfConfStr.mRuntimePath + "/" + WfConfStr.server, WfConfStr.port, server.GetPort());
            config.SetString(WfConfStr.mPreferencesPath + "/" + WfConfStr.findwifi, WfConfStr.url, "http://" + host);
            // commit writes synchronously, so both URLs are stored before the launch below starts
            // the app.
            app.getSharedPreferences("engine_prefs_file", Context.MODE_PRIVATE).edit()
                    .putString(WeFiPrefsDefaults.engine_getCrashServerUrlKey(), "http://" + host)
                    .putString(WeFiPrefsDefaults.engine_getSocialServerUrlKey(), "http://" + host).commit();

            Activity screen = EngineTestHost.launch().get();
            Intent next;
            // getNextStartedActivity takes the intent off the queue, and only the newest screen's
            // queue is read. If the launcher screen starts A and A starts B, the loop builds A,
            // then B, and screen ends as B.
            while ((next = shadowOf(screen).getNextStartedActivity()) != null)
            {
                // The intent is passed along so its extras reach the new activity; setup takes the
                // activity through to resumed and visible.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                // The fake page callbacks run first, so work they post on the main looper runs in
                // the idle that follows.
                pagesLoaded(screen.getWindow().getDecorView());
                shadowOf(Looper.getMainLooper()).idle();
            }

            System.out.println("Server stand-in: http://" + host + " over " + data);
            System.out.println("Screen: " + screen.getClass().getName());
            List<View> windows = new ArrayList<View>();
            windows.add(screen.getWindow().getDecorView());
            // The list keeps every dialog ever shown, so the isShowing check drops the ones
            // already dismissed.
            for (Dialog dialog : ShadowDialog.getShownDialogs())
            {
                if (dialog.isShowing())
                {
                    System.out.println("Dialog: " + dialog.getClass().getName());
                    windows.add(dialog.getWindow().getDecorView());
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            for (View window : windows)
            {
                printTexts(window);
                // Only the first window, the activity's, fills the picture; dialogs are drawn over
                // it in the order they were shown.
                draw(window, canvas, window == windows.get(0));
            }
            File png = new File("target/screen.png");
            FileOutputStream out = new FileOutputStream(png);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Picture: " + png.getAbsolutePath());
        }
        finally
        {
            server.Stop();
        }
    }

    /**
     * Robolectric's web views load no page; a device's would load it and tell its client so.
     */
    private static void pagesLoaded(View view)
    {
        // WebView is itself a ViewGroup, so this check has to come first; it stops the walk from
        // going into the web view's own children.
        if (view instanceof WebView)
        {
            ShadowWebView web = shadowOf((WebView) view);
            // Both are needed: without a loaded URL there is no page to report, and without a
            // client there is no one to tell.
            if (web.getLastLoadedUrl() != null && web.getWebViewClient() != null)
            {
                web.getWebViewClient().onPageFinished((WebView) view, web.getLastLoadedUrl());
            }
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                pagesLoaded(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printTexts(View view) throws Exception
    {
        // isShown also checks the ancestors, so a hidden parent skips its whole subtree.
        if (!view.isShown())
        {
            return;
        }
        // Subclasses such as buttons also match and print under their own simple name; empty texts
        // print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        else if (view instanceof WebView)
        {
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            System.out.println("  [WebView " + url + "] " + pageText(url));
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * The text of a page the app ships as a raw resource (file:///android_res/raw/NAME.EXT).
     */
    private static String pageText(String url) throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        String name = Uri.parse(url).getLastPathSegment().replaceFirst("\\..*", "");
        int id = app.getResources().getIdentifier(name, "raw", app.getPackageName());
        // getIdentifier returns 0 when no raw resource has that name, and the page text is then
        // empty.
        if (id == 0)
        {
            return "";
        }
        InputStream in = app.getResources().openRawResource(id);
        try
        {
            // The \A delimiter makes next return the whole stream; Jsoup then drops the markup and
            // keeps the body's visible text.
            return Jsoup.parse(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).body().text();
        }
        finally
        {
            in.close();
        }
    }

    /**
     * The activity's window fills the picture; a dialog's is drawn centred over it.
     */
    private static void draw(View window, Canvas canvas, boolean fill)
    {
        // EXACTLY forces the activity window to 480 by 800, while AT_MOST lets a dialog take its
        // own size up to that.
        int mode = fill ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        window.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, mode), View.MeasureSpec.makeMeasureSpec(HEIGHT, mode));
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        // The save and restore keep this window's translation from carrying over to the next one.
        int save = canvas.save();
        // Example: a dialog measured at 300 by 200 moves to (90, 300); the filled activity window
        // stays at (0, 0).
        canvas.translate((WIDTH - window.getMeasuredWidth()) / 2f, (HEIGHT - window.getMeasuredHeight()) / 2f);
        window.draw(canvas);
        canvas.restoreToCount(save);
    }
}
