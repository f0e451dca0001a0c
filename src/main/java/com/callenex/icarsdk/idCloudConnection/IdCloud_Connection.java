/*
 * Runs idCloud requests off the main thread and reports each one to a delegate supplied by the
 * caller. checkIdCloud and processIdCloud validate their inputs and the stored license key and
 * report any problem straight to connectionDidCancel. Otherwise they start a CallWebServiceTask,
 * which calls the SOAP client in the background and, once done, hands off to processCheckResult or
 * processResult. Those map the client's error list and result string onto an IdCloud_Result and
 * call one delegate method. The instance fields hold the state of the current request, so a second
 * request on the same object replaces the state of one still running; a separate task downloads
 * PDF417 keys.
 */
package com.callenex.icarsdk.idCloudConnection;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.google.android.gms.analytics.Tracker;
import com.callenex.icarsdk.IcarSDK_Settings;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.newCapture.IcarImage;
import com.callenex.icarsdk.payment.IcarSDK_Manager;
import com.callenex.icarsdk.utils.IcarSDK_Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IdCloud_Connection {
	
	private IdCloud_Configuration m_IdCloud_Configuration = null;		//!< IdCloud Configuration
	private IdCloud_DataResult m_IdCloud_DataResult = null;				//!< IdCloud Data Result
	private IdCloud_LocalImages m_LocalImages = null;					//!< IdCloud local Images
	private IdCloud_Connection_Delegate m_Delegate = null;				//!< Delegate to handle events 
	private CallWebServiceTask m_CallWebServiceTask = null;				//!< Async Task
	/**
	 * Reused across requests: its error list is cleared at the start of each call and read again
	 * after the task finishes.
	 */
	private IdCloud_ClientSOAP m_IdCloud_ClientSOAP = new IdCloud_ClientSOAP();  //!< ref to the object ClientSOAP
	/**
	 * Chooses which SOAP call the background task makes and which result handler runs afterwards.
	 * The public entry points set it before the task starts.
	 */
	private boolean m_bCheck = false;									
	private Context m_Context;											//!< App context
	
	/**
	 * Static, so every connection instance shares these. tStart is set only by processIdCloud, and
	 * tDelta is the elapsed time that processResult reports to analytics.
	 */
	private static long tStart, tEnd, tDelta;
	
	/**
	 * Process result after idcloud connection
	 */
	private void processResult()
	{		
		// The raw XML response is saved through the data result first, so the caller's
		// IdCloud_DataResult getters can read it from within the delegate callback.
		IdCloud_Result result = new IdCloud_Result();		
		m_IdCloud_DataResult.saveData(m_IdCloud_ClientSOAP.mXMLResponse, m_Context);
		result.sizeRequest = m_IdCloud_ClientSOAP.mSizeRequest;
		result.sizeResponse = m_IdCloud_ClientSOAP.mSizeResponse;
		// Send to Google Analytics
		Tracker tracker = IcarSDK_Utils.initGA(m_Context, "UA-XXXXXXXX-X", false, false);		
		IcarSDK_Utils.sendGA(tracker, "CLOUD_CONNECTION", "RESULT", "TIME_CONNECTION", tDelta);
		IcarSDK_Utils.sendGA(tracker, "CLOUD_CONNECTION", "RESULT", "SIZE_REQUEST", m_IdCloud_ClientSOAP.mSizeRequest);
		IcarSDK_Utils.sendGA(tracker, "CLOUD_CONNECTION", "RESULT", "SIZE_RESPONSE", m_IdCloud_ClientSOAP.mSizeResponse);
		
		// Handle the errors in ProcessingError if we have errors
		if (m_IdCloud_ClientSOAP.mErrorList.size() != 0)
		{
			result.result = IdCloud_Result.IC_Result.ERROR;
			
			// Only the first error in the list decides the outcome; any later ones are ignored.
			IdCloud_ClientSOAP.Error e = m_IdCloud_ClientSOAP.mErrorList.get(0);
			result.error_code = String.valueOf(e.code);

			result.error_desc = e.description;	
			
			// Codes not tested here leave result.error as IdCloud_Result sets it, while
			// result.result is still ERROR. For example, 1003 maps to INVALID_XML, and 101, 113,
			// 1001 and 1014 all map to SERVER_CONNECTION_ERROR.
			if (e.code == 113 || e.code == 101)
				result.error = IdCloud_Result.IC_Error.SERVER_CONNECTION_ERROR;
			
			// Timeout errors
			if ((e.code == 1000) || (e.code == 1002)) {
				
				result.error = IdCloud_Result.IC_Error.SERVER_TIMEOUT;
				
			} else if (e.code == 1001)
			{
				result.error = IdCloud_Result.IC_Error.SERVER_CONNECTION_ERROR;
			}
			else if (e.code == 1003)
			{
				result.error = IdCloud_Result.IC_Error.INVALID_XML;
			}
			else if (e.code == 1013)
			{
				result.error = IdCloud_Result.IC_Error.INVALID_CONFIG;
			}
			else if (e.code == 1014)
			{
				result.error = IdCloud_Result.IC_Error.SERVER_CONNECTION_ERROR;
			}
			
			// Any error, whatever its code, goes to connectionDidCancel; connectionDidComplete is
			// reached only with an empty error list.
			m_Delegate.connectionDidCancel(result);
		} 
		else
		{
				
			// NO ERRORS: NO PROCESSING ERRORS
			// The status to call the delegate are
			// Result = "Ok" -> We have received information to start the analytics
			// Result = "NotCorrect" -> Some fields are not correct -verification error- . Do nothing
			// Result = "NotProcessed" -> There was an internal error. Tell the programmer
		
			if (m_IdCloud_ClientSOAP.mResult.compareTo("Ok") == 0)
			{
				// A result string other than the three compared here leaves result.result as
				// IdCloud_Result sets it, yet connectionDidComplete is still called.
				result.result = IdCloud_Result.IC_Result.OK;		
			}
			else if (m_IdCloud_ClientSOAP.mResult.compareTo("NotCorrect") == 0)
			{
				result.result = IdCloud_Result.IC_Result.NOT_CORRECT;
				// Only the NotCorrect and NotProcessed outcomes copy the client's warning into the
				// result.
				result.warning = m_IdCloud_ClientSOAP.mWarning;
			}
			else if (m_IdCloud_ClientSOAP.mResult.compareTo("NotProcessed") == 0)
			{
				result.result = IdCloud_Result.IC_Result.NOT_PROCESSED;
				result.warning = m_IdCloud_ClientSOAP.mWarning;			
			}
			
			// Notify the delegate
			m_Delegate.connectionDidComplete(result);
		}
	}

	/**
	 * process Check result
	 */
	private void processCheckResult()
	{
		// Scans every error. A 101, 102 or 113 stops the scan at once, while codes 1000 to 1004
		// let it continue, so the last one seen is reported. For example, errors [1001, 1003]
		// report 1003, and [1001, 113] report 113. Any other code is ignored.
		boolean bError = false;
		boolean bInvalidConfiguration = false;
		IdCloud_Result result = new IdCloud_Result();
		IdCloud_ClientSOAP.Error e;

		for (int i=0; i<m_IdCloud_ClientSOAP.mErrorList.size(); i++)
		{
			e = m_IdCloud_ClientSOAP.mErrorList.get(i);		
			if (e.code == 101 || e.code == 102 || e.code == 113) // SERVER_ERROR1
			{
				bError = true;
				result.error_desc = e.description;
				result.error_code = String.valueOf(e.code);
				break;
			}
			else if (e.code == 1000 || e.code == 1001 || e.code == 1002 || e.code == 1003 || e.code == 1004)
			{
				result.error_desc = e.description;
				result.error_code = String.valueOf(e.code);
				bInvalidConfiguration = true;
			}
		}
		
 		// Both failure flags give the same ERROR and SERVER_CONNECTION_ERROR; they differ only in
 		// which code and description were kept.
 		if (bError)
		{
			result.result = IdCloud_Result.IC_Result.ERROR;
			result.error = IdCloud_Result.IC_Error.SERVER_CONNECTION_ERROR;				
			m_Delegate.connectionDidCancel(result);
		}
		else if (bInvalidConfiguration)
		{
			result.result = IdCloud_Result.IC_Result.ERROR;
			result.error = IdCloud_Result.IC_Error.SERVER_CONNECTION_ERROR;				
			m_Delegate.connectionDidCancel(result);			
		}
		else {
			// An empty error list, or one holding only codes outside both groups, counts as a
			// successful check.
			result.result = IdCloud_Result.IC_Result.OK;
			m_Delegate.connectionDidComplete(result);
		}
	}
		
	/**
	 * AsyncTask to call the WebService
	 */
	static class CallWebServiceTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Static nested class, so it reaches the connection only through this field, which must be
		 * set before execute().
		 */
		boolean succeeded = false;
		public IdCloud_Connection connection;

		public CallWebServiceTask() {
		}
		
		@Override
		protected void onPreExecute() {
		}

		/**
		 * Calls idCloud in the background (check or process)
		 * */
		@Override
		protected Boolean doInBackground(Void... args) {

			// Runs on a worker thread and reads the connection's fields directly. The entry points
			// write those fields before execute(), and this class does not change them while the
			// task runs.
			if (connection.m_bCheck)
			{
				succeeded = connection.m_IdCloud_ClientSOAP.CheckIdCloud(connection.m_IdCloud_Configuration);
			}
			else
			{			
				// Test mode only adds a delay; ProcessIdCloud is still called with the same
				// configuration. The float is cut to whole milliseconds, so 1500.9 sleeps for 1500
				// ms.
				if(connection.m_IdCloud_Configuration.connectionTestMode.enableTestMode)
				{
					int sleepertime = (int) connection.m_IdCloud_Configuration.connectionTestMode.timeToResponse;
					SystemClock.sleep(sleepertime);
				}
				succeeded = connection.m_IdCloud_ClientSOAP.ProcessIdCloud(connection.m_IdCloud_Configuration, connection.m_LocalImages, connection.m_Context);
			}

			return succeeded;
		}

		/**
		 * After completing the background task, measure the elapsed time
		 * and process the result
		 * **/
		@Override
		protected void onPostExecute(Boolean succeeded) {

			// Calculate delta time
			tEnd = System.currentTimeMillis();
			// onPostExecute runs on the main thread, so both result handlers and the delegate
			// callbacks run there.
			tDelta = tEnd - tStart;
			
			if (connection.m_bCheck)
				connection.processCheckResult();
			else
				connection.processResult();		
		}

		/**
		 * Called if the task is cancelled
		 */
		@Override
		protected void onCancelled() {
		}

		protected void onDestroy() {
		}
	}	

	/**
	 * Each request gets one call to one of these methods. If validation fails, the call happens at
	 * once on the caller's thread. Otherwise it comes later on the main thread, after the task
	 * finishes.
	 */
	public interface IdCloud_Connection_Delegate {
        /**
         * Complete
         * @param result
         */
		void connectionDidComplete(IdCloud_Result result);

        /**
         * Cancel
         * @param result
         */
		void connectionDidCancel(IdCloud_Result result);
	}
	
	public IdCloud_Connection() {
	}
	
	/**
	 * Checks the access to the server and its availability
	 * @param idcloud_Configuration
	 * @param _delegate
	 */
	public void checkIdCloud(IdCloud_Configuration idcloud_Configuration, IdCloud_Connection_Delegate _delegate, Context _context)
	{		
		//Reset Error List
		m_IdCloud_ClientSOAP.mErrorList.clear();
		
		// Set before validation, so the task calls CheckIdCloud and processCheckResult handles the
		// outcome.
		m_bCheck = true;
		
		// Save delegate
		m_Delegate = _delegate;
		
		m_IdCloud_Configuration = idcloud_Configuration;
			
		// Validate the parameters	

		if (m_IdCloud_Configuration == null)
		{
			// A validation failure is reported at once and no task is started.
			IdCloud_Result result = new IdCloud_Result();
			result.error = IdCloud_Result.IC_Error.INVALID_CONFIG;			
			result.result = IdCloud_Result.IC_Result.ERROR;
			m_Delegate.connectionDidCancel(result);
		}
		else if (IcarSDK_Manager.getInstance().isValidIcarLicenseKey(IcarSDK_Settings.getInstance().getIcarLicenseKey(), _context) != IcarSDK_Settings.ICAR_LICENSE_KEY_RESULT.VALID_LICENSE ) {
			IdCloud_Result result = new IdCloud_Result();
			result.result = IdCloud_Result.IC_Result.ERROR;
			result.error  = IdCloud_Result.IC_Error.INVALID_ICAR_LICENSE_KEY;
			result.error_desc = "Invalid Icar license key";
			m_Delegate.connectionDidCancel(result);
		}
		else {
			
			// A new task is created for each call, since an AsyncTask instance can be executed
			// only once.
			m_CallWebServiceTask = new CallWebServiceTask();
			m_CallWebServiceTask.connection = this;
			m_CallWebServiceTask.execute();
		}
	}

    /**
     * Stamp all the zones in the cloud
     * @param idcloud_Configuration
     * @param idcloud_DataResult
     * @param idCloud_LocalImages
     * @param _delegate
     * @param _context
     */
	public void processIdCloud(IdCloud_Configuration idcloud_Configuration, IdCloud_LocalImages idCloud_LocalImages, IdCloud_Connection_Delegate _delegate, IdCloud_DataResult idcloud_DataResult, Context _context)
	{
		// Init time
		tStart = System.currentTimeMillis();
		
		// Context and data result are saved before validation because processResult needs both
		// after the task finishes. The start time above is taken first, so the elapsed time also
		// covers validation and the license check.
		m_Context = _context;
		
		m_IdCloud_DataResult = idcloud_DataResult;
		
		//Reset Error List
		m_IdCloud_ClientSOAP.mErrorList.clear();
		
		m_bCheck = false;
		
		// Save delegate
		m_Delegate = _delegate;

		// Save local images array
		m_LocalImages = idCloud_LocalImages;
		
		// Save config
		m_IdCloud_Configuration = idcloud_Configuration;
		
		// Validate the libraryParameters	
		if (m_IdCloud_Configuration == null)
		{
			// Checks run in this order, and the first failure wins: configuration, data result,
			// local images, back or front flagged, flagged files present on disk, license key.
			IdCloud_Result result = new IdCloud_Result();
			result.result = IdCloud_Result.IC_Result.ERROR;
			result.error = IdCloud_Result.IC_Error.INVALID_CONFIG;	
			result.error_desc = "Invalid Config (IdCloud_Configuration = null)";
			m_Delegate.connectionDidCancel(result);
		}
		else if (m_IdCloud_DataResult == null)
		{
			IdCloud_Result result = new IdCloud_Result();
			result.result = IdCloud_Result.IC_Result.ERROR;
			result.error = IdCloud_Result.IC_Error.INVALID_DATA_RESULT;	
			result.error_desc = "Invalid Data Result (IdCloud_DataResult = null)";
			m_Delegate.connectionDidCancel(result);
		}
		else if (idCloud_LocalImages == null)
		{
			IdCloud_Result result = new IdCloud_Result();
			result.result = IdCloud_Result.IC_Result.ERROR;
			result.error = IdCloud_Result.IC_Error.INVALID_LOCAL_IMAGES;	
			result.error_desc = "Invalid local images (IdCloud_LocalImages = null)";
			m_Delegate.connectionDidCancel(result);
		}
		else if ((idCloud_LocalImages.imageBackReadyToSend == false) && (idCloud_LocalImages.imageFrontReadyToSend == false)  )
		{
			// A face image alone is not enough to call the service; back or front must be flagged.
			IdCloud_Result result = new IdCloud_Result();
			result.result = IdCloud_Result.IC_Result.ERROR;
			result.error = IdCloud_Result.IC_Error.AT_LEAST_ONE_IMAGE_CAPTURED_TO_CALL_IDCLOUD;
			result.error_desc = "At least one Captured Image to call idcloud";
			m_Delegate.connectionDidCancel(result);
		}
		else
		{
			// Every flagged image, face included, must exist as a stored bitmap; one missing file
			// fails the whole call.
			boolean bAllImagesReadyToSendFound = true;
			
			if (idCloud_LocalImages.imageBackReadyToSend)
			{
				if (!IcarImage.existBitmapFile(_context, IcarCapture_Configuration.IcarCaptureImage.IMAGE_BACK))
						bAllImagesReadyToSendFound = false;
			}
			if (idCloud_LocalImages.imageFrontReadyToSend)
			{
				if (!IcarImage.existBitmapFile(_context, IcarCapture_Configuration.IcarCaptureImage.IMAGE_FRONT))
					bAllImagesReadyToSendFound = false;
			}
			if (idCloud_LocalImages.imageFaceReadyToSend)
			{
				if (!IcarImage.existBitmapFile(_context, IcarCapture_Configuration.IcarCaptureImage.IMAGE_FACE))
					bAllImagesReadyToSendFound = false;
			}
			
			if (!bAllImagesReadyToSendFound)
			{
				IdCloud_Result result = new IdCloud_Result();
				result.result = IdCloud_Result.IC_Result.ERROR;
				result.error = IdCloud_Result.IC_Error.IMAGES_READY_TO_SEND_NOT_FOUND;	
				result.error_desc = "Images Ready to send NOT FOUND";
				m_Delegate.connectionDidCancel(result);
			}
			else
			{		
				IcarSDK_Settings.ICAR_LICENSE_KEY_RESULT validLicense = IcarSDK_Manager.getInstance().isValidIcarLicenseKey(IcarSDK_Settings.getInstance().getIcarLicenseKey(), _context);
				if (validLicense != IcarSDK_Settings.ICAR_LICENSE_KEY_RESULT.VALID_LICENSE ) {
					IdCloud_Result result = new IdCloud_Result();
					result.result = IdCloud_Result.IC_Result.ERROR;
					result.error  = IdCloud_Result.IC_Error.INVALID_ICAR_LICENSE_KEY;
					result.error_desc = "Invalid Icar license key";
					m_Delegate.connectionDidCancel(result);
				} 
				else {			
					// Starts the task the same way as checkIdCloud, but with m_bCheck false, so
					// ProcessIdCloud and processResult run.
					m_CallWebServiceTask = new CallWebServiceTask();				
					m_CallWebServiceTask.connection = this;				
					m_CallWebServiceTask.execute();
				}
			}
		}
	}
	
	/**
	 * Stores the given key and expiry as defaults through the manager at once, then starts a
	 * background download that may set keys for this app. The caller receives no result from the
	 * download.
	 */
	public void synchronizePDF417WithKey(String myPdf417, String dateExp, Context _context)
	{
        IcarSDK_Manager.getInstance().setDefault_PDF417_Key(myPdf417,dateExp);
		SynchPDF synchPDF = new SynchPDF();
		synchPDF._context = _context;
		synchPDF.execute();
	}
	
	static class SynchPDF extends AsyncTask<Void, Void, Boolean> {		
		public Context _context;
	    public SynchPDF() {		
	    }		
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected Boolean doInBackground(Void... args) {
			// Downloads an XML license list and parses it into a DOM document on the worker
			// thread.
			try {
			    URL obj = new URL("https://downloads.example/FTP/mobile/license_mobile.xml");
			    URLConnection conn = obj.openConnection();

                // Build the XML parser
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	
			    //Using instance of the documentbuilderfactory
			    DocumentBuilder db = dbf.newDocumentBuilder();
			
			    // Get the response, Parse it, Get the node and its value
			    Document doc = db.parse(conn.getInputStream());
			    doc.getDocumentElement().normalize();
		
			    // Get the root node 1st
			    NodeList nodeLst = doc.getElementsByTagName("icarSDK_Mobile");
			    
			    // From the root node, get all the licensePDF417 node
			    nodeLst = doc.getElementsByTagName("licensePDF417");
			       
			    // A licensePDF417 element is used only if its bundleID equals this app's package
			    // name and its platform is Android. getAttribute returns an empty string for a
			    // missing attribute, so such elements never match. Each match calls setPDF417_Key,
			    // in document order.
			    for (int i=0; i<nodeLst.getLength(); i++) {
			    	Element nodePDF417 = (Element)nodeLst.item(i);	                      	
			        String myPDF417 = nodePDF417.getAttribute("key");
	                String mobilePlatform = nodePDF417.getAttribute("platform");
					String dateExp = nodePDF417.getAttribute("date");
	                String bundleID = nodePDF417.getAttribute("bundleID");

                    if (bundleID.compareTo(_context.getPackageName()) == 0)
                    {
	                    // Get the PDF417 key and its date for Android platform
	                    if (mobilePlatform.compareTo("Android") == 0) {
	                    	IcarSDK_Manager.getInstance().setPDF417_Key(myPDF417,dateExp,_context);
	                    }
                    }
			    }

			} catch (MalformedURLException mfue) {
			    // A malformed URL is rethrown as an unchecked exception. Any other failure, such
			    // as no network or bad XML, returns false, and onPostExecute ignores that value.
			    throw new RuntimeException(mfue);
			} catch (Exception e) {
			    e.getMessage();
			    e.printStackTrace();
			    return false;
			}
			
			return true;
		}

		@Override
		protected void onCancelled() {
		}

		protected void onDestroy() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
}
