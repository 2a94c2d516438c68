package com.renrimex.family.ad;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 异步请求广告显示状态，可选择同步和异步获取状态数据
 */
public class AdStats {

    /**
     * 数据加载成功
     */
    public static final int MSG_DATA_LOADED = 1010;

    /**
     * 原始数据加载成功
     */
    public static final int MSG_TEXT_LOADED = 1011;

    /**
     * 服务端返回900008时发送
     */
    public static final int MSG_PROMPT = 1012;

    /**
     * 请求错误
     */
    public static final int MSG_ERROR = 1013;

    public static final String STATE_NONE      = "0";
    public static final String STATE_RETRY     = "1";
    public static final String STATE_STARTED   = "2";
    public static final String STATE_OTHER     = "3";
    public static final String STATE_PAUSED    = "4";
    public static final String STATE_DONE      = "5";

    /**
     * 线程池
     */
    ExecutorService executor = new ThreadPoolExecutor(0, 10, 60, TimeUnit.SECONDS,new SynchronousQueue<Runnable>());

    /**
     * 存储返回数据
     */
    WeakHashMap<String,int[]> cache = new WeakHashMap();

    /**
     * 主线程消息，返回相关结果
     */
    Handler handler = new StatsHandler(this,Looper.getMainLooper());

    private static AdStats instance;

    /**
     * 单例模式获取对象
     */
    public static AdStats getInstance() {
        if (instance == null) {
            instance = new AdStats();
        }
        return instance;
    }

    /**
     * 将int数组转换为字符串
     * @param data int数组
     * @return 字符串结果，用逗号相隔，每60个换行
     */
    private String toText(int[] data) {

        StringBuilder text = new StringBuilder();

        // Each value is followed by a comma, except every 60th, which is followed by a newline.
        // For example, 3600 values give 60 lines of 60.
        for (int i = 0; i < data.length; i++) {
            int i1 = i % 60;
            int i2 = i / 60;
            text.append(data[i]).append(i1 == 59 ? "\n" : ",");
        }

        return text.toString();
    }

    private void notifyTextLoaded(Context context, String id, String pkg,String result) {
        Message msg = new Message();
        msg.what = MSG_TEXT_LOADED;
        msg.obj = new LoadMessage(context,CacheKeys.buildKey(id, pkg),result);
        handler.sendMessage(msg);
    }

    /**
     * 请求广告数据，并处理
     *
     * @param request 请求基类
     * @param context 上下文
     * @param id      广告id
     * @param pkg     包名
     */
    private void fetchAndParse(ApiRequest request, Context context, String id, String pkg) {
        // The timestamp is in seconds, not milliseconds. It must be set before sign(), which works
        // on the request as it stands.
        request.setTimestamp(System.currentTimeMillis() / 1000); // 时间戳
        request.sign();

        String text;

        BufferedReader reader = null;
        InputStream in = null;
        try {
            HttpURLConnection conn = ConnectionFactory.open(context, request);
            // Only codes below 300 are read. Anything else ends without sending any message.
            if (conn.getResponseCode() < 300) {
                in = conn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                text = buffer.toString();
                try {
                    JSONObject object = new JSONObject(text);
                    String msg = object.optString("msg", "");
                    String ec = object.optString("ec", "");
                    JSONObject m = object.optJSONObject("m");
                    // "dv" is saved before "ec" is checked. A response without "m" throws here and
                    // ends in the catch below with nothing sent.
                    String dv = m.optString("dv", "0");
                    DeviceUtil.saveVersion(context,id,dv);
                    String dr = m.optString("dr", "");
                    String tm = m.optString("tm", "");
                    // Code 900008 only triggers the prompt message; "tm" is not parsed.
                    if ("900008".equals(ec)) {
                        this.notifyPrompt(context,id,pkg);
                    } else {
                        // 数据解析
                        int[] data = parseData(tm);
                        if (data != null) {
                            this.notifyDataLoaded(id,pkg,data);
                            notifyTextLoaded(context,id,pkg,tm);
                        }else{
                            // If "tm" does not parse, fall back to the stored text. loadData posts
                            // MSG_DATA_LOADED itself if that succeeds.
                            loadData(context,id,pkg);
                        }
                    }

                } catch (Exception ex) {
                }
            }

        } catch (Exception ex) {
        }finally {
            if(reader!=null){
                try {
                    reader.close();
                }catch (IOException e){}
            }
            if(in!=null){
                try {
                    in.close();
                }catch (IOException e){}
            }
        }
    }

    /**
     * 将结果数组通过主线程返回给对应task
     */
    private void notifyDataLoaded(String id, String pkg,int[] data) {
        Message msg = new Message();
        msg.what = MSG_DATA_LOADED;
        msg.obj = new LoadMessage(CacheKeys.buildKey(id, pkg),data);
        handler.sendMessage(msg);
    }

    /**
     * 判断是否处于低内存状态
     */
    private boolean isLowMemory(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);

            // availMem is in bytes, so >> 20 gives MiB. For example, 9,437,184 >> 20 = 9, which
            // counts as low. Any failure counts as not low.
            long totalMemory = memInfo.availMem >> 20;
            if (totalMemory < 10) {
                return true;
            }
        } catch (Exception ex) {
        } catch (Error ex) {
        }

        return false;
    }

    /**
     * 将String结果集转换成int数组
     * @param content 请求结果
     */
    private int[] parseData(String content) {
        if (!TextUtils.isEmpty(content)) {
            Object decoded = CacheKeys.decode(content);
            if (decoded != null) {
                int[] data = (int[]) decoded;
                // Only exactly 3600 entries are accepted; any other length is treated as no data.
                // A decoded value that is not an int[] throws and is caught by the callers.
                if (data.length == 3600) {
                    return data;
                }
            }
        }
        return null;
    }

    private void sendError(String id, String pkg) {
        Message msg = new Message();
        msg.what = MSG_ERROR;
        msg.obj = new LoadMessage(CacheKeys.buildKey(id, pkg));
        handler.sendMessage(msg);
    }

    /**
     * 读取缓存数据
     */
    private int[] loadData(Context context, String id, String pkg) {
        try {
            int[] data = getCached(id, pkg);
            if (data != null) {
                return data;
            }

            if (isLowMemory(context)) {
                return null;
            }

            long t = System.currentTimeMillis();
            String text = CacheKeys.read(context,CacheKeys.buildKey(id, pkg));
            data = parseData(text);

            if (data == null) {
                return null;
            }

            notifyDataLoaded(id,pkg,data);

            return data;
        } catch (Exception ex) {

        } catch (Error ex) {

        }

        return null;
    }

    /**
     * 获取缓存库中数据
     */
    private int[] getCached(String id, String pkg) {
        return cache.get(CacheKeys.buildKey(id, pkg));
    }

    /**
     * 通过主线程给task发送请求状态
     */
    private void notifyPrompt(Context context,String id, String pkg) {
        Message msg = new Message();
        msg.what = MSG_PROMPT;
        msg.obj = new LoadMessage(context,CacheKeys.buildKey(id, pkg));
        handler.sendMessage(msg);
    }

    /**
     * 根据随机值查找对应下标，失败返回-1
     */
    public int findIndex(Context context, String id, String pkg) {
        if (context == null || TextUtils.isEmpty(id)) {
            return -1;
        }

        int[] data = loadData(context, id, pkg);
        if (data == null || data.length < 3600) {
            return -1;
        }

        // The last entry is the upper bound of the draw. The first index whose value is at least
        // the draw wins; for example, a draw of 4 against 2, 5, 9 picks index 1.
        int i = DeviceUtil.randomInt(0, data[data.length - 1]);

        for (int j = 0; j < data.length; j++) {
            if (i <= data[j]) {
                return j;
            }
        }

        return -1;
    }

    /**
     * 向主线程通知错误
     */
    public void reportError(String id, String pkg) {
        sendError(id, pkg);
    }

    /**
     * 提交异步任务
     */
    public void submitLoad(Context context, String id, String pkg) {
        Runnable doLoad = new LoadTask(context, id, pkg);
        // The queue holds nothing, so execute throws RejectedExecutionException when 10 tasks are
        // already running.
        executor.execute(doLoad);
    }

    /**
     * Each constructor fills a different subset of fields; the rest stay null.
     */
    class LoadMessage {
        Context context;
        String key;
        int[] data;
        String text;

        public LoadMessage(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        public LoadMessage(Context context,String key,String text){
            this.context = context;
            this.key = key;
            this.text = text;
        }

        public LoadMessage(String key) {
            this.key = key;
        }

        public LoadMessage(String key,int[] data) {
            this.key = key;
            this.data = data;
        }
    }

    /**
     * key holds the ad id and text holds the package name.
     */
    class LoadTask implements Runnable {
        String key;
        String text;
        Context context;

        public LoadTask(Context context, String id, String pkg) {
            this.context = context;
            this.key = id;
            this.text = pkg;
        }

        @Override
        public void run() {
            try {
                if (isLowMemory(context)) {
                    return;
                }
                long nt = System.currentTimeMillis();
                // The network is used at most once per hour per id and type. The time is stored before the
                // request, so a failed request still waits the full hour. Within the hour, stored
                // data is loaded instead.
                if (nt - DeviceUtil.getLastRequestTime(context, CacheKeys.buildKey(key, text)) > 60 * 60 * 1000) {
                    DeviceUtil.setLastRequestTime(context, CacheKeys.buildKey(key, text), System.currentTimeMillis());
                    //parse and send
                    RequestSigner signer = new RequestSigner(key, text);
                    String k = signer.buildUrl(context);
                    PayloadData payload = new PayloadData(k, signer.buildParams(context).toString());
                    fetchAndParse(payload, context, key, text);
                } else {
                    loadData(context, key, text);
                }
            } catch (Exception ex) {

            } catch (Error ex) {

            }

        }
    }

}
