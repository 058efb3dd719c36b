/*
 * Reads a card-info response. When error is 0, it copies five string fields of the data object
 * into a new map. A nonzero error, or any failure while parsing, returns null.
 */
package com.rallaren.owner.parser.impl;

import android.util.Log;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarCardInfoParser implements MyParser {
    @Override
    public Map<String, Object> parser(JSONObject json) {
        HashMap<String, Object> rMap = null;
        try{
            int error = json.getInt("error");
            if (error == 0) {
                rMap = new HashMap<>();
                JSONObject data = json.getJSONObject("data");
                // Logs the whole data object at error level under the tag "parser" before any
                // field is read.
                Log.e("parser",data.toString());
                if(data != null){
                    // Each field follows the same rule: absent or JSON null becomes an empty
                    // string, so all five keys are present in every successful result. For
                    // example, {"resCode":"0"} gives resCode "0" and empty strings for the other
                    // four.
                    if(data.isNull("resCode")){
                        rMap.put("resCode","");
                    }else{
                        rMap.put("resCode",data.getString("resCode"));
                    }

                    if(data.isNull("resMsg")){
                        rMap.put("resMsg","");
                    }else{
                        rMap.put("resMsg",data.getString("resMsg"));
                    }

                    if(data.isNull("firstChar")){
                        rMap.put("firstChar","");
                    }else{
                        rMap.put("firstChar",data.getString("firstChar"));
                    }

                    if(data.isNull("firstLetter")){
                        rMap.put("firstLetter","");
                    }else{
                        rMap.put("firstLetter",data.getString("firstLetter"));
                    }

                    if(data.isNull("bindingDesc")){
                        rMap.put("bindingDesc","");
                    }else{
                        rMap.put("bindingDesc",data.getString("bindingDesc"));
                    }

                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return rMap;
    }
}
