/*
 * Replacement of afinal's AjaxParams doing the real work: the form fields of a request, kept in
 * the order they were put. toString() gives "k=v&k2=v2" (the string CommonHttp signs); FinalHttp
 * sends the same fields, in the same order, as a UTF-8 form body or query string.
 */
package net.tsz.afinal.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AjaxParams {
    private static final String ENCODING = "UTF-8";

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    public AjaxParams() {
    }

    public AjaxParams(Map<String, String> source) {
        for (Map.Entry<String, String> entry : source.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /** A null key or value is not sent. Putting a key again replaces its value in place. */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /** The fields URL-encoded, for a GET query string. */
    public String getParamString() {
        return URLEncodedUtils.format(getParamsList(), ENCODING);
    }

    /** The fields as a form body (application/x-www-form-urlencoded, UTF-8). */
    public HttpEntity getEntity() {
        try {
            return new UrlEncodedFormEntity(getParamsList(), ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<NameValuePair> getParamsList() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return result.toString();
    }
}
