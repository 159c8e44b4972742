/*
 * Runs one qbXML exchange at a time through a shared singleton: authenticate checks the configured
 * credentials, issues a random ticket and loads the request files sorted by name, and each saved
 * reply advances the answered index that picks the next request. Other calls need the current
 * ticket; failures become the last error plus an empty or -1 result.
 */
package com.manageengine.mspdesk.integ.qb.util;

import com.intuit.developer.ArrayOfString;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Web Connector session that is open: its ticket, its qbXML requests (the request folder's
 * files, in name order) and how many are answered. Settings come from qbwc.properties.
 */
public class QBLifecycleUtil
{
	private static Logger logger=Logger.getLogger(QBLifecycleUtil.class.getName());
	/**
	 * Created eagerly, so an I/O error while reading the settings is rethrown unchecked and fails
	 * class initialization.
	 */
	private static final QBLifecycleUtil instance=new QBLifecycleUtil();
	private final Properties settings=new Properties();
	private String ticket;
	private File[] requests;
	private int answered;
	private String lastError="";

	private QBLifecycleUtil()
	{
		try(InputStream in=QBLifecycleUtil.class.getResourceAsStream("/qbwc.properties")) {
			settings.load(in);
		} catch(IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static QBLifecycleUtil getInstance()
	{
		return instance;
	}

	public synchronized ArrayOfString authenticate(String username, String password)
	{
		ArrayOfString result=new ArrayOfString();
		// A null username or password never equals a configured value, so it also gets the
		// invalid-user answer.
		if(!settings.getProperty("username").equals(username) || !settings.getProperty("password").equals(password)) {
			logger.log(Level.WARNING,"Not a valid user: {0}",username);
			result.setString(new String[]{"","nvu"});
			return result;
		}
		ticket=UUID.randomUUID().toString();
		requests=new File(settings.getProperty("requestDir")).listFiles(File::isFile);
		Arrays.sort(requests);
		answered=0;
		logger.log(Level.INFO,"Session {0} opened",ticket);
		// The first element is the ticket; the second is "none" when the folder has no files,
		// otherwise empty.
		result.setString(new String[]{ticket,requests.length==0 ? "none" : ""});
		return result;
	}

	public synchronized String sendRequestXML(String ticket)
	{
		if(!isOpen(ticket)) {
			return "";
		}
		try {
			// Reads the next unanswered request, since answered only moves forward in
			// setResponseXML.
			return new String(Files.readAllBytes(requests[answered].toPath()),StandardCharsets.UTF_8);
		} catch(IOException e) {
			return fail(e.toString(),"");
		}
	}

	public synchronized int setResponseXML(String ticket, String hresult, String message, String response)
	{
		if(!isOpen(ticket)) {
			return -1;
		}
		if(hresult!=null && !hresult.isEmpty()) {
			return fail("QuickBooks failed the request: "+hresult+" "+message,-1);
		}
		try {
			// Creates the response folder if it is missing; the reply keeps the request's file
			// name, so a request file CustomerQuery.xml is answered by CustomerQuery.xml in the
			// response folder.
			File dir=Files.createDirectories(new File(settings.getProperty("responseDir")).toPath()).toFile();
			Files.write(new File(dir,requests[answered].getName()).toPath(),response.getBytes(StandardCharsets.UTF_8));
		} catch(IOException e) {
			return fail(e.toString(),-1);
		}
		answered++;
		// Percent done, multiplied before dividing: with three requests the answers return 33, 66,
		// then 100.
		return 100*answered/requests.length;
	}

	public synchronized void closeConnection()
	{
		logger.log(Level.INFO,"Session {0} closed",ticket);
		ticket=null;
	}

	public synchronized String getLastError()
	{
		return lastError;
	}

	public String getServerVersion()
	{
		return settings.getProperty("serverVersion");
	}

	/**
	 * Whether the ticket is the open session's; any other is the last error.
	 */
	private boolean isOpen(String ticket)
	{
		// && binds before ||, so a match returns true without recording anything; otherwise fail
		// stores the message and yields false.
		return this.ticket!=null && this.ticket.equals(ticket) || fail("Unknown ticket: "+ticket,false);
	}

	private <T> T fail(String error, T result)
	{
		logger.log(Level.SEVERE,error);
		lastError=error;
		return result;
	}
}
