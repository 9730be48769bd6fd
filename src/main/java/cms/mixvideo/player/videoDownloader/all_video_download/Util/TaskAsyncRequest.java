/*
 * Runs an HTTP request off the main thread and hands the response string to a Handler as a Message
 * whose what is messageWhat and whose obj is the result. runAsync packs url, params and method
 * into one array, doInBackground passes them on, and onPostExecute posts the result on the UI
 * thread.
 */
package cms.mixvideo.player.videoDownloader.all_video_download.Util;

import android.os.AsyncTask;
import android.os.Handler;

public class TaskAsyncRequest {

    Handler handler;
    int messageWhat;

    public TaskAsyncRequest(Handler handler,int messageWhat){
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    public void runAsync(String baseUrl, String params, String method){
        new RequestTask().execute(new String[]{baseUrl,params,method});
    }

    class RequestTask extends AsyncTask{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestHttp((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            postResult((String)o);
        }

        protected void postResult(String result){
            super.onPostExecute(result);
            handler.obtainMessage(messageWhat,result).sendToTarget();
        }

        protected String requestHttp(String ...param){
            // The array holds url, params, method, but httpRequest takes index 2 (method) before
            // index 1 (params).
            return httpurlconnection.httpRequest(param[0],param[2],param[1]);
        }
    }

}
