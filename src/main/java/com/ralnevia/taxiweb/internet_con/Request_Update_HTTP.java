/*
 * Downloads an APK from the full URL passed as the first execute argument into the download folder
 * on external storage as app.apk. It then starts a system view intent so the package installer can
 * open the file, and shows a toast. The work runs in doInBackground, so toasts are posted to the
 * UI thread. The result is an empty string both on success and after an IO failure. onPostExecute
 * tries to parse that result as JSON, which fails for an empty string and is only logged.
 */
package com.ralnevia.taxiweb.internet_con;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ralnevia.taxiweb.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Request_Update_HTTP extends AsyncTask<String, String, String>
{
        static final String USER_AGENT = "Mozilla/5.0";
        ProgressBar progressBar1;
        ProgressDialog progressDialog;
        private String command_;

        @Override
        protected void onPreExecute() {}

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Only the first parameter, the download URL, is used.
                return sendGet_(params[0]);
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
            if(result!=null)
            {
                JSONObject json = null;
                try
                {
                    json = new JSONObject(result);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }

        /**
         * If the file exists, runs "pm install -r" on it through su and waits for the process to
         * end; -r replaces an installed package of the same name, and any failure is only logged.
         */
        private void installApk(String fileLocation) {
            File file = new File(fileLocation);

            if (file.exists()) {
                try {
                    String command;
                    command = "pm install -r " + file.getAbsolutePath();

                    Process proc = Runtime.getRuntime().exec(new String[]{"su","-c",command});
                    proc.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    protected String sendGet_(String mPath) throws Exception
    {


        try
        {
             URL url = new URL(mPath);
             HttpURLConnection c = (HttpURLConnection) url.openConnection();
             c.setRequestMethod("GET");
             c.setDoInput(true);
             c.connect();
             // mkdirs is harmless when the folder already exists, and its result is not checked.
             String PATH = Environment.getExternalStorageDirectory() + "/download/";

             File file = new File(PATH);
             file.mkdirs();
             // The fixed name means each download overwrites the previous app.apk.
             File outputFile = new File(file, "app.apk");
             FileOutputStream fos = new FileOutputStream(outputFile);
             InputStream is = c.getInputStream();
             byte[] buffer = new byte[1024];
             int len = 0;
             // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
             while ((len = is.read(buffer)) != -1) {fos.write(buffer, 0, len);}
             fos.close();
             is.close();
             Intent promptInstall = new Intent(Intent.ACTION_VIEW).setData(Uri.parse( PATH + "app.apk")).setType("application/android.com.app");
             Intent intentup = new Intent(Intent.ACTION_VIEW);
             // The package-archive MIME type with a file URI routes the intent to the system
             // installer.
             intentup.setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");
             Tools.activ_.startActivity(intentup);
             // Toasts must be shown on the UI thread, so they are posted through runOnUiThread
             // from this background method.
             Tools.activ_.runOnUiThread(new Runnable() {public void run() {Toast.makeText(Tools.activ_.getApplicationContext(), "installation is not working", Toast.LENGTH_LONG).show();}});
             return "";
        }
        catch (IOException e)
        {
            // Only IOException is caught here; other exceptions propagate to doInBackground, which
            // logs them and returns null.
            Tools.activ_.runOnUiThread(new Runnable() {public void run() {Toast.makeText(Tools.activ_.getApplicationContext(), "Update error!", Toast.LENGTH_LONG).show();}});
        }
        return "";
    }


}
