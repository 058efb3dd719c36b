/*
 * Flattens a data-dictionary tree into a single list of DicModel rows, each holding code, value
 * and the code of its parent. When isNew is 1, it walks data.newDataList depth-first through
 * nested childList arrays up to four levels, adding each node before its children. The map always
 * carries isNew and versionNo, with dicList null when isNew is anything but 1. A nonzero error or
 * a JSONException yields null.
 */
package com.rallaren.owner.parser.impl;

import com.rallaren.owner.model.DicModel;
import com.rallaren.owner.parser.MyParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询数据字典表的数据
 *
 */
public class DicListParser implements MyParser {
	@Override
	public Map<String, Object> parser(JSONObject json) {
		Map<String, Object> map = null;
		try {
			int errorCode = json.getInt("error");
			if (errorCode == 0){
				JSONObject data = json.getJSONObject("data");
				int isNew =data.getInt("isNew");
				int versionNo = data.getInt("versionNo");
				map =new HashMap<String,Object>();
				ArrayList<DicModel> list = null;
				if(isNew ==1){
					JSONArray dataArray1= data.getJSONArray("newDataList");
					list = new ArrayList<DicModel>();
					DicModel dicModel =new DicModel();
					for(int i =0;i < dataArray1.length();i++){
						JSONObject data1 = dataArray1.getJSONObject(i);
						
						dicModel =new DicModel();
						dicModel.setCode(data1.getString("code"));
						// Top-level entries use "0" as their parent code, which marks roots in the
						// flattened list.
						dicModel.setParentCode("0");
						dicModel.setValue(data1.getString("value"));
						list.add(dicModel);
						// A childList that is absent or JSON null just means a leaf. For example,
						// {code:"A",childList:[{code:"A1",value:"x"}]} yields the row (A, parent
						// "0") and then (A1, parent "A").
						if(!data1.isNull("childList")){
							JSONArray dataArray2 = data1.getJSONArray("childList");
							String parentCode =data1.getString("code");
							for(int j=0;j<dataArray2.length();j++){
								JSONObject data2 = dataArray2.getJSONObject(j);								
								dicModel =new DicModel();
								dicModel.setCode(data2.getString("code"));
								dicModel.setParentCode(parentCode);
								dicModel.setValue(data2.getString("value"));
								list.add(dicModel);
								if(!data2.isNull("childList")){
									JSONArray dataArray3 = data2.getJSONArray("childList");
									String parentCode1 =data2.getString("code");
									for(int k=0;k<dataArray3.length();k++){
										JSONObject data3 = dataArray3.getJSONObject(k);								
										dicModel =new DicModel();
										dicModel.setCode(data3.getString("code"));
										dicModel.setParentCode(parentCode1);
										dicModel.setValue(data3.getString("value"));
										list.add(dicModel);
										if(!data3.isNull("childList")){
											JSONArray dataArray4 = data3.getJSONArray("childList");
											String parentCode2 =data3.getString("code");
											// This fourth level is the last one read. Any
											// childList below it is ignored, so deeper nodes never
											// reach the list.
											for(int m=0;m<dataArray4.length();m++){
												JSONObject data4 = dataArray4.getJSONObject(m);								
												dicModel =new DicModel();
												dicModel.setCode(data4.getString("code"));
												dicModel.setParentCode(parentCode2);
												dicModel.setValue(data4.getString("value"));
												list.add(dicModel);												
											}
										}
									}
								}
							}
						}
					}
				}
				map.put("dicList",list);
				map.put("isNew",isNew);
				map.put("versionNo",versionNo);
			} 
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
