/*
 * Runs the same version check as the zapros_update branch in RequestTask, but with Apache
 * HttpClient on an AsyncTask background thread. execute expects three strings: authority, query
 * and command. doInBackground stores the command and fetches the body. onPostExecute, on the UI
 * thread, parses the body as JSON and shows the update dialog when the server's VERSION_NAME is a
 * higher number than the installed version name. Failures end as a null result or a swallowed
 * exception, so the user sees nothing.
 */
package com.ralnevia.taxiweb.internet_con;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.ralnevia.taxiweb.Tools;
import com.ralnevia.taxiweb.dialogs.dialog_form;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

    public class Request_Update extends AsyncTask<String, String, String>
    {

        private String command_;

        static final String USER_AGENT = "Mozilla/5.0";
        ProgressBar progressBar1;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            try
            {
                // With fewer than three parameters this throws; the exception is caught below and
                // the task yields null.
                command_ = params[2];
                return sendGet_(params[0], params[1]);
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Null means the request failed, so nothing is checked.
            if(result!=null)
            {
                JSONObject json = null;
                try
                {
                    // A parse failure leaves json null; the NullPointerException that follows
                    // lands in the empty outer catch.
                    json = new JSONObject(result);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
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
                                // Float comparison, for example installed "1.5" against server
                                // "1.6" shows the dialog; a non-numeric name throws
                                // NumberFormatException, which the inner catch does not cover, so
                                // the outer catch ends the check.
                                Float version_code_etm_f = Float.valueOf(version_name_etm);
                                Float VERSION_NAME_f = Float.valueOf(VERSION_NAME);
                                if (version_code_etm_f < VERSION_NAME_f) {dialog_form.show_Dialog_Box_update(Tools.activ_, BUTTON_SITE);}
                            }
                            catch(PackageManager.NameNotFoundException e){e.printStackTrace();}
                        }
                    }

                }
                catch (Exception e){}
            }
        }

        // Sends an HTTP GET request and returns the response body.
        protected String sendGet_(String authority, String queryValues) throws Exception
        {
            // Same host as RequestTask; authority and query are appended exactly as given, with no
            // URL encoding.
            String url = "http://dispatch.example/"+authority+queryValues;
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            request.addHeader("User-Agent", USER_AGENT);
            HttpResponse response = client.execute(request);

            System.out.println("\nSending 'GET' request to URL : " + url);
            // The status code is only logged; a non-success body is still returned and parsed.
            System.out.println("Response Code : " + response.getStatusLine().getStatusCode());

            // Lines are joined with no separator, which leaves JSON intact; the reader decodes
            // with the platform default charset.
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer result_ = new StringBuffer();
            String line = "";
            while ((line = rd.readLine()) != null)
            {
                result_.append(line);
            }
            return result_.toString();
        }


    }
