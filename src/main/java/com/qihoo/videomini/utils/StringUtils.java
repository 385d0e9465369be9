/*
 * Converts a JSON array under a key into a String array and joins a String array with commas.
 */
package com.qihoo.videomini.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StringUtils {
    
    // 目前只适用于key的值为数组。
    public static String[] returnArrayByJSONArray(JSONObject object, String key){
        // Any failure, such as a missing key, a non-array value or a null object, returns null
        // rather than a partial array; getString gives non-string elements as text.
        try {
            JSONArray jsonArray = object.getJSONArray(key);
            String[] result = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                result[i] = jsonArray.getString(i);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
    

    /**
     * 字符串数组转字符串，以逗号分隔
     * 
     * @param definition
     * @return String
     */
    public static String StringArray2String(String[] definition) {
        
        String result = "";
        if(definition != null) {
            // The comma is added only once the result is non-empty, so {"a","b"} gives "a,b", {"",
            // "a"} gives "a", {"a", ""} gives "a,", and null gives "".
            for(String d:definition) {
                
                if(result.length() != 0) {
                    result += "," ;
                }
                
                result += d;
            }
            
        }
        
        return result;
    }
}
