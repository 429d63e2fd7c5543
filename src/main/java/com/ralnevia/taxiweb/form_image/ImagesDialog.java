/*
 * Lets the user photograph each item in a list with the camera and upload the pictures to a server
 * over a plain socket. onCreate builds one row per entry of four parallel string lists from the
 * launching intent and marks items already approved or under review. A tap starts a camera
 * capture; onActivityResult decodes the result, shows a thumbnail, keeps the bitmap in bitmapArray
 * and saves it as a PNG that update reloads on a later opening. The send button starts
 * sendResult2, which streams each pending bitmap with a text header and reads one JSON reply per
 * image, then finish_ reports what remains using counters kept in static fields.
 */
package com.ralnevia.taxiweb.form_image;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnevia.taxiweb.R;
import com.ralnevia.taxiweb.Tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TargetApi only silences API-level checks for the Honeycomb calls; the one Honeycomb-only call in
 * onCreate is also guarded by a runtime SDK check.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ImagesDialog extends Activity {

    /**
     * Static, so the values are shared by every instance and outlive the activity. count is the
     * number of rows, good the uploads that succeeded, and check_foto_ the rows already approved
     * or under review. onCreate resets good and check_foto_ before counting, so a reopened dialog
     * starts from zero.
     */
    static int count,good,check_foto_;
    /**
     * Parallel lists from the extras list1 to list4, where index i of each describes row i. In
     * checked, "true" and "false" mark items that need no new photo, and any other value marks an
     * item still to be photographed.
     */
    ArrayList<String> ids,names,descriptions,checked;
    /**
     * Path the camera was last asked to write to. Only one field exists, so a second tap before a
     * result arrives replaces the path of the first.
     */
    String imageFilePath;
    /**
     * Milliseconds. The sockets use timeout*30, which is a read timeout of 1,500,000 ms (25
     * minutes).
     */
    int timeout = 50000;
    /**
     * One slot per row index. null means nothing is waiting to be uploaded, and a successful
     * upload sets its slot back to null.
     */
    ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
    /**
     * Latest created instance, used by Message_finish and by the OK button in inform_msg.
     */
    static Activity th_;
    /**
     * Any message sent to this handler finishes the latest instance; the null check covers
     * messages that arrive before any onCreate has run.
     */
    public static Handler Message_finish = new Handler(){
        @Override
        public void handleMessage(Message m) {
            if (th_ != null)
                th_.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The custom title feature must be requested before setContentView, and setFeatureInt must
        // come after it, or the title layout is not applied.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.images_dialog);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar);
        th_ = this;
        good = 0;
        check_foto_ = 0;
        // Restores the pending capture path when the activity was recreated while the camera app
        // was in front.
        if (savedInstanceState != null)
            imageFilePath = savedInstanceState.getString("imageFilePath");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            this.setFinishOnTouchOutside(false);

        TextView textView = (TextView)findViewById(R.id.myTitle);
        textView.setText("Загрузите ваши фото");

        LinearLayout imagesList = (LinearLayout)findViewById(R.id.images_list);
        LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getStringArrayListExtra returns null for a missing extra, so ids.size() below would
        // throw if list1 is absent; all four lists are assumed to be the same length.
        ids = getIntent().getStringArrayListExtra("list1");
        names = getIntent().getStringArrayListExtra("list2");
        descriptions = getIntent().getStringArrayListExtra("list3");
        checked = getIntent().getStringArrayListExtra("list4");
        count = ids.size();
        bitmapArray.clear();
        // One row is inflated per id. Because rows are inserted at index 0, the last id ends up at
        // the top of the list.
        for (int i=0; i < ids.size(); i++) {
            bitmapArray.add(null);
            if(bitmapArray.get(i) == null){
                View imageWrapper = inflater.inflate(R.layout.image, null);
                String name = names.get(i);
                String n = "";
                // The suffix shows the item's state; equals on each checked entry means a null
                // entry would throw here.
                if(checked.get(i).equals("true"))
                {
                    n = "(Одобрена)";
                }else
                if(checked.get(i).equals("false"))
                {
                    n = "(На проверке)";
                }
                ((TextView) imageWrapper.findViewById(R.id.image_name)).setText(name+n);

                ImageView imageView = (ImageView) imageWrapper.findViewById(R.id.image_view);
                imageView.setClickable(true);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The parent's id minus one is the row index. It is used as the temp file
                        // number and as the request code, so onActivityResult can find the row
                        // again by requestCode+1.
                        int id_curr = ((View)v.getParent()).getId();
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        File imageFile = null;
                        try {
                            imageFile = createImageFile(id_curr-1);
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            System.out.println("Could not find file " + imageFile);
                        }
                        if (imageFile != null) {
                            String authorities = getPackageName() + ".provider";
                            // The camera app writes through a content URI from the FileProvider
                            // whose authority is the package name plus ".provider", not through a
                            // raw file path.
                            Uri imageUri = FileProvider.getUriForFile(th_, authorities, imageFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                            // The capture starts only if some activity handles the intent;
                            // otherwise nothing happens and the empty temp file stays in the
                            // pictures directory.
                            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(takePictureIntent, id_curr-1);
                                Tools.bool_result_foto = true;
                            }
                        }
                    }
                });
                // Rows already approved or under review hide their image view, so no photo can be
                // taken for them. check_foto_ counts these rows so that they are excluded from the
                // number still to upload.
                if(checked.get(i).equals("true"))
                {
                    imageView.setVisibility(View.GONE);
                    imageWrapper.findViewById(R.id.image_layout).setBackgroundResource(R.drawable.image_ok_border);
                    check_foto_++;
                }else
                if(checked.get(i).equals("false"))
                {
                    imageView.setVisibility(View.GONE);
                    imageWrapper.findViewById(R.id.image_layout).setBackgroundResource(R.drawable.image_warn_border);
                    check_foto_++;
                }

                imageWrapper.setClickable(true);
                // Row ids run from 1 to n. onActivityResult and update look rows up by index plus
                // one, and the description listener maps the id back to index id-1.
                imageWrapper.setId(i+1);
                imageWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();//n цифра с 1
                        TextView textView = (TextView)findViewById(R.id.images_description);
                        textView.setText(descriptions.get(id-1));
                    }
                });

                ViewGroup.LayoutParams paras = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                paras = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                ((RelativeLayout.LayoutParams) paras).setMargins(0,20,0,20);

                // Inserting at position 0 reverses the display order relative to the lists.
                imagesList.addView(imageWrapper,0, paras);
            }
        }
        View set_images = findViewById(R.id.images_dialog_set);
        set_images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If nothing is left to upload, only a message is shown; otherwise every captured
                // bitmap not yet uploaded is sent.
                if(count - check_foto_ == good )
                    inform_msg("Все фотографии загружены, ждите когда проверят ваши фото. Через некоторое время попробуйте зайти снова");
                else sendResult2();
            }
        });

        View button_back = findViewById(R.id.button_cancel_image);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();// закрыть без выбора
            }
        });
        // update has to run after all rows exist, because it finds them by id.
        update();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // kept for a camera result that comes back to a recreated activity
        outState.putString("imageFilePath", imageFilePath);
    }

    /**
     * createTempFile adds a unique random part between the prefix and the suffix, so row 2 gives
     * IMG_2_<digits>.jpg in the app's external pictures directory. The path is also stored in
     * imageFilePath for onActivityResult.
     */
    private File createImageFile(int id) throws IOException {
        File imgDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile("IMG_" + id + "_", ".jpg", imgDir);
        imageFilePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Stretches to exactly newWidth by newHeight without keeping the aspect ratio; height comes
     * before width in the arguments. For example, 4000x3000 with newHeight 600 and newWidth 800
     * gives scales of 0.2 and 0.2.
     */
    public Bitmap get_Resized_Bitmap(Bitmap bm, int newHeight, int newWidth) {

        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);
        // RECREATE THE NEW BITMAP
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }


    /**
     * Returns "" on success or the exception message on failure; for example, a null bitmap makes
     * compress throw. The name taxi_image<id>.png is the one that update and the upload cleanup
     * look for.
     */
    private String SavePicture(Bitmap bm, int id) {
        try {

            File file = new File(getFilesDir(), "taxi_image" + id + ".png");
            if(file.exists() && file.canRead()) file.delete();
            OutputStream fOut = null;
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();

        } catch (Exception e) {
            return e.getMessage();
        }
        return "";
    }

    // decode the image file, downsampling by a power of two when a side exceeds 2000 px
    private Bitmap decodeFile(String filePath) {
        Bitmap useImage = null;
        double ratio;
        try {
            File f = new File(filePath);
            BitmapFactory.Options bitopt = new BitmapFactory.Options();
            // The first pass reads only the dimensions, without allocating pixels.
            bitopt.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, bitopt);
            in.close();
            if ((bitopt.outHeight > 2000) || (bitopt.outWidth > 2000)) {
                // Example: a 4160x3120 photo gives ratio 2000/4160 = 0.48, log(0.48)/log(0.5) =
                // 1.06, ceil gives 2 and scale 4, so the result is 1040x780. A 4000-pixel side
                // gives exactly 1 and scale 2, so the longest side never exceeds 2000.
                ratio = (double) 2000 / (double) Math.max(bitopt.outHeight, bitopt.outWidth);
                int scale = (int) Math.pow(2, (int) Math.ceil(Math.log(ratio) / Math.log(0.5)));
                BitmapFactory.Options bitopt2 = new BitmapFactory.Options();
                bitopt2.inSampleSize = scale;
                in = new FileInputStream(f);
                useImage = BitmapFactory.decodeStream(in, null, bitopt2);
                in.close();
            } else {
                in = new FileInputStream(f);
                useImage = BitmapFactory.decodeStream(in);
                in.close();
            }

        } catch (Exception e) {
            // a failed close still returns the decoded image
            return useImage;
        }
        return useImage;
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the row and bitmapArray unchanged, and the temp file stays on
        // disk.
        if (resultCode == RESULT_OK) {
            File imgFile = new  File(imageFilePath);
            if(imgFile.exists() && imgFile.canRead())
            {
                try{
                    TypedValue tv = new TypedValue();
                    // The thumbnail size is the theme's list item height in pixels; for example,
                    // 64dp at density 3 gives 192.
                    getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    float thumb_size = tv.getDimension(metrics);

                    // requestCode is the row index that was passed to startActivityForResult.
                    final View imageWrapper = (View)findViewById(requestCode+1);
                    ImageView imageView1 = (ImageView) imageWrapper.findViewById(R.id.image_view);
                    imageView1.setImageBitmap(decodeBMP(imgFile, thumb_size));

                    // Both decodes read the camera file, so they must come before the delete on
                    // the next line.
                    Bitmap b = decodeFile(imageFilePath);

                    imgFile.delete();
                    bitmapArray.set(requestCode, b);

                    // The PNG copy lets update restore a photo that was not uploaded when the
                    // dialog is opened again; the error string that is returned is ignored.
                    SavePicture(b,requestCode);
                }catch(Exception ex){ }
            }
        }
    }

    /**
     * Compresses the whole bitmap into memory and wraps the bytes, so the stream holds a full PNG
     * copy.
     */
    public static InputStream bitmap2InputStream(Bitmap bm) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return new ByteArrayInputStream(bos.toByteArray());
    }

    /**
     * Performs a separate PNG compression only to learn the length. sendResult2 sends this number
     * in the header and then reads that many bytes from a second compression, so it relies on both
     * giving the same length.
     */
    public static int getBitmapByteCount(Bitmap bitmap){
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream); // convert Bitmap to ByteArrayOutputStream
        byte[] byteArray = stream.toByteArray();// convert camera photo to byte array
        return byteArray.length;
    }

    /**
     * Uploads every non-null slot of bitmapArray on a background thread over one socket, reporting
     * per-image progress and counting successes in good. The saved PNG files are removed
     * afterwards, and onPostExecute shows the summary through finish_.
     */
    protected void sendResult2() {
        AsyncTask<Void, Integer, Void> asynctask = new AsyncTask<Void, Integer, Void>(){
            ProgressDialog pd;
            @Override
            protected void onPostExecute(Void v){
                super.onPreExecute();
                // Closes the progress dialog and shows the summary. AsyncTask does not call this
                // after cancel(), so a cancelled upload shows no summary.
                pd.cancel();
                finish_();
            }
            @Override
            protected void onPreExecute(){
                pd = new ProgressDialog(ImagesDialog.this);
                pd.setTitle("Загрузка на сервер");
                pd.setMessage("Загрузка...");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMax(100);
                pd.setIndeterminate(true);
                // cancel(false) does not interrupt the image in progress; the loop checks
                // isCancelled only before starting the next one.
                pd.setButton(ProgressDialog.BUTTON_NEUTRAL, "Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); cancel(false); }
                });
                pd.show();
                // With cancelable off, the back key cannot close the dialog, so the Cancel button
                // is the only way out.
                pd.setCancelable(false);
            }
            @Override
            protected Void doInBackground(Void... v){
                Socket sock = null;
                BufferedOutputStream output = null;
                BufferedReader input = null;
                try {
                    // The first connection uses the Tools fields, while the reconnect after a
                    // failure uses the values from Tools.loadText.
                    sock = new Socket(InetAddress.getByName(Tools.ip_adres_base), Integer.parseInt(Tools.port_organization));
                    sock.setKeepAlive(true);
                    sock.setSoTimeout(timeout*30);
                    // Replies are decoded as windows-1251, the same charset used to encode the
                    // request header.
                    input = new BufferedReader(new InputStreamReader(sock.getInputStream(), "windows-1251"));
                    output= new BufferedOutputStream(sock.getOutputStream());
                    String s_msg;
                    BufferedInputStream reader;
                    for(int i =0;i < bitmapArray.size() && !isCancelled();i++){
                        if(bitmapArray.get(i) != null){
                            // Progress values pack two numbers: index*100 plus a percentage, which
                            // onProgressUpdate splits apart again.
                            publishProgress(i*100);
                            try{
                                long size = getBitmapByteCount(bitmapArray.get(i));// получаем размер в байтах

                                if(size > 0){
                                    reader = new BufferedInputStream(bitmap2InputStream(bitmapArray.get(i)));
                                    long total = 0;
                                    // Within this block, the local count hides the static row
                                    // count; it holds the bytes returned by each read.
                                    int count;
                                    byte buff[] = new byte[1024];
                                    // header "image<callsign>/<id>#<size>", a zero byte, then the PNG data
                                    s_msg = "image"+Tools.poziv_+"/"+ids.get(i)+"#"+size;
                                    byte[] array = s_msg.getBytes("windows-1251" );
                                    output.write(array);
                                    output.write(0);
                                    // Copies in 1024-byte chunks until size bytes are sent. If the
                                    // stream ends early, read returns -1 and write throws, which
                                    // leads to the catch.
                                    while (total  < size ) {
                                        count = reader.read(buff);
                                        output.write(buff, 0, count);
                                        total += count;
                                        // Example: with size 50,000, after 25 reads total is
                                        // 25,600, which gives 51%, so the value is i*100+51. The
                                        // cap at 99 keeps a finished image from being read as the
                                        // next index.
                                        publishProgress((int)(i*100+Math.min(total * 100.0F / size,99.0F)));
                                    }
                                    reader.close();
                                    output.flush();

                                    // The server answers each image with one line of JSON whose
                                    // RESULT_PHOTO array holds a code in its first element. Only
                                    // code 1 counts as success; anything else, or unparsable text,
                                    // is thrown into the catch.
                                    String result = input.readLine();
                                    JSONObject json = new JSONObject(result);
                                    JSONArray jsonArray = json.getJSONArray("RESULT_PHOTO");
                                    JSONObject jb = jsonArray.getJSONObject(0);
                                    if(jb.getInt("code") != 1) throw new Exception();
                                    good++;
                                    // Clearing the slot keeps the image from being sent again on a
                                    // later press of the send button.
                                    bitmapArray.set(i, null);
                                }
                            }catch(Exception ex){
                                // After the decrement, the finally block publishes (i+1)*100 with
                                // the reduced i. For example, a failure at i=3 publishes 300, and
                                // the break then ends the loop.
                                i--;

                                input.close();output.close();sock.close();
                                sock = new Socket(InetAddress.getByName(Tools.loadText("ip_adres_base")), Integer.parseInt(Tools.loadText("port_organization")));
                                sock.setKeepAlive(true);
                                sock.setSoTimeout(timeout*30);
                                input = new BufferedReader(new InputStreamReader(sock.getInputStream(), "windows-1251"));
                                output = new BufferedOutputStream(sock.getOutputStream());

                                // a failed upload ends the loop after reconnecting
                                break;
                            }finally {
                                publishProgress((i+1)*100);
                            }
                        }
                    }
                }catch (Exception ex){}
                finally {
                    // Closes whatever was opened; if the connection never opened, the null streams
                    // throw, and that exception is caught here.
                    try {input.close();output.close();sock.close();}catch(Exception ex){}
                }
                // Deletes the saved PNG for every row whatever the outcome; an image that failed
                // to upload then remains only in bitmapArray while this activity lives.
                for(int i =0;i < bitmapArray.size();i++){
                    File file= new File(getFilesDir(),"taxi_image" + i + ".png"); file.delete();
                }
                return null;
            }
            @Override
            protected void onProgressUpdate(Integer... values){
                // Example: a value of 250 with count 4 gives row 2 at 50%, a secondary bar of 50,
                // and the title names.get(2). A remainder of 0 switches the bar to indeterminate.
                int d = values[0]/100;
                d = Math.min(d,count-1);
                int value = values[0]%100;
                if(value == 0)
                    pd.setIndeterminate(true);
                else pd.setIndeterminate(false);
                pd.setProgress(value);
                pd.setSecondaryProgress(100 * d / count);
                pd.setMessage(names.get(d));
                super.onProgressUpdate(values);
            }
        };
        // On later releases, plain execute runs tasks one at a time, so the thread pool executor
        // is named explicitly.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
            asynctask.execute();
        else
            asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Variant of sendResult2 that reads the saved taxi_image<i>.png files for rows 0 to count-1
     * instead of the in-memory bitmaps, and uses the file length as the size. On failure it
     * reconnects and decrements i without breaking out of the loop. Its Cancel button only closes
     * the dialog and leaves the task running.
     */
    protected void sendResult() {
        AsyncTask<Void, Integer, Void> asynctask = new AsyncTask<Void, Integer, Void>(){
            ProgressDialog pd;
            @Override
            protected void onPostExecute(Void v){
                super.onPreExecute();
                pd.cancel();
                finish_();
            }
            @Override
            protected void onPreExecute(){
                pd = new ProgressDialog(ImagesDialog.this);
                pd.setTitle("Загрузка на сервер");
                pd.setMessage("Загрузка...");
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMax(100);
                pd.setIndeterminate(true);
                pd.setButton(ProgressDialog.BUTTON_NEUTRAL, "Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
                });
                pd.show();
                pd.setCancelable(false);
            }
            @Override
            protected Void doInBackground(Void... v){
                Socket sock = null;
                BufferedOutputStream output = null;
                BufferedReader input = null;
                try {
                    sock = new Socket(InetAddress.getByName(Tools.ip_adres_base), Integer.parseInt(Tools.port_organization));
                    sock.setKeepAlive(true);
                    sock.setSoTimeout(timeout*30);
                    input = new BufferedReader(new InputStreamReader(sock.getInputStream(), "windows-1251"));
                    output= new BufferedOutputStream(sock.getOutputStream());
                    String s_msg;
                    BufferedInputStream reader;
                    String path;
                    // The condition uses the static row count, because the local count declared
                    // further down is scoped to the inner block.
                    for(int i =0;i < count;i++){
                                publishProgress(i*100);

                                try{
                                    path = getFilesDir().getPath() + File.separator+"taxi_image" + i;
                                    File img = new File(path+".png");

                                    // Rows without a saved file are skipped, but their progress
                                    // step is still published.
                                    if(img.exists()){
                                        long size = img.length();
                                        s_msg = "image"+Tools.poziv_+"/"+ids.get(i)+"#"+size;
                                        byte[] array = s_msg.getBytes("windows-1251" );
                                        output.write(array);
                                        output.write(0);

                                        reader = new BufferedInputStream(new FileInputStream(img.getAbsoluteFile().getPath()));
                                        long total = 0;
                                        int count;
                                        byte buff[] = new byte[1024];
                                        while (total  < size ) {
                                            count = reader.read(buff);
                                            output.write(buff, 0, count);
                                            total += count;
                                            publishProgress((int)(i*100+Math.min(total * 100.0F / img.length(),99.0F)));
                                        }
                                        reader.close();
                                        output.flush();

                                        String result = input.readLine();
                                        JSONObject json = new JSONObject(result);
                                        JSONArray jsonArray = json.getJSONArray("RESULT_PHOTO");
                                        JSONObject jb = jsonArray.getJSONObject(0);
                                        if(jb.getInt("code") != 1) throw new Exception();
                                        good++;

                                    }

                                }catch(Exception ex){
                                    // reconnect and retry the same image
                                    i--;
                                        input.close();output.close();sock.close();
                                        sock = new Socket(InetAddress.getByName(Tools.loadText("ip_adres_base")), Integer.parseInt(Tools.loadText("port_organization")));
                                        sock.setKeepAlive(true);
                                        sock.setSoTimeout(timeout*30);
                                        input = new BufferedReader(new InputStreamReader(sock.getInputStream(), "windows-1251"));
                                        output = new BufferedOutputStream(sock.getOutputStream());
                                }finally {
                                    publishProgress(100*(i+1));
                                }
                    }
                }catch (Exception ex){}
                finally {
                    try {input.close();output.close();sock.close();}catch(Exception ex){}
                }
                // As in sendResult2, every saved file is deleted after the loop, whether or not
                // its upload succeeded.
                for(int i =0;i < count;i++){
                    File file= new File(getFilesDir(),"taxi_image" + i + ".png"); file.delete();
                }
                return null;
            }
            @Override
            protected void onProgressUpdate(Integer... values){
                int d = values[0]/100;
                d = Math.min(d,count-1);
                int value = values[0]%100;
                if(value == 0)
                pd.setIndeterminate(true);
                else pd.setIndeterminate(false);
                pd.setProgress(value);
                pd.setSecondaryProgress(100 * d / count);
                pd.setMessage(names.get(d));
                super.onProgressUpdate(values);
            }
        };
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1)
            asynctask.execute();
        else
            asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Picks the word ending from the last digit of good: 1 uses loaded_1, 2 to 4 use loaded_2_4,
     * and 0 or 5 to 9 use loaded_5_0. For example, good 3 selects loaded_2_4 and good 11 selects
     * loaded_1.
     */
    public void finish_(){
        String msg = "";
        msg = "" + good;
        msg += getString(new int[]{
                R.string.images_dialog_loaded_5_0, R.string.images_dialog_loaded_1, R.string.images_dialog_loaded_2_4, R.string.images_dialog_loaded_2_4,
                R.string.images_dialog_loaded_2_4, R.string.images_dialog_loaded_5_0, R.string.images_dialog_loaded_5_0, R.string.images_dialog_loaded_5_0,
                R.string.images_dialog_loaded_5_0, R.string.images_dialog_loaded_5_0
        }[good % 10]);

        // Remaining uploads are rows minus those approved or under review minus successes; for
        // example, 5 - 2 - 3 = 0 shows the all-done message.
        int ostalos = count - check_foto_ - good;
        if(ostalos == 0)
        {
            inform_msg("Все фотографии загружены, ждите когда проверят ваши фото. Через некоторое время попробуйте зайти снова!");
            // Clears the flag that was set when the camera was launched.
            Tools.bool_result_foto = false;
        }
        else
            inform_msg( msg+", загрузите еще "+ostalos+" фото.");
    }
    /**
     * The OK button finishes the activity only when every required photo has been uploaded;
     * otherwise only the alert closes, so the user can take and send more.
     */
    public void inform_msg(String msg){
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(new LinearLayout(this))
                .setTitle("Фотографии")
                .setMessage(msg)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(count - check_foto_ == good )
                        th_.finish();
                        dialog.cancel();
                    }
                }).create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    // shows thumbnails of images already saved in the app's files directory
    public void update() {
        File imgFile;
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float thumb_size = tv.getDimension(metrics);
        // Checks each row index for a PNG left by an earlier onActivityResult.
        for(int i=0; i < ids.size(); i++) {
            String path = getFilesDir().getPath();
            imgFile = new File(path,"taxi_image" + i + ".png");

                    if(imgFile.exists() && imgFile.canRead())
                    {
                                // the saved photo is uploaded too, as if just taken
                                bitmapArray.set(i, decodeFile(imgFile.getPath()));
                                // If the row is missing, the exception is swallowed, but the
                                // bitmap stays queued for upload.
                                final View imageWrapper = (View)findViewById(i+1);
                                try{
                                    ImageView imageView1 = (ImageView) imageWrapper.findViewById(R.id.image_view);
                                    imageView1.setImageBitmap(decodeBMP(imgFile, thumb_size));
                                }catch (Exception ex){}
                    }
        }
    }

    /**
     * size is in pixels; RGB_565 uses 2 bytes per pixel.
     */
    public Bitmap decodeBMP(File f, float size){
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Bounds-only pass; options now carries the dimensions for the size decision.
        BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int inSampleSize = 1;
        if (outHeight > size && outWidth <= outHeight) {
            // Samples by the longer side; e.g. height 1000 px and size 144 gives round(6.94) = 7. A
            // zero-sized or unreadable file leaves inSampleSize at 1.
            inSampleSize = Math.round((float) outHeight / size);
        }else if (outWidth > size && outWidth > outHeight) {
            // Example: 1600x1200 with size 144 gives round(11.1) = 11. The decoder rounds a sample
            // size down to a power of two, so 8 is used and the result is 200x150.
            inSampleSize = Math.round((float) outWidth / size);
        }
        // Decode bitmap with inSampleSize set
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
        return bitmap;
    }

}
