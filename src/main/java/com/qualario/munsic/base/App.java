/*
 * Application subclass that, on start, records itself in static fields, opens the private
 * preference file, registers a log adapter, starts crash reporting and initializes the X5 web
 * environment through QbSdk. It then serves the rest of the app through getInstance. The services
 * it offers are storing Serializable objects as Base64 strings in preferences, a lazily built
 * SpfHelper and Gson shared by all callers, and OkHttp clients whose interceptor logs each
 * request's parameters and response body. getInstance returns null until onCreate has run, so
 * callers depend on the platform having created the Application first.
 */
package com.qualario.munsic.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.qualario.munsic.core.ConstantsApi;
import com.qualario.munsic.helper.SpfHelper;
import com.qualario.munsic.helper.gson.NullStringToEmptyAdapterFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class App extends Application {
    /**
     * Assigned in onCreate; getInstance returns whatever is stored here, null before that point.
     */
    private static volatile App instance;
    private static volatile OkHttpClient okHttpClient;
    private static volatile SpfHelper spfHelper;
    private SharedPreferences sharedPreferences;
    private static volatile Gson gson;
    private static volatile Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        // Same file name as the one handed to SpfHelper, so getBean/putBean and the helper read
        // and write one preference file.
        sharedPreferences = getSharedPreferences(ConstantsApi.SP_NAME, MODE_PRIVATE);
        Logger.addLogAdapter(new AndroidLogAdapter());
        CrashReport.initCrashReport(getApplicationContext(), ConstantsApi.bugly_id, true);
        // The init result is only logged and shown as a toast; onViewInitFinished receives whether
        // the web view core loaded.
        QbSdk.initX5Environment(this,new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("app----->",b+"");
                if (b){
                    Toast.makeText(context,"可以使用",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(context,"不能使用",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Returns null when the key is absent, since the empty default is checked, and also when
     * decoding or deserializing throws, because the exception is caught and obj stays null.
     */
    public Object getBean(Context c, String key) {
        Object obj = null;
        try {
            String base64 = sharedPreferences.getString(key, "");
            Log.i("1606", "base64" + base64);
            if (base64.equals("")) {
                return null;
            }
            // Reverses the Base64 encoding done in putBean, then reads the single object written
            // there.
            byte[] base64Bytes = Base64.decode(base64.getBytes(), Base64.NO_PADDING);
            ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Throws IllegalArgumentException for non-Serializable values. An IOException while
     * serializing is printed and nothing is stored.
     */
    public void putBean(Context c, String key, Object obj) {
        if (obj instanceof Serializable) {// 判断是否可以序列化
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                // 将字节流编码成base64的字符窜
                String string64 = new String(Base64.encode(baos.toByteArray(),
                        Base64.DEFAULT));
                Log.i("1606", "String64" + string64);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(key, string64);
                // commit writes synchronously, so the value is on disk when putBean returns.
                editor.commit();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("the obj must implement Serializble");
        }
    }

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create only one
     * SpfHelper.
     */
    public SpfHelper getSpfHelper() {
        if (spfHelper == null) {
            synchronized (SpfHelper.class) {
                if (spfHelper == null) {
                    spfHelper = new SpfHelper(this, ConstantsApi.SP_NAME);
                }
            }
        }
        return spfHelper;
    }

    /**
     * Same lazy pattern as getSpfHelper. The single Gson applies NullStringToEmptyAdapterFactory
     * and parses dates written with a literal T between date and time.
     */
    public Gson getGson() {
        if (gson == null) {
            synchronized (Gson.class) {
                if (gson == null) {
                    GsonBuilder b = new GsonBuilder();
                    b.registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory());
                    b.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    gson = b.create();
                }
            }
        }
        return gson;
    }


    /**
     * Builds a new client on every call, with 10-second connect, write and read timeouts and the
     * logging interceptor.
     */
    public OkHttpClient getOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.addInterceptor(App::logResponse);
        return builder.build();
    }

    /**
     * Reads the whole response body into the source's buffer and reads a clone of it, so the
     * original bytes stay unread for whoever consumes the returned response.
     */
    private static Response logResponse(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        //读取body内容
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // Requesting Long.MAX_VALUE bytes makes the source buffer the entire body before cloning.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();
        Buffer bufferCopy = buffer.clone();
        Charset charset = Charset.forName("UTF-8");

        // Uses the charset from the response content type, or UTF-8 when none is given.
        String string = bufferCopy.readString(responseBody.contentType().charset(charset));
        //读请求参数
        RequestBody requestBody = response.request().body();
        Buffer requestBuffer = new Buffer();
        if (requestBody != null) {
            requestBody.writeTo(requestBuffer);
        }
        // Puts each form field on its own line before URL-decoding, e.g. "a=1&b=x%20y" becomes
        // "a=1\nb=x y". With no request body the buffer stays empty and an empty string is logged.
        String decode = URLDecoder.decode(requestBuffer.readString(Charset.forName("UTF-8")).replaceAll("&", "\n"), "utf-8");
        Logger.d("请求参数\n" + decode);

        Logger.json(string);

        // The untouched response is returned, and its body can still be read because only the
        // clone was consumed.
        return response;
    }


}
