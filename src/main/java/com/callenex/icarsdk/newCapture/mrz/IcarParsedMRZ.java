package com.callenex.icarsdk.newCapture.mrz;

import java.io.Serializable;

/*
 * This class maintains all the information of a MRZ read
 */
public class	    IcarParsedMRZ implements Serializable
{
	// Serialization
	private static final long serialVersionUID = 1L;
	
	// Public members of the class
	public String mrzLines 				= "";
	public String globalIntegrity 		= "";
	public String fieldsIntegrity 		= "";
	public String fields 				= "";
	
	// Method to clear all the data of the class
	public void ResetInfo ()
	{
		// Every field goes back to its initial empty value, so a reused instance matches a fresh
		// one.
		mrzLines 			= "";
		globalIntegrity 	= "";
		fieldsIntegrity 	= "";
		fields 				= "";
	}
}
