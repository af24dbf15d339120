/*
 * Maps keys from the assets file businessuri.properties to absolute request URIs for a given host
 * and port. HttpContext reloads the map on each initIpPort call and then reads from it by key.
 */
package com.branoro.client.service;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * 定义载入URI的上下文
 *          
 */

public class UriContext {
  
  private static final String TAG = "Tisson";
  
  /**
   * Keyed by property name; it is replaced as a whole on each loadConfig.
   */
  private HashMap<String, URI> uriMap = new HashMap<String, URI>();
  
  /**
   * 载入URI配置 
   *
   * @param ipside 服务器地址
   * @param ipback 端口
   * @param context 
   */
  public void loadConfig(String ipside,String ipback,Context context) {
    Log.v(TAG, "Reset Uri...");
    // Entries from an earlier host are dropped before the file is read again.
    uriMap.clear();
    InputStream in = null;
    try {
      Properties props = new Properties();
      in = context.getAssets().open("businessuri.properties");
      props.load(in);
      Set<Object> keyValue=props.keySet();
      String key=null;
      for(Iterator<Object> it=keyValue.iterator();it.hasNext();){
    	  key=(String) it.next();
    		  URI uri = new URI("http://"+ipside+ipback+"/lcp-laop/rest/laop"+props.getProperty(key));
    		  Log.i("加载URI中...",uri.toString());
    		  uriMap.put(key, uri);
      }
    } catch (Exception e) {
    	// Any failure is only printed. Entries added before the failure stay in the map, and the
    	// remaining keys resolve to null.
    	e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Returns null for a key that is not in the map.
   */
  public URI getUri(String path) {
    return uriMap.get(path);
  }

}
