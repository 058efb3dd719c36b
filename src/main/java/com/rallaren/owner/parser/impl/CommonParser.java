/*
 * Turns a generic operation response into a map keyed by whichever result field the data object
 * carries. The result fields are tested in a fixed order, and only the first present one is used.
 * A nonzero result stores the result with its description; a zero result stores the result plus
 * that operation's extras. A nonzero error or a JSONException gives null, and a data object with
 * none of these fields gives an empty map.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.parser.MyParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParser implements MyParser {

	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int error = json.getInt("error");
			if (error == 0) {
				map = new HashMap<String, Object>();
				JSONObject data = json.getJSONObject("data");
				// Because this is an else-if chain, a data object that carries both updateResult
				// and registerResult is reported only as an update.
				if (!data.isNull("updateResult")){
					if(data.getInt("updateResult") != 0)
					{
						// On any nonzero result in this chain, the matching Descript string is
						// required. If it is missing, the exception discards the whole map.
						map.put("updateResult", data.getInt("updateResult"));
						map.put("updateDescript", data.getString("updateDescript"));
					}
					else
					{
						map.put("updateResult", data.getInt("updateResult"));
						if (!data.isNull("statusCode")){
							map.put("statusCode", data.getString("statusCode"));
						}
						if (!data.isNull("statusDesc")){
							map.put("statusDesc", data.getString("statusDesc"));
						}
					}
				} 
				else if (!data.isNull("registerResult")) {
					if (data.getInt("registerResult") != 0) {
						map.put("registerResult", data.getInt("registerResult"));
						map.put("registerDescript",
								data.getString("registerDescript"));
					} else {
						map.put("registerResult", data.getInt("registerResult"));						
					}
				} 
				else if (!data.isNull("checkResult")) {
					if (data.getInt("checkResult") != 0) {
						map.put("checkResult", data.getInt("checkResult"));
						map.put("checkDescript", data.getString("checkDescript"));
					} else {
						// A successful check must carry token. In the send, attend, del and delete
						// branches, token is copied only when present.
						map.put("token", data.getString("token"));																		
						map.put("checkResult", data.getInt("checkResult"));						
					}
				} 
				else if (!data.isNull("sendResult")) {
					if (data.getInt("sendResult") != 0) {
						map.put("sendResult", data.getInt("sendResult"));
						map.put("sendDescript", data.getString("sendDescript"));
					} else {
						if (!data.isNull("token")){
							map.put("token", data.getString("token"));			
						}
						map.put("sendResult", data.getInt("sendResult"));						
					}
				}
				else if (!data.isNull("createResult")) {
						
						// nickName is stored before the result is examined, so it appears, with an
						// empty-string default, whether creation succeeded or failed.
						if (!data.isNull("nickName")){
							map.put("nickName", data.getString("nickName"));					
						}else
						{
							map.put("nickName", "");	
						}
					if (data.getInt("createResult") != 0) {
						map.put("createResult", data.getInt("createResult"));
						map.put("createDescript", data.getString("createDescript"));
					} else {
						// On success, userAddressId defaults to an empty string, while token,
						// inviteId and createDescript are copied only when present. For example,
						// {"createResult":0,"token":"t"} gives createResult 0, token "t", and
						// empty nickName and userAddressId.
						if (!data.isNull("userAddressId")){
							map.put("userAddressId", data.getString("userAddressId"));	
						}else
						{
							map.put("userAddressId", "");	
						}
						if (!data.isNull("token")){
							map.put("token", data.getString("token"));			
						}
						if (!data.isNull("inviteId")){
							map.put("inviteId", data.getString("inviteId"));
						}
						if (!data.isNull("createDescript")){
							map.put("createDescript", data.getString("createDescript"));							
						}
						
						map.put("createResult", data.getInt("createResult"));						
					}
				} 
				else if (!data.isNull("attendResult")) {
					if (data.getInt("attendResult") != 0) {
						map.put("attendResult", data.getInt("attendResult"));
						map.put("attendDescript",
								data.getString("attendDescript"));
					} else {
						if (!data.isNull("token")){
							map.put("token", data.getString("token"));								
						}
						map.put("attendResult", data.getInt("attendResult"));						
					}
				} 
				else if (!data.isNull("delResult")) {
					if (data.getInt("delResult") != 0) {
						map.put("delResult", data.getInt("delResult"));
						map.put("delDescript", data.getString("delDescript"));
					} else {
						if (!data.isNull("token")){
							map.put("token", data.getString("token"));
						}
						map.put("delResult", data.getInt("delResult"));
					}
				} 
				else if (!data.isNull("deleteResult")) {
					if (data.getInt("deleteResult") != 0) {
						map.put("deleteResult", data.getInt("deleteResult"));
						map.put("deleteDescript",
								data.getString("deleteDescript"));
					} else {
						if (!data.isNull("token")){
							map.put("token", data.getString("token"));
						}
						map.put("deleteResult", data.getInt("deleteResult"));
					}
				}
				else if (!data.isNull("uploadResult")) {
					if (data.getInt("uploadResult") != 0) {
						map.put("uploadResult", data.getInt("uploadResult"));
						map.put("uploadDescript",
								data.getString("uploadDescript"));
					} else {
						map.put("uploadResult", data.getInt("uploadResult"));
						// A successful upload must carry fileId; without it the parse fails and
						// returns null.
						map.put("fileId", data.getString("fileId"));
					}
				}
				else if (!data.isNull("resCode")) {
					// resCode is read as an integer here, whereas CarCardInfoParser stores the
					// same key as a string.
					map.put("resCode", data.getInt("resCode"));
					map.put("resMsg", data.getString("resMsg"));
				}
				
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
