/*
 * Rewrites image addresses for display. thumbnail300 and thumbnail200 turn an original URL into a
 * sized thumbnail using host-specific suffix or query rules, and addHttpScheme and
 * normalizeAlicdnUrl complete scheme-less addresses. decryptUrl recovers text through AesUtil,
 * signQuery builds an MD5 sign parameter from a query, and normalizeImgJson trims the imgUrl of a
 * JSON object. The class keeps no state of its own, but decryptUrl changes AesUtil's shared
 * transformation.
 */
package com.lormemex.zsq.net;

import android.net.Uri;

import com.lormemex.zsqdlb.util.Md5Util;
import com.lormemex.zsqdlb.util.StringUtil;
import com.evlenia.bwe.application;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ImageUrlUtil {

	//解密图片网址
	public static String decryptUrl(String url){
		String urlStr = "";
		// This must come before decrypt, which reads the static transformation; the setting stays
		// in place for all later AesUtil callers.
		AesUtil.transformation = "AES/ECB/PKCS5Padding";
		byte[] aa = AesUtil.decrypt(AesUtil.decode(url),"");
		// A failed decode or decrypt yields null, which leaves the result as an empty string.
		if(aa!=null) {
			try {
				urlStr = new String(aa,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				urlStr = aa.toString();
			}
		}
		return urlStr;
	}

	/**
	 * 图片地址生成300x300缩略地址
	 * @param url 图片原地址
	 */
	public static String thumbnail300(String url){
		// Undoes a double extension, e.g. "a.jpg_sum.jpg" becomes "a.jpg", before the host rules
		// below look at the ending.
		if(url.endsWith(".jpg_sum.jpg")){
			url = StringUtil.replace(url, ".jpg_sum.jpg", ".jpg");
		}
		if(url.endsWith(".png_sum.jpg")){
			url = StringUtil.replace(url, ".png_sum.jpg", ".png");
		}

		if(StringUtil.indexOf(url,"http",0)!=0){
			if(url.startsWith("//")) {
				url = "" + url;
			}else{
				url = "" + url;
			}
		}

		//alicdn 去掉原有的尺寸后缀，再添加缩略后缀
		if(url.contains(".alicdn.com")){
			String res = "";
			if(url.endsWith(".jpg")){
				// For ".../x.jpg_400x400.jpg", nid points at the last underscore and mid takes the
				// text up to the final ".jpg", giving "400x400"; if both split parts are numeric,
				// "_400x400.jpg" is removed and the 300 suffix is added.
				int nid = StringUtil.lastIndexOf(url, "_", url.length());
				String resImg = StringUtil.mid(url,nid+1, url.length()-nid-5);
				String[] rls = StringUtil.splitBetween(resImg, "");
				if(rls.length == 2){
					if(application.isNumeric(rls[0]) &&
							application.isNumeric(rls[1])){
						res = "_"+resImg+".jpg";
					}
				}
			}
			if(res.length()>0){
				url = StringUtil.replace(url, res, "");
			}
			// The size suffix is appended to every alicdn URL, whether or not an old one was
			// found.
			return url + "_300x300.jpg";
		}

		if(url.contains("")){
			return url + "?imageMogr2/auto-orient/thumbnail/!300x300r/blur/1x0/quality/75/format/jpg";
		}
		if(url.contains("")){
			return url + "?imageMogr2/auto-orient/thumbnail/!300x300r/blur/1x0/quality/75/format/jpg";
		}

		if(url.contains("img.photos.example")){
			return url + "?imageMogr2/auto-orient/thumbnail/!300x300r/blur/1x0/quality/75/format/jpg";
		}
		if(url.contains("")){
			if(url.contains("")){
				return StringUtil.replace(url, "", "") + "";
			}else{
				return url;
			}
		}
		// Skipped when a ?imageMogr query is already present, so the operation is not added twice.
		if(url.contains("") && !url.contains("?imageMogr")){
			return url + "?imageMogr2/thumbnail/300x";
		}
		return url;
	}
	/**
	 * 图片地址生成200x200缩略地址
	 * @param url 图片原地址
	 */
	public static String thumbnail200(String url){
		if(url.endsWith(".jpg_sum.jpg")){
			url = StringUtil.replace(url, ".jpg_sum.jpg", ".jpg");
		}
		if(url.endsWith(".png_sum.jpg")){
			url = StringUtil.replace(url, ".png_sum.jpg", ".png");
		}

		if(StringUtil.indexOf(url,"http",0)!=0){
			if(url.startsWith("//")) {
				url = "" + url;
			}else{
				url = "" + url;
			}
		}

		//alicdn 去掉原有的尺寸后缀，再添加缩略后缀
		if(url.contains(".alicdn.com")){
			String res = "";
			if(url.endsWith(".jpg")){
				int nid = StringUtil.lastIndexOf(url, "_", url.length());
				String resImg = StringUtil.mid(url,nid+1, url.length()-nid-5);
				String[] rls = StringUtil.splitBetween(resImg, "");
				if(rls.length == 2){
					if(application.isNumeric(rls[0]) &&
							application.isNumeric(rls[1])){
						res = "_"+resImg+".jpg";
					}
				}
			}
			if(res.length()>0){
				url = StringUtil.replace(url, res, "");
			}
			return url + "_200x200.jpg";
		}

		if(url.contains("")){
			return url + "?imageMogr2/auto-orient/thumbnail/!200x200r/blur/1x0/quality/75/format/jpg";
		}
		if(url.contains("")){
			return url + "?imageMogr2/auto-orient/thumbnail/!200x200r/blur/1x0/quality/75/format/jpg";
		}

		if(url.contains("img.photos.example")){
			return url + "?imageMogr2/auto-orient/thumbnail/!200x200r/blur/1x0/quality/75/format/jpg";
		}
		if(url.contains("")){
			if(url.contains("")){
				return StringUtil.replace(url, "", "") + "";
			}else{
				return url;
			}
		}
		//用解密出的模板生成缩略地址
		if(url.contains("")){
			String urlStr = ImageUrlUtil.decryptUrl("");
			// The decrypted text is a template whose data1, data2 and data3 markers receive the
			// URL and 300 for both sizes.
			return urlStr.replaceAll("data1", url).replaceAll("data2", "300").replaceAll("data3", "300");
		}
		if(url.contains("") && !url.contains("?imageMogr")){
			return url + "?imageMogr2/thumbnail/300x";
		}
		return url;
	}

	/**
	 * 如果不是以http开头，添加前缀 http:
	 */
	public static String addHttpScheme(String imageURL) {
		if(imageURL.length()==0)
			return imageURL;
		if(StringUtil.indexOf(imageURL,"http",0)!=0) {
			return "http:" + imageURL;
		}
		return imageURL;
	}
	//按参数名排序拼接非空参数，返回签名
	public static String signQuery(String urlStr) {
		Uri uri = Uri.parse(urlStr);

		List<String> keys = new ArrayList<String>(uri.getQueryParameterNames());
		Collections.sort(keys);
		StringBuilder qp = new StringBuilder();
		for(int i=0;i<keys.size();i++){
			String key = keys.get(i);
			// getQueryParameter gives the first decoded value, so a repeated name contributes only
			// once.
			String v = uri.getQueryParameter(key);
			if(v.length()>0){
				if(qp.length()>0){
					qp.append("&");
				}
				qp.append(key+"="+v);
			}
		}
		qp.append("");

		String sign = Md5Util.md5Hex(qp.toString().getBytes()).toLowerCase();
		return "&sign="+sign;
	}



	//取出json中的imgUrl，去掉 shaidan/ 之后截取的部分
	public static JSONObject normalizeImgJson(JSONObject json) {
		// Only imgUrl is copied and all other fields are dropped; optString gives an empty string
		// when imgUrl is missing.
		JSONObject result = new JSONObject();
		String imgUrl = json.optString("imgUrl");
		String srcUrl = StringUtil.substringBetween(imgUrl, "shaidan/", "");
		try {
			result.put("imgUrl", StringUtil.replace(imgUrl, srcUrl, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Completes a scheme-less address, then gives alicdn URLs their suffix unless they already end
	 * with it; other hosts return after the first step.
	 */
	public static String normalizeAlicdnUrl(String url) {
		if(!url.startsWith("http")) {
			if(url.startsWith("//")) {
				url = "" + url;
			}else{
				url = "" + url;
			}
		}

		if(url.contains(".alicdn.com")){
			if(!url.endsWith("")) {
				return url + "";
			}else{
				return url;
			}
		}
		return url;
	}

}
