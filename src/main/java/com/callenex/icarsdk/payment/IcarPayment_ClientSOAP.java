/*
 * A SOAP client that sends one purchase request to a licence server and records the outcome in
 * mPaymentResult. buyProcess stores the unique id, builds the request from the configuration,
 * picks a plain HTTP or a client-certificate HTTPS transport by the URL scheme and reads the
 * "result" field of the reply. Exceptions are mapped to error results, and some failures are
 * retried once. The unique id and the result object are instance state, so one instance handles
 * one call at a time.
 */
package com.callenex.icarsdk.payment;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.callenex.icarsdk.idCloudConnection.IdCloud_Configuration;
import com.callenex.icarsdk.payment.IcarPayment_Manager.ICAR_CaptureProcess;
import com.callenex.icarsdk.payment.IcarPayment_Result.IP_Error;
import com.callenex.icarsdk.payment.IcarPayment_Result.IP_Result;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.KeepAliveHttpTransportSE;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;
import org.xmlpull.v1.XmlPullParserException;

class IcarPayment_ClientSOAP {

	// Server Constants
	public static final String METHOD_NAME = "mobile_buy_process";
	/**
	 * Path appended to the configured server address to form the endpoint.
	 */
	public static final String SERVER_URL = "/license.php";
	/**
	 * Prefixed with the configured server address at call time to form the SOAPAction value.
	 */
	public static final String SOAP_ACTION = "/"+METHOD_NAME;
	
	
	// Result of the payment call
	public IcarPayment_Result mPaymentResult;
	/**
	 * Set by buyProcess and read by PrepareSoapMessage, so it must be assigned before the message
	 * is built.
	 */
	private String m_UniqueID = "";

	public IcarPayment_ClientSOAP() {
		mPaymentResult = new IcarPayment_Result();
	}
	
	/**
	 * Returns Base64 text that buyProcess decodes and loads as a PKCS12 client keystore for the
	 * HTTPS branch.
	 */
	public String getP12(){
		/*
		 THIS STRING CONTAINS THE P12 STREAM AND IT'S NECESSARY TO KNOW IT'S CONTENT AND PASSWORD
		 TO ACCESS THE PAYMENT SERVER
		 */
		String p12 = "MIIIQgIBAzCCB/4GCSqGSIb3DQEHAaCCB+8EggfrMIIH5zCCA8AGCSqGSIb3DQEHAaCCA7EEggOtMIIDqTCCA6UGCyqGSIb3DQEMCgECoIICtjCCArIwHAYKKoZIhvcNAQwBAzAOBAjG50mO9/pKqgICB9AEggKQBzZkVNCMyNt9nFB+FUynTDoNHHz2cChUHr9pKTcbIt+bOS50uUluimipcs9y2iCgx/c6ZcdmRADBls5T/feFCETlXBtuhVZvZK/nq5TLCYfBWlHyEhbtqyRvs8c49x35B3HSny0M5c9IK0ee3Gufqq7g/AuqMLTeOX0B3gex6CFS23IzNS1bC6U27KDmMkKv6dJmxgWTVK+djHtBpB6TFOiT8d9Qw1YFgi+7o5uevztwhF/3kKZ8EszN34zNKtoTcVA/J2E8ZwPVgNLZ6RpF6mYPhMI/4pDGSZX6g14nt54yEyA+IVqdn3N7kDKDEDSQZ+B1ya+9QpUutxVwiFcWQvoDDC2L/BL/bJa2aT9wZn02q9Zx4eWcfRDHxjrO7Xum4ZpGHx5+F4UMVZI+T+QYZn6MTk3ALFavZyDMxpWeJ07oHvFkTSIkO5n4BLI3iPjkNiSUugugbXxVhGtjlysAYWw4jpAym+D6EmkPTqMxkzuVizAUz/2Z1T0hfnMxtaIowhwlPKjQ3GCl4dSwKQ9qMygEVBl7rqjo7S3jHkVgDd/O7OS33JMdWX/BY0dk01cA4EBFa0a5+6DPBnZffHF9UJVK5cvu5KFXY8XFmuo/OQQVsk8+h2konxV4Gy+mdwRupLW3etJWYAghPNQ8llYO8iuIPaACjFiEaIEkcAIkNxhBXt4Cqk09Gl0U7AKSemP4bAblKeVvDJZd0btgZea9kpxfTyZ9/qbTob2OUrkh3J15dq7phsbNydnIMhM4uzzcTQ9tkGh7zyd6Fnw9A5KiI+Xr3oQgfghxjPnyWip8s3ARwEE/WBFNHD1oQTlhD4O/IoERGArqDskdsV+AMImKKo63lKTH4jmOM8slmncb8yMxgdswEwYJKoZIhvcNAQkVMQYEBAEAAAAwXQYJKwYBBAGCNxEBMVAeTgBNAGkAYwByAG8AcwBvAGYAdAAgAFMAdAByAG8AbgBnACAAQwByAHkAcAB0AG8AZwByAGEAcABoAGkAYwAgAFAAcgBvAHYAaQBkAGUAcjBlBgkqhkiG9w0BCRQxWB5WAFAAdgBrAFQAbQBwADoAYwBmAGQANgBkADkAMwA3AC0AYwA3ADEANAAtADQANwBjADAALQBiAGIANQA5AC0AMQAwADAANwA1ADAAMwBkADgAZgBkADgwggQfBgkqhkiG9w0BBwagggQQMIIEDAIBADCCBAUGCSqGSIb3DQEHATAcBgoqhkiG9w0BDAEGMA4ECDYG1S3MiUchAgIH0ICCA9ha4d0WPnp9PKF4D8r7Sqizk+dK5ZSI8JKA7+C41o3y5tiQvf3hGWLCZQWTSR2HLUjCQ1kYqRQfvZLmWPDvXifHj2uejZLM2Rjg7Vw1z4kYepMczDp2PGYoi8cbXH6WGLFaLGVDuMTNI+VfjvdzSK4jg2gvba1q9bnHsYLWo7GkLh7zCwyZ1WZmSgTtszjYPv8R9bKTNf6ToE8jrunr/g+OO85knLBtfWKTL49sAKucEx8Q2rIR4qVg0WUYk7S92K4ofeTPkS8YWtt4/qTFCQW7qdWBGDNripRSP/o1qEr27g7Bhnq0bmjOOfiLZEdtxX6ruCNqsDLDB5/ECgjBjHL/qkYWplS9aH2lDLT5Ssl+E5T4oLL41xYKGq8H7NS4BynFo6Y1MSKnUgHrYc38zTWFHC+OTsAblcpABA2YP3cXe0OqEBImMMXHpecg5R2sQn/c6TCWjkM5ahZGr514JpD2j+GUoUImitsJ5b3fj+kE7zqUedTTzZ55dzYo7CVO8t1109Zs6FjlnaCtGt1SR3Tmmm6XueG0ubFzFDlqFEOLhXaI3eIFbTlDbH8r9pLCs8Hi0iSd5aNb93h/H0vaCsWE6ad02u778qgLv8fDDLiWrcC8vXtZwBAPi5djU6Hs1k8kwM9IEC5abQ9ZQ55sbRuN/bMgiO0v2S++0JwyOl1ew4UhW9+5NO0RRSe63Q0WfEaWFBowjzKrQxqqfmqLd1/f9uKjG8tTlNvY3EXd3Q1H8C6h4hEc8uLWE1jWpGQ/rHFzNFo46YF99c8I3UDqt5v2bDQDlRmxtjHx+2waRKLr8B9OR8QzL2md0kNoNU9Fsi8Ej9BiwcF92X4IPorIZ43eTmF5pNE+tDvRw7/7Rgc5/qC0IkSKJP1fDV5U1CWaKFI0g56L+w6aln6BoKkNWVOPlQMqrQDMVE4Khg0qDH0nkKpwTeh0v9Euk6OnBuFkxmjv6C/u26cxlaXPcFQBXihtqIZR1USuCVY907ho3bm8sBPQP+0OSo+PTK0HDOOAFbXHyTWg4IT1K1Ft5cwWlI90g2BCr4V4DTD/pNu9QZVy3OdLYFXcUIRCt3j2C8RcCWaSUNQpiOORHxj3AerxjZERLUy6O0AsMstBHDf0tr2eFU9l+DyyjkNxboB6URQeNK/I22Ejk9fwlaTEcSF2IfqV/Tqy80J757G1d4peegb6uATes7VgQhUQ8zPtQNGhexuCizUHj/QdwYc5DGgf+05d0v+6LqqpDlHKRUAL8Un5eZS3rMW0Er++R75Ecz3Ws9Ft02V+6WemBExZ2c0rP+qj8P0wbHswkcMwOzAfMAcGBSsOAwIaBBQ3VSH9UIjjAt4Bq0BHUPpsMFCpTAQUK/1JZ2SDbJaZdL+rTqBWNSW6n5QCAgfQ";
		return p12;
	}
	
	
	/**
	 * Returns true only when the server's result is exactly "OK"; every other outcome sets an
	 * error in mPaymentResult and returns false.
	 */
	public boolean buyProcess(IcarPayment_Configuration _config, String uniqueID,Context _context){
		// set Unique ID before the SOAP call.
		
		m_UniqueID = uniqueID;
		
		// Create message.
		SoapObject cRequest = PrepareSoapMessage(_config);
		
	    // A SOAP 1.1 envelope built once and reused for both attempts.
	    SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
	            SoapEnvelope.VER11);
	    soapEnvelope.dotNet = true;
	    soapEnvelope.setOutputSoapObject(cRequest);
		soapEnvelope.enc = "UTF-8";
		soapEnvelope.implicitTypes = true;
		soapEnvelope.setAddAdornments(false);
		
		// Up to two attempts; only an IO error allows a retry
		int Ntries = 2;
		// Trace: 2>0 passes and leaves 1; after an IOException 1>0 passes and leaves 0; a second
		// IOException fails 0>0, so the loop ends and false is returned.
		while ((Ntries--) > 0){
			try {
				boolean result = false;
				
				// The URL is parsed only to read the scheme and host; the port comes separately
				// from server_port. A non-numeric port throws NumberFormatException, which none of
				// these catch clauses handles.
				URL url = new URL(_config.server_url+SERVER_URL);
				int port = Integer.parseInt(_config.server_port);
				
				// A scheme other than http or https makes no call here, and the envelope's
				// response is read straight away.
				if(url.getProtocol().equals("http"))
				{
					KeepAliveHttpTransportSE  Htransport;
					// The endpoint is the server address, a colon, the port and "/license.php",
					// for example the host with ":443/license.php".
					Htransport = new KeepAliveHttpTransportSE (_config.server_url+":"+port+SERVER_URL,
						_config.server_Timeout);
					
					Htransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					
					Htransport.call(_config.server_url+SOAP_ACTION, soapEnvelope);
					
					// debug is never set in this class, so dumps are written only if it is enabled
					// elsewhere.
					if (Htransport.debug){
						DumpSoap(Htransport);
					}
	
				}else if(url.getProtocol().equals("https"))
				{
					KeepAliveHttpsTransportSE Htransport;
					// The HTTPS endpoint uses host and port from the configuration, with the path
					// "/sslClientAuth/license.php", for example port 443.
					Htransport = new KeepAliveHttpsTransportSE(url.getHost(),port,"/sslClientAuth"+SERVER_URL,
							_config.server_Timeout);
					
					Htransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					
					KeyManager[] keyManagers=null;
					// This block allow us to load Java Keys to server
					try {
					    // load(null, null) initialises an empty keystore, and the next load
					    // replaces its contents from the decoded stream.
					    java.security.KeyStore client = java.security.KeyStore.getInstance("PKCS12");
					    client.load(null,null);
					    
					    byte[] message = Base64.decode(getP12(), Base64.DEFAULT);
					    
					    InputStream input = new ByteArrayInputStream(message);
					    
					    // The keystore password comes from IcarSDK_Manager.getConfig, keyed by the
					    // string shown; the same value unlocks the private key below.
					    client.load(input, IcarSDK_Manager.getInstance().getConfig("zEvZezY1K+fXSzNU6UB8/vWo6joWeCOMVEUaCFnMHVIulFP6H+qiDh5yzIxlKNEJCUgTwEhuDWBAiTBbHZLJas==").toCharArray()); // provide certificate password
					   
					    KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("X509");
					    keyManagerFactory.init(client, IcarSDK_Manager.getInstance().getConfig("zEvZezY1K+fXSzNU6UB8/vWo6joWeCOMVEUaCFnMHVIulFP6H+qiDh5yzIxlKNEJCUgTwEhuDWBAiTBbHZLJas==").toCharArray()); // provide certificate password
					    keyManagers = keyManagerFactory.getKeyManagers();		    
					    System.out.println( "I have loaded [" +client.size() + "] certificates");
					} catch (Exception e) {/* ignore*/}
					
					// This block allow us to configure SSL connection
				    SSLContext sc = null;
					try {
						sc = SSLContext.getInstance("TLS");
					} catch (NoSuchAlgorithmException e1) {
						e1.printStackTrace();
					}
					try {
						// Default trust managers validate the server certificate
						sc.init(keyManagers, null, null);
					} catch (KeyManagementException e) {
						e.printStackTrace();
					}
				    // The default socket factory applies to the whole process, so every later
				    // HttpsURLConnection also uses this context and client key.
				    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
					    
					Htransport.call(_config.server_url+SOAP_ACTION, soapEnvelope);
	
					if (Htransport.debug){
						DumpSoap(Htransport);
					}
				}
	
				SoapObject sResponse = null;
				
				// ksoap2 reports a SOAP fault as SoapFault, an IOException subclass, so a fault
				// reply goes to the IOException handler and allows the retry.
				sResponse = (SoapObject) soapEnvelope.getResponse();
				
				result = AnalyzeDataDocument_Payment(sResponse);
				
				// Any parsed reply ends the loop, so a non-"OK" result is never retried.
				return result;
	
	
			}catch (MalformedURLException e) {
				Log.e("MALFORMED URL EXCEPTION",e.toString());
				mPaymentResult.result = IP_Result.ERROR;
				mPaymentResult.error_desc = "Malformed URL Exception";
				mPaymentResult.error = IP_Error.SERVER_CONNECTION;
				// Setting the counter to 0 makes the next loop test fail, so no further attempt is
				// made.
				Ntries = 0;
			} catch (SocketTimeoutException e) {
				Log.e("SOCKET TIMEOUT",e.toString());
				mPaymentResult.result = IP_Result.ERROR;
				mPaymentResult.error_desc = "TimeOut";
				mPaymentResult.error = IP_Error.SERVER_CONNECTION;
				Ntries = 0;
			} catch (IOException e) {
				Log.e("IO EXCEPTION",e.toString());
				mPaymentResult.result = IP_Result.ERROR;
				mPaymentResult.error_desc = "IO Exception";
				// This is the only handler that leaves Ntries unchanged, so a general IO failure
				// is the one case that gets a second attempt.
				mPaymentResult.error = IP_Error.SERVER_CONNECTION;
			} catch (XmlPullParserException e) {
				mPaymentResult.result = IP_Result.ERROR;
				mPaymentResult.error_desc = "Xml Pull Parser Exception";
				mPaymentResult.error = IP_Error.SERVER_CONNECTION;
				Log.e("XML PULL EXCEPTION",e.toString());
				// A malformed reply is not retried.
				Ntries = 0;
			}
		}
	    // Reached only when every attempt ended in one of the caught exceptions.
	    return false;
		
	}
	
	/**
	 * Always returns true; the client holds no connection between calls.
	 */
	public boolean shutdown (){
		return true;
	}
	
	 protected SoapObject PrepareSoapMessage(IcarPayment_Configuration _config) {

		// The configured server address doubles as the SOAP namespace of the request element.
		SoapObject cRequest = new SoapObject(_config.server_url,METHOD_NAME);
		
		// Set input data
		cRequest.addProperty("user_name", _config.user);
		cRequest.addProperty("company", _config.company);
		cRequest.addProperty("password", _config.password);
		// A null process throws NullPointerException in toProcessName's switch.
		cRequest.addProperty("process_name",toProcessName( _config.process));
		cRequest.addProperty("amount", _config.ammount);
		cRequest.addProperty("platform", "ANDROID");
		IdCloud_Configuration config = new IdCloud_Configuration();
		// sdk_version comes from the static getVersion, not from the local instance.
		cRequest.addProperty("sdk_version", IdCloud_Configuration.getVersion());
		cRequest.addProperty("hardware_version", IcarSDK_Manager.getInstance().getHardwareVersion());
		cRequest.addProperty("software_version", IcarSDK_Manager.getInstance().getSoftwareVersion());
		// Empty unless buyProcess has set the unique id first.
		cRequest.addProperty("unique_id",m_UniqueID);
		
		return cRequest;
	}
	 
	 /**
	  * Maps the capture mode to the server's process name; NONE sends an empty string.
	  */
	 String toProcessName(ICAR_CaptureProcess process){
		 String string = "";
		 switch (process) {
			case CAPTURE_IMAGE:
				string = "IMAGE";
				break;
			case CAPTURE_MRZ:
				string = "MRZ";
				break;
			case CAPTURE_PDF417:
				string = "PDF417";
				break;
			case NONE:
				string = "";
				break;
		}
		return string;
	 }
	
	/* Check the SOAP document */
	protected boolean AnalyzeDataDocument_Payment(SoapObject dataDocument) {
		
		String result = dataDocument.getPropertySafelyAsString("result");
		
		boolean paymentOK;
		// compareTo equal to 0 means an exact, case-sensitive match, so "ok" counts as a failure.
		if(result.compareTo("OK")==0){
			mPaymentResult.result = IP_Result.BOUGHT;
			paymentOK = true;
		}else{
			mPaymentResult.result = IP_Result.ERROR;
			mPaymentResult.error = IP_Error.SERVER_CONNECTION;
			// The server's own result text becomes the error description.
			mPaymentResult.error_desc = dataDocument.getPropertySafelyAsString("result");
			paymentOK = false;
		}
		
		return paymentOK;
	}
	
	 /**
	  * Writes the last request and response XML of the HTTPS transport to requestDump.xml and
	  * responseDump.xml in the public Pictures directory, overwriting earlier dumps. The overload
	  * below does the same for the plain HTTP transport.
	  */
	 protected void DumpSoap(KeepAliveHttpsTransportSE aht)
	 {
		 
		 String requestDump = aht.requestDump;
		 
		 try {
			File root = new File(Environment.getExternalStoragePublicDirectory(
	                    Environment.DIRECTORY_PICTURES), "requestDump.xml");
			FileOutputStream requestFile = new FileOutputStream(root);
			requestFile.write(requestDump.getBytes());
			requestFile.close();
			
			String responseDump = aht.responseDump;
			
			root = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "responseDump.xml");
			FileOutputStream responseFile = new FileOutputStream(root);
			responseFile.write(responseDump.getBytes());
			responseFile.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		
	 }
	 
	 /**
	  * Same dump for the plain HTTP transport; the two overloads differ only in parameter type.
	  */
	 private void DumpSoap(KeepAliveHttpTransportSE aht)
	 {
		 
		 String requestDump = aht.requestDump;
		 
		 try {
			File root = new File(Environment.getExternalStoragePublicDirectory(
	                    Environment.DIRECTORY_PICTURES), "requestDump.xml");
			FileOutputStream requestFile = new FileOutputStream(root);
			requestFile.write(requestDump.getBytes());
			requestFile.close();
			
			String responseDump = aht.responseDump;
			
			root = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "responseDump.xml");
			FileOutputStream responseFile = new FileOutputStream(root);
			responseFile.write(responseDump.getBytes());
			responseFile.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
		
	 }

}
