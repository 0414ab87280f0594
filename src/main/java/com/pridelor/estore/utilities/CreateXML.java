/*
 * Rebuilds a user's order list as an XML file at QNET/OrderList/<userid>.xml under external
 * storage, taking its data from the parallel static lists in ShopObject. createXML deletes any
 * existing file, makes the directory, creates and opens a fresh file, then writes eleven sibling
 * elements for each index of ShopObject.code, in a fixed order. delCurrentOrderList deletes that
 * same file and writes nothing. The activity methods add nothing beyond the superclass onCreate,
 * and both static helpers can be called without an activity instance.
 */
package com.pridelor.estore.utilities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.pridelor.estore.objects.ShopObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class CreateXML extends Activity{

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	public static void createXML(String userid){
    	/*Delete the user's existing order list*/
		  
		String sDirectory = Environment.getExternalStorageDirectory().getPath() +"/QNET/OrderList/" + userid + ".xml";
    	File file1 = new File(sDirectory);
    	// The result of delete is ignored, so a user with no earlier list goes on normally.
    	file1.delete();
		   /*Delete end*/
		  
		   /*CREATE NEW ORDERLIST XML*/
			String pop = "OrderList";
			String sDirectory2 = Environment.getExternalStorageDirectory().getPath();
			File newdir = new File(sDirectory2+"/QNET/"+pop);
			// mkdirs creates both QNET and OrderList when they are missing and does nothing when
			// they already exist.
			newdir.mkdirs();
			
			File newxmlfile = new File(sDirectory2+"/QNET/"+pop+"/" + userid + ".xml");
			
			try{
			    // The file was just deleted, so this creates it empty; a failure is only logged
			    // and the code goes on to open the stream anyway.
			    newxmlfile.createNewFile();
			    Log.i("CreateNewFile", "New XML file Created.");
			}   catch(IOException e){
			    Log.e("IOException", "Exception in create new File(");
			}
			
			
			FileOutputStream fileos = null;
			try{
			    // If opening fails, fileos stays null and the write block below still runs with
			    // it.
			    fileos = new FileOutputStream(newxmlfile);
			}   catch(FileNotFoundException e){
			    Log.e("FileNotFoundException", e.toString());
			}
		   /*CREATE NEW ORDERLIST XML END*/
			
		   /*WRITE TO XML*/
		XmlSerializer serializer = Xml.newSerializer();
			try{
			    serializer.setOutput(fileos, "UTF-8");
			    // The encoding in the XML declaration comes from setOutput; passing true adds
			    // standalone='yes'.
			    serializer.startDocument(null, true);
			    // Indentation is switched on before the first tag, so every element goes on its
			    // own line.
			    serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		
			    	// The loop is bounded by code.size(), so every other ShopObject list needs an
			    	// entry at each of those indexes. A shorter list makes get(i) throw, the catch
			    	// below logs it, and the file keeps only the entries written up to that point.
			    	for (int i = 0 ; i < ShopObject.code.size() ; i++){
				      
					    
					    serializer.startTag(null, "ParentCategoryId");
					    serializer.text(ShopObject.parentCategoryId.get(i));
					    serializer.endTag(null, "ParentCategoryId");
					    
					    serializer.startTag(null, "ParentCategoryName");
					    serializer.text(ShopObject.parentCategoryName.get(i));
					    serializer.endTag(null, "ParentCategoryName");
					    
					    serializer.startTag(null, "Category");
					    serializer.text(ShopObject.category.get(i));
					    serializer.endTag(null, "Category");
					    
					    serializer.startTag(null, "ProdCode");
					    serializer.text(ShopObject.code.get(i));
					    serializer.endTag(null, "ProdCode");
					    
					    serializer.startTag(null, "ProdName");
					    serializer.text(ShopObject.title.get(i));
					    serializer.endTag(null, "ProdName");
					    
					    serializer.startTag(null, "FullPrice");
					    // The numeric lists go through String.valueOf, while the first five
					    // elements write list strings as they are.
					    serializer.text(String.valueOf(ShopObject.price.get(i)));
					    serializer.endTag(null, "FullPrice");
					    
					    serializer.startTag(null, "ShipFee");
					    serializer.text(String.valueOf(ShopObject.shipFee.get(i)));
					    serializer.endTag(null, "ShipFee");
					    
					    serializer.startTag(null, "BV");
					    serializer.text(String.valueOf(ShopObject.bv.get(i)));
					    serializer.endTag(null, "BV");
					    
					    serializer.startTag(null, "RSP");
					    serializer.text(String.valueOf(ShopObject.rsp.get(i)));
					    serializer.endTag(null, "RSP");
					    
					    serializer.startTag(null, "ImageURL");
					    serializer.text(String.valueOf(ShopObject.thumbs.get(i)));
					    serializer.endTag(null, "ImageURL");
					    
					    serializer.startTag(null, "QTY");
					    serializer.text(String.valueOf(ShopObject.qty.get(i)));
					    serializer.endTag(null, "QTY");
	    
				    }
			    serializer.endDocument();
			    serializer.flush();
			    // The stream is closed only when every write succeeded, because an exception jumps
			    // straight to the catch.
			    fileos.close();
			}   catch (Exception e){
			    Log.e("Exception","An error occured on writing.", e);
			}
				  /*WRITE TO XML END*/
			
	}  
	/**
	 * Uses the same path as the first step of createXML, so it clears the list that createXML
	 * writes.
	 */
	public static void delCurrentOrderList(String userid){
		  
		/*delete the user's order list*/
		String sDirectory = Environment.getExternalStorageDirectory().getPath() + "/QNET/OrderList/" + userid + ".xml";
		File file1 = new File(sDirectory);
		file1.delete();
		/*delete end*/
	}
	
}
