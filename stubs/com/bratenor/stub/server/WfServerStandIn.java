/*
 * Serves every context from the JDK HttpServer bound to loopback. Each handler fills a byte
 * buffer, and the shared Handler base turns it into one response with its status and length, so no
 * handler writes to the exchange itself. Access, Connect, Search and KeepTag are synchronized on
 * the instance, which also guards mConnects and the report counter. Access rereads
 * server.properties and version.properties on each call, and a missing file gives empty
 * properties, so numeric settings fall back to 0. The socket is bound when Start returns, and
 * GetPort gives the port picked when 0 is passed.
 */
package com.bratenor.stub.server;

import com.bratenor.srvr.WfServerAnswer;
import com.bratenor.srvr.WfServerApiItf;
import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import wefi.cl.BaseSession;
import wefi.cl.MobileNetwork;
import wefi.cl.ReqAccessV10;
import wefi.cl.ReqBehaviorV10;
import wefi.cl.ReqPartition;

/**
 * Stand-in for the product's remote servers (server talk, file downloads, crash and log server): one
 * small HTTP server on 127.0.0.1 working on the data it holds in a folder.
 * <ul>
 * <li>POST /remoting/HessianService: the Hessian service WfServerApiItf. Access names the files of
 * DATA/cache that are newer than the client's (by the timestamp inside each PROV, QE13 or OPN13 file),
 * gives the limits of DATA/server.properties (MobileNetwork's field names, plus delayMilli, logLevel,
 * logDurationMilli) and the version of DATA/version/version.properties (version, importance, title,
 * description, file) when it is newer than the client's; the behaviour sessions it gets are written
 * to DATA/sessions, one file a report, one line a session (its properties as Name=value, those of
 * a nested bean as Name.Inner=value). Connect registers the client.</li>
 * <li>GET /files/PATH: the file DATA/PATH (cache files, version files, test pages).</li>
 * <li>POST /crash?name=N and /logs?name=N: the body is kept as DATA/crash/N or DATA/logs/N.</li>
 * <li>GET /search (find-WiFi): the venues of DATA/venues.txt (one a line, tab-separated: SSID, category,
 * name, street, city, latitude, longitude, captive, secure) within radius meters of lat/lng, of the
 * category asked for, holding one of the words (text) in name, street, city or SSID, and captive or
 * secure only when asked for; nearest first, at most max, each line with its distance in meters.</li>
 * <li>POST /ugm (UGM venue update): the form's fields are kept as the tag of the venue, DATA/ugm/BSSID.properties.</li>
 * </ul>
 * Run alone:
 * {@code java com.bratenor.stub.server.WfServerStandIn DATA_DIR [PORT]}.
 */
public class WfServerStandIn implements WfServerApiItf
{
    private static final Pattern PROV_TIMESTAMP = Pattern.compile("<Timestamp>\\s*(\\d+)\\s*</Timestamp>");
    private final File mData;
    private final HttpServer mServer;
    private final HashMap<String, Integer> mConnects = new HashMap<String, Integer>();
    private int mReports;

    public static WfServerStandIn Start(File dataDir, int port) throws IOException
    {
        return new WfServerStandIn(dataDir, port);
    }

    private WfServerStandIn(File dataDir, int port) throws IOException
    {
        mData = dataDir;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final HessianSkeleton skeleton = new HessianSkeleton(this, WfServerApiItf.class);
        // Hessian finds its serializers through the thread's context class loader: use this class's.
        final SerializerFactory serializers = new SerializerFactory(WfServerStandIn.class.getClassLoader());
        mServer.createContext("/remoting/HessianService", new Handler()
        {
            @Override
            void Handle(HttpExchange exchange, ByteArrayOutputStream answer) throws Exception
            {
                skeleton.invoke(exchange.getRequestBody(), answer, serializers);
            }
        });
        mServer.createContext("/files/", new Handler()
        {
            @Override
            void Handle(HttpExchange exchange, ByteArrayOutputStream answer) throws Exception
            {
                File file = new File(mData, exchange.getRequestURI().getPath().substring("/files/".length()));
                if (!file.isFile() || !file.getCanonicalPath().startsWith(mData.getCanonicalPath()))
                    throw new NotFound();
                Copy(new FileInputStream(file), answer);
            }
        });
        mServer.createContext("/search", new Handler()
        {
            @Override
            void Handle(HttpExchange exchange, ByteArrayOutputStream answer) throws Exception
            {
                Search(Params(exchange.getRequestURI().getRawQuery()), answer);
            }
        });
        mServer.createContext("/ugm", new Handler()
        {
            @Override
            void Handle(HttpExchange exchange, ByteArrayOutputStream answer) throws Exception
            {
                ByteArrayOutputStream form = new ByteArrayOutputStream();
                Copy(exchange.getRequestBody(), form);
                KeepTag(Params(form.toString("UTF-8")));
            }
        });
        mServer.createContext("/crash", new Keeper("crash"));
        mServer.createContext("/logs", new Keeper("logs"));
        mServer.start();
    }

    public int GetPort()
    {
        return mServer.getAddress().getPort();
    }

    public void Stop()
    {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        WfServerStandIn server = Start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Server stand-in on http://127.0.0.1:" + server.GetPort() + " over " + args[0]);
    }

    // ---- Hessian service ----

    @Override
    public synchronized WfServerAnswer Access(ReqAccessV10 request, ArrayList<ReqPartition> partitions,
                                              ReqBehaviorV10 behavior)
    {
        WfServerAnswer answer = new WfServerAnswer();
        try
        {
            KeepSessions(request, behavior);
            answer.mCacheFiles = NewerCacheFiles(partitions);
            Properties server = Load(new File(mData, "server.properties"));
            answer.mMobileNetwork = MobileNetworkOf(server);
            answer.mDelayMilli = Long.parseLong(server.getProperty("delayMilli", "0"));
            answer.mLogLevel = Integer.parseInt(server.getProperty("logLevel", "0"));
            answer.mLogDurationMilli = Long.parseLong(server.getProperty("logDurationMilli", "0"));
            Properties version = Load(new File(mData, "version/version.properties"));
            long newest = Long.parseLong(version.getProperty("version", "0"));
            if (newest > request.getVersion())
            {
                answer.mVersion = newest;
                answer.mVersionUrl = FileUrl("version/" + version.getProperty("file"));
                answer.mVersionImportance = Integer.parseInt(version.getProperty("importance", "0"));
                answer.mVersionTitle = version.getProperty("title");
                answer.mVersionDescription = version.getProperty("description");
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    @Override
    public synchronized WfServerAnswer Connect(ReqAccessV10 request)
    {
        String device = String.valueOf(request.getDeviceId());
        Integer count = mConnects.get(device);
        mConnects.put(device, count == null ? 1 : count + 1);
        WfServerAnswer answer = new WfServerAnswer();
        answer.mRegisterKey = "reg-" + Integer.toHexString(device.hashCode());
        answer.mConnectSuccess = true;
        answer.mCnr = mConnects.get(device);
        answer.mCnu = mConnects.size();
        return answer;
    }

    /** Each report becomes DATA/sessions/report_N.txt, one line a session. */
    private void KeepSessions(ReqAccessV10 request, ReqBehaviorV10 behavior) throws IOException
    {
        ArrayList<BaseSession> sessions = behavior == null ? null : behavior.getSessions();
        if (sessions == null || sessions.isEmpty())
            return;
        File dir = new File(mData, "sessions");
        dir.mkdirs();
        PrintWriter out = new PrintWriter(new File(dir, "report_" + (++mReports) + ".txt"), "UTF-8");
        try
        {
            for (BaseSession session : sessions)
            {
                out.print("device=" + request.getDeviceId());
                Print(out, "", session);
                out.println();
            }
        }
        catch (ReflectiveOperationException e)
        {
            throw new IOException(e);
        }
        finally
        {
            out.close();
        }
    }

    /** Each property of the bean as " Name=value"; a property that is itself a wefi.cl bean as its own, " Name.Inner=value". */
    private static void Print(PrintWriter out, String prefix, Object bean) throws ReflectiveOperationException
    {
        for (Method getter : bean.getClass().getMethods())
        {
            if (!getter.getName().startsWith("get") || getter.getParameterTypes().length != 0
                    || getter.getDeclaringClass() == Object.class)
                continue;
            Object value = getter.invoke(bean);
            String name = prefix + getter.getName().substring(3);
            if (value != null && value.getClass().getName().startsWith("wefi.cl."))
                Print(out, name + ".", value);
            else
                out.print(" " + name + "=" + value);
        }
    }

    /** URLs of the files in DATA/cache the client lacks or holds an older version of. */
    private ArrayList<String> NewerCacheFiles(ArrayList<ReqPartition> partitions) throws IOException
    {
        HashMap<String, ReqPartition> held = new HashMap<String, ReqPartition>();
        if (partitions != null)
        {
            for (ReqPartition partition : partitions)
                held.put(partition.getPidName(), partition);
        }
        ArrayList<String> urls = new ArrayList<String>();
        File[] files = new File(mData, "cache").listFiles();
        if (files == null)
            return urls;
        for (File file : files)
        {
            long timestamp = Timestamp(file);
            ReqPartition client = held.get(file.getName());
            if (timestamp >= 0 && (client == null || client.getErrIndication() != 0 || client.getTimeStamp() < timestamp))
                urls.add(FileUrl("cache/" + file.getName()));
        }
        return urls;
    }

    /** The timestamp inside a cache file, -1 for a file of no known kind. */
    private static long Timestamp(File file) throws IOException
    {
        String name = file.getName();
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try
        {
            if (name.startsWith("PROV_"))
            {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                Copy(in, text);
                Matcher m = PROV_TIMESTAMP.matcher(new String(text.toByteArray(), Charset.forName("UTF-8")));
                return m.find() ? Long.parseLong(m.group(1)) : -1;
            }
            if (name.startsWith("OPN13_"))
                return in.readLong();
            if (name.startsWith("QE13_"))
            {
                // int32 header length, 16-byte IV, the AES/CBC header (all-zero key) starting with the timestamp
                byte[] header = new byte[in.readInt()];
                byte[] iv = new byte[16];
                in.readFully(iv);
                in.readFully(header);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"), new IvParameterSpec(iv));
                return new DataInputStream(new ByteArrayInputStream(cipher.doFinal(header))).readLong();
            }
            return -1;
        }
        catch (GeneralSecurityException e)
        {
            throw new IOException(e);
        }
        finally
        {
            in.close();
        }
    }

    // ---- find-WiFi and UGM ----

    private synchronized void Search(HashMap<String, ArrayList<String>> params, ByteArrayOutputStream answer)
            throws IOException
    {
        double lat = Double.parseDouble(Param(params, "lat"));
        double lng = Double.parseDouble(Param(params, "lng"));
        String category = Param(params, "category");
        ArrayList<String> words = params.get("text");
        ArrayList<Map.Entry<Double, String>> found = new ArrayList<Map.Entry<Double, String>>();
        File venues = new File(mData, "venues.txt");
        for (String line : venues.isFile() ? Files.readAllLines(venues.toPath(), Charset.forName("UTF-8"))
                : new ArrayList<String>())
        {
            String[] v = line.split("\t");
            if (v.length < 9)
                continue;
            double distance = Distance(lat, lng, Double.parseDouble(v[5]), Double.parseDouble(v[6]));
            String text = (v[2] + " " + v[3] + " " + v[4] + " " + v[0]).toLowerCase(Locale.ROOT);
            boolean wordFound = words == null;
            for (int i = 0; !wordFound && i < words.size(); i++)
                wordFound = text.contains(words.get(i).toLowerCase(Locale.ROOT));
            if (distance <= Double.parseDouble(Param(params, "radius")) && wordFound
                    && (category == null || category.equals(v[1]))
                    && (Boolean.parseBoolean(Param(params, "captive")) || !Boolean.parseBoolean(v[7]))
                    && (Boolean.parseBoolean(Param(params, "secure")) || !Boolean.parseBoolean(v[8])))
                found.add(new AbstractMap.SimpleEntry<Double, String>(distance, String.join("\t", Arrays.asList(v).subList(0, 7))));
        }
        found.sort(Map.Entry.<Double, String>comparingByKey());
        int max = Integer.parseInt(Param(params, "max"));
        for (int i = 0; i < found.size() && i < max; i++)
            answer.write((found.get(i).getValue() + "\t" + found.get(i).getKey() + "\n").getBytes("UTF-8"));
    }

    /** Meters between two points, on a sphere of the Earth's mean radius. */
    private static double Distance(double lat1, double lng1, double lat2, double lng2)
    {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private synchronized void KeepTag(HashMap<String, ArrayList<String>> form) throws IOException
    {
        String bssid = Param(form, "bssid");
        if (bssid == null)
            throw new IllegalArgumentException("no bssid");
        Properties tag = new Properties();
        for (Map.Entry<String, ArrayList<String>> field : form.entrySet())
            tag.setProperty(field.getKey(), field.getValue().get(0));
        File dir = new File(mData, "ugm");
        dir.mkdirs();
        OutputStream out = new FileOutputStream(new File(dir, new File(bssid.replace(':', '-')).getName() + ".properties"));
        try
        {
            tag.store(out, null);
        }
        finally
        {
            out.close();
        }
    }

    /** The fields of a query or form; a name may come more than once. */
    private static HashMap<String, ArrayList<String>> Params(String query) throws IOException
    {
        HashMap<String, ArrayList<String>> params = new HashMap<String, ArrayList<String>>();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq < 0)
                continue;
            String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            if (!params.containsKey(name))
                params.put(name, new ArrayList<String>());
            params.get(name).add(URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static String Param(HashMap<String, ArrayList<String>> params, String name)
    {
        ArrayList<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    private static MobileNetwork MobileNetworkOf(Properties p)
    {
        MobileNetwork network = new MobileNetwork();
        network.setMinTmPassSncLstTalk(Integer.parseInt(p.getProperty("minTmPassSncLstTalk", "0")));
        network.setMaxDstSncLstTalk(Integer.parseInt(p.getProperty("maxDstSncLstTalk", "0")));
        network.setMaxTmSncLstTalkWifi(Integer.parseInt(p.getProperty("maxTmSncLstTalkWifi", "0")));
        network.setMaxTmSncLstTalkCell(Integer.parseInt(p.getProperty("maxTmSncLstTalkCell", "0")));
        network.setPacketLimitWiFi(Integer.parseInt(p.getProperty("packetLimitWiFi", "0")));
        network.setPacketLimitCell(Integer.parseInt(p.getProperty("packetLimitCell", "0")));
        return network;
    }

    private static Properties Load(File file) throws IOException
    {
        Properties p = new Properties();
        if (file.isFile())
        {
            InputStream in = new FileInputStream(file);
            try
            {
                p.load(in);
            }
            finally
            {
                in.close();
            }
        }
        return p;
    }

    private String FileUrl(String path)
    {
        return "http://127.0.0.1:" + GetPort() + "/files/" + path;
    }

    private static void Copy(InputStream in, OutputStream out) throws IOException
    {
        try
        {
            byte[] buf = new byte[8192];
            for (int n = in.read(buf); n > 0; n = in.read(buf))
                out.write(buf, 0, n);
        }
        finally
        {
            in.close();
        }
    }

    // ---- HTTP ----

    private static class NotFound extends Exception
    {
    }

    /** Answers 200 with what Handle wrote, 404 for NotFound, 500 for any other failure. */
    private abstract static class Handler implements HttpHandler
    {
        abstract void Handle(HttpExchange exchange, ByteArrayOutputStream answer) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException
        {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            int status = 200;
            try
            {
                Handle(exchange, answer);
            }
            catch (NotFound e)
            {
                status = 404;
            }
            catch (Throwable t)
            {
                status = 500;
                answer.reset();
                answer.write(String.valueOf(t).getBytes("UTF-8"));
            }
            exchange.sendResponseHeaders(status, answer.size() == 0 ? -1 : answer.size());
            OutputStream out = exchange.getResponseBody();
            answer.writeTo(out);
            out.close();
        }
    }

    /** Keeps a POSTed body as DATA/FOLDER/NAME. */
    private class Keeper extends Handler
    {
        private final String mFolder;

        Keeper(String folder)
        {
            mFolder = folder;
        }

        @Override
        void Handle(HttpExchange exchange, ByteArrayOutputStream answer) throws Exception
        {
            String query = exchange.getRequestURI().getRawQuery();
            String name = query == null || !query.startsWith("name=") ? "upload_" + System.currentTimeMillis()
                    : new File(URLDecoder.decode(query.substring(5), "UTF-8")).getName();
            File dir = new File(mData, mFolder);
            dir.mkdirs();
            OutputStream out = new FileOutputStream(new File(dir, name));
            try
            {
                Copy(exchange.getRequestBody(), out);
            }
            finally
            {
                out.close();
            }
        }
    }
}
