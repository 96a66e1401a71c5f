// Small working replacement for the old HTTP library's client (the library is not served): real
// HTTP over HttpURLConnection on a background thread, each callback posted to the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each call posts onStart to the main looper, then runs the request on a shared cached thread pool
 * with 15-second connect and read timeouts, posting progress and then onSuccess or onFailure back
 * to the main looper. A status of 300 or more ends in onFailure with that code, and any
 * IOException or RuntimeException ends in onFailure with code 0. Unlike the library's client, send
 * and download return nothing, so a request cannot be cancelled once it has started.
 */
public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;
    private static final long PROGRESS_INTERVAL = 100;
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Fetches the url and hands its body's text to the callback. */
    public void send(final HttpRequest.HttpMethod method, final String url,
                     final RequestCallBack<String> callBack) {
        start(callBack, new Job<String>() {
            @Override
            public String run(HttpURLConnection conn, long total) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(conn.getInputStream(), body, total, callBack);
                Matcher m = CHARSET.matcher(String.valueOf(conn.getContentType()));
                return body.toString(m.find() ? m.group(1) : "UTF-8");
            }
        }, method.name(), url);
    }

    /** Saves the url's body to the target file and hands that file to the callback. */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        start(callBack, new Job<File>() {
            @Override
            public File run(HttpURLConnection conn, long total) throws IOException {
                File file = new File(target);
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    copy(conn.getInputStream(), out, total, callBack);
                } finally {
                    out.close();
                }
                return file;
            }
        }, "GET", url);
    }

    private interface Job<T> {
        T run(HttpURLConnection conn, long total) throws IOException;
    }

    private <T> void start(final RequestCallBack<T> callBack, final Job<T> job,
                           final String method, final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    final int code = conn.getResponseCode();
                    if (code >= 300) {
                        fail(callBack, new HttpException(code, conn.getResponseMessage(), null));
                        return;
                    }
                    final T result = job.run(conn, conn.getContentLength());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(code, result));
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    fail(callBack, new HttpException(0, e.toString(), e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    /** Copies the body, reporting progress at most every PROGRESS_INTERVAL ms and at the end. */
    private void copy(InputStream in, OutputStream out, long total, final RequestCallBack<?> callBack)
            throws IOException {
        try {
            byte[] buf = new byte[8192];
            long current = 0;
            long last = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = SystemClock.uptimeMillis();
                if (now - last >= PROGRESS_INTERVAL && (total < 0 || current < total)) {
                    last = now;
                    progress(callBack, total, current);
                }
            }
            progress(callBack, total < 0 ? current : total, current);
        } finally {
            in.close();
        }
    }

    private void progress(final RequestCallBack<?> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
