/*
 * Starts an Axis2 HTTP server on a free port with the src/main/axis2 repository, posts hand-built
 * SOAP envelopes to the service and pulls values out of the replies by splitting strings. The
 * tests share that server and the service's singleton session, so each test that needs a ticket
 * authenticates first, which resets the session.
 */
package com.intuit.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

import org.apache.axis2.context.ConfigurationContextFactory;
import org.apache.axis2.transport.http.SimpleHTTPServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the service as the README does, on a free port, and sends it the Web Connector's calls.
 */
public class QBWebConnectorSvcTest
{
	private static SimpleHTTPServer server;
	private static int port;

	@BeforeClass
	public static void start() throws Exception
	{
		// Binding port 0 lets the system pick a free port; the socket is closed again so the
		// server can bind it.
		try(ServerSocket socket=new ServerSocket(0)) {
			port=socket.getLocalPort();
		}
		server=new SimpleHTTPServer(ConfigurationContextFactory.createConfigurationContextFromFileSystem("src/main/axis2",null),port);
		server.start();
	}

	@AfterClass
	public static void stop()
	{
		server.stop();
	}

	private static String call(String operation, String body) throws Exception
	{
		HttpURLConnection connection=(HttpURLConnection)new URL("http://localhost:"+port+"/axis2/services/QBWebConnectorSvc").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type","text/xml");
		connection.setRequestProperty("SOAPAction","\"http://developer.intuit.com/"+operation+"\"");
		connection.getOutputStream().write(("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><"+operation
				+" xmlns=\"http://developer.intuit.com/\">"+body+"</"+operation+"></s:Body></s:Envelope>").getBytes("UTF-8"));
		// The \A delimiter makes the whole response body a single token.
		return new Scanner(connection.getInputStream(),"UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * The text of the answer's first element whose name ends with end.
	 */
	private static String text(String answer, String end)
	{
		// With end "string", <ns1:string>abc</ns1:string> splits to "abc</ns1:" and then "abc";
		// the closing tag's match comes later, so it is never taken.
		return answer.split(end+">")[1].split("<")[0];
	}

	private static String authenticate(String password) throws Exception
	{
		return call("authenticate","<strUserName>qbwc</strUserName><strPassword>"+password+"</strPassword>");
	}

	private static String receive(String ticket, String hresult) throws Exception
	{
		// The reply is escaped so the service receives the literal text <QBXML/>; an empty hresult
		// means success.
		return text(call("receiveResponseXML","<ticket>"+ticket+"</ticket><response>&lt;QBXML/></response><hresult>"+hresult+"</hresult><message>Failed</message>"),"Result");
	}

	@Test
	public void testSession() throws Exception
	{
		// Wrong credentials return an empty ticket followed by nvu.
		assertTrue(authenticate("wrong").contains("<ns1:string></ns1:string><ns1:string>nvu<"));
		String ticket=text(authenticate("changeit"),"string");
		String send="<ticket>"+ticket+"</ticket><qbXMLMajorVers>13</qbXMLMajorVers><qbXMLMinorVers>0</qbXMLMinorVers>";
		assertTrue(call("sendRequestXML",send).contains("&lt;CustomerQueryRq requestID=\"1\"/>"));
		// 100 after one answer means 100*1/n with n of 1, so the request folder holds a single
		// file.
		assertEquals("100",receive(ticket,""));
		// The reply is saved under the request file's name.
		assertEquals("<QBXML/>",new String(Files.readAllBytes(Paths.get("target/responses/CustomerQuery.xml")),"UTF-8"));
		call("closeConnection","<ticket>"+ticket+"</ticket>");
		// After closing, the old ticket gets an empty request, -1 and an unknown-ticket error.
		assertEquals("",text(call("sendRequestXML",send),"Result"));
		assertEquals("-1",receive(ticket,""));
		assertEquals("Unknown ticket: "+ticket,text(call("getLastError",""),"Result"));
	}

	@Test
	public void testFailedRequest() throws Exception
	{
		// Any non-empty hresult fails the call, and the stored error joins the hresult and the
		// message.
		assertEquals("-1",receive(text(authenticate("changeit"),"string"),"0x80040400"));
		assertEquals("QuickBooks failed the request: 0x80040400 Failed",text(call("getLastError",""),"Result"));
	}

	@Test
	public void testVersions() throws Exception
	{
		assertEquals("1.0",text(call("serverVersion",""),"Result"));
		assertEquals("",text(call("clientVersion","<strVersion>2.3</strVersion>"),"Result"));
	}

	@Test
	public void testConnectionError() throws Exception
	{
		// connectionError answers with an empty response element.
		assertTrue(call("connectionError","<ticket>t</ticket><hresult>0x80040408</hresult><message>Failed</message>").contains("connectionErrorResponse xmlns:ns1=\"http://developer.intuit.com/\"/>"));
	}
}
