package com.bratenor.sdk.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bratenor.base.BaseLogger;
import com.bratenor.base.LogChannel;
import com.bratenor.sdk.common.CommCacheState;
import com.bratenor.sdk.common.SettingsProperties;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;
import com.bratenor.sdk.common.WeFiSdkStateChangedEvents;
import com.bratenor.sdk.common.WeFiSettingsData;
import com.bratenor.sdk.common.WeFiSpotPreference;
import com.bratenor.sdk.common.WeFiWifiConfiguration;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A client's link to the engine service. init binds to the service by its action in the app's
 * package; requests wait in a queue until the service is bound, then go to it as messages whose
 * what is the WeFiRequests code and whose data holds the arguments. The engine answers with one
 * message kind per observer callback (the CB_ codes), handled on the main looper: the client
 * keeps the engine's settings from the init reply and every settings change, then calls the
 * observer.
 */
public abstract class WeFiBaseClient
{
    protected static final LogChannel LOG = BaseLogger.getLogger();

    /* Engine to client: one message kind per observer callback. */
    public static final int CB_INIT_REPLY = 1;
    public static final int CB_UNREGISTER = 2;
    public static final int CB_SETTINGS_CHANGED = 3;
    public static final int CB_SERVER_STATE_CHANGED = 4;
    public static final int CB_COMM_CACHE_STATE_CHANGED = 5;
    public static final int CB_COMM_CACHE_FILE_DOWNLOADED = 6;
    public static final int CB_AUTO_MODE_CHANGED = 7;
    public static final int CB_WIFI_STATE_CHANGED = 8;
    public static final int CB_SERVICE_DISCONNECTED = 9;
    public static final int CB_REALM_LIST_UPDATE = 10;
    public static final int CB_PREF_LIST_UPDATE = 11;
    public static final int CB_EXTENDED_STATE_CHANGED = 12;
    public static final int CB_PROFILE_LIST = 13;
    public static final int CB_SEARCH_RESPONSE = 14;
    public static final int CB_AP_LIST_REFRESHED = 15;
    public static final int CB_EXTENDED_STATE_RECEIVED = 16;
    public static final int CB_REQUEST_ERROR = 17;

    /* The names of the values in the messages' data, both ways. */
    public static final String KEY_CLIENT_KEY = "clientKey";
    public static final String KEY_FLAGS = "flags";
    public static final String KEY_RESULT = "result";
    public static final String KEY_STATE = "state";
    public static final String KEY_DESC = "desc";
    public static final String KEY_PROPERTY = "property";
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_EVENT = "event";
    public static final String KEY_LIST = "list";
    public static final String KEY_UPDATED = "updated";
    public static final String KEY_REQUEST = "request";
    public static final String KEY_AP = "ap";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_REALM = "realm";
    public static final String KEY_USER = "user";
    public static final String KEY_AUTO_LOGIN = "autoLogin";
    public static final String KEY_QUIT = "quit";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CMD = "cmd";
    public static final String KEY_AFFINITY = "affinity";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_FILE = "file";
    public static final String KEY_PATH = "path";
    public static final String KEY_COPY_ONLY = "copyOnly";
    public static final String KEY_LOCATION = "location";
    public static final String KEY_PREFERENCE = "preference";
    public static final String KEY_BUTTON = "button";
    public static final String KEY_FILTER = "filter";

    /**
     * The engine's settings as of its last init reply or settings change; null before the first.
     */
    WeFiSettingsData m_settings;

    private Context m_ctx;
    private String m_serviceName;
    private String m_key;
    private long m_callbackFlags;
    private IWeFiTestLevelObserver m_observer;
    private volatile WeANDSFResults m_initState;
    private boolean m_unregistered;
    private boolean m_bound;
    private volatile Messenger m_service;
    private final ArrayDeque<Callable<?>> m_queue = new ArrayDeque<Callable<?>>();
    private final Messenger m_replyTo = new Messenger(new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            onEngineMessage(msg);
        }
    });

    private final ServiceConnection m_connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            synchronized (WeFiBaseClient.this)
            {
                m_service = new Messenger(binder);
                m_initState = WeANDSFResults.BINDING_SUCCESSFULL;
            }
            runQueue();
        }

        /**
         * The engine's process went away; the system binds again when it restarts, and the client
         * then registers anew.
         */
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            synchronized (WeFiBaseClient.this)
            {
                m_service = null;
                m_initState = WeANDSFResults.BIND_IN_PROGRESS;
                m_queue.addFirst(new InitRequest());
            }
            m_observer.onServiceDisconnected();
        }
    };

    /**
     * The action the engine service answers to.
     */
    public void setServiceName(String serviceName)
    {
        m_serviceName = serviceName;
    }

    /**
     * Extra callback flags sent to the engine with the next init.
     */
    public void updateCallbackFlags(long flags)
    {
        m_callbackFlags = flags;
    }

    /**
     * Binds to the engine service and registers there with key; the answer reaches
     * observer.onInitReply. Calling it again registers again, binding first when not bound.
     */
    public synchronized void init(Context ctx, String key, IWeFiTestLevelObserver observer)
    {
        m_ctx = ctx.getApplicationContext();
        m_key = key;
        m_observer = observer;
        m_unregistered = false;
        if (m_service != null)
        {
            m_initState = WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT;
            sendInit();
            return;
        }
        m_initState = WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE;
        m_queue.addFirst(new InitRequest());
        if (!m_bound)
        {
            bind();
        }
    }

    public WeANDSFResults getInitState()
    {
        return m_initState;
    }

    /**
     * Throws WeFiInvalidClientException once the client unregistered, and
     * WeFiNotInitializedException while it is neither registered nor on its way there.
     */
    public void validateInit() throws WeFiNotInitializedException, WeFiInvalidClientException
    {
        if (m_unregistered)
        {
            throw new WeFiInvalidClientException("the client unregistered from the engine");
        }
        WeANDSFResults state = m_initState;
        boolean initOk = state == WeANDSFResults.OK || state == WeANDSFResults.BIND_REQUEST_IN_CLIENT_QUEUE
                || state == WeANDSFResults.BIND_IN_PROGRESS || state == WeANDSFResults.BINDING_SUCCESSFULL
                || state == WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT
                || state == WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE;
        if (!initOk)
        {
            throw new WeFiNotInitializedException("the client is not initialized, init state " + state);
        }
    }

    /**
     * Sends the request now when the service is bound, else when it becomes bound.
     */
    public void executeRemoteRequest(Callable<?> request) throws WeFiNotInitializedException,
            WeFiInvalidClientException
    {
        validateInit();
        synchronized (this)
        {
            m_queue.addLast(request);
        }
        if (m_service != null)
        {
            runQueue();
        }
    }

    /**
     * Sends the request with these arguments (null for none) to the engine.
     */
    protected void sendRequest(final WeFiRequests request, final Bundle args)
    {
        Messenger service;
        synchronized (this)
        {
            service = m_service;
            if (service == null)
            {
                // The service went away meanwhile: the request waits for the next bind.
                m_queue.addFirst(new Callable<Void>()
                {
                    @Override
                    public Void call()
                    {
                        sendRequest(request, args);
                        return null;
                    }
                });
                return;
            }
        }
        Message msg = Message.obtain(null, requestCode(request));
        if (args != null)
        {
            msg.setData(args);
        }
        msg.replyTo = m_replyTo;
        try
        {
            service.send(msg);
        }
        catch (RemoteException e)
        {
            LOG.e("WeFiBaseClient - sending ", request, " failed: ", e);
        }
    }

    /**
     * Queues the request with these arguments after validating the client.
     */
    protected void request(final WeFiRequests request, final Bundle args) throws WeFiNotInitializedException,
            WeFiInvalidClientException
    {
        executeRemoteRequest(new Callable<Void>()
        {
            @Override
            public Void call()
            {
                sendRequest(request, args);
                return null;
            }
        });
    }

    /**
     * The request's code as it is parcelled.
     */
    public static int requestCode(WeFiRequests request)
    {
        Parcel parcel = Parcel.obtain();
        try
        {
            request.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return parcel.readInt();
        }
        finally
        {
            parcel.recycle();
        }
    }

    /**
     * The request of that code; NOT_SUPPORTED for a code no request has.
     */
    public static WeFiRequests fromRequestCode(int code)
    {
        Parcel parcel = Parcel.obtain();
        try
        {
            parcel.writeInt(code);
            parcel.setDataPosition(0);
            return WeFiRequests.CREATOR.createFromParcel(parcel);
        }
        finally
        {
            parcel.recycle();
        }
    }

    /**
     * Unbinds, so the engine service may stop; requests wait until the next init.
     */
    protected synchronized void unbind()
    {
        if (m_bound)
        {
            m_ctx.unbindService(m_connection);
            m_bound = false;
        }
        m_service = null;
    }

    /**
     * Marks the client unregistered: its requests throw WeFiInvalidClientException until the next
     * init.
     */
    protected void setUnregistered()
    {
        m_unregistered = true;
    }

    private void bind()
    {
        m_initState = WeANDSFResults.BIND_IN_PROGRESS;
        Intent intent = new Intent(m_serviceName);
        intent.setPackage(m_ctx.getPackageName());
        m_bound = m_ctx.bindService(intent, m_connection, Context.BIND_AUTO_CREATE);
        if (!m_bound)
        {
            m_initState = WeANDSFResults.BINDING_FAILED;
            m_queue.clear();
            final IWeFiTestLevelObserver observer = m_observer;
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public void run()
                {
                    observer.onInitReply(WeANDSFResults.BINDING_FAILED, null, null);
                }
            });
        }
    }

    private void sendInit()
    {
        Bundle args = new Bundle();
        args.putString(KEY_CLIENT_KEY, m_key);
        args.putLong(KEY_FLAGS, m_callbackFlags);
        sendRequest(WeFiRequests.INIT, args);
        m_initState = WeANDSFResults.INIT_IN_PROGRESS_ON_SERVICE;
    }

    private void runQueue()
    {
        while (true)
        {
            Callable<?> next;
            synchronized (this)
            {
                if (m_service == null || m_queue.isEmpty())
                {
                    return;
                }
                next = m_queue.pollFirst();
            }
            try
            {
                next.call();
            }
            catch (Exception e)
            {
                LOG.e("WeFiBaseClient - request failed: ", e);
            }
        }
    }

    /**
     * The init request waiting in the queue for the bind.
     */
    private class InitRequest implements Callable<Void>
    {
        @Override
        public Void call()
        {
            m_initState = WeANDSFResults.INIT_IN_PROGRESS_ON_CLIENT;
            sendInit();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void onEngineMessage(Message msg)
    {
        Bundle data = msg.getData();
        data.setClassLoader(WeFiBaseClient.class.getClassLoader());
        WeFiExtendedState state = (WeFiExtendedState) data.get(KEY_STATE);
        IWeFiTestLevelObserver observer = m_observer;
        switch (msg.what)
        {
            case CB_INIT_REPLY:
            {
                WeANDSFResults result = (WeANDSFResults) data.get(KEY_RESULT);
                WeFiSettingsData settings = (WeFiSettingsData) data.get(KEY_SETTINGS);
                if (settings != null)
                {
                    m_settings = settings;
                }
                m_initState = result;
                observer.onInitReply(result, state, data.getString(KEY_DESC));
                break;
            }
            case CB_UNREGISTER:
                unbind();
                observer.onUnregister();
                break;
            case CB_SETTINGS_CHANGED:
            {
                WeFiSettingsData settings = (WeFiSettingsData) data.get(KEY_SETTINGS);
                m_settings = settings;
                observer.OnSettingsChanged(state, (SettingsProperties) data.get(KEY_PROPERTY), settings);
                break;
            }
            case CB_SERVER_STATE_CHANGED:
                observer.OnServerStateChanged(state);
                break;
            case CB_COMM_CACHE_STATE_CHANGED:
                observer.OnCommCacheStateChanged((CommCacheState) data.get(KEY_EVENT));
                break;
            case CB_COMM_CACHE_FILE_DOWNLOADED:
                observer.OnCommCacheFileDownloaded(data.getString(KEY_FILE), data.getString(KEY_PATH),
                        data.getString(KEY_RESULT));
                break;
            case CB_AUTO_MODE_CHANGED:
                observer.onWeFiAutoModeChanged(state);
                break;
            case CB_WIFI_STATE_CHANGED:
                observer.onWiFiStateChanged(state);
                break;
            case CB_SERVICE_DISCONNECTED:
                // The engine is quitting: let its service stop.
                unbind();
                m_initState = null;
                observer.onServiceDisconnected();
                break;
            case CB_REALM_LIST_UPDATE:
                observer.OnRealmListUpdate((List<WeFiOpnRealmInfo>) data.get(KEY_LIST));
                break;
            case CB_PREF_LIST_UPDATE:
                observer.OnPrefListUpdate((List<WeFiSpotPreference>) data.get(KEY_LIST));
                break;
            case CB_EXTENDED_STATE_CHANGED:
                observer.OnExtendedStateChanged(state, (WeFiSdkStateChangedEvents) data.get(KEY_EVENT));
                break;
            case CB_PROFILE_LIST:
                observer.onGetprofileList((WeFiWifiConfiguration) data.get(KEY_LIST));
                break;
            case CB_SEARCH_RESPONSE:
                observer.onSearchResponse((List<WeANDSFSearchResponse>) data.get(KEY_LIST),
                        data.getBoolean(KEY_UPDATED));
                break;
            case CB_AP_LIST_REFRESHED:
                observer.onApListRefreshed(state);
                break;
            case CB_EXTENDED_STATE_RECEIVED:
                observer.onWeFiExtendedStateReceived(state);
                break;
            case CB_REQUEST_ERROR:
                observer.onRequestError((WeFiRequests) data.get(KEY_REQUEST),
                        (WeANDSFResults) data.get(KEY_RESULT));
                break;
            default:
                LOG.e("WeFiBaseClient - unknown engine message ", msg.what);
                break;
        }
    }

    /**
     * A message's data: each value's name, then the value. Parcelables and lists of them go in as
     * such, anything else (enums, strings, numbers) as Serializable; Bundle.get reads them back.
     */
    @SuppressWarnings("unchecked")
    public static Bundle args(Object... namesAndValues)
    {
        Bundle args = new Bundle();
        for (int i = 0; i < namesAndValues.length; i += 2)
        {
            String name = (String) namesAndValues[i];
            Object value = namesAndValues[i + 1];
            if (value instanceof Parcelable)
            {
                args.putParcelable(name, (Parcelable) value);
            }
            else if (value instanceof List)
            {
                args.putParcelableArrayList(name, new ArrayList<Parcelable>((List<Parcelable>) value));
            }
            else
            {
                args.putSerializable(name, (Serializable) value);
            }
        }
        return args;
    }
}
