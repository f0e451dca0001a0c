/*
 * Sends HTTPS requests for a login flow and reports each outcome in a fresh HashMap whose
 * "RESULTADO" is "OK" or "KO", with a "CODIGO" error constant from LoginGidfUtils on failure. The
 * two redirect methods send a request without following redirects, a form POST or a GET with an
 * optional cookie. On a 302 they map the Location header back to a key of the caller's URL map and
 * keep the named cookie's Set-Cookie header. invokeUrlGet instead reads the whole response body
 * into "RESPONSE". Every method is static, opens its own connection and shares no state, and the
 * exceptions caught are turned into KO codes rather than thrown.
 */
package com.albetix.plugin.logingidf.service;

import com.albetix.plugin.logingidf.support.LoginGidfUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

public class LoginGidfService {
    /**
     * Envía los parámetros por POST sin seguir redirecciones y, si la respuesta es una
     * redirección, devuelve la clave de la URL de destino y la cabecera Set-Cookie
     * cuando contiene la cookie indicada.
     */
    public static HashMap<String, Object> invokeUrlRedirectWithCookie(String urlRedirect, Map<String, Object> parametros, Map<String, String> hmUrlsRedirect, String cookieName) {
        // Holds "RESULTADO" always, plus "URLREDIRECT" and "COOKIE" on success or "CODIGO" on
        // failure; URLREDIRECT may be absent and COOKIE may map to null.
        HashMap<String, Object> result = new HashMap<String, Object>(); // Resultado
        HttpsURLConnection con = null;
        try{
            // A malformed URL throws here and ends in ERROR_URL_MALFORMED_URL; a null parametros
            // map fails below with a NullPointerException and ends in ERROR_GENERIC.
            URL url = new URL(urlRedirect);
            StringBuilder result_url = new StringBuilder();
            // Recorremos el HashMap de parametros
            Iterator<Entry<String, Object>> it = parametros.entrySet().iterator();
            // Builds the form body as key=value pairs joined by '&', both parts URL-encoded in
            // UTF-8, in the map's iteration order; a null value is sent as the text "null".
            // Example: {user: "a b", n: 5} gives "user=a+b&n=5".
            while (it.hasNext()) {
                Entry<String, Object> e = (Entry<String, Object>)it.next();
                if (result_url.length() != 0) result_url.append('&');
                result_url.append(URLEncoder.encode(e.getKey(), "UTF-8"));
                result_url.append('=');
                result_url.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            // The cast means only https URLs work; an http URL opens a plain HttpURLConnection,
            // the cast throws ClassCastException and the result is ERROR_GENERIC.
            con = (HttpsURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The local host address is sent as X-Forwarded-For; if it cannot be resolved,
            // UnknownHostException is an IOException and yields ERROR_CONNECTION.
            InetAddress myHost = InetAddress.getLocalHost();
            String remoteAddr = myHost.getHostAddress() + "";
            String propiedadXForwardedFor = "X-Forwarded-For";
            propiedadXForwardedFor = realizaTrim(propiedadXForwardedFor);
            con.setRequestProperty(propiedadXForwardedFor, remoteAddr);
            // After URL-encoding the body is pure ASCII, so the default-charset byte count equals
            // its length; "user=a+b&n=5" gives 12.
            con.setRequestProperty("Content-Length", "" + Integer.toString(result_url.toString().getBytes().length));
            // Without this the connection would follow the 302 itself, and the Location and
            // Set-Cookie headers this method inspects would be lost.
            con.setInstanceFollowRedirects(false);			
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            // Both timeouts are 20 seconds; expiring raises SocketTimeoutException, an
            // IOException, so the caller sees ERROR_CONNECTION.
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);
            // Send request
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(result_url.toString());
            wr.flush();
            wr.close();
            // Si obtenemos respuesta, comprobamos si nos han redireccionado
            int responseCode = con.getResponseCode();
            // Only 302 counts as success; 200, 301, 303 or any other status gives KO with
            // ERROR_CONNECTION, the same code as a network failure.
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Obtenemos la URL de redireccion
                String urlRedirectRelativa = con.getHeaderField("Location");

                // Verificamos el nombre de la URL a la que se ha redireccionado
                if (urlRedirectRelativa != null && hmUrlsRedirect != null && hmUrlsRedirect.size() > 0) {
                    // Reverse lookup: finds the key whose value equals Location exactly as a
                    // string, so a relative Location only matches a relative value. The first
                    // match in iteration order wins, and with no match URLREDIRECT is left out
                    // while the result is still OK.
                    Iterator<String> itUrls = hmUrlsRedirect.keySet().iterator();	
                    String urlDato = null;
                    while (itUrls.hasNext()) {
                        urlDato = itUrls.next();
                        if (urlRedirectRelativa.equals(hmUrlsRedirect.get(urlDato))) {
                            result.put("URLREDIRECT", urlDato);
                            break;
                        }
                    }
                }

                // Obtenemos las cookies
                String cookie = null;
                // A null or empty cookieName skips cookie handling, so COOKIE is stored as null.
                if (cookieName != null && !"".equals(cookieName)) {
                    String headerName = null;
                    // Index 0 is the status line, whose key is null, so starting at 0 would end
                    // the loop at once. Only Set-Cookie headers that begin with the named cookie
                    // are kept; with several of them, the last one wins.
                    for (int i = 1; (headerName = con.getHeaderFieldKey(i)) != null; i++) {
                        if (headerName.equals("Set-Cookie") && con.getHeaderField(i).startsWith(cookieName + "=")) {
                            cookie = con.getHeaderField(i);
                        }
                    }
                    // Obtenemos la cookie deseada
                    if (cookie != null) {						
                        // Checks the kept header by splitting on ';' and looking for a segment
                        // whose name equals cookieName exactly. Later segments keep their leading
                        // space (" Path=/"), so only the first one can match. If one matches, the
                        // whole header, attributes included, stays in cookie; "SID=abc; Path=/;
                        // Secure" is returned as is.
                        String [] cookies = cookie.split(";");					
                        String sessionCookie = null;
                        if (cookies.length > 0) {
                            // Recorremos las cookies
                            for (int i = 0; i< cookies.length; i++){	                    
                                if (cookies[i].contains("=")) {
                                    String [] cookieKV = cookies[i].split("=", 2);
                                    if (cookieKV.length > 1 && cookieKV[0].equals(cookieName) && cookieKV[1] != null) {
                                        sessionCookie = cookieKV[1];
                                    }
                                }							
                            }
                        }						
                        if (sessionCookie == null){
                            cookie = null;
                        }
                    }
                }

                // OK
                result.put("RESULTADO", "OK");
                // put with a null value still creates the key, so callers must check the value,
                // not containsKey.
                result.put("COOKIE", cookie);
            } else { // KO
                result.put("RESULTADO", "KO");
                result.put("CODIGO", LoginGidfUtils.LOGINGIDF_ERROR_CONNECTION);
            }
        }catch(MalformedURLException e){
            result.put("RESULTADO", "KO");
            result.put("CODIGO", LoginGidfUtils.LOGINGIDF_ERROR_URL_MALFORMED_URL);
        }catch(IOException e){
            result.put("RESULTADO", "KO");
            result.put("CODIGO", LoginGidfUtils.LOGINGIDF_ERROR_CONNECTION);
        }catch (Exception e) {
            result.put("RESULTADO", "KO");
            result.put("CODIGO", LoginGidfUtils.LOGINGIDF_ERROR_GENERIC);
        } finally {
            // Runs on success and on every caught exception, releasing the connection opened
            // above.
            if (con != null) con.disconnect(); // Cerramos el socket
        }

        return result;
    }

    /**
     * Realiza una petición GET, enviando la cookie si se indica, y devuelve el cuerpo
     * de la respuesta (o del error) en "RESPONSE".
     */
    public static HashMap<String, Object> invokeUrlGet(String urlRedirect, String cookie) {
        HashMap<String, Object> result = new HashMap<String, Object>(); // Resultado
        BufferedReader in = null;
        try {
            String url = urlRedirect;
            URL obj = new URL(url);
            // Same https-only cast as the POST method; this connection follows redirects by
            // default, so the body read is that of the final target.
            HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
            if (cookie != null && !"".equals(cookie)) {
                con.setRequestProperty("Cookie", cookie);
            }
            // Optional default is GET
            con.setRequestMethod("GET");
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);
            // getErrorStream returns a stream only when the server answered with an error status
            // that has a body. In that case the result is KO with INVOKE_URL_GET_ERROR_SERVER, yet
            // the error body is still read into RESPONSE.
            int responseCode = con.getResponseCode();
            InputStream isInstance = con.getErrorStream();
            if (isInstance == null) {								
                // OK
                result.put("RESULTADO", "OK");
                // If the status is an error but no error stream is available, getInputStream
                // throws an IOException here and the result becomes
                // INVOKE_URL_GET_ERROR_CONNECTION.
                isInstance = con.getInputStream();
            } else {
                // KO
                result.put("RESULTADO", "KO");
                result.put("CODIGO", LoginGidfUtils.INVOKE_URL_GET_ERROR_SERVER);
            }
            System.out.println("\nSending 'GET' request to URL : " + url);
            System.out.println("Response Code : " + responseCode);		
            in = new BufferedReader(new InputStreamReader(isInstance));
            String inputLine;
            StringBuffer response = new StringBuffer();
            // readLine drops the line terminators, so lines are joined with no separator: "a\nb"
            // becomes "ab".
            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();			
            result.put("RESPONSE", response.toString());
        }catch(MalformedURLException e){
            result.put("RESULTADO", "KO");
            result.put("CODIGO", LoginGidfUtils.INVOKE_URL_GET_ERROR_URL_MALFORMED_URL);
        }catch(IOException e){
            result.put("RESULTADO", "KO");
            result.put("CODIGO", LoginGidfUtils.INVOKE_URL_GET_ERROR_CONNECTION);
        }catch (Exception e) {
            result.put("RESULTADO", "KO");
            result.put("CODIGO", LoginGidfUtils.INVOKE_URL_GET_ERROR_GENERIC);
        } finally {
            // Closes the reader when reading failed part-way; after a normal close, closing it
            // again has no effect.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {							
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Realiza una petición GET sin seguir redirecciones y, si la respuesta es una
     * redirección, devuelve la clave de la URL de destino y la cabecera Set-Cookie
     * cuando contiene la cookie indicada.
     */
    public static HashMap<String, Object> invokeUrlGetRedirectWithCookie(String urlRedirect, Map<String, Object> parametros, Map<String, String> hmUrlsRedirect, String cookieName, String cookie) {
        HashMap<String, Object> result = new HashMap<String, Object>(); // Resultado
        BufferedReader in = null;
        try{
            String url = urlRedirect;
            URL obj = new URL(url);
            HttpsURLConnection con = (HttpsURLConnection) obj.openConnection();
            // The given cookie is sent once; since redirects are not followed, it never reaches a
            // second server.
            if (cookie != null && !"".equals(cookie)) {
                con.setRequestProperty("Cookie", cookie);
            }
            // Optional default is GET
            con.setRequestMethod("GET");
            // Needed so the 302 and its headers come back to this method instead of being
            // followed.
            con.setInstanceFollowRedirects(false);
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);
            // Si obtenemos respuesta, comprobamos si nos han redireccionado
            int responseCode = con.getResponseCode();
            // Matching of Location and of the named cookie works as in
            // invokeUrlRedirectWithCookie.
            if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Obtenemos la URL de redireccion
                String urlRedirectRelativa = con.getHeaderField("Location");

                // Verificamos el nombre de la URL a la que se ha redireccionado
                if (urlRedirectRelativa != null && hmUrlsRedirect != null && hmUrlsRedirect.size() > 0) {
                    Iterator<String> itUrls = hmUrlsRedirect.keySet().iterator();	
                    String urlDato = null;
                    while (itUrls.hasNext()) {
                        urlDato = itUrls.next();
                        if (urlRedirectRelativa.equals(hmUrlsRedirect.get(urlDato))){
                            result.put("URLREDIRECT", urlDato);
                            break;
                        }
                    }
                }

                // Obtenemos las cookies
                String cookieObtenida = null;
                // cookieObtenida holds only a cookie newly set by the response; the cookie sent in
                // the request is never copied into COOKIE.
                if (cookieName != null && !"".equals(cookieName)) {
                    String headerName = null;
                    // Starts at index 1 because index 0 is the status line with a null key, which
                    // would stop the loop at once; with several matching Set-Cookie headers the
                    // last one wins.
                    for (int i = 1; (headerName = con.getHeaderFieldKey(i)) != null; i++) {
                        if (headerName.equals("Set-Cookie") && con.getHeaderField(i).startsWith(cookieName + "=")) {
                            cookieObtenida = con.getHeaderField(i);
                        }
                    }
                    // Obtenemos la cookie deseada
                    if (cookieObtenida != null) {						
                        String [] cookies = cookieObtenida.split(";");					
                        String sessionCookie = null;
                        if (cookies.length > 0) {
                            // Recorremos las cookies
                            for (int i = 0; i< cookies.length; i++){	                    
                                if (cookies[i].contains("=")) {
                                    String [] cookieKV = cookies[i].split("=", 2);
                                    if (cookieKV.length > 1 && cookieKV[0].equals(cookieName) && cookieKV[1] != null) {
                                        sessionCookie = cookieKV[1];
                                    }
                                }							
                            }
                        }						
                        if (sessionCookie == null){
                            cookieObtenida = null;
                        }
                    }
                }

                // OK
                result.put("RESULTADO", "OK");
                result.put("COOKIE", cookieObtenida);
            } else { // KO
                result.put("RESULTADO", "KO");
                // A non-302 answer shares INVOKE_URL_GET_ERROR_CONNECTION with network failures,
                // so the two cannot be told apart from CODIGO.
                result.put("CODIGO", LoginGidfUtils.INVOKE_URL_GET_ERROR_CONNECTION);
            }
            con.disconnect();
        }catch(MalformedURLException e){
            result.put("RESULTADO", "KO");
            result.put("CODIGO", LoginGidfUtils.INVOKE_URL_GET_ERROR_URL_MALFORMED_URL);
        }catch(IOException e){
            result.put("RESULTADO", "KO");
            result.put("CODIGO", LoginGidfUtils.INVOKE_URL_GET_ERROR_CONNECTION);
        }catch (Exception e) {
            result.put("RESULTADO", "KO");
            result.put("CODIGO", LoginGidfUtils.INVOKE_URL_GET_ERROR_GENERIC);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {							
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Returns "" for null and the trimmed text otherwise, so " X-Forwarded-For " becomes
     * "X-Forwarded-For".
     */
    private static String realizaTrim(String parametro) {
        String result = "";
        if (parametro != null) {
            result = parametro.trim();
        }
        return result;
    }
}
