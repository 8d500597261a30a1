/*
 * Holds one app entry, filled from JSON by BasedObject through the key map below.
 */
package com.cytavel.evvivio.data.Model;

import java.util.HashMap;

public class AppModel extends BasedObject{

	private String appName;
	private String appDesc;
	private String appIconURL;
	private String appSchema;
	private String appDownloadURL;
	
	public String getAppName() {
		return appName;
	}
	
	
	public void setAppName(String appName) {
		this.appName = appName;
	}


	public String getAppDesc() {
		return appDesc;
	}


	public void setAppDesc(String appDesc) {
		this.appDesc = appDesc;
	}


	public String getAppIconURL() {
		return appIconURL;
	}


	public void setAppIconURL(String appIconURL) {
		this.appIconURL = appIconURL;
	}


	public String getAppSchema() {
		return appSchema;
	}


	public void setAppSchema(String appSchema) {
		this.appSchema = appSchema;
	}


	public String getAppDownloadURL() {
		return appDownloadURL;
	}


	public void setAppDownloadURL(String appDownloadURL) {
		this.appDownloadURL = appDownloadURL;
	}


	/**
	 * Each value is a setter name without "set"; e.g. key "title" with a String value calls
	 * setAppName. A non-String value finds no matching setter and is skipped.
	 */
	@Override
	public HashMap<String, String> JSONKeyPathsByPropertyKey() {
		return new HashMap<String, String>() {
			{
				put("title", "AppName");
				put("subtitle", "AppDesc");
				put("schema", "AppSchema");
				put("icon_url", "AppIconURL");
				put("download_url", "AppDownloadURL");
			}
		};
	}
	
	

}
