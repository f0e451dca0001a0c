/*
 * Runs one purchase or return of capture-process credits at a time. buyProcess and returnProcesses
 * check their input and the SDK license key, take their own copy of the configuration, then start
 * CallWebServiceTask, which calls the SOAP client off the main thread. When the task finishes,
 * processBuyResult clears the running flag. On success it adds the configured amount to the
 * locally stored counter before it notifies the delegate. Every validation failure is reported at
 * once through paymentDidCancel, so delegates must handle both outcomes.
 */
package com.callenex.icarsdk.payment;

import android.content.Context;
import android.os.AsyncTask;

import com.callenex.icarsdk.IcarSDK_Settings;

public class IcarPayment_Manager
 {
	
	public enum BundleMode
	{
		PREPAYMENT,
		FLAT_FEE,
		NONE
	}
	
	public enum ICAR_CaptureProcess
	{
	    CAPTURE_IMAGE, CAPTURE_MRZ, CAPTURE_PDF417, NONE
	}
	
	public interface IcarPayment_Delegate
	{
	    void paymentDidCancel(IcarPayment_Result result);
	    void paymentDidComplete(IcarPayment_Result result);
	}
	
	private IcarPayment_Delegate m_Delegate = null;
	private CallWebServiceTask   m_CallWebServiceTask = null;
	private IcarPayment_Configuration m_IcarPayment_Configuration = null;
	private IcarPayment_ClientSOAP m_IcarPayment_ClientSOAP = null;
	private Context m_Context = null;
	private String m_UniqueID = "";
	/**
	 * True from the moment a web service task starts until processBuyResult runs; while it is set,
	 * new requests are refused with PENDING_TRANSACTION.
	 */
	private Boolean m_bRunningProcess = false;
	
	
	public IcarPayment_Manager()
	{
		m_IcarPayment_ClientSOAP = new IcarPayment_ClientSOAP();
	}
	
	//This is the callback of the web service
	public void processBuyResult()
	{
		// Called from onPostExecute on the main thread. The flag is cleared first, so the delegate
		// may start another request from inside its callback. A result of ERROR leaves the stored
		// counter unchanged.
		m_bRunningProcess = false;
		
		if (m_IcarPayment_ClientSOAP.mPaymentResult.result == IcarPayment_Result.IP_Result.ERROR)
			m_Delegate.paymentDidCancel(m_IcarPayment_ClientSOAP.mPaymentResult);
		else
		{
			ICAR_CaptureProcess _what  = m_IcarPayment_Configuration.process;
			int _ammount = m_IcarPayment_Configuration.ammount;
			// The stored counter moves by the configured amount: a purchase of 10 adds 10, and a
			// return, whose amount is the negated counter, brings it back to 0.
			IcarSDK_Manager.getInstance().addProcessCounter(_what, _ammount, m_Context);	
			
			m_Delegate.paymentDidComplete(m_IcarPayment_ClientSOAP.mPaymentResult);
		}
	}
	
	public int getProcessCounter(ICAR_CaptureProcess _type, Context _context)
	{
		return IcarSDK_Manager.getInstance().getProcessCounter(_type, _context);
	}
	
    public void buyProcess(IcarPayment_Configuration _conf, IcarPayment_Delegate delegate, Context _context)
	{
		if (m_bRunningProcess)
		{
			IcarPayment_Result result = new IcarPayment_Result();
			result.error = IcarPayment_Result.IP_Error.PENDING_TRANSACTION;
			result.result = IcarPayment_Result.IP_Result.ERROR;
			// The refusal goes to the delegate of the request still running, because m_Delegate
			// has not been replaced yet.
			m_Delegate.paymentDidCancel(result);
			
			return;
		}
		
		m_Context  = _context;
		m_Delegate = delegate;
		
		if (_conf == null)
		{
			IcarPayment_Result result = new IcarPayment_Result();
			result.result = IcarPayment_Result.IP_Result.ERROR;
			result.error = IcarPayment_Result.IP_Error.INVALID_CONFIG;
			m_Delegate.paymentDidCancel(result);
			
			return;
		}
		
		// From here on the request uses a new IcarPayment_Configuration built from _conf; the
		// background task reads this field, not the caller's object.
		m_IcarPayment_Configuration = new IcarPayment_Configuration(_conf);
		
		if (IcarSDK_Manager.getInstance().isValidIcarLicenseKey(IcarSDK_Settings.getInstance().getIcarLicenseKey(), _context) != IcarSDK_Settings.ICAR_LICENSE_KEY_RESULT.VALID_LICENSE)
		{
			IcarPayment_Result result = new IcarPayment_Result();
			result.result = IcarPayment_Result.IP_Result.ERROR;
			result.error = IcarPayment_Result.IP_Error.INVALID_ICAR_LICENSE_KEY;
			result.error_desc = "Invalid Icar license key";
			m_Delegate.paymentDidCancel(result);
			
			return;
		}
		
		// Zero and negative amounts are rejected for purchases; only returnProcesses sends a
		// negative amount.
		if (m_IcarPayment_Configuration.ammount <= 0)
		{
			IcarPayment_Result result = new IcarPayment_Result();
			result.result = IcarPayment_Result.IP_Result.ERROR;
			result.error = IcarPayment_Result.IP_Error.INVALID_AMMOUNT;
			m_Delegate.paymentDidCancel(result);
			
			return;
		}
		
		m_bRunningProcess = true;
		// Each request gets a fresh ID from getUniqueID, which is sent with the web service call.
		m_UniqueID = IcarSDK_Manager.getInstance().getUniqueID();
		
		m_CallWebServiceTask = new CallWebServiceTask();
		m_CallWebServiceTask.connection = this;
        // AsyncTask.execute must be called on the main thread. connection has to be set before
        // execute, because doInBackground reads everything through it.
        m_CallWebServiceTask.execute();
	}
    
   
    /**
     * Returns all remaining credits for the configured process. No amount check is done here,
     * because the amount is replaced by the negated stored counter.
     */
    public void returnProcesses(IcarPayment_Configuration _conf, IcarPayment_Delegate delegate, Context _context)
	{
		if (m_bRunningProcess)
		{
			IcarPayment_Result result = new IcarPayment_Result();
			result.error = IcarPayment_Result.IP_Error.PENDING_TRANSACTION;
			result.result = IcarPayment_Result.IP_Result.ERROR;
			result.error_desc = "Pending transaction";
			m_Delegate.paymentDidCancel(result);
			
			return;
		}
		
		m_Context  = _context;
		m_Delegate = delegate;
		
		if (_conf == null)
		{
			IcarPayment_Result result = new IcarPayment_Result();
			result.error = IcarPayment_Result.IP_Error.INVALID_CONFIG;
			m_Delegate.paymentDidCancel(result);
			
			return;
		}
		
		if (IcarSDK_Manager.getInstance().isValidIcarLicenseKey(IcarSDK_Settings.getInstance().getIcarLicenseKey(), _context) != IcarSDK_Settings.ICAR_LICENSE_KEY_RESULT.VALID_LICENSE)
		{
			IcarPayment_Result result = new IcarPayment_Result();
			result.result = IcarPayment_Result.IP_Result.ERROR;
			result.error = IcarPayment_Result.IP_Error.INVALID_ICAR_LICENSE_KEY;
			result.error_desc = "Invalid Icar license key";
			m_Delegate.paymentDidCancel(result);
			
			return;
		}
		
		m_bRunningProcess = true;
		m_IcarPayment_Configuration = new IcarPayment_Configuration(_conf);

		ICAR_CaptureProcess _what  = m_IcarPayment_Configuration.process;
		// Example: with 7 credits stored for CAPTURE_MRZ the amount becomes -7; for CAPTURE_IMAGE
		// the counter reads -1, so the amount becomes 1.
		int _remaining         = -IcarSDK_Manager.getInstance().getProcessCounter(_what, _context);
		m_UniqueID = IcarSDK_Manager.getInstance().getUniqueID();
		m_IcarPayment_Configuration.ammount = _remaining;
		
		m_CallWebServiceTask = new CallWebServiceTask();
		m_CallWebServiceTask.connection = this;
        m_CallWebServiceTask.execute();
	}
    
    //Runs the web service call asynchronously
	static class CallWebServiceTask extends AsyncTask<Void, Void, Boolean>
	{
		protected void onPreExecute ()
	    {
	    }

	    /**
	     * Runs on a background thread and reads the manager's fields directly, so they must not be
	     * reassigned mid-request; the running flag enforces this for the public entry points.
	     */
	    @Override
	    protected Boolean doInBackground(Void... params)
	    {
	        //This method is called on a thread other than the Main UI Thread
	    	return connection.m_IcarPayment_ClientSOAP.buyProcess(connection.m_IcarPayment_Configuration, connection.m_UniqueID, connection.m_Context);
	    }

	    /**
	     * Runs on the main thread after doInBackground; processBuyResult takes the outcome from
	     * the client's mPaymentResult.
	     */
	    protected void onPostExecute(Boolean result)
	    {
	        //This method is called on Main UI Thread
	    	connection.processBuyResult();
	    }
	    
		protected void onCancelled()
	    {
	        //This method is called in the case this task is cancelled
	    }

	    protected void onDestroy()
	    {
	    }
		
		public CallWebServiceTask()
		{
		}
		
		/**
		 * Link back to the manager whose client, configuration, unique ID and context the task
		 * reads; it must be assigned before execute.
		 */
		public IcarPayment_Manager connection;
	}

 }
