/*
 * Builds each request's address from its base url, the shared redirect table and url-encoded
 * params, then fetches it on the worker thread and turns the body into a Result. Each Net holds
 * only its own url, params and progress flag; the redirect table is static and shared by every
 * request, read and written under the class lock. HTTP errors, network errors and unparsable
 * replies all come back as failure Results, not exceptions.
 */
package net.duohuo.core.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One HTTP GET to the app server: Net.url(..).param(..).get(task). The request runs on the one
 * network thread, so replies come back in the order the requests were made, and the Result is
 * handed to the task on the main thread.
 */
public class Net {

    static final Map<String, String> redirects = new LinkedHashMap<String, String>();

    /**
     * A daemon thread, so a pending request does not keep the process alive.
     */
    static final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "net");
            thread.setDaemon(true);
            return thread;
        }
    });

    String url;

    /**
     * Params go into the query in the order they were first put; putting a key again keeps its
     * place with the new value.
     */
    Map<String, Object> params = new LinkedHashMap<String, Object>();

    boolean showProgress = true;

    Net(String url) {
        this.url = url;
    }

    public static Net url(String url) {
        return new Net(url);
    }

    public Net param(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Net showProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    /**
     * Every later request (and resolve) whose url starts with from goes to to instead, e.g.
     * redirect("https://app.example", "http://127.0.0.1:8080").
     */
    public static synchronized void redirect(String from, String to) {
        redirects.put(from, to);
    }

    /**
     * The url with a redirected prefix replaced; other urls come back as they are.
     */
    public static synchronized String resolve(String url) {
        for (Map.Entry<String, String> entry : redirects.entrySet()) {
            if (url.startsWith(entry.getKey())) {
                return entry.getValue() + url.substring(entry.getKey().length());
            }
        }
        return url;
    }

    public void get(final Task<Result> task) {
        // The address is built now, on the caller's thread, so later param or redirect calls do
        // not change this request.
        final String address = buildUrl();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = fetch(address);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The result is stored before onResult runs, so getResult already works
                        // inside it.
                        task.setResult(result);
                        task.onResult(result);
                    }
                });
            }
        });
    }

    String buildUrl() {
        StringBuilder builder = new StringBuilder(resolve(url));
        String separator = url.contains("?") ? "&" : "?";
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values pass through String.valueOf, so page 1 is sent as "1" and a null as
                // "null"; encoding turns a space into "+".
                builder.append(separator)
                        .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                separator = "&";
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return builder.toString();
    }

    static Result fetch(String address) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // The code is read first because getInputStream throws on error codes; this way the
            // msg is "HTTP 404" instead of an exception's text.
            int code = connection.getResponseCode();
            if (code >= 400) {
                return Result.failure("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The whole body is gathered before decoding, so a UTF-8 character split across two
            // reads still decodes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new Result(JSON.parseObject(out.toString("UTF-8")));
        } catch (Exception e) {
            return Result.failure(e.toString());
        } finally {
            // Runs on every path, including the early HTTP-error return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
