/*
 * Runs a local HttpServer on a free loopback port. Its single handler echoes each request as
 * method, path, Cookie header and body, and answers 302 with a Location for /portal, 404 for
 * /missing and 200 for any other path. A requester from NetFactory makes asynchronous Get, Post
 * and Download calls, and each call completes through the receiver. The receiver queues the result
 * with the context it was given, and Await takes the next pair from the queue. After each
 * completion the test reads the status, body or header the requester kept from that response.
 */
package com.bratenor.net;

import static org.junit.Assert.assertEquals;

import com.bratenor.cross.factories.net.NetFactory;
import com.bratenor.lang.WfStringAdapter;
import com.bratenor.lang.WfUnknownItf;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WfHttpRequesterTest
{
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private HttpServer mServer;
    private String mBase;
    /**
     * Completions may arrive on another thread, so each result and context pass through a blocking
     * queue, one pair per request.
     */
    private final LinkedBlockingQueue<Object[]> mDone = new LinkedBlockingQueue<Object[]>();
    private final WfHttpDataReceiverItf mReceiver = new WfHttpDataReceiverItf()
    {
        @Override
        public void HttpDataReceiver_OnComplete(TWfHttpResult result, WfUnknownItf context)
        {
            mDone.add(new Object[] { result, context });
        }
    };

    @Before
    public void StartServer() throws IOException
    {
        // Port 0 lets the system choose a free port, which is read back below to build mBase.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange ex) throws IOException
            {
                String path = ex.getRequestURI().getPath();
                // With the \A delimiter the scanner returns the whole body as one token; an empty
                // body has no token, so the echo uses "".
                Scanner in = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
                String body = in.hasNext() ? in.next() : "";
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                // The echo lets the assertions see what the requester sent: a GET with two cookies
                // and no body comes back as "GET /test.html a=1; b=2 ".
                byte[] answer = (ex.getRequestMethod() + " " + path + " " + (cookie == null ? "" : cookie) + " " + body)
                        .getBytes("UTF-8");
                int status = 200;
                if (path.equals("/portal"))
                {
                    ex.getResponseHeaders().add("Location", "http://login.example/");
                    status = 302;
                }
                else if (path.equals("/missing"))
                    status = 404;
                // The declared length matches the echo bytes, so the 302 and 404 answers also
                // carry a body.
                ex.sendResponseHeaders(status, answer.length);
                OutputStream out = ex.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void StopServer()
    {
        mServer.stop(0);
    }

    private TWfHttpResult Await(WfUnknownItf context) throws InterruptedException
    {
        // Waits up to 20 seconds; after a timeout poll returns null and reading done[1] throws,
        // which fails the test.
        Object[] done = mDone.poll(20, TimeUnit.SECONDS);
        // The callback must hand back the same context object the request was made with.
        assertEquals(context, done[1]);
        return (TWfHttpResult) done[0];
    }

    @Test
    public void answersDownloadsAndFailuresAreReportedAndRedirectsNotFollowed() throws Exception
    {
        WfHttpRequesterItf requester = new NetFactory().CreateHttpRequester();
        WfUnknownItf context = new WfUnknownItf() { };
        // Before any request has been made, the status code reads -1.
        assertEquals(-1, requester.GetStatusCode());

        ArrayList<WfStringAdapter> cookies = new ArrayList<WfStringAdapter>();
        cookies.add(WfStringAdapter.Create("a=1"));
        cookies.add(WfStringAdapter.Create("b=2"));
        // The two cookies go out as one Cookie header joined by "; ", as the echoed body shows.
        requester.Get(mBase + "/test.html", cookies, 5000, mReceiver, context);
        assertEquals(TWfHttpResult.WF_HTTP_OK, Await(context));
        assertEquals("GET /test.html a=1; b=2 ", requester.GetBody());

        requester.Post(mBase + "/login", "user=a".getBytes("UTF-8"), "application/x-www-form-urlencoded", null,
                5000, mReceiver, context);
        assertEquals(TWfHttpResult.WF_HTTP_OK, Await(context));
        // A null cookie list sends no Cookie header, so the echo has two spaces between the path
        // and the body.
        assertEquals("POST /login  user=a", requester.GetBody());

        requester.Get(mBase + "/portal", null, 5000, mReceiver, context);
        // The redirect completes as WF_HTTP_OK with status 302 kept and Location still readable,
        // so the requester reported it instead of following it.
        assertEquals(TWfHttpResult.WF_HTTP_OK, Await(context));
        assertEquals(302, requester.GetStatusCode());
        // The server sets "Location" and the requester finds it by the lower-case name.
        assertEquals("http://login.example/", requester.GetHeader("location"));

        String file = mTmp.getRoot() + "/PROV_x_0.xml.tmp";
        requester.Download(mBase + "/missing", file, 5000, mReceiver, context);
        // A 404 on a download is reported as WF_HTTP_SERVER_ERROR.
        assertEquals(TWfHttpResult.WF_HTTP_SERVER_ERROR, Await(context));
        requester.Download(mBase + "/PROV_x_0.xml", mTmp.getRoot() + "/no/such/dir/f", 5000, mReceiver, context);
        // A target inside a directory that doesn't exist gives WF_HTTP_FILE_ERROR.
        assertEquals(TWfHttpResult.WF_HTTP_FILE_ERROR, Await(context));
        requester.Download(mBase + "/PROV_x_0.xml", file, 5000, mReceiver, context);
        assertEquals(TWfHttpResult.WF_HTTP_OK, Await(context));
        // The file holds exactly the echo: "GET /PROV_x_0.xml" plus two spaces for the empty
        // cookie and the empty body, 19 bytes.
        assertEquals("GET /PROV_x_0.xml  ".length(), new File(file).length());

        // With the server stopped nothing listens on the port, so the next Get completes as
        // WF_HTTP_CONNECTION_FAILED.
        mServer.stop(0);
        requester.Get(mBase + "/test.html", null, 5000, mReceiver, context);
        assertEquals(TWfHttpResult.WF_HTTP_CONNECTION_FAILED, Await(context));
    }
}
