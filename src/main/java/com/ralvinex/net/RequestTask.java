package com.ralvinex.net;

import android.os.Message;

import com.ralvinex.utils.Logger;
import com.ralvinex.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class RequestTask implements Runnable {
    final CancelableAction owner;
    private final String url;
    private final Map params;

    RequestTask(CancelableAction cancelableAction, String url, Map params) {
        this.owner = cancelableAction;
        this.url = url;
        this.params = params;
    }

    public final void run() {
        if (!StringUtils.isEmpty(this.url) && this.params != null) {
            try {
                Iterator iterator = this.params.entrySet().iterator();
                List arrayList = new ArrayList();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    arrayList.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
                }
                DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
                defaultHttpClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(20000));
                defaultHttpClient.getParams().setParameter("http.socket.timeout", Integer.valueOf(20000));
                HttpUriRequest httpPost = new HttpPost(this.url + owner.action.urlSuffix);
                if (!arrayList.isEmpty()) {
                    UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(arrayList, "UTF-8");
                    ((HttpPost) httpPost).setEntity(urlEncodedFormEntity);
                }
                HttpResponse execute = defaultHttpClient.execute(httpPost);
                StringBuilder builder = new StringBuilder();
                for (String str : (Set<String>) this.params.keySet()) {
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    builder.append(str);
                }
                Logger.e("xy", "request url:" + httpPost.getURI() + ", params:" + builder.toString());

                if (execute.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = execute.getEntity();
                    if (entity != null) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
                        StringBuilder builder2 = new StringBuilder();
                        while (true) {
                            String readLine = bufferedReader.readLine();
                            if (readLine == null) {
                                break;
                            }

                            builder2.append(readLine);
                        }
                        String trim = builder2.toString().trim();
                        Message obtain = new Message();
                        obtain.what = 1;
                        obtain.obj = trim;
                        this.owner.handler.sendMessage(obtain);
                        return;
                    }
                    return;
                }
                Logger.e("xy", "code:" + execute.getStatusLine().getStatusCode() + "," + execute.toString());

                Message obtain2 = new Message();
                obtain2.what = 3;
                obtain2.obj = "http connet failed:" + execute.getStatusLine().getStatusCode();
                this.owner.handler.sendMessage(obtain2);
            } catch (UnsupportedEncodingException e) {

                Message obtain = new Message();
                obtain.what = 3;
                obtain.obj = "http connet failed UnsupportedEncodingException:" + e.getMessage();
                this.owner.handler.sendMessage(obtain);
            } catch (IllegalStateException e2) {

                Message obtain2 = new Message();
                obtain2.what = 3;
                obtain2.obj = "http connet failed IllegalStateException:" + e2.getMessage();
                this.owner.handler.sendMessage(obtain2);
            } catch (SSLPeerUnverifiedException sslException) {
                Message msg = new Message();
                msg.what = 4;
                this.owner.handler.sendMessage(msg);
            } catch (IOException e22) {
                Message obtain2 = new Message();
                obtain2.what = 3;
                obtain2.obj = "http connet failed IOException:" + e22.getMessage();
                this.owner.handler.sendMessage(obtain2);

            }
        }
    }
}
