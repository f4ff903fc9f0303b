/*
 * Runs one HTTP GET or POST on whatever thread executes it and hands the outcome to a listener
 * through ResultRunnable. run calls handleConnection, which opens the connection, writes any POST
 * body, rejects statuses of 400 and up and follows 302 redirects by hand. handleSuccess then reads
 * the body and undoes up to three layers: the gzip named by Content-Encoding, the decryption named
 * by JR-Encrypt, and the gzip named by JR-Content-Encoding. The data map holds the listener under
 * "callback" and gains either "data" or "error". That map becomes msg.obj, and msg.what codes the
 * outcome.
 */
package com.alberia.base.net;

import android.os.Message;
import android.text.TextUtils;

import com.alberia.base.PublicConst;
import com.alberia.base.aes.RijindaelUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP请求实现类
 */
public class HttpRunnable implements Runnable {

    /**
     * Socket读取时间
     */
    public static final int SOCKET_TIMEOUT = 30000;

    /**
     * 请求类型
     */
    public RequestMethod method = RequestMethod.GET;

    /**
     * POST请求需要的参数
     */
    public String requestBody;

    /**
     * 请求地址
     */
    public String urlString;

    /**
     * 回调信息集合
     */
    public HashMap<String, Object> data;

    /**
     * 只有异步回调,没有POST请求的构造
     *
     * @param urlString 请求地址
     * @param listener  回调接口
     */
    public HttpRunnable(String urlString, HttpRequester.Listener listener) {
        // The listener goes into the map rather than a field because this map becomes msg.obj, and
        // msg.obj is all that ResultRunnable reads.
        this.urlString = urlString;
        this.data = new HashMap<>();
        this.data.put("callback", listener);
    }

    /**
     * POST请求的构造
     *
     * @param urlString   请求地址
     * @param listener    回调接口
     * @param method      请求类型
     * @param requestBody POST请求需要的参数
     */
    public HttpRunnable(String urlString, HttpRequester.Listener listener, RequestMethod method, String requestBody) {
        // Delegating first stores "callback" and then overrides the default GET. When method is
        // POST, requestBody must not be null, because handleConnection calls getBytes on it.
        this(urlString, listener);
        this.method = method;
        this.requestBody = requestBody;
    }

    /**
     * 异常类，表示HTTP状态异常
     */
    public static class HttpErrorException extends Exception {
        public HttpErrorException(String msg) {
            super(msg);
        }
    }

    /**
     * 异常类，表示重定向次数太多
     */
    public static class RedirectLimitException extends Exception {
        public RedirectLimitException(String msg) {
            super(msg);
        }
    }

    /**
     * 创建HTTP连接
     *
     * @param urlString 请求地址
     * @param method    请求类型
     */
    public HttpURLConnection handleConnection(String urlString, RequestMethod method)
            throws HttpErrorException, RedirectLimitException, IOException {
        HttpURLConnection urlConnection;
        // Each pass opens a fresh connection for the current urlString. The loop ends only at the
        // break after a non-302 status or by throwing. Reassigning the urlString parameter leaves
        // the field holding the first address.
        for (int redirectCount = 0; ; ) {
            // 建立url链接
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection instanceof HttpsURLConnection) {
                // SSL settings are applied on every pass, so a redirect hop that lands on https
                // gets the same socket factory. The hostname verifier is replaced only when
                // SSLUtils returns one; otherwise the connection keeps its default.
                SSLSocketFactory socketFactory = SSLUtils.defaultSSLSocketFactory();
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(socketFactory);
                HostnameVerifier verifier = SSLUtils.defaultHostnameVerifier();
                if (verifier != null) {
                    ((HttpsURLConnection) urlConnection).setHostnameVerifier(verifier);
                }
            }

            // 设置链接超时时间
            urlConnection.setConnectTimeout(15000);
            // 设置读取超时时间
            urlConnection.setReadTimeout(SOCKET_TIMEOUT);
            // Because gzip is requested explicitly, handleSuccess checks Content-Encoding and
            // inflates the stream itself. JR-Accept-Encoding is a separate header that pairs with
            // the JR-Content-Encoding check there.
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setRequestProperty("JR-Accept-Encoding", "gzip");
            // 设置请求方法
            urlConnection.setRequestMethod(method.toString());
            // 设置是否可读取
            urlConnection.setDoInput(true);
            // 设置是否自动重定向
            urlConnection.setInstanceFollowRedirects(false);

            // 若请求方式为POST请求
            if (method == RequestMethod.POST) {
                // 设置是否可写入
                urlConnection.setDoOutput(true);
                // 设置输入流Content-type
                urlConnection.setRequestProperty("Content-type", "application/json");
                // The body is copied from the string's bytes, in the platform default charset,
                // through a 2048-byte buffer. A null requestBody throws NullPointerException,
                // which this catch does not handle.
                try {
                    // 获取URLConnection的输出流
                    OutputStream os = urlConnection.getOutputStream();
                    // 将请求的字符串数据流写入输出流
                    InputStream fs = new ByteArrayInputStream(requestBody.getBytes());
                    byte[] data = new byte[2048];
                    int len = 0;
                    while ((len = fs.read(data)) != -1) {
                        os.write(data, 0, len);
                    }
                    fs.close();
                    // 写入输出流
                    os.flush();
                    // 关闭输出流
                    os.close();
                } catch (IOException e) {
                    // run() never gets this connection, so it is closed here.
                    urlConnection.disconnect();
                    throw e;
                }
            }

            // Any status of 400 or more disconnects and becomes HttpErrorException, which run
            // reports with what = 1.
            int statusCode;
            // 获取状态码
            if ((statusCode = urlConnection.getResponseCode()) >= 400) {
                urlConnection.disconnect();
                throw new HttpErrorException("request error code : " + statusCode);
            }

            boolean finished;
            // 根据状态码判断是否需要重定向
            switch (statusCode) {
                // Only 302 is followed, since automatic redirects are turned off above. 301, 303,
                // 307 and other 3xx codes fall to default and count as finished, so handleSuccess
                // reads their body like a 2xx response.
                case HttpURLConnection.HTTP_MOVED_TEMP:
                    finished = false;
                    break;
                default:
                    finished = true;
            }

            // The Location header is resolved against the URL just requested, so a relative value
            // such as /next becomes an address on the same host.
            if (!finished) {
                // 获取重定向地址
                urlString = new URL(url, urlConnection.getHeaderField("Location")).toString();
                redirectCount++;
                // 断开连接
                urlConnection.disconnect();
                // The count rises before the check, so the tenth 302 throws. After nine hops have
                // been followed redirectCount is 9; the next 302 makes it 10 and raises
                // RedirectLimitException, which run reports as what = 3.
                if (redirectCount >= 10) {
                    throw new RedirectLimitException("Too many redirects: " + redirectCount);
                }
                // 继续重定向
                continue;
            }
            break;
        }

        // 返回HttpURLConnection
        return urlConnection;
    }

    /**
     * 提取网络返回过来的字节流.并且进行解抑缩
     *
     * @param conn 网络链接类
     */
    private byte[] handleSuccess(HttpURLConnection conn) throws IOException {
        // Layers are undone in a fixed order: transport gzip, then decryption, then inner gzip.
        // Changing the order would hand compressed or encrypted bytes to the wrong decoder.
        InputStream inputStream = conn.getInputStream();
        if ("gzip".equals(conn.getContentEncoding())) {
            inputStream = new GZIPInputStream(inputStream);
        }
        byte[] bytes = getBytes(inputStream);
        inputStream.close();

        // 获取响应头部字段 JR-Encrypt
        String encrypt = conn.getHeaderField("JR-Encrypt");
        // 若存在加密方式则按该方式解密
        if (!TextUtils.isEmpty(encrypt)) {
            // The JR-Encrypt header value is passed as the type argument. A null result becomes an
            // exception, so run reports it as what = 2 instead of passing null to the listener.
            bytes = RijindaelUtils.decryptByType(bytes, "YOUR_DECRYPT_KEY", encrypt);
            if (bytes == null) {
                throw new NullPointerException("decryptByType result is null");
            }
        }

        // 获取响应头部字段 JR-Content-Encoding
        String encoding = conn.getHeaderField("JR-Content-Encoding");
        // 若是gzip压缩过的的数据
        if ("gzip".equals(encoding)) {
            // This inner layer is separate from the transport gzip and is checked only after
            // decryption, so it is read from the decrypted bytes.
            InputStream bais = new ByteArrayInputStream(bytes);
            InputStream gzip = new GZIPInputStream(bais);
            // 读取解封包后的数据
            bytes = getBytes(gzip);
            gzip.close();
        }

        return bytes;
    }

    /**
     * InputStream转byte[]
     *
     * @param is 字节流
     * @return 字节数组
     */
    private byte[] getBytes(InputStream is) throws IOException {
        // 创建内存输出流
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads 1024-byte chunks until end of stream and keeps the whole response in memory. An
        // empty body gives a zero-length array, not null.
        byte[] buffer = new byte[1024];
        int len = 0;
        // 循环读取输入流中的字符串，然后输出到字节流中
        while ((len = is.read(buffer, 0, 1024)) != -1) {
            bos.write(buffer, 0, len);
            bos.flush();
        }
        // 将读出的字节流数据赋值到指定对象
        return bos.toByteArray();
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        // The Message is never sent to a handler. It only carries what and obj into
        // ResultRunnable.
        Message msg = Message.obtain();
        try {
            // 创建链接,传入url地址和请求的方式
            conn = handleConnection(urlString, method);
            // handleSuccess reads everything while the connection is still open; disconnecting
            // happens only in finally.
            byte[] successByte = this.handleSuccess(conn);

            // 接收成功的标志
            msg.what = 0;
            data.put("data", successByte);
            msg.obj = data;
        } catch (HttpErrorException e) {
            // The specific catches must come before the Exception catch, or they would be
            // unreachable. Each failure path puts the exception message under "error".
            e.printStackTrace();
            msg.what = 1;
            data.put("error", e.getMessage());
            msg.obj = data;
        } catch (RedirectLimitException e) {
            e.printStackTrace();
            msg.what = 3;
            msg.obj = data;
            data.put("error", e.getMessage());
        } catch (Exception e) {
            // Everything else is coded as 2, including timeouts, I/O errors and the
            // NullPointerException from a null decryption result.
            e.printStackTrace();
            msg.what = 2;
            data.put("error", e.getMessage());
            msg.obj = data;
        } finally {
            // Posting in finally means the listener is notified on every path. The callback runs
            // wherever PublicConst.handler runs its tasks. The disconnect that follows cannot
            // change the result, since the body is already a byte array.
            PublicConst.handler.post(new ResultRunnable(msg));
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
