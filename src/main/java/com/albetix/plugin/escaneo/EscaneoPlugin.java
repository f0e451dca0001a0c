/*
 * Starts a document-scanning activity from a Cordova call and returns the scanned identity data to
 * JavaScript. execute saves the callback, registers this plugin for activity results and answers
 * NO_RESULT with the callback kept open. escanearDoc builds a BeanValidacion from the requested
 * document type and launches ScandocActivity. When that activity finishes, onActivityResult copies
 * the bean from the "paramOut" extra into JSON and closes the callback with that single final
 * result.
 */
package com.albetix.plugin.escaneo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import es.fenroren.econtratokyc.ScandocActivity;
import es.fenroren.econtratokyc.bean.BeanValidacion;
import es.fenroren.econtratokyc.bean.Marca;
import es.fenroren.econtratokyc.bean.Owner;
import es.fenroren.econtratokyc.bean.TypeDocId;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EscaneoPlugin extends CordovaPlugin {

	private Context mContext;
	/**
	 * Holds only the latest caller, so a second execute before the scan returns sends the final
	 * result to the newer callback.
	 */
	private CallbackContext mCallbackContext;
	private CordovaInterface cordovaInterface;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		cordovaInterface = cordova;
		mContext = webView.getContext();
	}

	@Override
	public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
		// guardamos el callback
		mCallbackContext = callbackContext;

		// Without this registration onActivityResult is not routed to this plugin, and the
		// callback kept open below would never get its final answer.
		cordovaInterface.setActivityResultCallback(this);

		PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
		pluginResult.setKeepCallback(true);
		
		if ("escanearDoc".equals(action)) {
			try {
				escanearDoc(data);
			} catch (Exception e) {
				JSONObject errorRespuesta = new JSONObject();
				errorRespuesta.put("status", "KO");
				errorRespuesta.put("message", e.getMessage());
				pluginResult = new PluginResult(PluginResult.Status.ERROR,errorRespuesta);
				// The callback is closed here because no activity was started, so no later result
				// will come. A missing "tipoDoc" or empty args ends up here.
				pluginResult.setKeepCallback(false);
			}
		}
		
		mCallbackContext.sendPluginResult(pluginResult);

		return true;
	}

	private void escanearDoc(JSONArray data) throws JSONException {
		// Crear el objeto JSON que rellenaremos y devolveremos
		JSONObject respuesta = new JSONObject();

	    Intent intent = new Intent(cordova.getActivity().getApplicationContext(), ScandocActivity.class);

		// Recuperar el packageName de la app
		String packageName = cordova.getActivity().getPackageName();
		// Default used when the package name ends with none of the checked suffixes.
		String whiteLabel="miorange";
		
		if(packageName!=null){
			if(packageName.endsWith("miorange"))
				whiteLabel="miorange";
			else if(packageName.endsWith("miamena8"))
				whiteLabel="miamena8";
			else if (packageName.endsWith("miamena"))
				whiteLabel="miamena";
		}
				
		BeanValidacion bean = new BeanValidacion(Marca.ORANGE, whiteLabel, Owner.TITULAR);
		// Expects args like [{"tipoDoc": "PASAPORTE"}]. A missing key throws JSONException, which
		// execute turns into an ERROR result.
		JSONObject obj = data.getJSONObject(0);
		String tipoDoc = obj.getString("tipoDoc");
		bean.setTypeDoc(getTipoDoc(tipoDoc));
		
		intent.putExtra("paramIn", bean);
		// The result arrives in onActivityResult, not here; this method returns as soon as the
		// activity is launched.
		cordovaInterface.getActivity().startActivityForResult(intent,5);
	}
	
	private TypeDocId getTipoDoc(String tipoDoc){
		TypeDocId tipoDocId = null;
		
		// Matching is exact and case-sensitive: "DNI" gives IDENTITY but "dni" falls to the
		// default OTROS, as does any unknown value.
		switch (tipoDoc) {
		case "DNI":
		case "CIF":
			tipoDocId = TypeDocId.IDENTITY;	
			break;
		case "PASAPORTE":
			tipoDocId = TypeDocId.PASSPORT;
			break;
		case "TARJETA_RESIDENTE":
			tipoDocId = TypeDocId.RESIDENT_CARD;
			break;
		default:
			tipoDocId = TypeDocId.OTROS;
			break;
		}
		
		return tipoDocId;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Crear el objeto JSON que rellenaremos 
	    JSONObject respuesta = new JSONObject();
	    
	    // Starts as OK with an empty object, so a finished activity that returns no intent or no
	    // bean still closes the callback successfully with {}.
	    PluginResult pluginResult =  new PluginResult(PluginResult.Status.OK,respuesta);
	    try {
	    	//Leemos el resultado OUT
	    	pluginResult =  new PluginResult(PluginResult.Status.OK,respuesta);

	    	if(intent!=null){
	    		Bundle extras = intent.getExtras();
      	    	// If the intent carries no extras, getExtras returns null and this line throws;
      	    	// the catch below reports it as an ERROR.
      	    	BeanValidacion bean = (BeanValidacion)extras.get("paramOut");

	      	    if(bean!=null){

	        	    JSONObject respuestaAux = new JSONObject();
	        	    // With org.json, putting a null value removes the key, so any bean field that
	        	    // is null is simply absent from the JSON sent back.
	        	    respuestaAux.put("processId", bean.getProcessId());
	        	    respuestaAux.put("address", bean.getAddress());
	        	    respuestaAux.put("marca", bean.getMarca());
	        	    respuestaAux.put("systemID", bean.getSystemID());
	        	    
	        	    respuestaAux.put("sfid", bean.getSfid());
	        	    respuestaAux.put("documentOwner", bean.getDocumentOwner());
	        	    respuestaAux.put("authenticity", bean.getAuthenticity());
	        	    respuestaAux.put("name", bean.getName());
	        	    respuestaAux.put("surname1", bean.getSurname1());
	        	    respuestaAux.put("surname2", bean.getSurname2());
	        	    respuestaAux.put("nationality", bean.getNationality());
	        	    respuestaAux.put("birthdate", bean.getBirthdate());
	        	    respuestaAux.put("sex", bean.getSex());
	        	    respuestaAux.put("city", bean.getCity());
	        	    respuestaAux.put("state", bean.getState());
	        	    respuestaAux.put("birthPlace", bean.getBirthPlace());
	        	    respuestaAux.put("zip", bean.getZip());
	        	    respuestaAux.put("residencePlace", bean.getResidencePlace());
	        	    respuestaAux.put("idNumber", bean.getIdNumber());
	        	    respuestaAux.put("docNumber", bean.getDocNumber());
	        	    respuestaAux.put("expiryDate", bean.getExpiryDate());
	        	    respuestaAux.put("mrz", bean.getMrz());
	        	    respuestaAux.put("issuingCountry", bean.getIssuingCountry());
	        	    respuestaAux.put("documentModel", bean.getDocumentModel());
	        	    respuestaAux.put("issuingTeam", bean.getIssuingTeam());

	        	    pluginResult =  new PluginResult(PluginResult.Status.OK,respuestaAux);
	      	    }
      	    }     	

	    }catch(Exception e){
	    	JSONObject errorRespuesta = new JSONObject();
	    	try {
				errorRespuesta.put("status", "KO");
				errorRespuesta.put("message", e.getMessage());
		    	// Same {status, message} shape as the error in execute, so the JavaScript side can
		    	// handle both alike.
		    	pluginResult = new PluginResult(PluginResult.Status.ERROR,errorRespuesta); 
			} catch (JSONException e1) {
				pluginResult = new PluginResult(PluginResult.Status.ERROR);
			}
	    }
	    
	    if(pluginResult==null)
	    	pluginResult = new PluginResult(PluginResult.Status.OK);
	    
	    // Final answer for this scan; closing the callback ends the NO_RESULT that execute left
	    // open.
	    pluginResult.setKeepCallback(false);
		mCallbackContext.sendPluginResult(pluginResult);
	}
}
