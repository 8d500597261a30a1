/*
 * Caches code models from the server and wraps the qrcode, secret barcode and secret qrcode
 * endpoints. Plain QR codes are cached by id in one map. Barcodes and secret QR codes are cached
 * in two-level maps, keyed by id and then by password, and only when a status request carries a
 * password. A status request without a password caches nothing and passes the server's "used" flag
 * to the handler as "true" or "false". Creating a QR code chains requestAccessToken,
 * Utils.accessToken and a POST. postQRCode reads a model that requestQRCodeStatus or
 * requestNewQrcode must already have cached.
 */
package com.cytavel.evvivio.data.Manager;

import android.util.Log;

import com.cytavel.evvivio.data.Handler.AsyncJSONResponseHandler;
import com.cytavel.evvivio.data.Handler.RequestHandler;
import com.cytavel.evvivio.data.Handler.ServerExceptionHandler;
import com.cytavel.evvivio.data.Model.QRCode.BarCodeModel;
import com.cytavel.evvivio.data.Model.QRCode.QRCodeModel;
import com.cytavel.evvivio.data.Model.QRCode.SecretQRCodeModel;
import com.cytavel.evvivio.data.Model.ServerError;
import com.cytavel.evvivio.request.NetworkAdapter;
import com.cytavel.evvivio.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeManager {

    /**
     * Id to model, filled by requestQRCodeStatus and requestNewQrcode; a later fetch of the same
     * id replaces the entry.
     */
    Map<String, QRCodeModel> qrCodeModelMap = new HashMap<String, QRCodeModel>();
    /**
     * The outer key is the code id and the inner key is the password, so one code opened with two
     * passwords keeps two separate models.
     */
    Map<String, Map<String, BarCodeModel>> barCodeModelMap = new HashMap<String, Map<String, BarCodeModel>>();
    Map<String, Map<String, SecretQRCodeModel>> secretQRCodeModelMap = new HashMap<String, Map<String, SecretQRCodeModel>>();

    public QRCodeModel getQrcodeModel(String identifier){
        return qrCodeModelMap.get(identifier);
    }

    /**
     * The outer lookup is dereferenced directly, so requestBarCodeStatus with a password must have
     * succeeded for this id first.
     */
    public BarCodeModel getBarcodeModel(String identifier, String password){
        return barCodeModelMap.get(identifier).get(password);
    }

    /**
     * Same precondition as getBarcodeModel, with requestSecretQRCodeStatus filling the map.
     */
    public SecretQRCodeModel getSecretCodeModel(String identifier, String password){
        return secretQRCodeModelMap.get(identifier).get(password);
    }

    public void requestQRCodeStatus(final String qrcodeID, final RequestHandler handler){


        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "qrcodes/"+qrcodeID, null, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {

                // A new model is built on every call, so the cached entry never keeps fields from
                // an earlier fetch.
                QRCodeModel qrcodeModel = new QRCodeModel();
                qrcodeModel.UpdateFromJSONObject((JSONObject)json.get("data"));
                JSONArray widgets = json.getJSONObject("data").getJSONArray("widgets");
                // Widgets are set only for a non-empty array; a missing "widgets" key throws
                // JSONException before anything is cached.
                if(widgets.length()>0){
                    qrcodeModel.setWidgetsWithJSONObject(widgets);
                }

                // Cached under the id the caller asked for, not under an id read from the
                // response.
                qrCodeModelMap.put(qrcodeID, qrcodeModel);
                handler.onSuccess();
            }
        });

    }

    public void requestBarCodeStatus(final String barcodeId, final String password, final RequestHandler handler){

        // Without a password, param stays null and the request carries no parameters.
        Map<String, Object> param = null;
        if(password!=null){
            param = new HashMap<String, Object>(){{
                put("password", password);
            }};
        }

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "secret_barcodes/"+barcodeId+"/status", param, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {

                // The captured password picks the branch: with one, the full model is cached;
                // without one, only the "used" flag is read.
                if(password!=null) {
                    Map<String, BarCodeModel> passwordModelMap = barCodeModelMap.get(barcodeId);
                    if (passwordModelMap == null) {
                        passwordModelMap = new HashMap<String, BarCodeModel>();
                        barCodeModelMap.put(barcodeId, passwordModelMap);
                    }

                    BarCodeModel codeModel = new BarCodeModel();
                    codeModel.UpdateFromJSONObject(json.getJSONObject("data"));
                    passwordModelMap.put(password, codeModel);
                    handler.onSuccess();
                }
                else{
                    Boolean used = json.getJSONObject("data").getBoolean("used");
                    // Boolean.toString turns the flag into a string, e.g. "used": false reaches
                    // the handler as "false".
                    handler.onSuccess(used.toString());
                }
            }
        });
    }


    /**
     * Same flow as requestBarCodeStatus, but with the secret_qrcodes path and
     * secretQRCodeModelMap.
     */
    public void requestSecretQRCodeStatus(final String secretQRCodeId, final String password, final RequestHandler handler){

        Map<String, Object> param = null;
        if(password!=null){
            param = new HashMap<String, Object>(){{
                put("password", password);
            }};
        }

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("GET", "secret_qrcodes/"+secretQRCodeId+"/status", param, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {

                if(password!=null){
                    Map<String, SecretQRCodeModel> passwordModelMap = secretQRCodeModelMap.get(secretQRCodeId);
                    if(passwordModelMap==null){
                        passwordModelMap = new HashMap<String, SecretQRCodeModel>();
                        secretQRCodeModelMap.put(secretQRCodeId, passwordModelMap);
                    }

                    SecretQRCodeModel codeModel = new SecretQRCodeModel();
                    codeModel.UpdateFromJSONObject(json.getJSONObject("data"));
                    passwordModelMap.put(password, codeModel);
                    handler.onSuccess();
                }
                else{
                    Boolean used = json.getJSONObject("data").getBoolean("used");
                    handler.onSuccess(used.toString());
                }
            }
        });
    }

    /**
     * Two steps. First fetch a request token and pass it through Utils.accessToken. Then post the result
     * as access_token to create a code. The new model is cached under the id the server returns,
     * and that id goes to the handler.
     */
    public void requestNewQrcode(final RequestHandler requestHandler){

        requestAccessToken(new RequestHandler() {
            @Override
            public void onSuccess(String requestToken) {

                try {
                    // The catch covers only what runs synchronously here: the token transform and
                    // starting the POST. Any Throwable becomes unknownError through this handler's
                    // own onFailure, which forwards it to requestHandler.
                    final String accessToken = Utils.accessToken(requestToken);

                    Map<String, Object> param = new HashMap<String, Object>() {{
                        put("access_token", accessToken);
                    }};

                    NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "qrcodes", param, new AsyncJSONResponseHandler(requestHandler) {
                        @Override
                        public void onSuccess(JSONObject json) throws JSONException {
                            QRCodeModel qrcode = new QRCodeModel();
                            qrcode.UpdateFromJSONObject(json.getJSONObject("data"));

                            // Keyed by the id the server returns, because the caller has no id
                            // until the code exists.
                            qrCodeModelMap.put(qrcode.getIdentifier(), qrcode);
                            requestHandler.onSuccess(qrcode.getIdentifier());
                        }
                    });
                }
                catch (Throwable e){
                    onFailure(ServerExceptionHandler.unknownError());
                }

            }

            @Override
            public void onFailure(ServerError error) {
                requestHandler.onFailure(error);
            }
        });
    }

    /**
     * Hands the handler the raw "request_token" string; requestNewQrcode transforms it before use.
     */
    public void requestAccessToken(final RequestHandler handler){

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "qrcodes/request_token", null, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                String token = json.getJSONObject("data").getString("request_token");
                handler.onSuccess(token);
            }
        });
    }

    /**
     * Posts to "uptoken" with no parameters and passes the returned "uptoken" string to the
     * handler.
     */
    public void requestQiniuToken(final RequestHandler handler){

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "uptoken", null, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                String token = json.getJSONObject("data").getString("uptoken");
                handler.onSuccess(token);
            }
        });
    }

    public void postQRCode(String qrcodeId, final RequestHandler handler){

        // The model must already be cached; a missing id gives null, and the next line
        // dereferences it.
        QRCodeModel qrcodeModel = getQrcodeModel(qrcodeId);
        // The widget JSON goes as one string field, and the PUT response body is ignored.
        final String jsonStr = qrcodeModel.getWidgetJSON().toString();
        Map<String, Object> param = new HashMap<String, Object>(){{
            put("widget_json", jsonStr);
        }};

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("PUT", "qrcodes/"+qrcodeId, param, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                handler.onSuccess();
            }
        });
    }

    /**
     * The caller supplies the widget JSON already serialized; on success the handler gets the
     * "url" string from "data".
     */
    public void postBarCode(final String identifier, final String password, final String json, final RequestHandler handler){

        Map<String, Object> param = new HashMap<String, Object>(){{
            put("widget_json", json);
            put("password", password);
        }};

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "secret_barcodes/"+identifier, param, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                handler.onSuccess(json.getJSONObject("data").getString("url"));
            }
        });

    }

    /**
     * Mirrors postBarCode, but posts to the secret_qrcodes path.
     */
    public void postSecretQRCode(final String identifier, final String password, final String json, final RequestHandler handler){

        Map<String, Object> param = new HashMap<String, Object>(){{
            put("widget_json", json);
            put("password", password);
        }};

        NetworkAdapter.sharedAdapter().requestWithMethodAndURLPath("POST", "secret_qrcodes/"+identifier, param, new AsyncJSONResponseHandler(handler) {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                Log.d("zzzzzz", json.toString());
                handler.onSuccess(json.getJSONObject("data").getString("url"));
            }
        });
    }

}
