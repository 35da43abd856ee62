/*
 * Moves OkHttp results from the background callback to a listener on the thread that built this
 * object: the callback wraps each outcome in a Message, what 0 for failure with an empty string
 * and 1 for success with the body, and MyHandler calls the matching OKHttpGetListener method, so
 * listener must be set by then.
 */
package company.sign.qianming.wxapi;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * @description 网络请求OKHttp封装类
 */

public class OKHttpUtils {


    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    /**
     * The no-argument Handler constructor binds it to the constructing thread's Looper.
     */
    public MyHandler handler = new MyHandler();
    public okhttp3.Callback callback = new okhttp3.Callback() {

        @Override//请求失败
        public void onFailure(Call call, IOException e) {
            Message message = handler.obtainMessage();
            message.obj = "";
            message.what = 0;
            handler.sendMessage(message);
        }

        @Override//请求成功
        public void onResponse(Call call, Response response) throws IOException {
            Message message = handler.obtainMessage();
            // Any HTTP response, error statuses included, counts as success here.
            message.obj = response.body().string();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    //自定义接口
    public interface OKHttpGetListener {
        //请求失败
        public void onFailure(String string);

        //请求成功
        public void onSuccess(String string);
    }

    public OKHttpGetListener listener;

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int code = msg.what;
            if (code == 0) {
                listener.onFailure((String) msg.obj);
            }
            if (code == 1) {
                listener.onSuccess((String) msg.obj);
            }
        }
    }

}
