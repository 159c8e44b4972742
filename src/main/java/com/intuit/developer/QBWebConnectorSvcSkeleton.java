/*
 * Exposes the QuickBooks Web Connector service operations: each method unwraps its request object,
 * delegates to the QBLifecycleUtil singleton, and wraps the result in the matching response type.
 * Authentication, request building, response handling, closing, error reporting and the server
 * version all come from that singleton. The class itself keeps only a static logger, so any
 * per-session state lives behind QBLifecycleUtil.getInstance(). The ticket is read from the
 * sendRequestXML, receiveResponseXML and closeConnection requests, but only the first two pass it
 * on. connectionError and clientVersion do not call the singleton and build their replies locally.
 */
package com.intuit.developer;

import com.manageengine.mspdesk.integ.qb.util.QBLifecycleUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *  QBWebConnectorSvcSkeleton java skeleton for the axisService
 */
public class QBWebConnectorSvcSkeleton implements QBWebConnectorSvcSkeletonInterface
{
	
	/**
	 * Assigned once in the static block when the class is initialised, so the INFO message marks
	 * the first use of this service class rather than each call.
	 */
	private static Logger logger=null;
 	static {
 		logger=Logger.getLogger(QBWebConnectorSvcSkeleton.class.getName());
 		logger.log(Level.INFO,"QBWebConnectorSvcSkeleton loaded");
 	}
     /**
         * Auto generated method signature
         * 
                                     * @param authenticate
         */

    public com.intuit.developer.AuthenticateResponse authenticate
            (
                    com.intuit.developer.Authenticate authenticate
            )
    {
       logger.log(Level.FINE,"Entering authentication");
       String username = authenticate.getStrUserName();
       String password = authenticate.getStrPassword();
       // The user name and password go to the singleton exactly as received, and the returned
       // array becomes the authenticate result unchanged. Any ticket or status it carries is
       // produced there, not here.
       ArrayOfString array=QBLifecycleUtil.getInstance().authenticate(username, password);
       //create the result and send back to the Web Connector
       AuthenticateResponse response=new AuthenticateResponse();
       response.setAuthenticateResult(array);
       logger.log(Level.FINE,"Authentication done: {0}",array);
       return response;
    }
     /**
         * Auto generated method signature
         * 
                                     * @param sendRequestXML
         */

    public com.intuit.developer.SendRequestXMLResponse sendRequestXML
            (
                    com.intuit.developer.SendRequestXML sendRequestXML
            )
    {
        logger.log(Level.INFO,"Quick Books - Entering into the function sendRequestXML()");
        // The HCP response is only logged at FINE level. It is not forwarded, so only the ticket
        // reaches QBLifecycleUtil.sendRequestXML.
        String hcpResponse=sendRequestXML.getStrHCPResponse();
        logger.log(Level.FINE,"HCPResponse: {0}",hcpResponse);
        String ticket=sendRequestXML.getTicket();
        // Whatever string the singleton builds for this ticket is returned to the Web Connector as
        // the request XML without changes.
        String returnXMLString = QBLifecycleUtil.getInstance().sendRequestXML(ticket);
        //create the result and send back to the Web Connector
        SendRequestXMLResponse response=new SendRequestXMLResponse();
        response.setSendRequestXMLResult(returnXMLString);
        logger.log(Level.INFO,"Exiting from the function sendRequestXML()");
        logger.log(Level.FINE,"Request XML is: {0}",returnXMLString);
        
        return response;
    }
     /**
         * Auto generated method signature
         * 
                                     * @param receiveResponseXML
         */

    public com.intuit.developer.ReceiveResponseXMLResponse receiveResponseXML
            (
                    com.intuit.developer.ReceiveResponseXML receiveResponseXML
            )
    {
        logger.log(Level.INFO,"Entering into the function receiveResponseXML()");
        String ticket=receiveResponseXML.getTicket();
        String hresult=receiveResponseXML.getHresult();
        String message=receiveResponseXML.getMessage();
        // All four values, including the full response XML, are handed to setResponseXML together
        // with the ticket. Here they are used only for FINE logging.
        String response=receiveResponseXML.getResponse();
        logger.log(Level.FINE,"HResult: "+hresult);
        logger.log(Level.FINE,"Message: "+message);
        logger.log(Level.FINE,"Response XML====>");
        logger.log(Level.FINE,response);         
        
        // The integer comes back unchanged as the receiveResponseXML result and is also logged as
        // the progress value. This class applies no range check to it.
        int returnProgress = QBLifecycleUtil.getInstance().setResponseXML(ticket, hresult, message, response);

        //create the result and send back to the Web Connector        
        ReceiveResponseXMLResponse xmlResponse=new ReceiveResponseXMLResponse();
        xmlResponse.setReceiveResponseXMLResult(returnProgress);
        logger.log(Level.INFO,"Exiting from the function receiveResponseXML() with progress="+returnProgress);
        return xmlResponse;
    }
     /**
         * Auto generated method signature
         * 
                                     * @param closeConnection
         */

    public com.intuit.developer.CloseConnectionResponse closeConnection
            (
                    com.intuit.developer.CloseConnection closeConnection
            )
    {
    	// The ticket is only logged. closeConnection is called without it, so the close acts on
    	// whatever the singleton holds and not on this ticket.
    	logger.log(Level.INFO,"Entering into function closeConnection(). Ticket = "+closeConnection.getTicket());
        QBLifecycleUtil.getInstance().closeConnection();
        CloseConnectionResponse response=new CloseConnectionResponse();
        // The reply is the fixed text "OK" whatever happened in QBLifecycleUtil.closeConnection.
        // An exception from that call would propagate before this line is reached.
        response.setCloseConnectionResult("OK");
        logger.log(Level.INFO,"Returning from closeConnection");
        return response;
        
    }
     /**
         * Auto generated method signature
         * 
                                     * @param getLastError
         */

    public com.intuit.developer.GetLastErrorResponse getLastError
            (
                    com.intuit.developer.GetLastError getLastError
            )
    {
    	logger.log(Level.INFO,"Entering function getLastError");
    	GetLastErrorResponse response= new GetLastErrorResponse();
    	// The error text is taken directly from the singleton. This class does not record errors
    	// itself, so the message reflects only what QBLifecycleUtil has stored.
    	response.setGetLastErrorResult(QBLifecycleUtil.getInstance().getLastError());
    	logger.log(Level.INFO,"Returning from getLastError");
    	return response;
        
    }
     /**
         * Auto generated method signature
         * 
                                     * @param connectionError
         */

    public com.intuit.developer.ConnectionErrorResponse connectionError
            (
                    com.intuit.developer.ConnectionError connectionError
            )
    {
    // Returns an empty response object, so the Web Connector gets an empty result for this call. The
    // failure is only logged here and is not passed on to QBLifecycleUtil.
    logger.log(Level.SEVERE,"Error in connection");       
        return new ConnectionErrorResponse();
    }
     /**
         * Auto generated method signature
         * 
                                     * @param serverVersion
         */

    public com.intuit.developer.ServerVersionResponse serverVersion
            (
                    com.intuit.developer.ServerVersion serverVersion
            )
    {
    	logger.log(Level.INFO,"Server Version called");
    	ServerVersionResponse resp = new ServerVersionResponse();
    	// The version string comes from the singleton. The incoming ServerVersion object is not
    	// read.
    	resp.setServerVersionResult(QBLifecycleUtil.getInstance().getServerVersion());
        return resp;
    }
     /**
         * Auto generated method signature
         * 
                                     * @param clientVersion
         */

    public com.intuit.developer.ClientVersionResponse clientVersion
            (
                    com.intuit.developer.ClientVersion clientVersion
            )
    {
       String strVersion=clientVersion.getStrVersion();
       logger.log(Level.INFO,"Client Version: {0}",strVersion);
       ClientVersionResponse resp=new ClientVersionResponse();
       // The reported client version is only logged. The result is always the empty string, so no
       // version value is ever checked or rejected here.
       resp.setClientVersionResult("");
       return resp;
    }

}
