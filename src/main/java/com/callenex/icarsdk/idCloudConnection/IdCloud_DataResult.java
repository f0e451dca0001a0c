/*
 * Keeps the latest idCloud XML response in a private app file and extracts values from it on
 * demand. saveData overwrites the file on each call, and every getter reads and parses it again,
 * so results always come from the last saved response. Each getter also stores the response's
 * Result property in the public result field. Values come either from Field elements, each holding
 * a Code and a Value, or from named properties of the document.
 */
package com.callenex.icarsdk.idCloudConnection;

import android.content.Context;
import android.util.Log;

import com.callenex.icarsdk.utils.IcarSDK_Utils;
import com.callenex.icarsdk.utils.XMLParser;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IdCloud_DataResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Relative file name in the app's private files directory, shared by the write and every read.
	 */
	private String pathFileWithXML = "IdCloud_DataResult_XML.txt";
	public String FaceDtection_Score = "";
	public String result = "";
		
	
	public IdCloud_DataResult() {

	}
	
	public String getXML(Context _context)
	{
        return IcarSDK_Utils.readFromFile(pathFileWithXML, _context);
	}
	
	public void saveData(String xml, Context _context)
	{ 
		try {
		    // MODE_PRIVATE replaces any earlier content, so only one response is kept. A write
		    // failure is only logged, and the caller is not told.
		    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(_context.openFileOutput(pathFileWithXML, Context.MODE_PRIVATE));
		    outputStreamWriter.write(xml);
		    outputStreamWriter.close();
		}
		catch (IOException e) {
		    Log.e("Exception", "File write failed: " + e.toString());
		} 
	}
	
	public HashMap<String, String> getAllFields(Context context)
	{
		HashMap<String, String> finalHashMap = new HashMap<String, String>();
		
		String xml = IcarSDK_Utils.readFromFile(pathFileWithXML, context);

        IcarSDK_Utils.printLog(xml);
		
		// When readFromFile returns an empty string, parsing is skipped: the map is returned empty
		// and result stays unchanged.
		if (xml.compareTo("") != 0)
		{
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xml);
						
			NodeList nl = doc.getElementsByTagName("Field");
			
			// Loop through all the "Field" items, detect the Code and the Value
			for (int i=0; i<nl.getLength(); i++)
			{
				Element e = (Element)nl.item(i);
				String code = parser.getValue(e, "Code");
				// Trailing whitespace is stripped from codes, so a code with trailing spaces and
				// the same code without them share one key. Values are not trimmed.
				code = trimTrailing(code);
				String value = parser.getValue(e, "Value");
				// Add to the final result
				String myComposedValue = finalHashMap.get(code);
				if (myComposedValue != null)
					finalHashMap.put(code, myComposedValue + "\n" + value);
                else
                    finalHashMap.put(code, value);
			}
		}
				
		// Now the result
		if (xml.compareTo("") != 0)
		{
			// The document is parsed a second time only to read Result.
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xml);
			result = parser.getPropertySafelyAsString(doc, "Result");
		}
		
		return finalHashMap;
	}
	
	/**
	 * Removes only trailing whitespace and leaves leading spaces. A string made only of whitespace
	 * becomes empty.
	 */
	String trimTrailing(String str) {
		 
		  String result = str.replaceAll("\\s+$", "");
	 
		  if (!result.equals(str)) {
		  }
	 
		  return result;
	}
	
	/**
	 * Get the content of the fields in the codes array
	 * */
	public HashMap<String, String> getFieldsContent(ArrayList<String> codesArray, Context context)
	{
		String xml = IcarSDK_Utils.readFromFile(pathFileWithXML, context);

		HashMap<String, String> finalHashMap = new HashMap<String, String>();
		
		// Create the hashmap
		for (String str: codesArray) {
			// Every requested code gets an entry first, so a code missing from the response maps
			// to an empty string instead of being absent.
			finalHashMap.put(str, "");
		}
				
		if (xml.compareTo("") != 0)
		{
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xml);
						
			NodeList nl = doc.getElementsByTagName("Field");
			
			// Loop through all the "Field" items, detect the Code and the Value
			for (int i=0; i<nl.getLength(); i++)
			{
				Element e = (Element)nl.item(i);
				String code = parser.getValue(e, "Code");
				code = trimTrailing(code);
				String value = parser.getValue(e, "Value");	
				
				// Only add those fields included into the codesArray
				for (String codeInArray: codesArray) {
				    // Matching is exact and case-sensitive against the trimmed code from the
				    // document.
				    if (codeInArray.compareTo(code)==0)
					{
				    	// Compose the result
				    	String myComposedValue = finalHashMap.get(code);
						if (myComposedValue != null)
							finalHashMap.put(code, myComposedValue + "\n" + value);
                        else
    						finalHashMap.put(code, value);
					}
				}
			}
		}		
	
		// Now the result
		if (xml.compareTo("") != 0)
		{
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xml);// getting DOM element
			result = parser.getPropertySafelyAsString(doc, "Result");	
		}
		
		return finalHashMap;
	}
	
	/**
	 * Get the images of the specified codesArray
	 * */
	public HashMap<String, String> getResultImages(ArrayList<String> imagesArray, Context context)
	{
		String xml = IcarSDK_Utils.readFromFile(pathFileWithXML, context);
		
		HashMap<String, String> finalHashMap = new HashMap<String, String>();
		
		// Create the hashmap
		for (String str: imagesArray) {
			finalHashMap.put(str, "");
		}
		
		if (xml.compareTo("") != 0)
		{
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xml);
			
			// Loop through all the images and add them to the final hashmap
			// we have to go through the specified array one by one
			for (String myString: imagesArray) {
				// Each requested name is read as a property of the whole document, not from Field
				// elements, and replaces the preset empty string.
				String value = parser.getPropertySafelyAsString(doc, myString);
				
				finalHashMap.put(myString, value);
			}						
		}
		
		if (xml.compareTo("") != 0)
		{
			XMLParser parser = new XMLParser();
			Document doc = parser.getDomElement(xml);// getting DOM element
			result = parser.getPropertySafelyAsString(doc, "Result");
		}
		
		return finalHashMap;
	}
}
