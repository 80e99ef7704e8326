/*
 * Reads a JSON asset and turns its "Frames" array into nested lists of string maps, one list per
 * frame and one map per image. Each map always holds posX, posY, width, height and angle; the type
 * "pageList" adds seven layout keys, and an angle whose text contains "1" adds the corner points
 * Ax to Dy. readAsset supplies the text, and any failure while parsing ends the walk, keeping the
 * frames completed so far.
 */
package roman.collagephotovideo.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameJsonParser 
{
	
	private Context context;
	/**
	 * Holds the frame being built; it is replaced for each frame entry, so after a parse it refers
	 * to the last frame's list.
	 */
	private ArrayList<HashMap<String, String>> framesList;

	  
	public FrameJsonParser(Context context)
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
	
	
	public ArrayList<ArrayList<HashMap<String, String>>> parseFrames(String assetName , String type)
	{
		ArrayList<ArrayList<HashMap<String, String>>> allFrameList = new ArrayList<ArrayList<HashMap<String, String>>>(); 
		
		try 
		{
		    // A null result from readAsset makes this constructor throw, which the catch below
		    // turns into an empty result.
		    JSONObject jObject = new JSONObject(readAsset(assetName));
		    JSONArray framesArray = jObject.getJSONArray("Frames");
		    		    
		    for(int i=0; i<framesArray.length(); i++)
		    {
			    framesList = new ArrayList<HashMap<String, String>>();
			    
		    	JSONObject jsn = framesArray.getJSONObject(i);
		        // The "frame" value is read as text only for the log line; the next call reads the
		        // same key as an object, so it must be a JSON object.
		        String frame = jsn.getString("frame");
		        Log.d("Details-->", frame);
		        
		        JSONObject jsnFrame = jsn.getJSONObject("frame");
		        JSONArray imgArray = jsnFrame.getJSONArray("images");
		        
		        for(int j=0; j<imgArray.length(); j++)
		        {
			        JSONObject jsnImg = imgArray.getJSONObject(j);
		        	JSONObject jsnImage = jsnImg.getJSONObject("image");
		        	
		            String posx = jsnImage.getString("posX");
		            String posy = jsnImage.getString("posY");
		            String w = jsnImage.getString("width");
		            String h = jsnImage.getString("height");
		            String angle = jsnImage.getString("angle");
		            
		            String frameId = null, above = null , below = null , toLeftOf = null,
		            	   toRightOf = null , bottomMargin = null , rightMargin = null;
		            
		            // type must not be null: equals is called on it, and the exception would end
		            // the parse like any other failure.
		            if(type.equals("pageList"))
		            {
			            // These keys are required only for "pageList"; for other types they stay
			            // null and are left out of the map.
			            frameId = jsnImage.getString("frameId");
		            	above = jsnImage.getString("above");
		            	below = jsnImage.getString("below");
		            	toLeftOf = jsnImage.getString("toLeftOf");
		            	toRightOf = jsnImage.getString("toRightOf");
		            	bottomMargin = jsnImage.getString("bottomMargin");
		            	rightMargin = jsnImage.getString("rightMargin");
		            }
		          
		            HashMap<String , String> map = new HashMap<String, String>();
	                
	            	map.put("posX" , posx);
	                map.put("posY" , posy);
	                map.put("width" , w);
	                map.put("height" , h);
	                map.put("angle" , angle);
	                
	                if(type.equals("pageList"))
		            {
		                map.put("frameId" , frameId);
	                	map.put("above" , above);
	                	map.put("below" , below);
	                	map.put("toLeftOf" , toLeftOf);
	                	map.put("toRightOf" , toRightOf);
	                	map.put("bottomMargin" , bottomMargin);
	                	map.put("rightMargin" , rightMargin);
		            }
	                
	                // Any angle text containing the character 1 triggers the corner reads, as with
	                // "1" or "10" but not "0"; all eight corner keys must then be present.
	                if(angle.contains("1"))
	                {
			            String ax = jsnImage.getString("Ax");
			            String ay = jsnImage.getString("Ay");
			            String bx = jsnImage.getString("Bx");
			            String by = jsnImage.getString("By");
			            String cx = jsnImage.getString("Cx");
			            String cy = jsnImage.getString("Cy");
			            String dx = jsnImage.getString("Dx");
			            String dy = jsnImage.getString("Dy");
			            		            		            
		                map.put("Ax" , ax);
		                map.put("Ay" , ay);
		                map.put("Bx" , bx);
		                map.put("By" , by);
		                map.put("Cx" , cx);
		                map.put("Cy" , cy);
		                map.put("Dx" , dx);
		                map.put("Dy" , dy);
	                }
		            framesList.add(map);	                
		        }
	            // A frame is added only after all its images have parsed, so a failure mid-frame
	            // drops that frame but keeps the earlier ones.
	            allFrameList.add(framesList);	                
		    }//for Frames.length() loop close
		    
			   
		} 
		catch (Exception e) 
		{
		    
		}
		
        // Any parse failure is swallowed; callers get the frames completed before it, possibly
        // none.
        return allFrameList;
	}
}
