/*
 * Downloads a document over HTTP, saves it in the app's private "pdf" directory and opens it in an
 * external viewer. execute accepts only the "donwloadPdf" action and runs executeDonwloadPdfAction
 * on Cordova's thread pool, so the network and disk work stay off the calling thread. That method
 * can forward WebView cookies, names the file from the request or the response content type, and
 * keeps the file inside the directory. It then exposes the file through FileProvider and answers
 * the callback once with OK or KO.
 */
package com.albetix.plugin.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.CookieManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileTransferPlugin extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {

        // Returning false for any other action tells Cordova the action is unknown, so it reports
        // an error to the caller.
        boolean procesado = false;

        if("donwloadPdf".equals(action)) {
            procesado = true;

            // Ejecutar la accion en un hilo en segundo plano
            cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    executeDonwloadPdfAction(args, callbackContext);
                }
            });

        }


        return procesado;
    }


    private void executeDonwloadPdfAction(JSONArray args, CallbackContext callbackContext) {


        //solo dentro del try se llama al callback con success() de cordova
        JSONObject respuesta = new JSONObject();
        HttpURLConnection connection = null;
        FileOutputStream fileOutputStream = null;


        try {
            // args is a JSONArray which should have one argument, an JSONObject which we need to parse
            JSONObject obj = args.getJSONObject(0);

            // All three keys are required: getString throws if one is missing, and the catch sends
            // KO. An empty urlCookie skips the cookie step.
            String urlPdf = obj.getString("urlPdf");
            String docName = obj.getString("docName");
            String urlCookie = obj.getString("urlCookie");
            File dirToStorePdf = new File(getContext().getFilesDir(), "pdf");

            //create directory
            dirToStorePdf.mkdirs();
            String contentType = null;

            //http and https both use the platform's default certificate and host name checks
            connection = (HttpURLConnection) new URL(urlPdf).openConnection();

            System.out.println("Abrimos el pdf con la url: "+urlPdf);


            //if we have a cookie
            if (urlCookie != null && !"".equals(urlCookie)){
                // Reuses the session cookies the WebView holds for urlCookie, so a download that
                // needs the logged-in session gets them.
                String cookie = CookieManager.getInstance().getCookie(urlCookie);
                connection.setRequestProperty("Cookie", cookie);
            }

            connection.setRequestMethod("GET");
            connection.connect();

            contentType = connection.getContentType();

            // The name is chosen only after connect, so the response content type can supply a
            // missing extension.
            File newFile = new File(dirToStorePdf,getDocName(docName,contentType));

            //the document must stay inside the pdf directory
            String basePath = dirToStorePdf.getCanonicalPath() + File.separator;
            // The trailing separator in basePath matters: a sibling such as "pdf2/x" also starts
            // with ".../pdf" but not with ".../pdf/". A docName of "../x" resolves outside the
            // directory and is rejected before anything is written.
            if (!newFile.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Nombre de documento no válido: " + docName);
            }

            // getUriForFile throws if no provider with this authority, or no path that covers the
            // file, is configured; that exception also ends in KO.
            final Uri pdfUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", newFile);

            newFile.createNewFile();

            InputStream inputStream = connection.getInputStream();
            fileOutputStream = new FileOutputStream(newFile);

            byte[] buffer = new byte[1024 * 1024]; // the number is the size of chunk of data that you will read every time
            // read returns -1 at the end of the stream, which stops the copy loop.
            int bufferLength = 0;
            //while we read data copy it in the fileoutputstream
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }

            // Only the media type is kept, so "application/pdf; charset=UTF-8" becomes
            // "application/pdf" and the viewer intent matches it.
            String customMymeType = contentType;

            //if mymetype we have a substring we must remove it
            if (customMymeType.indexOf(";")>-1)
                customMymeType = customMymeType.substring(0,customMymeType.indexOf(";"));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, customMymeType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // The viewer gets temporary read access to the content URI; without this flag it could
            // not open a file in private storage.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cordova.getActivity().startActivity(intent);

            respuesta.put("status", "OK");
            respuesta.put("message", "Descarga del pdf realizada correctamente");

            callbackContext.success(respuesta);

        } catch (Exception e) {

            try {
                respuesta.put("status", "KO");
                respuesta.put("message", e.getMessage());

                callbackContext.error(respuesta);
            } catch (JSONException e2) {
                //we should not arrive here

                callbackContext.error(new JSONObject());
            }

        }
        finally {

            // Runs on success and failure alike, so the connection and stream are released
            // whichever callback was sent.
            if (connection != null)
                connection.disconnect();

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            System.out.println(respuesta.toString());
        }


    }

    private Context getContext() {

        return cordova.getActivity().getApplicationContext();
    }


    /**
     * Any dot keeps the name as given, so "informe.pdf" stays unchanged. Otherwise the first
     * substring found in the content type picks the extension: "informe" with "image/png" becomes
     * "informe.png", and no match appends ".targa".
     */
    private String getDocName(String docNameInit, String customMymeType) {

        //if the extension is included we return it with extension
        if (docNameInit.contains(".")) {
            return docNameInit;
        }
        else {

            if (customMymeType.contains("jpg")) {
                docNameInit+=".jpg";
            }
            else if (customMymeType.contains("jpeg")) {
                docNameInit+=".jpeg";
            }

            else if (customMymeType.contains("tiff")) {
                docNameInit+=".tiff";
            }

            else if (customMymeType.contains("bmp")) {
                docNameInit+=".bmp";
            }

            else if (customMymeType.contains("jpeg2000")) {
                docNameInit+=".jpeg2000";
            }

            else if (customMymeType.contains("png")) {
                docNameInit+=".png";
            }

            else {
                docNameInit+=".targa";
            }

            return docNameInit;
        }
    }
}
