package com.miribex.consumer.utils;

import com.miribex.consumer.constant.Contans;
import com.miribex.consumer.entity.EventBusMsg;
import com.miribex.consumer.exception.InvoiceErrorException;
import com.miribex.consumer.exception.InvoiceTimeoutException;
import com.miribex.consumer.exception.InvoiceWaitException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import io.reactivex.Observable;

/**
 * HX 电子发票: 向开票服务查询发票PDF地址
 */
public class PdfUtils {
    private static final int TIMEOUT = 10 * 1000;
    private static final int MAX_RETRY = 5;
    private static final long RETRY_DELAY = 2000;

    /**
     * POST params + invoiceType, 回复 {"status","pdfUrl","msg"}: "0" 成功, "1" 开票失败, "2" 开票中
     */
    public Observable<String> getPdfUrl(String url, String invoiceType, Map<String, String> params) {
        return Observable.create(e -> {
            StringBuilder body = new StringBuilder("invoiceType=").append(URLEncoder.encode(invoiceType, "UTF-8"));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            for (int i = 0; ; i++) {
                JSONObject reply;
                try {
                    reply = new JSONObject(post(url, body.toString()));
                } catch (SocketTimeoutException ex) {
                    throw new InvoiceTimeoutException("开票服务器连接超时");
                }
                String status = reply.optString("status");
                String msg = reply.optString("msg");
                if ("0".equals(status)) {
                    e.onNext(reply.getString("pdfUrl"));
                    e.onComplete();
                    return;
                } else if ("2".equals(status) && i < MAX_RETRY) {
                    // 开票进度交给确认开票页的加载框
                    EventBus.getDefault().post(new EventBusMsg<>(msg, Contans.INVOICE_PROGRESS_STATE));
                    Thread.sleep(RETRY_DELAY);
                } else if ("2".equals(status)) {
                    throw new InvoiceWaitException(msg);
                } else {
                    throw new InvoiceErrorException(msg);
                }
            }
        });
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try {
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }
}
