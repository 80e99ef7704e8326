/*
 * Reads a JSON asset and turns its "Divider" array into nested lists of string maps. readAsset
 * loads the whole asset as UTF-8 text; parseDividers walks each divider entry and its "divides"
 * array, copying thirteen fields of each divide into a map, so the result holds one list per
 * divider and one map per divide. Values stay strings for the caller to convert.
 */
package roman.collagephotovideo.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DividerJsonParser 
{
	
	private Context context;
	/**
	 * Holds the group being built; it is replaced for each divider entry, so after a parse it
	 * refers to the last group.
	 */
	private ArrayList<HashMap<String, String>> dividerList;

	  
	public DividerJsonParser(Context context)
	{
		this.context = context;
	}
	
	public String readAsset(String assetName)
	{
		String json = null;
		
	    try
	    {
	        InputStream is = context.getAssets().open(assetName);
	        
	        // The buffer is sized from available() and filled by a single read call, then decoded
	        // as UTF-8.
	        int size = is.available();
	        byte[] buffer = new byte[size]; 

	        is.read(buffer); 

	        is.close(); 
	        
	        json = new String(buffer , "UTF-8"); 
	    } 
	    catch (IOException ex) 
	    { 
	        // On an IOException the method returns null.
	        ex.printStackTrace(); 
	    } 
	    
	    return json;
	}
	
	
	public ArrayList<ArrayList<HashMap<String, String>>> parseDividers(String assetName)
	{
		ArrayList<ArrayList<HashMap<String, String>>> allDividerList = new ArrayList<ArrayList<HashMap<String, String>>>(); 
		
		try 
		{
		    // A null result from readAsset makes this constructor throw, which the catch below
		    // turns into an empty result.
		    JSONObject jObject = new JSONObject(readAsset(assetName));
		    JSONArray dividerArray = jObject.getJSONArray("Divider");
		    		    
		    for(int i=0; i<dividerArray.length(); i++)
		    {
			    dividerList = new ArrayList<HashMap<String, String>>();
			    
		    	JSONObject jsnDivider = dividerArray.getJSONObject(i);		                   
		        JSONArray divideArray = jsnDivider.getJSONArray("divides");
		        
		        for(int j=0; j<divideArray.length(); j++)
		        {
		        	JSONObject divide = divideArray.getJSONObject(j);
		        			
		        	// getString throws when a key is missing, which ends the whole parse.
		        	String dividerId = divide.getString("dividerId");
		        	String margin_top = divide.getString("margin_top");
		        	String margin_left = divide.getString("margin_left");
		        	String margin_bottom = divide.getString("margin_bottom");
		        	String margin_right = divide.getString("margin_right");
		        	
		        	String direction = divide.getString("direction");
		        	String width = divide.getString("width");
		        	String height = divide.getString("height");
		        	
		        	String above = divide.getString("above");
		        	String below = divide.getString("below");
		        	String toLeftOf = divide.getString("toLeftOf");
		        	String toRightOf = divide.getString("toRightOf");
		        	
		        	String maxDividerMargin = divide.getString("maxDividerMargin");
		            		            
		            HashMap<String , String> map = new HashMap<String, String>();
	                
	            	map.put("dividerId" , dividerId);
	            	map.put("margin_top" , margin_top);
		            map.put("margin_left" , margin_left);
		            map.put("margin_bottom" , margin_bottom);
		            map.put("margin_right" , margin_right);
		            map.put("direction" , direction);
		            map.put("width" , width);
		            map.put("height" , height);
		            
		            map.put("above" , above);
		            map.put("below" , below);
		            map.put("toLeftOf" , toLeftOf);
		            map.put("toRightOf" , toRightOf);
		            
		            map.put("maxDividerMargin", maxDividerMargin);
	                
	                dividerList.add(map);	                
		        }
	            // A group is added only after all its divides have parsed, so a failure mid-group
	            // drops that group but keeps the earlier ones.
	            allDividerList.add(dividerList);	                
		    }//for Divider.length() loop close
		    
			   
		} 
		catch (Exception e) 
		{
		    
		}
		
        // Any parse failure is swallowed; callers get the groups completed before it, possibly
        // none.
        return allDividerList;
	}
}
