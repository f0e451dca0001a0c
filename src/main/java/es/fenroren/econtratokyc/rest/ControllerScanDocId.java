package es.fenroren.econtratokyc.rest;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import es.fenroren.econtratokyc.AppSession;
import es.fenroren.econtratokyc.ShowPreview;
import es.fenroren.econtratokyc.bean.BeanCamara;
import es.fenroren.econtratokyc.bean.BeanValidacion;

/**
 * Llamada REST que sube las imágenes del documento identificativo al servidor de validación
 * (scanDocId) y guarda en la sesión los datos que este lee del documento. Al terminar cierra la
 * vista con RESULT_OK, o le pide que ofrezca reintentar mientras queden reintentos.
 */
public class ControllerScanDocId {

    private static final String LOG_TAG = "ControllerScanDocId";
    static final String URL_SCAN_DOC_ID = "https://kyc.econtrato.example/econtrato/kyc/v1/scanDocId";
    private static final int TIMEOUT = 30000;

    private final BeanCamara datos;
    private final ShowPreview vista;

    public ControllerScanDocId(BeanCamara datos, ShowPreview vista) {
        this.datos = datos;
        this.vista = vista;
    }

    /** Lanza la subida en segundo plano; el resultado llega a la vista en su hilo. */
    public void call() throws JSONException {
        final String peticion = peticion().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject respuesta = null;
                String error;
                try {
                    respuesta = enviar(peticion);
                    error = null;
                } catch (Exception e) {
                    error = e.getMessage();
                }
                final JSONObject resultado = respuesta;
                final String mensaje = error;
                vista.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        responder(resultado, mensaje);
                    }
                });
            }
        }).start();
    }

    private JSONObject peticion() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("processId", datos.getProcessId());
        json.put("marca", datos.getMarca() == null ? null : datos.getMarca().name());
        json.put("obligatorioSegunda", datos.isObligatorioSegunda());
        json.put("imagen1", datos.getImagen1());
        json.put("imagen2", datos.getImagen2());
        json.put("deviceInfo", datos.getDeviceInfo());
        return json;
    }

    private static JSONObject enviar(String peticion) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(URL_SCAN_DOC_ID).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(peticion.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            String texto = body.toString("UTF-8");
            if (code != HttpURLConnection.HTTP_OK) {
                String mensaje = texto.startsWith("{") ? new JSONObject(texto).optString("message", texto) : texto;
                throw new IOException(code + " " + mensaje);
            }
            return new JSONObject(texto);
        } finally {
            connection.disconnect();
        }
    }

    /** Guarda los datos leídos y cierra la vista, o le pide que ofrezca reintentar. */
    private void responder(JSONObject respuesta, String error) {
        AppSession session = AppSession.getInstance();
        if (respuesta != null) {
            BeanValidacion bean = session.datos;
            bean.setProcessId(respuesta.optString("processId", bean.getProcessId()));
            bean.setSfid(respuesta.optString("sfid", null));
            bean.setAuthenticity(respuesta.optString("authenticity", null));
            bean.setAddress(respuesta.optString("address", null));
            bean.setName(respuesta.optString("name", null));
            bean.setSurname1(respuesta.optString("surname1", null));
            bean.setSurname2(respuesta.optString("surname2", null));
            bean.setNationality(respuesta.optString("nationality", null));
            bean.setBirthdate(respuesta.optString("birthdate", null));
            bean.setSex(respuesta.optString("sex", null));
            bean.setCity(respuesta.optString("city", null));
            bean.setState(respuesta.optString("state", null));
            bean.setBirthPlace(respuesta.optString("birthPlace", null));
            bean.setZip(respuesta.optString("zip", null));
            bean.setResidencePlace(respuesta.optString("residencePlace", null));
            bean.setIdNumber(respuesta.optString("idNumber", null));
            bean.setDocNumber(respuesta.optString("docNumber", null));
            bean.setExpiryDate(respuesta.optString("expiryDate", null));
            bean.setMrz(respuesta.optString("mrz", null));
            bean.setIssuingCountry(respuesta.optString("issuingCountry", null));
            bean.setDocumentModel(respuesta.optString("documentModel", null));
            bean.setIssuingTeam(respuesta.optString("issuingTeam", null));
            vista.cerrar(Activity.RESULT_OK);
        } else {
            Log.e(LOG_TAG, "Error en la subida de las imágenes: " + error);
            if (session.numReintentos > 0) {
                vista.reintentar();
            } else {
                vista.cerrar(Activity.RESULT_CANCELED);
            }
        }
    }
}
