/*
 * Holds one PDF417 read as raw bytes plus a string, and splits the string into fixed-width text
 * fields. parseAllData stores both inputs and picks one of two layouts by whether the string
 * contains "PubDSK_1". Any field the parse does not reach keeps the value it had before.
 */
package com.callenex.icarsdk.newCapture.pdf417;

import java.io.Serializable;

/*
 * This class maintains all the information of a pdf417 read
 */
public class	    IcarParsedPDF417 implements Serializable
{
	// Serialization
	private static final long serialVersionUID = 1L;
	
	// Public members of the class
	public byte[]   allNSData  			= null;
	public String   allStringData 		= "";

	public String   custom_1			= "";
	public String   custom_2			= "";
	public String   custom_3			= "";
	public String   docnumber			= "";
	public String   surname				= "";
	public String   surname2			= "";
	public String   name				= "";
	public String   name2				= "";
	public String   sex					= "";
	public String   birthdate			= "";
	public String   custom_4			= "";
	public String   bloodt_ype			= "";

	// Method to clear all the data of the class
	public void ResetInfo ()
	{
		allNSData  			= null;
		allStringData 		= "";
		
		custom_1			= "";
		custom_2			= "";
		custom_3			= "";
		docnumber			= "";
		surname				= "";
		surname2			= "";
		name				= "";
		name2				= "";
		sex					= "";
		birthdate			= "";
		custom_4			= "";
		bloodt_ype			= "";
	}
	
	public void parseAllData(byte[] _data,String _string)
	{
		allNSData = _data;
		allStringData = _string;
			
		// Needs a non-null string. The marker path also needs non-null bytes, because it rebuilds
		// the string from them.
		if(allStringData.indexOf("PubDSK_1")!=-1){
			parseIDCOLA2();
		}else{
			parseIDCOLA2_2();
		}
	}
	
	private void parseIDCOLA2_2()
	{
		// Offsets are fixed character positions, and position 150 is never read. A 160-character
		// string fills every field up to birthdate, then substring(160, 166) throws. The empty
		// catch leaves custom_4 and bloodt_ype unchanged.
		try{
			custom_1			= allStringData.substring(0, 22);
			custom_2			= allStringData.substring(22, 40);
			custom_3			= allStringData.substring(40, 48);
			docnumber			= allStringData.substring(48, 58);
			
			surname				= allStringData.substring(58, 81);
			surname2			= allStringData.substring(81, 104);
			name				= allStringData.substring(104, 127);
			name2				= allStringData.substring(127, 150);
			sex					= allStringData.substring(151, 152);
			birthdate			= allStringData.substring(152, 160);
			custom_4			= allStringData.substring(160, 166);
			bloodt_ype			= allStringData.substring(166, 169);
		}catch(IndexOutOfBoundsException ex)
		{
			
		}
		
	}
	
	private void parseIDCOLA2()
	{
		// Each byte becomes one char, with zero bytes turned into spaces, so a byte's offset
		// equals its string index.
		allStringData = "";		
		for (int i = 0; i < allNSData.length; i++) 
		{
			char temp = (char)allNSData[i];
			if(temp == 0x00)
				allStringData += " ";
			else
				allStringData += (char)allNSData[i];
		}
		
		try{
			int pos=allStringData.indexOf("PubDSK_1");
			
			// custom_1 takes everything before the marker, and custom_2 is not set by this layout.
			// If the rebuilt string lacks the marker, pos is -1 and this call throws, so no field
			// changes.
			custom_1			= allStringData.substring(0, pos);
			custom_3			= allStringData.substring(40, 48);
			docnumber			= allStringData.substring(48, 58);
			
			
			surname				= allStringData.substring(58, 81);
			surname2			= allStringData.substring(81, 104);
			name				= allStringData.substring(104, 127);
			name2				= allStringData.substring(127, 150);
			sex					= allStringData.substring(151, 152);
			birthdate			= allStringData.substring(152, 160);
			custom_4			= allStringData.substring(160, 166);
			bloodt_ype			= allStringData.substring(166, 169);
		}catch(IndexOutOfBoundsException ex)
		{
			
		}

		
	}
}
