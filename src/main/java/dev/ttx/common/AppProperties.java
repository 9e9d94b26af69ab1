/*
 * Builds a single shared instance on first request that loads app.properties through
 * PropertiesUtils, using the Controller application as context, and then answers lookups against
 * the loaded Properties. Each getter first checks whether the properties are null or empty and in
 * that case returns null, or 1 for the database version, without reading. The three server getters
 * share one rule: the integer SERVER_ACTIVE selects 1 test, 2 UAT or 3 production, and any other
 * number falls back to test. Controller.onCreate must have run before the first getInstance call,
 * because the constructor reads Controller.getInstance().
 */
package dev.ttx.common;

import dev.ttx.common.util.PropertiesUtils;

import java.util.Properties;

public class AppProperties 
{
	private static AppProperties instance;
	
	private static final String PROPERTIES_FILE = "app.properties";
	/**
	 * Static although it is assigned in the constructor, so it holds whatever the single instance
	 * loaded.
	 */
	private static Properties   properties;
	
	/**
	 * Creates the instance only on the first call and returns the same object afterwards, so the
	 * file is read once.
	 */
	public static AppProperties getInstance() 
	{
		if(instance==null)
		{
			instance = new AppProperties(PROPERTIES_FILE);
		}
		
		return instance;
	}
	
	private AppProperties(String propertiesFileName) 
	{
		properties = PropertiesUtils.readPropertiesFile(Controller.getInstance(), propertiesFileName);
	}
	
	/**
	 * Treats a file that failed to load and an empty file the same way.
	 */
	private boolean isEmptyProperties()
	{
		return (properties==null || properties.size()==0);
	}
	
	public Properties getProperties()
	{
		return properties;
	}
	
	public String getProperty(String key)
	{
		return (isEmptyProperties() ? null : properties.getProperty(key, null));
	}
	
	public String getDatabaseName()
	{
		return (isEmptyProperties() ? null : properties.getProperty("DATABASE_NAME", null));
	}
	
	/**
	 * Returns 1 when the properties are empty or DATABASE_VERSION is missing; a present but
	 * non-numeric value makes parseInt throw NumberFormatException.
	 */
	public int getDatabaseVersion()
	{
		return (isEmptyProperties() ? 1 : Integer.parseInt(properties.getProperty("DATABASE_VERSION", "1")));
	}

	public String getSharedPreferenceName()
	{
		return (isEmptyProperties() ? null : properties.getProperty("SHARED_PREFERENCE_NAME", null));
	}
	
	/**
	 * Returns null only when the properties are empty; for example, SERVER_ACTIVE=3 gives
	 * "Production" and SERVER_ACTIVE=7 falls to "Test". A missing or non-numeric SERVER_ACTIVE
	 * makes parseInt throw NumberFormatException.
	 */
	public String getActiveServer()
	{
		String serverActive = null;
		
		if(!isEmptyProperties())
		{
			int activeServer = Integer.parseInt(properties.getProperty("SERVER_ACTIVE"));
			
			switch(activeServer)
			{
				case 1 : serverActive = "Test"; break;
				case 2 : serverActive = "Uat"; break;
				case 3 : serverActive = "Production"; break;
				default : serverActive = "Test";
			}
		}
		
		return serverActive;
	}
	
	/**
	 * Uses the same SERVER_ACTIVE mapping as getActiveServer to pick SERVER_TEST, SERVER_UAT or
	 * SERVER_PROD; if the chosen key is absent from the file, the result is null.
	 */
	public String getServerUrl()
	{
		String serverUrl = null;
		
		if(!isEmptyProperties())
		{
			int activeServer = Integer.parseInt(properties.getProperty("SERVER_ACTIVE"));
			
			switch(activeServer)
			{
				case 1 : serverUrl = properties.getProperty("SERVER_TEST"); break;
				case 2 : serverUrl = properties.getProperty("SERVER_UAT"); break;
				case 3 : serverUrl = properties.getProperty("SERVER_PROD"); break;
				default : serverUrl = properties.getProperty("SERVER_TEST");
			}
		}
		
		return serverUrl;
	}
	
	public String getWebSocketUrl()
	{
		String webSocketUrl = null;
		
		// Like the getters above, this one returns null when properties are absent; loaded
		// properties need SERVER_ACTIVE set.
		if(isEmptyProperties()) return webSocketUrl;
		int activeServer = Integer.parseInt(properties.getProperty("SERVER_ACTIVE"));
			
			// For example, SERVER_ACTIVE=2 reads SERVER_WEB_SOCKET_UAT.
			switch(activeServer)
			{
				case 1 : webSocketUrl = properties.getProperty("SERVER_WEB_SOCKET_TEST"); break;
				case 2 : webSocketUrl = properties.getProperty("SERVER_WEB_SOCKET_UAT"); break;
				case 3 : webSocketUrl = properties.getProperty("SERVER_WEB_SOCKET_PROD"); break;
				default : webSocketUrl = properties.getProperty("SERVER_WEB_SOCKET_TEST");
			}
		
		return webSocketUrl;
	}
}
