package com.bratenor.notifications;

import com.bratenor.engine.EngineTestHost;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/**
 * Test helper: the verification site the engine's internet test fetches, served from 127.0.0.1.
 * Its page holds the site's pattern; while captive, it redirects to a login page instead, as a
 * captive portal does.
 */
public class VerificationSite
{
	public volatile boolean captive;
	private final HttpServer m_server;

	public VerificationSite() throws Exception
	{
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		m_server.createContext("/", ex -> {
			if (captive && !ex.getRequestURI().getPath().equals("/login.html"))
			{
				ex.getResponseHeaders().add("Location", "/login.html");
				ex.sendResponseHeaders(302, -1);
			}
			else
			{
				byte[] page = (captive ? "<html>sign in</html>" : "<html>internet here</html>").getBytes("US-ASCII");
				ex.sendResponseHeaders(200, page.length);
				ex.getResponseBody().write(page);
			}
			ex.close();
		});
		m_server.start();
		EngineTestHost.verificationSite("http://127.0.0.1:" + m_server.getAddress().getPort() + "/", "internet here");
	}

	public void stop()
	{
		m_server.stop(0);
	}
}
