/*
 * Runs one form POST on a background thread and reports its outcome to the owning
 * CancelableAction's handler as a Message. The URL is the base URL plus the action's urlSuffix,
 * and the body is the params map URL-encoded as UTF-8. what 1 carries the trimmed response body, 3
 * carries a failure text for HTTP errors and I/O problems, and 4, with no text, marks an
 * unverified SSL peer; ResponseHandler decides what each means.
 */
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
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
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
        // With an empty URL or null params nothing is sent and no message is posted.
        if (!StringUtils.isEmpty(this.url) && this.params != null) {
            try {
                Iterator iterator = this.params.entrySet().iterator();
                List pairs = new ArrayList();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    pairs.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
                }
                DefaultHttpClient client = new DefaultHttpClient();
                // Both the connection and the read timeout are 20000 ms.
                client.getParams().setParameter("http.connection.timeout", 20000);
                client.getParams().setParameter("http.socket.timeout", 20000);
                HttpPost post = new HttpPost(this.url + owner.action.urlSuffix);
                // An empty map posts no body at all.
                if (!pairs.isEmpty()) {
                    post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                }
                HttpResponse response = client.execute(post);
                StringBuilder builder = new StringBuilder();
                // The log line lists only the parameter names, joined with &, never their values.
                for (String key : (Set<String>) this.params.keySet()) {
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    builder.append(key);
                }
                Logger.e("xy", "request url:" + post.getURI() + ", params:" + builder.toString());

                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    if (entity != null) {
                        // Lines are joined without newlines, so a body split over several lines
                        // reaches the handler as one line.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
                        StringBuilder body = new StringBuilder();
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }

                            body.append(line);
                        }
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = body.toString().trim();
                        this.owner.handler.sendMessage(msg);
                        return;
                    }
                    // A 200 answer with no entity returns here without posting any message.
                    return;
                }
                Logger.e("xy", "code:" + response.getStatusLine().getStatusCode() + "," + response.toString());

                Message msg = new Message();
                msg.what = 3;
                // A status such as 500 gives a text ending in ":500", shown as a toast by
                // ResponseHandler.
                msg.obj = "http connet failed:" + response.getStatusLine().getStatusCode();
                this.owner.handler.sendMessage(msg);
            } catch (UnsupportedEncodingException e) {

                Message msg = new Message();
                msg.what = 3;
                msg.obj = "http connet failed UnsupportedEncodingException:" + e.getMessage();
                this.owner.handler.sendMessage(msg);
            } catch (IllegalStateException e) {

                Message msg = new Message();
                msg.what = 3;
                msg.obj = "http connet failed IllegalStateException:" + e.getMessage();
                this.owner.handler.sendMessage(msg);
            } catch (SSLPeerUnverifiedException e) {
                Message msg = new Message();
                msg.what = 4;
                this.owner.handler.sendMessage(msg);
            } catch (IOException e) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = "http connet failed IOException:" + e.getMessage();
                this.owner.handler.sendMessage(msg);

            }
        }
    }
}
