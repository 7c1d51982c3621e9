/*
 * Fetches one URL with a GET request and prints the status line, the first Content-Type and
 * Content-Length headers, and then the body line by line to standard output. The URL comes from
 * the first argument, or from a built-in search address when no argument is given.
 */
package com.valreno.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

public class TestGet {

	public static void main(String[] args) throws ClientProtocolException, IOException {
		
        // Only args[0] is read, and any further arguments are ignored.
        String url = args.length > 0 ? args[0] : "http://www.google.com.hk/search?q=httpClient";

        CloseableHttpClient httpclient = HttpClients.createDefault();

        HttpGet request = new HttpGet(url);
        CloseableHttpResponse response = httpclient.execute(request);
        System.out.println(response.getStatusLine().toString());
        
        Header contentType = response.getFirstHeader("Content-Type");
        // getFirstHeader returns null when the header is absent, so this line prints "null" in
        // that case.
        System.out.println(contentType);
        
        Header contentLength = response.getFirstHeader("Content-Length");
        System.out.println(contentLength);
        
        // The body is decoded with the platform default charset, not the charset named in
        // Content-Type.
        BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        
        String line = "";
        while ((line = rd.readLine()) != null) {
          System.out.println(line);
        }
        
        rd.close();
        response.close();
	}

}
