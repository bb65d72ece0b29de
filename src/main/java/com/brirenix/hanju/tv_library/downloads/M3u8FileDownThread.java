/*
 * Fetches a text resource over HTTP through a shared Volley queue, saves it at a local path, and
 * reports the outcome through onFinishedCallback. Callers set the URL, local path and optional
 * cookie with the chaining setters, set the callback, then start the thread. run only checks the
 * network and enqueues the request. The response and error listeners fire later, and they do the
 * file write and the reporting. The isBaiduYun flag picks the request headers and decides whether
 * an error body is parsed for a server error code.
 */
package com.brirenix.hanju.tv_library.downloads;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brirenix.hanju.tv_library.common.NetworkUtil;
import com.brirenix.hanju.tv_library.common.StringUtil;
import com.brirenix.hanju.tv_library.common.UmengStatString;
import com.brirenix.hanju.tv_library.net.CustomSpecialHttpHeaderRequest;
import com.brirenix.hanju.tv_library.net.RequestInterfaceUtil;
import com.ralmeza.common.stat.StatEventUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class M3u8FileDownThread extends Thread {

    private String netUrl;
    private String localPath;
    private Context context;
    private boolean isForce = false;
    /**
     * Set only while run is executing downFile. Because downFile just enqueues the request, this
     * is false again before the response arrives.
     */
    private boolean isRunning = false;
    /**
     * Chooses the cookie and desktop headers and the error-code parsing path. It is also passed
     * back in every onDownError call.
     */
    private boolean isBaiduYun;
    /**
     * Sent as the Cookie header only when isBaiduYun is true.
     */
    private String cookie;
    private onFinishedCallback finishedCallback;

    public M3u8FileDownThread(Context context , boolean isBaiduYun){
        this.context = context;
        this.isBaiduYun = isBaiduYun;
    }

    public boolean isRunning(){
        return isRunning;
    }

    /**
     * The setters return this so they chain. They must be called before start, since run reads
     * these fields.
     */
    public M3u8FileDownThread setNetUrl(String netUrl){
        this.netUrl = netUrl;
        return this;
    }

    public M3u8FileDownThread setLocalPath(String localPath) {
        this.localPath = localPath;
        return this;
    }

    public M3u8FileDownThread setCookie(String cookie){
        this.cookie = cookie;
        return this;
    }

    public void setFinishedCallback(onFinishedCallback cb){
        this.finishedCallback = cb;
    }

    @Override
    public void run() {
        super.run();
        try {
            isRunning = true;
            downFile();
        }  catch (Exception e){
            // Any exception thrown inside downFile reaches here and is reported with code -1.
            if(finishedCallback != null){
                finishedCallback.onDownError(isBaiduYun , -1);
            }
            e.printStackTrace();
        }  finally {
            isRunning = false;
        }
    }

    private void downFile() throws Exception{
        // With no URL or no path the method returns without calling any callback, so the caller
        // hears nothing.
        if(StringUtil.isEmpty(netUrl) || StringUtil.isEmpty(localPath))
            return;
        File downFile = new File(localPath);
        // Any old copy is removed first, so a failed fetch leaves no file at localPath rather than
        // stale content.
        if(downFile.exists())
            downFile.delete();
        int netType = NetworkUtil.getConnectType(context);
        // connect types 0 and 1 are treated as unusable
        if(netType == NetworkUtil.NET_NONE || netType == NetworkUtil.NET_UNCONNECT) {
            // No request is made, and the failure is reported with -1.
            if(finishedCallback != null){
                finishedCallback.onDownError(isBaiduYun , -1);
            }
        }
        else{
            // localPath needs a parent directory. A bare file name gives a null parent, and the
            // exception that follows is reported by run as -1.
            File parent = new File(localPath).getParentFile() ;
            if(!parent.exists()){
                parent.mkdirs();
            }
            CustomSpecialHttpHeaderRequest request = new CustomSpecialHttpHeaderRequest(netUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty body produces neither onCompleted nor onDownError.
                    if(!StringUtil.isEmpty(response)){
                        try {
                            FileOutputStream fout = new FileOutputStream(localPath);
                            try {
                                // The body is written as bytes in the platform default charset and
                                // replaces the whole file.
                                fout.write(response.getBytes());
                            } finally {
                                fout.close();
                            }
                            // Called only after the stream is closed, so the file is complete when
                            // the callback reads it.
                            if(finishedCallback != null){
                                finishedCallback.onCompleted(localPath);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            if(finishedCallback != null){
                                finishedCallback.onDownError(isBaiduYun , -1);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only isBaiduYun requests that have an error body try to extract a server
                    // code. Every other error falls through to -1.
                    if(isBaiduYun && error != null && error.networkResponse != null
                            && error.networkResponse.data != null) {
                        try {
                            String strData = new String(error.networkResponse.data,"UTF-8");
                            // optInt gives 0 when the key is absent. For example, a body of
                            // {"error_code": 5} reports 5, while {} reports 0.
                            int error_code = new JSONObject(strData).optInt("error_code");
                            Map<String , String> eventArgs = new HashMap<String , String>();
                            eventArgs.put(UmengStatString.BaiduPlayFailedCount , ""+error_code);
                            // Each such failure is counted as a statistics event that carries the
                            // code as its value.
                            StatEventUtil.onCountEvent(context, UmengStatString.BaiduPlayFailedCount,eventArgs);
                            if(finishedCallback != null){
                                finishedCallback.onDownError(isBaiduYun , error_code);
                            }
                            // Returning here stops the fallback -1 report below from firing a
                            // second callback.
                            return;
                        }catch (Exception e){
                            // A body that is not valid JSON lands here and falls through to the -1
                            // report.
                            e.printStackTrace();
                        }
                    }
                    if(finishedCallback != null){
                        finishedCallback.onDownError(isBaiduYun , -1);
                    }
                }
            });
            HashMap<String,String> headers = new HashMap<String, String>();
            // isBaiduYun requests carry the cookie, a desktop browser User-Agent and a Referer.
            // Other requests carry only an iPhone User-Agent.
            if(isBaiduYun) {
                headers.put("Cookie", cookie);
                headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");
                headers.put("Referer", "http://pan.baidu.com/play/video");
            }else{
                headers.put("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 9_2_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Mobile/13D15");
            }
            request.setSpecialHeaders(headers);
            RequestQueue mQueue = RequestInterfaceUtil.getRequestQueue();
            // Without a queue the request is never sent and no callback fires.
            if(mQueue != null) {
                mQueue.add(request);
            }
        }

    }

    public interface onFinishedCallback{

        /**
         * errorCodeFromServer is -1 for local, network or unparsed failures. Otherwise it is the
         * error_code read from the response body.
         */
        void onDownError(boolean isBaiduYun , int errorCodeFromServer);

        void onCompleted(String localPath);
    }

}
