/*
 * Sends form-encoded POST requests to one gateway URL through a static HttpClient and HttpPost
 * that are reused across calls, and turns the UTF-8 response body into a flat list of "tag:text"
 * strings. getResult is the main path: it records the request in params, posts, reads the body
 * through getStringResult, which uses params to choose its reading mode, and then hands the body
 * to parseXML. When isAddToken is set, the auth header from the response is added to the shared
 * post, so later requests carry it until postInstance or setInstancesToNull replaces the post.
 * getTempFile uses parseXML on a stored order file to rebuild the ShopObject cart.
 */
package com.pridelor.estore.android;

import android.os.Environment;
import android.util.Log;

import com.pridelor.estore.objects.ShopObject;
import com.pridelor.estore.utilities.ExtUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlResultClass {

	/**
	 * Either flag makes the next postInstance build a fresh HttpPost, dropping headers added
	 * earlier; postInstance clears both flags afterwards.
	 */
	public static boolean isStep3 = false;
	public static boolean isLogin = false;

	/**
	 * Can be overridden through the estore.gateway.url system property.
	 */
	protected static final String gateway_url = System.getProperty("estore.gateway.url", "https://gateway.example/mobile/gateway.aspx");
	public static final String description_result = "Description";
	/**
	 * Name of the response header whose value is copied onto the shared post and masked in the
	 * printed header dump.
	 */
	public static final String auth_header_label = "X-Qnet-Auth-Token";

	/**
	 * Shared by every request; setInstancesToNull clears both fields, so the next call builds new
	 * ones.
	 */
	public static HttpClient client;
	public static HttpPost post;

	public static boolean isShowReminder = false;

	public static String TAGreturn = "QNET return";
	public static String TAGparams = "QNET params";
	public static String TAGgateway = "QNET gateway";

	/**
	 * In the shown code, only getDocument sets response; getResult and getString use locals of the
	 * same name. params holds the last request's parameters and decides how getStringResult reads
	 * a body.
	 */
	public static HttpResponse response;
	public static String content, params;

	public static void setInstancesToNull() {
		client = null;
		post = null;
	}

	/**
	 * Lazily creates the shared client with the user agent from ExtUtil.getPhoneInfo.
	 */
	private static HttpClient clientInstance() {
		// Built in a local, so a setInstancesToNull from the UI thread meanwhile can't make this
		// call return null.
		HttpClient client = XmlResultClass.client;
		if (client == null) {
			client = new DefaultHttpClient();

			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
					ExtUtil.getPhoneInfo());
			XmlResultClass.client = client;
		}

		return client;
	}

	private static HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Returns the same post on each call, so added auth headers build up on it until a flag or a
	 * null field forces a new one.
	 */
	private static HttpPost postInstance() {
		if (post == null || isStep3 || isLogin) {
			post = new HttpPost(gateway_url);

			isStep3 = false;
			isLogin = false;
		}

		return post;
	}

	/**
	 * Returns null on every path; its effects are the request, the static response field and the
	 * optional header copy. postInstance is called up to three times, and the first call clears
	 * the flags, so all three return the same post.
	 */
	public static Document getDocument(List<NameValuePair> nvp,
			boolean isAddToken) {
		try {
			postInstance().setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));

			response = clientInstance().execute(postInstance());

			if (isAddToken) {
				Header lastHeader = response
						.getLastHeader(auth_header_label);
				postInstance().addHeader(lastHeader);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the parsed list, an empty list on any exception or unusable body, or null when
	 * parseXML fails to parse.
	 */
	public static ArrayList<String> getResult(List<NameValuePair> nvp,
			boolean isAddToken) {
		ArrayList<String> ret = null;

		try {
			// Must be set before getStringResult runs, because it picks the reading mode from
			// these parameters.
			params = nvp.toString();
			Log.d("QNET separator", "------------------");
			Log.d(TAGgateway, gateway_url);
			Log.i(TAGparams, nvp.toString());

			// One post for the whole call, even if setInstancesToNull runs meanwhile.
			HttpPost post = postInstance();
			post.setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));

			HttpResponse response = clientInstance().execute(post);

			if (isAddToken) {

				post.addHeader(
						response.getLastHeader(auth_header_label));

				Log.d("QNET separator", response.getAllHeaders().toString());

				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {
					// The auth token value is not written to the output
					String value = header.getName().equalsIgnoreCase(auth_header_label)
							? "***" : header.getValue();
					System.out.println("Key : " + header.getName() + " ,Value : "
							+ value);
				}

			}
			
			content = getStringResult(response.getEntity().getContent());

			// Log the content in chunks of 4000 characters
			if (content.length() > 4000) 
			{
				// Example: 9,000 characters gives 3 chunks, 0–4000, 4000–8000 and 8000 to the end.
				// An exact multiple such as 8,000 also gives 3, the last being an empty substring.
				int chunkCount = content.length() / 4000 + 1;
				for (int i = 0; i < chunkCount; i++) {
					int max = 4000 * (i + 1);
					if (max >= content.length()) {
						Log.d(TAGreturn, content.substring(i * 4000));
					} else {
						Log.d(TAGreturn, content.substring(i * 4000, max));
					}
				}
			} else {
				Log.d(TAGreturn, content);
			}
				
			// A body with neither marker sets content to null. The contains call below then throws
			// NullPointerException, and the first catch turns it into an empty list.
			if (content.contains("<NewDataSet") || content.contains("<Results>")) {

			} else {
				content = null;
			}

			// A response whose Code element is 999 also yields an empty list.
			if (content.contains("<Code>999</Code>"))
				content = null;

			if (content != null) {
				// Every ampersand is escaped, including those already in entities, so "&lt;"
				// reaches the list as the text "&lt;".
				ret = parseXML(content.replace("&", "&amp;"));
			} else {
				ret = new ArrayList<String>();
			}
		}
		 catch (NullPointerException ex){
			ex.printStackTrace();
			ret = new ArrayList<String>();
		 }catch (Exception ex) {
			ex.printStackTrace();
			ret = new ArrayList<String>();
		}
		return ret;
	}

	/**
	 * Each TEXT event, including whitespace between tags, becomes one entry named after the most
	 * recent start tag. For example, "<Results><Code>1</Code></Results>" yields ["Code:1"].
	 * Returns null on a read or parse error.
	 */
	public static ArrayList<String> parseXML(final String response) {
		ArrayList<String> ret = new ArrayList<String>();
		String params = "";
		boolean isCode999 = false;
		try {
			boolean isDescription = false;
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			int eventType;
			xpp.setInput(new StringReader(response));
			eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					params = xpp.getName();

					if (params.equalsIgnoreCase("code")) {
						// Stays true for the rest of the document once any "code" tag is seen, so
						// later text is also checked for the error phrase.
						isDescription = true;
					}
				} else if (eventType == XmlPullParser.TEXT) {

					// The single-colon form is used only when htmlDelimiter is the same String
					// object as the literal ""; otherwise entries use "::".
					if (GatewayClass.htmlDelimiter == "") {
						String desc = xpp.getText().toLowerCase();

						if (isDescription) {
							if (desc.contains("internal webservice error")) {
								isCode999 = true;
							}
						}

						ret.add(params + ":" + xpp.getText());
					} else {
						ret.add(params + "::" + xpp.getText());
					}
				}

				eventType = xpp.next();
			}

		} catch (IOException e) {
			Log.d("log", e.getMessage());
			return null;
		} catch (XmlPullParserException e) {
			Log.d("log", e.getMessage());
			return null;
		}
		StringBuilder sbldr = new StringBuilder();
		for (int i = 0; i < ret.size(); i++) {

			sbldr.append(ret.get(i));

		}

		// The busy message is added only when an error phrase followed a code tag and no entry
		// already starts a DisplayMessage.
		if (!sbldr.toString().contains("DisplayMessage:") && isCode999) {
			ret.add("DisplayMessage:Sorry, our server is busy. Please try again later.");
		}

		return ret;
	}

	/**
	 * Returns the raw body: "" is never returned on success, null on any exception, and null also
	 * when getStringResult fails.
	 */
	public static String getString(List<NameValuePair> nvp) {
		String stringResult = "";

		try {
			params = nvp.toString();
			postInstance().setEntity(new UrlEncodedFormEntity(nvp, "UTF-8"));

			HttpResponse response = clientInstance().execute(postInstance());

			stringResult = getStringResult(response.getEntity().getContent());

		} catch (Exception ex) {
			ex.printStackTrace();
			stringResult = null;
		}

		return stringResult;
	}

	/**
	 * Reads in one of two modes chosen by the parameter names in params, and returns null on any
	 * exception, including a null params.
	 */
	public static String getStringResult(final InputStream is) {

		String result = null;
		try {

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));

			if(params.contains("estoregettac") || params.contains("spurchasetnc") || params.contains("sregistrationagreement") || params.contains("termsandconditions")) {
				int ch;
				int prevCh = 0;
				StringBuffer response = new StringBuffer();
				// Replace a run of replacement characters with a single apostrophe
				while((ch = reader.read()) != -1){
					
					// A run of U+FFFD replacement characters collapses to one apostrophe, so "don"
					// + two U+FFFD + "t" becomes "don't".
					if((char)ch == '\uFFFD' && prevCh != '\uFFFD'){
						response.append('\'');
					}else if((char)ch == '\uFFFD' && prevCh == '\uFFFD'){
						response.append("");
					}else{
						response.append((char)ch);
					}
					prevCh=ch;
				}
				reader.close();
				result = response.toString();
			} else {
				String line;
				StringBuffer response = new StringBuffer();
			
				while ((line = reader.readLine()) != null) {
	
					// Each line is trimmed and joined with no separator, so "<a>\n  x\n</a>"
					// becomes "<a>x</a>".
					response.append(line.trim());
				}
				reader.close();
				result = response.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException ignored) {
				}
			}
		}
		return result;
	}

	/**
	 * Returns the text of the first child of the first matching element, or null when no element
	 * has the tag or that element has no child.
	 */
	public static String getTagValue(final String tag, final Document doc) {
		NodeList n1 = doc.getElementsByTagName(tag);

		Element e1 = (Element) n1.item(0);

		if (e1 == null || e1.getFirstChild() == null) {
			return null;
		}

		return e1.getChildNodes().item(0).getNodeValue();
	}

	/**
	 * Clears the ShopObject lists, then parses QNET/OrderList/<irid>.xml on external storage if
	 * the file exists, putting its items back into the cart. A non-numeric BV, RSP or QTY throws
	 * NumberFormatException out of this method.
	 */
	public static void getTempFile(final String irid)
	{
		// Set even when no order file exists.
		isShowReminder = true;
		ArrayList<String> xml = new ArrayList<String>();
		File curOrderFile = new File(Environment.getExternalStorageDirectory().getPath() + "/QNET/OrderList/" + irid + ".xml");
				
		// The cart is emptied before the file check, so a missing or unparsable file leaves it
		// empty.
		ShopObject.RemoveAll();
		
		if (curOrderFile.exists()) 
		{
		FileReader fileR; 
		try { 
		  fileR = new FileReader(curOrderFile); 
		  BufferedReader bufferedReader = new BufferedReader(fileR); 
		  StringBuffer stringBuffer = new StringBuffer(""); 
		  String line = ""; 
		  String LineSeparator = System.getProperty("line.separator"); 
		  while ((line = bufferedReader.readLine()) != null) { 
		    stringBuffer.append(line + LineSeparator); 
		  } 
		  bufferedReader.close(); 
		   
		  xml = parseXML(stringBuffer.toString());
		  // Parse failure returns with the cart already cleared.
		  if (xml == null) {
		    return;
		  }
		  // These values carry over between items, so a field missing from a later item keeps the
		  // previous item's value.
		  String parentId = "", parentName = "", category = "", prodCode = "", prodName = "", imageUrl = "";
		  int bv = 0, rsp = 0;
		  double fullPrice = 0, shipFee = 0;
		  for (int i = 0; i < xml.size(); i++) 
			{
				// Splitting at the first colon only keeps colons inside the value, such as in an
				// image URL. With the "::" entry form, the value keeps a leading colon.
				if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("ParentCategoryId"))
				{
					parentId = xml.get(i).split(":", 2)[1]; 
				}
				else if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("ParentCategoryName"))
				{
					parentName = xml.get(i).split(":", 2)[1]; 
				}
				else if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("Category"))
				{
					category = xml.get(i).split(":", 2)[1]; 
				}
				else if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("ProdCode"))
				{
					prodCode = xml.get(i).split(":", 2)[1]; 
				}
				else if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("ProdName"))
				{
					prodName = xml.get(i).split(":", 2)[1];
				}
				else if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("BV"))
				{
					bv = Integer.parseInt(xml.get(i).split(":", 2)[1]); 
				}
				else if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("FullPrice"))
				{
					fullPrice = Double.parseDouble(xml.get(i).split(":", 2)[1]); 
				}
				else if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("ShipFee"))
				{
					shipFee = Double.parseDouble(xml.get(i).split(":", 2)[1]);
				}
				else if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("RSP"))
				{
					rsp = Integer.parseInt(xml.get(i).split(":", 2)[1]);
				}
				else if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("ImageURL"))
				{
					imageUrl = xml.get(i).split(":", 2)[1]; 
				}
				else if (xml.get(i).split(":", 2)[0].equalsIgnoreCase("QTY"))
				{
					// Each QTY entry adds an item built from the fields seen so far.
					int qty = Integer.parseInt(xml.get(i).split(":", 2)[1]);
					// QTY is the last element of an item: the item goes back into the cart
					ShopObject.Add(parentId, parentName, category, prodCode, prodName, bv, rsp, qty, fullPrice, shipFee,
							imageUrl, "", "", "", 0, category, "Regular");
				}
			}
		} catch (ClientProtocolException e) { 
		    e.printStackTrace(); 
		} catch (IOException e) { 
		    e.printStackTrace(); 
		}
		}
	}

}
