/*
 * Sends one GET at a time through a shared Volley queue to a fixed dispatch host, building the
 * path from the authority and query strings, and handles the JSON reply according to the command
 * that started the request. A static flag turns new calls away until the current request succeeds
 * or fails. The command is kept in a static field that the listener reads later, not captured per
 * request. A "zapros_update" reply may open an update dialog when the server's version number is
 * higher than the installed one. A "zapros_ip" reply stores the server address and port and
 * reloads settings, or shows an error dialog when a login is set but no address came back.
 */
package com.ralnevia.taxiweb.internet_con;

import android.os.Build;
import android.os.StrictMode;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ralnevia.taxiweb.MainActivity;
import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.dialogs.dialog_form;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTask
{
    /**
     * Created on first use with Tools.activ_ as its context and shared by every request sent from
     * here.
     */
    private static  RequestQueue         requestQueue;
    /**
     * True from enqueue until the success or error listener runs; while it is true, sendGet_2 does
     * nothing, so calls made meanwhile are dropped rather than queued.
     */
    private static boolean send_bool     = false;
    /**
     * Command of the request in flight; the response listener reads this field when the reply
     * arrives, so it decides how that reply is handled.
     */
    private static String  command_;

    /**
     * Needs Tools.activ_ to be set, because both the queue and the reply handling use it as their
     * context.
     */
    public static void sendGet_2(String authority, String queryValues, String command)
    {
        if(!send_bool)
        {
            command_=command;
            String URL = "http://dispatch.example/"+authority+queryValues;

            StringRequest jsObjRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>()
            {
                @Override public void onResponse(String response_)
                {
                    send_bool = false;
                    // Text before the first brace is cut off; a reply with no brace at all is
                    // ignored, after the busy flag has already been cleared.
                    int start= response_.indexOf("{");
                    if(start==-1){return;}
                    String response = response_.substring(start);
                    try
                    {
                        // Volley decodes a body as ISO-8859-1 when the response names no charset,
                        // so turning the text back into those bytes and decoding them as UTF-8
                        // recovers UTF-8 text from the server.
                        byte[] byteString = response.getBytes("ISO-8859-1");
                        String chttmp = new String(byteString, "UTF-8");

                        // If parsing fails, json stays null; the following json.has or optString
                        // then throws a NullPointerException, which the outer catch swallows, so a
                        // bad body ends quietly.
                        JSONObject json = null;
                        try
                        {
                            json = new JSONObject(chttmp);
                        }
                        catch (JSONException e)
                        {e.printStackTrace();}
                         try
                         {
                           if (command_.equals("zapros_update"))
                           {
                               if (json.has("VERSION_NAME"))
                               {
                                   String VERSION_NAME = json.optString("VERSION_NAME");
                                   String BUTTON_SITE = json.optString("BUTTON_SITE");
                                   try
                                   {
                                      String version_name_etm = Tools.activ_.getPackageManager().getPackageInfo(Tools.activ_.getPackageName(), 0).versionName;
                                      int version_code_etm =  Tools.activ_.getPackageManager().getPackageInfo(Tools.activ_.getPackageName(), 0).versionCode;
                                      // Both version names are compared as floats, for example
                                      // installed "2.3" against server "2.4" gives 2.3 < 2.4, so
                                      // the dialog opens with BUTTON_SITE; a name that is not a
                                      // plain number throws and is caught just below.
                                      Float version_code_etm_f = Float.valueOf(version_name_etm);
                                      Float VERSION_NAME_f = Float.valueOf(VERSION_NAME);
                                      if (version_code_etm_f < VERSION_NAME_f) {dialog_form.show_Dialog_Box_update(Tools.activ_, BUTTON_SITE);}
                                   }
                                   catch(Exception e){e.printStackTrace();}
                               }
                           }

                            // Every command other than zapros_ip stops here, including
                            // zapros_update after its version check.
                            if (!command_.equals("zapros_ip")){return;}

                             if (command_.equals("zapros_ip"))
                             {
                                 // A missing key yields the text "null", which the checks below
                                 // treat as absent.
                                 String UR_IP = json.optString("IP_NAME", "null");
                                 String PORT_ANDROID = json.optString("PORT_ANDROID", "null");
                                 // Any address differing from the stored one, including the "null"
                                 // placeholder, sets activ_zapros_ip before the reply is
                                 // validated.
                                 if (!Tools.ip_adres_base.equals(UR_IP)) {Tools.activ_zapros_ip = "true";}

                                 // Saves only when both address and port came back; editer_ip is
                                 // cleared and load_tools then reloads settings from the saved
                                 // values.
                                 if (!UR_IP.equals("null") && !PORT_ANDROID.equals("null"))
                                 {
                                     Tools.saveText("ip_adres_base", UR_IP);
                                     Tools.ip_adres_base=UR_IP;
                                     Tools.saveText("login_organization", Tools.login_organization);
                                     Tools.saveText("port_organization", PORT_ANDROID);
                                     Tools.saveText("editer_ip", "");
                                     MainActivity.load_tools();
                                     return;
                                 }
                                 else if (!Tools.login_organization.equals(""))
                                 {
                                     String message = "Не верный Логин организации";
                                     dialog_form.show_str_Dialog_Box(Tools.activ_, message);
                                     return;
                                 }

                             }
                         }
                         catch (Exception e){return;}
                    }
                    catch(UnsupportedEncodingException e){e.printStackTrace();}
                }
            }, new Response.ErrorListener() {@Override public void onErrorResponse(VolleyError error)
            {
                // Clears the busy flag so the next sendGet_2 call can send; the failure is only
                // logged.
                send_bool = false;
                error.printStackTrace();
            }
            }){
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The only header sent is this User-Agent.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("User-Agent", "Mozilla/5.0");
                    return headers;
                }
            };
            // Set before the request is enqueued, so any call made while it is pending is
            // rejected.
            send_bool = true;
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD)
            {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // 5000 ms timeout and one retry; a backoff multiplier of 1.0 keeps the retry at 5000
            // ms, so a dead server costs about ten seconds.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    1,
                    1.0f));
            // Together with the cache clear in getRequestQueue, each reply comes from the network.
            jsObjRequest.setShouldCache(false);
            addToRequestQueue(jsObjRequest, "getRequest");

        }
    }

    /**
     * The tag "getRequest" is shared by all requests sent from here, so they can be cancelled
     * together through the queue.
     */
    public static void addToRequestQueue(Request request, String tag) {request.setTag(tag); getRequestQueue().add(request);}

    public static RequestQueue getRequestQueue(){
        // The cache is cleared on every access, not only when the queue is first created.
        if (requestQueue == null) {requestQueue = Volley.newRequestQueue(Tools.activ_);}
        requestQueue.getCache().clear();
        return requestQueue;
    }



}
