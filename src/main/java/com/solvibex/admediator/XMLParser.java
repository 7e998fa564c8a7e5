/*
 * Fetches the network list as text and turns it into a DOM document. getXmlFromUrl reads the whole
 * response, and getDomElement parses that text, returning null instead of throwing when it is not
 * XML.
 */
package com.solvibex.admediator;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Downloads the network list and parses it.
 */
public class XMLParser {
	public String getXmlFromUrl(String url) throws IOException {
		// A 404 or other error status makes getInputStream throw an IOException, which reaches the
		// caller.
		HttpURLConnection connection=(HttpURLConnection) new URL(url).openConnection();
		try {
			BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder sBuilder=new StringBuilder();
			String line=null;
			while((line=reader.readLine())!=null){
				// Every line gets a newline back, so the text always ends with one.
				sBuilder.append(line).append("\n");
			}
			return sBuilder.toString();
		} finally {
			connection.disconnect();
		}
	}
	/**
	 * Returns null when the text is not XML.
	 */
	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception ex) {
			Log.d("Test List: ", "getDomElement exception: " + ex.getMessage());
			return null;
		}
	}
}
