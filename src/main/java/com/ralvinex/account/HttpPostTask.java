/*
 * Runnable that sends a form-encoded POST and discards the result. It turns the map into
 * name/value pairs and posts them to the URL with a 20 second connect timeout and a 20 second read
 * timeout. Every exception is swallowed, so the caller gets no signal of success or failure.
 * HttpClient.execute blocks until the server answers or a timeout hits, so the whole run takes at
 * least that long.
 */
package com.ralvinex.account;

import com.ralvinex.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class HttpPostTask implements Runnable {
    final AccountManager outer;
    private final Map params;
    private final String url;

    HttpPostTask(AccountManager outer, String url, Map params) {
        this.outer = outer;
        this.url = url;
        this.params = params;
    }

    public final void run() {
        try {
            // A blank URL or a null map makes the task do nothing.
            if (!StringUtils.isEmpty(url) && null != params) {
                // The raw Map is read as String to String, and each key and value becomes one
                // BasicNameValuePair.
                Set<Map.Entry<String, String>> set = params.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();

                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                }

                HttpClient client = new DefaultHttpClient();
                client.getParams().setParameter("http.connection.timeout", 20000);
                // 读取超时
                client.getParams().setParameter("http.socket.timeout", 20000);
                HttpPost post = new HttpPost(url);
                // An empty map still sends the POST, only without a body.
                if (!pairs.isEmpty()) {
                    post.setEntity(new UrlEncodedFormEntity(pairs));
                }
                // The returned response is ignored; only sending the request matters here.
                client.execute(post);
            }

        } catch (UnsupportedEncodingException e) {
            return;
        } catch (IllegalStateException e) {
            return;
        } catch (IOException e) {
            return;
        } catch (Exception e) {

        }
    }
}
