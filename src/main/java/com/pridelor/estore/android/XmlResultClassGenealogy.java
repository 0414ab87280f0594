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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Class with static methods for posting requests to the Genealogy gateway
 * and parsing the XML results.
 */
public class XmlResultClassGenealogy{
	
	/** HttpClient and HttpPost objects used for most requests*/
	public static HttpClient client;
	public static HttpPost post;
	public static HttpResponse response;
	
	public static String TAGreturn = "STORE return";
	public static String TAGparams = "STORE params";
	public static String TAGgateway = "STORE gateway";
	
	public static void setInstancesToNull() { 
		client = null;		
		post = null;			
	}
	 
	private static HttpClient clientInstance() {
		if (client == null) { //create
			client = new DefaultHttpClient(); 
			client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, ExtUtil.getPhoneInfo());
		} 
		return client;
	}
	
	
	public static boolean isStep3 = false;
	public static boolean isLogin = false;
	private static HttpPost postInstance() {
		if (post == null || isStep3 || isLogin) { //create

			post = new HttpPost(gateway_url);
			isStep3 = false;
			isLogin = false;
		}
		return post;
	}

	/**the url to which the request will be made**/
	public static String gateway_url = "";
	
	/**The url of the gateway of the Genealogy apis**/
	protected static final String gateway_url_Genealogy = "https://m.store.example/MVO/Genealogy/InvokeGenealogy.aspx";
	
	/**The url of the gateway of the SMS helper apis**/
	protected static final String gateway_url_SMS = "http://192.168.120.217/Mobile_VOLogin/RequestCode/webmethods/WebMethods.aspx";

	public final static String description_result = "Description";

	/**Default header label sent for login security.*/
	public final static String auth_header_label = "X-Qnet-Auth-Token";
	
	/**Lets the outside classes access the xml postings done in the helper methods in the class
	 * in order for them to process the xml better depending on their specific needs*/
	public static String content;
	
	public static String params;
	
	public static boolean isShowReminder=false;
	
	/**
	 * Posts the parameters and optionally keeps the returned auth token
	 * for later requests.
	 * @return Always null.
	 * */
	public static Document getDocument(List<NameValuePair> nvp, boolean isAddToken){
		try {
			
			postInstance().setEntity(new UrlEncodedFormEntity(nvp));
			response = clientInstance().execute(postInstance());
			if(isAddToken){
				postInstance().addHeader(response.getLastHeader(auth_header_label));
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		} 
		return null;
	}

	/**
	 * Posts the parameters and parses the response. Only responses containing
	 * <NewDataSet> or <Results> tags and no <Code>999</Code> are parsed.
	 * @return Returns a list of "tag:value" strings, or an empty list if the
	 * response could not be used.
	 * */
	public static ArrayList<String> getResult(List<NameValuePair> nvp, boolean isAddToken) {
		ArrayList<String> result_array = new ArrayList<String>();
		try {
			params = nvp.toString();
			Log.d("STORE separator", "------------------");
			Log.d(TAGgateway, gateway_url);
			Log.i(TAGparams, nvp.toString());
			
			postInstance().setEntity(new UrlEncodedFormEntity(nvp));
			HttpResponse response = clientInstance().execute(postInstance());
			if(isAddToken){
				postInstance().addHeader(response.getLastHeader(auth_header_label));
				Log.d("response.getLastHeader", String.valueOf(response.getLastHeader(auth_header_label) != null));
			}
			content = getStringResult(response.getEntity().getContent());
			// log the response in chunks of 4000 characters
			if(content.length()>4000){
				int it = (content.length()/4000)+1;
				for(int i=0; i < it; i++){
					int i2 = (i+1)*4000;
					if(i2>=content.length()){
						Log.d(TAGreturn, content.substring( i*4000));	
					}else{
						Log.d(TAGreturn, content.substring(i*4000, i2));
					}
				}
			}else{
				Log.d(TAGreturn, content);
			}
			if(!(content.contains("<NewDataSet>")||(content.contains("<Results>")))){
				content = null;
			}
			if(content!=null && content.contains("<Code>999</Code>")){
				content = null;

			}
			
		    if(content!=null){
		    	result_array = parseXML(content);
		    }else{
		    	result_array = new ArrayList<String>();
		    }
		} catch (NullPointerException e) {
			e.printStackTrace();		
			result_array = new ArrayList<String>();
		}catch (Exception e) {
			e.printStackTrace();
			result_array = new ArrayList<String>();		
		}
		return result_array;
	}
	

	public static ArrayList<String> parseXML(String response){
		ArrayList<String> resultList = new ArrayList<String>();
		boolean isDescription = false, isCode999 = false;
		try {
			XmlPullParserFactory factory  = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			int eventType;
			String tag ="";
			xpp.setInput( new StringReader ( response ) );
			eventType = xpp.getEventType();
			do {
				if(eventType == XmlPullParser.START_TAG) {
					tag = xpp.getName();					
					if(tag.equalsIgnoreCase("code")){
						isDescription = true;
					}
				} else if(eventType == XmlPullParser.TEXT) {
					if(GatewayClass.htmlDelimiter==""){						
						String desc = xpp.getText().toLowerCase();
						if(isDescription && desc.contains(("internal webservice error")))
							isCode999 = true;						
						resultList.add(tag+":"+xpp.getText());
					}else{
						resultList.add(tag+"::"+xpp.getText());
					}
				}
				eventType = xpp.next();
			} while (eventType != XmlPullParser.END_DOCUMENT);
		} catch ( IOException e ) { Log.d( "log", e.getMessage() );
			return null;
		} catch ( XmlPullParserException e ) {Log.d( "log", e.getMessage() );
			return null;
		}
		StringBuilder sbldr = new StringBuilder();
		for (int i = 0; i < resultList.size(); i++) {
			sbldr.append(resultList.get(i));
		}
		if(!sbldr.toString().contains("DisplayMessage:")){
			if(isCode999){
				resultList.add("DisplayMessage:Sorry, our server is busy. Please try again later.");
			}
		}
		return resultList;
	}


	/**
	 * Posts the parameters and returns the whole response.
	 * @param nvp The parameters
	 * @return The result as a single string, or null on failure
	 * */
	public static String getString(List<NameValuePair> nvp) {
		String result = null;
		try {
			postInstance().setEntity(new UrlEncodedFormEntity(nvp));
			HttpResponse response = clientInstance().execute(postInstance());
			result = getStringResult(response.getEntity().getContent());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	public static String getStringResult(InputStream is) {
        String line = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer response = new StringBuffer();
            int prevTac=0;
            if(params.contains("estoregettac")||params.contains("spurchasetnc")||params.contains("sregistrationagreement")){
            	// read char by char; a run of replacement characters becomes a single apostrophe
            	int tac;
            	while ((tac = reader.read()) != -1) {
            		if((tac==65533)&&(prevTac!=65533)){
            			response.append("'");
            		}else if((tac==65533)&&(prevTac==65533)){
            			response.append("");
            		}else{
            			response.append((char) tac);
            		}
            		
            		prevTac = tac;
            	}
            }else{
            	
            	while ((line = reader.readLine()) != null) {
            		response.append(line.trim());
            	}
            }
            reader.close();
            return response.toString();
        } catch (Exception ex) {
        	ex.printStackTrace();
        	try {
        		is.close();
        	} catch (IOException e) {
        	}
		}
        return null;
    }

	/**
	 * Returns the value of the first child node of the first element with the given tag name.
	 * @param tagName name of the tag
	 * @param doc the document to search
	 * @return Returns the value in string format, or null if the tag is missing. 
	 * */
	public  static String getTagValue(String tagName, Document doc){
		Node node;
		NodeList subList;
		Element element = (org.w3c.dom.Element) doc.getElementsByTagName(tagName).item(0);
		if(element==null){
			return null;
		}else{
		subList = element.getChildNodes();
		node = subList.item(0);
		return node.getNodeValue();
		}
	
	}

	public static void getTempFile(String irid){
		isShowReminder = true;
		ArrayList<String> result = new ArrayList<String>();
		String 	parentCategoryId = "",
				parentCategoryName = "",
				category = "", 
				prodCode = "",
				prodname = "",
				imageurl = "";
				int bv = 0, rsp = 0, qty = 0;
				double 	fullPrice = 0.00, 
						shipFee=0.00, 
						price = 0.00;

		String filePath = Environment.getExternalStorageDirectory().getPath()+"/QNET/OrderList/"+irid+".xml";

		File curOrderFile = new File(filePath);

		ShopObject.code.clear();
		ShopObject.title.clear();
		ShopObject.bv.clear();
		ShopObject.rsp.clear();
		ShopObject.qty.clear();
		ShopObject.price.clear();

		if (curOrderFile.exists()) {


			try {

				FileReader raw = new FileReader(curOrderFile);
				BufferedReader bufferedReader = new BufferedReader(raw);

				StringBuffer readContents = new StringBuffer("");
				String temp = "";
				String LineSeparator = System.getProperty("line.separator");
				while ((temp = bufferedReader.readLine()) != null) {
					readContents.append(temp + LineSeparator);
					// will read until temp goes empty and will create a entire string.
				}

				bufferedReader.close();
				result = XmlResultClassGenealogy.parseXML(readContents.toString());
				for(int i=0;i<result.size();i++){
					if(result.get(i).split(":", 2)[0].equalsIgnoreCase("ParentCategoryId")){
						parentCategoryId = result.get(i).split(":", 2)[1];
					}else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("ParentCategoryName")){
						parentCategoryName = result.get(i).split(":", 2)[1];
					}else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("Category")){
						category = result.get(i).split(":", 2)[1];
					}else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("ProdCode")){
						prodCode = result.get(i).split(":", 2)[1];
					}else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("ProdName")){
						prodname = result.get(i).split(":", 2)[1];
					}else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("BV")){
						bv = Integer.parseInt(result.get(i).split(":", 2)[1]);
					}else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("FullPrice")){
						fullPrice = Double.parseDouble(result.get(i).split(":", 2)[1]);
					}else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("ShipFee")){
						shipFee = Double.parseDouble(result.get(i).split(":", 2)[1]);
					}else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("RSP")){
						rsp = Integer.parseInt(result.get(i).split(":", 2)[1]);
					}else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("ImageURL")){
						imageurl = result.get(i).split(":", 2)[1];
					}else if(result.get(i).split(":", 2)[0].equalsIgnoreCase("QTY")){
						qty = Integer.parseInt(result.get(i).split(":", 2)[1]);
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
