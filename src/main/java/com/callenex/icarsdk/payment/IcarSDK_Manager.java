/*
 * Provides the shared SDK services behind payment and capture through one lazily created instance.
 * It checks and reads encrypted license keys, keeps per-process credit counters in
 * SharedPreferences and stores PDF417 keys. License keys are decrypted by native code and then
 * parsed as plain tag-delimited text. Counters are stored as strings encrypted by the same native
 * library. The static initializer must load OpenCV and the native library before any native method
 * runs, and every counter or PDF417 method needs a Context to reach preferences.
 */
package com.callenex.icarsdk.payment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import com.callenex.icarsdk.IcarSDK_Settings;
import com.callenex.icarsdk.IcarSDK_Settings.ICAR_LICENSE_KEY_RESULT;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.callenex.icarsdk.payment.IcarPayment_Manager.BundleMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.crypto.spec.SecretKeySpec;

import org.opencv.android.OpenCVLoader;

public class IcarSDK_Manager
{
	private Random generator = null;
  private static IcarSDK_Manager objSDKManager = null;
	public  static final boolean DRAW_DEBUG_INFO_ICAR_CAPTURE = false;
  SecretKeySpec keySpec = null;
  
  // helper functions
  public static IcarSDK_Manager getInstance()
  {
    // The instance is created on the first call and shared afterwards; its constructor seeds the
    // Random used by getUniqueID with the current time.
    if (objSDKManager == null)
      objSDKManager = new IcarSDK_Manager();
    
    return objSDKManager;
  }
  
	private IcarSDK_Manager()
	{
		generator = new Random(System.currentTimeMillis());
	}
	
	static
	{
	 	// The native library is loaded only when OpenCV initialises. Otherwise the native methods
	 	// below stay unlinked, and calling them throws UnsatisfiedLinkError.
	 	if (!OpenCVLoader.initDebug())
	  {
	      Log.i("OpenCV_Test", "utils-native Error!");
	  }
	  else
	  {
	  		Log.i("OpenCV_Test", "utils-native loaded successfully");
	  		System.loadLibrary("utils-native");
	  }
	}
	
	public String getUniqueID()
	{
		String	retValue = "";
		
        // Joins manufacturer and model, the API level, a timestamp to the second and a random
        // float, e.g. API level 30 followed by the timestamp and 0.42. The float tells apart IDs
        // made in the same second.
        retValue = getHardwareVersion();
        retValue += getSoftwareVersion();

        Time currentTime  = new Time();
        currentTime.setToNow();
        
        retValue += currentTime.format("%Y_%m_%d_%H_%M_%S");
        retValue += generator.nextFloat();
        
		return retValue;
	}
	
	private String parseBundle(String _bundle_info, String _start_token, String _end_token)
	{
		String retValue = ""; 
		
		try
		{
			// Returns the text between the first start token and the first end token, e.g.
			// "<A>x</A>" with "<A>" and "</A>" gives "x". The result is empty when either token is
			// missing. It is also empty when the end token comes first, because substring then
			// throws and the exception is swallowed.
			int bundle_id_start = _bundle_info.indexOf(_start_token);
			if (bundle_id_start == -1)
				return retValue;
			
			int bundle_id_end   = _bundle_info.indexOf(_end_token);
			if (bundle_id_end == -1)
				return retValue;	
			
			retValue = _bundle_info.substring(bundle_id_start + _start_token.length(), bundle_id_end);
		}
		catch (Exception ex)
		{}
		
		return retValue;
	}
	
	/**
	 * Returns false only when the key decrypts and its AspectMode tag is exactly "1". A null key,
	 * a decryption exception or a missing tag all give true.
	 */
	public boolean showLogo(String licenseKey)
	{
    if (licenseKey == null)
    	return true;
    
    String decryptedKey = null;
    try
    {
      decryptedKey = decryptAES(licenseKey);
    }catch (Exception e)
    {
      return true;
    }
    if(decryptedKey.compareTo("") == 0)
    	return true;
    
    String aspectMode  = parseBundle(decryptedKey, "<AspectMode>", "</AspectMode>");
    if (aspectMode.compareTo("") == 0)
    	return true;
    if (aspectMode.compareTo("1") == 0)
    	return false;
	
    return true;
	}
  
  @SuppressLint("SimpleDateFormat")
  public ICAR_LICENSE_KEY_RESULT isValidIcarLicenseKey(String licenseKey, Context _context)
  {
  	// Checks run in this order: context, key present, decryption, bundle ID, date fields, package
  	// name, then expiry. The first failure decides the result.
  	if (_context == null)
  		return ICAR_LICENSE_KEY_RESULT.INVALID_CONTEXT;
  	
  	if (licenseKey == null)
    	return ICAR_LICENSE_KEY_RESULT.INVALID_FORMAT;
    
    String decryptedKey = null;
		try
		{
			decryptedKey = decryptAES(licenseKey);
		}catch (Exception e)
		{
			return ICAR_LICENSE_KEY_RESULT.INVALID_FORMAT;
		}
        

    if (decryptedKey == null || decryptedKey.compareTo("") == 0)
        return ICAR_LICENSE_KEY_RESULT.INVALID_FORMAT;
    
    String bundle_id  = parseBundle(decryptedKey, "<BundleID>", "</BundleID>");
    // A bundle ID equal to this fixed value is accepted before any package or date check.
    if (bundle_id.compareTo("com.callenex.IcarSDK") == 0)
    	return ICAR_LICENSE_KEY_RESULT.VALID_LICENSE;
    
    String bundle_date = parseBundle(decryptedKey, "<BundleDate>", "</BundleDate>");    
    if (bundle_id.compareTo("") == 0 ||
    	  bundle_date.compareTo("") == 0)
			return ICAR_LICENSE_KEY_RESULT.INVALID_FORMAT;

    // Compare packagename
    if (bundle_id.compareTo(_context.getPackageName()) != 0)
		return ICAR_LICENSE_KEY_RESULT.INVALID_PACKAGE_NAME;
    
    // Compare dates
    SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
    Calendar c = Calendar.getInstance();
    
    // Get current time
    String currentTime = new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
    
    Date d1 = null;
    Date d2 = null;
    try 
    {
	    d1 = s.parse(currentTime);
	    d2 = s.parse(bundle_date);
    }catch (ParseException e)
    {
	    e.printStackTrace();
	    return ICAR_LICENSE_KEY_RESULT.INVALID_FORMAT;
    }
	    
    // Only a bundle date strictly before today is rejected, e.g. a key dated yesterday gives
    // INVALID_DATE.
    int compareTo = d2.compareTo(d1);
    if (compareTo < 0)
	    return ICAR_LICENSE_KEY_RESULT.INVALID_DATE;

    return ICAR_LICENSE_KEY_RESULT.VALID_LICENSE;
  }
  
  /**
   * Maps the BundleMode tag: "Prepayment" and "Flat_fee" must match exactly, case included.
   * Anything else, or a key that is empty or fails to decrypt, gives NONE.
   */
  public IcarPayment_Manager.BundleMode getBundleMode_LicenseKey(String licenseKey)
  {
    if (licenseKey == null || licenseKey.compareTo("") == 0)
    	return IcarPayment_Manager.BundleMode.NONE;
    
    String decryptedKey = null;
		try
		{
			decryptedKey = decryptAES(licenseKey);
		}catch (Exception e)
		{
			return IcarPayment_Manager.BundleMode.NONE;
		}
        

    if (decryptedKey == null || decryptedKey.compareTo("") == 0)
        return IcarPayment_Manager.BundleMode.NONE;
    
    String bundle_mode = parseBundle(decryptedKey, "<BundleMode>", "</BundleMode>");
    
    if (bundle_mode.compareTo("Prepayment") == 0)
    	return IcarPayment_Manager.BundleMode.PREPAYMENT;
    
    if (bundle_mode.compareTo("Flat_fee") == 0)
    	return IcarPayment_Manager.BundleMode.FLAT_FEE;

    return IcarPayment_Manager.BundleMode.NONE;
  }
  
  public int getProcessCounterWithConf(IcarCapture_Configuration _config, Context _context)
  {
  	BundleMode bundleType = IcarSDK_Manager.getInstance().getBundleMode_LicenseKey(IcarSDK_Settings.getInstance().getIcarLicenseKey());
  	// Flat-fee licenses report -1, the same value the counter gives for CAPTURE_IMAGE.
  	if (bundleType == BundleMode.FLAT_FEE)
  		return -1;
  	
  	return getProcessCounter(convertEnum(_config.m_eCaptureProcess), _context);
  }
  
  public IcarPayment_Manager.ICAR_CaptureProcess convertEnum(IcarCapture_Configuration.IcarCaptureProcess _type)
  {
  	switch(_type)
  	{
			case CAPTURE_IMAGE:
				return IcarPayment_Manager.ICAR_CaptureProcess.CAPTURE_IMAGE;
				
			case CAPTURE_MRZ:
				return IcarPayment_Manager.ICAR_CaptureProcess.CAPTURE_MRZ;			
				
			case CAPTURE_PDF417:
				return IcarPayment_Manager.ICAR_CaptureProcess.CAPTURE_PDF417;	

			case NONE:
				return IcarPayment_Manager.ICAR_CaptureProcess.NONE;
				
			default:
				return IcarPayment_Manager.ICAR_CaptureProcess.NONE;
  	}
  }
  
  /**
   * Counters exist only for CAPTURE_MRZ and CAPTURE_PDF417, each stored as an encrypted decimal
   * string in PREFS_NAME; a missing entry reads as 0. CAPTURE_IMAGE always reads -1 and NONE reads
   * 0.
   */
  public int getProcessCounter(IcarPayment_Manager.ICAR_CaptureProcess _type, Context _context)
  {
  	SharedPreferences settings     = _context.getSharedPreferences(PREFS_NAME,  Context.MODE_PRIVATE);
		
    switch(_type)
    {
    	case CAPTURE_MRZ:
    	{
    		String encoded_value = settings.getString(PREF_CAPTURE_MRZ, "");
    		
    		if (encoded_value.compareTo("") != 0)
    		{
    			return decodeNumber(encoded_value);
    		}
    		
    		return 0;
    	}
    	
    	case CAPTURE_PDF417:
    	{
    		String encoded_value = settings.getString(PREF_CAPTURE_PDF, "");
    		
    		if (encoded_value.compareTo("") != 0)
    		{
    			return decodeNumber(encoded_value);
    		}
    		
    		return 0;
    	}
    	
    	case CAPTURE_IMAGE:
    		return -1;
    }
    
    return 0;
  }
  
  /**
   * Reads the current counter, adds _ammount (negative to subtract) and writes the result back
   * encrypted with commit, which waits until it is stored. CAPTURE_IMAGE and NONE are ignored.
   */
  public void addProcessCounter(IcarPayment_Manager.ICAR_CaptureProcess _type, int _ammount, Context _context)
  {
  	SharedPreferences settings = _context.getSharedPreferences(PREFS_NAME,  Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
  	switch (_type)
  	{
  		case CAPTURE_MRZ:
  		{
  			int current_value = getProcessCounter(IcarPayment_Manager.ICAR_CaptureProcess.CAPTURE_MRZ, _context);
  			current_value += _ammount;
  			editor.putString(PREF_CAPTURE_MRZ, encodeNumber(current_value));
  			editor.commit();
  			
  			return;
  		}
  		
  		case CAPTURE_PDF417:
    	{
    		int current_value = getProcessCounter(IcarPayment_Manager.ICAR_CaptureProcess.CAPTURE_PDF417, _context);
    		current_value += _ammount;
  			editor.putString(PREF_CAPTURE_PDF, encodeNumber(current_value));
  			editor.commit();
  			
  			return;
  		}
  		
  		default:
  			return;
  	}
  }
  
  /**
   * Uses up one credit only when the counter is positive, e.g. 3 becomes 2 and the method returns
   * true. At 0, and always for CAPTURE_IMAGE (-1), it returns false and writes nothing.
   */
  public boolean executeProcessCounter(IcarPayment_Manager.ICAR_CaptureProcess _type, Context _context)
  {
    if (getProcessCounter(_type, _context) > 0)
    {
        addProcessCounter(_type, -1, _context);
        
        return true;
    }
    else
        return false;
  }  
  
  private String encodeNumber(int _ammount)
  {
  	return encryptClick(String.valueOf(_ammount));
  }
  
  private int decodeNumber(String _encodedString)
  {
  	// Whitespace is removed before decryption. Text that does not parse as an integer decodes as 0
  	// after the error is printed.
  	String hV = _encodedString.replaceAll("\\s+", "");
	
		String sH = decryptClick(hV);
		
		int hvF = 0;
		try
		{
			hvF = Integer.parseInt(sH);
		}
		catch (NumberFormatException nfe)
		{
	   		System.out.println("Could not parse " + nfe);
		}
  	
		return hvF;
  }
  
  public String getConfig(String levelConf)
  {
  	// Strips whitespace and decrypts the same way as decodeNumber, but returns the plain text
  	// without parsing it.
  	String hV = levelConf.replaceAll("\\s+", "");
			
		return decryptClick(hV);
  }
  
  public String setNewInfo()
  {
  	String ret = "icar";
  	
  	return encryptClick(String.valueOf(ret));
  }
  
  public String getHardwareVersion()
  {
      return Build.MANUFACTURER + " - " + Build.MODEL;
  }
  
  public String getSoftwareVersion()
  {
  	return "" + Build.VERSION.SDK_INT;
  }
  
  
  public native static String encryptClick(String iv);
  public native static String decryptClick(String iv);
  public native static String decryptAES(String str);
  
  
  /***
   * PDF417 KEY MANAGMENT
   */
  public static final String PREFS_NAME = "ICAR_SDK_PREFERENCES";
  /**
   * Keys in PREFS_NAME that hold the encrypted MRZ and PDF417 counters.
   */
  public static final String PREF_CAPTURE_MRZ = "ICAR_SDK_PREF_CAPTURE_MRZ";
  public static final String PREF_CAPTURE_PDF = "ICAR_SDK_PREF_CAPTURE_PDF";
  
  public static final String ICAR_START_TOKEN = "StartIcarSDK";
  public static final String ICAR_END_TOKEN = "EndIcarSDK";
  
  public static final String ICAR_SDK_PDF417_KEY = "ICAR_SDK_PDF417_KEY";
  public static final String ICAR_SDK_PDF417_DATE = "ICAR_SDK_PDF417_DATE";
  /**
   * Fallbacks set by setDefault_PDF417_Key; both are null until it is called.
   */
  String defaultPdf417Key;
  String defaultPdf417Date;
  
  
  public void setDefault_PDF417_Key(String _key, String _date)
  {
    defaultPdf417Date = _date;
  	defaultPdf417Key = _key;
  }
  
  public void setPDF417_Key(String _key, String _date, Context _context)
  {
  	// PDF417 data lives in its own preferences file, apart from the counters in PREFS_NAME.
  	SharedPreferences settings = _context.getSharedPreferences("IcarSDK_Preferences",  Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();   
    
    editor.putString(ICAR_SDK_PDF417_KEY, _key);
    editor.putString(ICAR_SDK_PDF417_DATE, _date);
    

    editor.commit();
  }
  
  public String getPDF417_key(Context _context)
  {
      SharedPreferences settings = 
          _context.getSharedPreferences("IcarSDK_Preferences",  Context.MODE_PRIVATE);
      
      // Falls back to the in-memory default when no key has been stored.
      String key = settings.getString(ICAR_SDK_PDF417_KEY, defaultPdf417Key);
    
    return key;
  }
  
  public String getPDF417_date(Context _context)
  {
  	SharedPreferences settings = 
  					_context.getSharedPreferences("IcarSDK_Preferences",  Context.MODE_PRIVATE);
  	
  	String key = settings.getString(ICAR_SDK_PDF417_DATE, defaultPdf417Date);
    
    return key;
  }
}
