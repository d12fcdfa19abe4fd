/*
 * Parses user profile JSON into a plain holder of string fields. parseJson accepts either a
 * wrapper object with status and data or a bare user object, and it requires id, name and avatar;
 * parseUserInfo reads an already parsed object and never reads id. Optional sex, area and nick are
 * copied only when present, and isValid reports whether an id was set.
 */
package com.galvoria.loong.tt360;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooUserInfo {
	 private String id;
	 private String name;
	 private String avatar;
	 private String sex;
	 private String area;
	 private String nick;
	 
	 public static QihooUserInfo parseJson(String json){
		 QihooUserInfo info = null;
	     // Null or empty input returns null without parsing.
	     if(!TextUtils.isEmpty(json)){
	    	 
	         try
	         {
	             JSONObject jsonObject = new JSONObject(json);
	             String status = jsonObject.optString("status",null);
	             JSONObject userInfo = jsonObject.optJSONObject("data");
	             // When status or data is missing, the whole object is read as user data and
	             // treated as successful; for example, {"id":"1","name":"a","avatar":"b"} parses
	             // directly.
	             if(TextUtils.isEmpty(status) || userInfo == null){
	                 status = "ok";
	                 userInfo = jsonObject;
	             }
	             // A wrapper whose status is anything other than "ok" yields null.
	             if(status != null && status.equals("ok")){
	            	 
	                 // getString throws for a missing key, so a lack of id, name or avatar ends in
	                 // the catch and returns null, since info is created only after these three
	                 // are read.
	                 String userid = userInfo.getString("id");
	                 String name = userInfo.getString("name");
	                 String avatar = userInfo.getString("avatar");
	                 info = new QihooUserInfo();
	                 info.setId(userid);
	                 info.setName(name);
	                 info.setAvatar(avatar);
	                 if(userInfo.has("sex"))
	                     info.setSex(userInfo.getString("sex"));
	                 if(userInfo.has("area"))
	                     info.setArea(userInfo.getString("area"));
	                 if(userInfo.has("nick"))
	                     info.setNick(userInfo.getString("nick"));
	             }
	         }
	         catch(JSONException e)
	         {
	             e.printStackTrace();
	         }
	         return info;
	     }else{
	    	 return null;
	     }
	 }
	 
	 /**
	  * Unlike parseJson, it never sets id, so its results report isValid false until setId is
	  * called; a missing name or avatar returns null.
	  */
	 public static QihooUserInfo parseUserInfo(JSONObject j) {
		 QihooUserInfo info  = null;
	        if (j != null) {
	            try {
	                String name = j.getString("name");
	                String avatar = j.getString("avatar");
	                info = new QihooUserInfo();
	                info.setName(name);
	                info.setAvatar(avatar);
	                if(j.has("sex"))
	                    info.setSex(j.getString("sex"));
	                if(j.has("area"))
	                    info.setArea(j.getString("area"));
	                if(j.has("nick"))
	                    info.setNick(j.getString("nick"));
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return info;
	    }
	 
	 public String getArea()
	 {
	     return area;
	 }

	 public String getAvatar()
	 {
	     return avatar;
	 }

	 public String getId()
	 {
	     return id;
	 }

	 public String getName()
	 {
	     return name;
	 }

	 public String getNick()
	 {
	     return nick;
	 }

	 public String getSex()
	 {
	     return sex;
	 }

	 /**
	  * True only for a non-null, non-empty id.
	  */
	 public boolean isValid()
	 {
	     return !TextUtils.isEmpty(id);
	 }

	 public void setArea(String area1)
	 {
	     area = area1;
	 }

	 public void setAvatar(String avatar1)
	 {
	     avatar = avatar1;
	 }

	 public void setId(String id1)
	 {
	     id = id1;
	 }

	 public void setName(String name1)
	 {
	     name = name1;
	 }

	 public void setNick(String nick1)
	 {
	     nick = nick1;
	 }

	 public void setSex(String sex1)
	 {
	     sex = sex1;
	 }
}
