/*
 * Keeps one process-wide map of settings in memory and mirrors it to a private app file as a
 * single serialized blob. setApplication must be called first: it stores the Application and loads
 * the file through SerializeTool, and until then get and put throw. Every put that changes a value
 * rewrites the whole file through save. The typed helpers only cast around get and put.
 */
package com.torbevan.carphone.widget;

import android.app.Application;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TalkSettings
{

	public enum ETalkSettings
	{
		VOLUME, MUTE, SHARE_GPS, SHARE_AUDIO;

	}

	private static final String PROPERTIES_FILE = "talkSettings.properties";
	/**
	 * Starts empty and stays empty when the file is missing or cannot be converted back to a map.
	 */
	private Map map = new HashMap();

	private Application application = null;

	public Application getApplication()
	{
		return application;
	}

	public void setApplication(Application application)
	{
		this.application = application;
		try
		{
			// On first run the file does not exist, so openFileInput throws FileNotFoundException,
			// which is caught here.
			load();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void load() throws FileNotFoundException
	{
		FileInputStream in = application.openFileInput(PROPERTIES_FILE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = null;
		int r = -1;
		while (true)
		{
			buffer = new byte[1024];
			try
			{
				// A result of -1 at end of stream, or 0, ends the loop.
				if ((r = in.read(buffer, 0, 1024)) > 0)
				{
					out.write(buffer, 0, r);
				} else
				{
					break;
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				break;
			}
		}
		try
		{
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			// If conversion fails, the map keeps its earlier contents.
			map = (Map) SerializeTool.byteArrayToObject(out.toByteArray());
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	private void save()
	{
		byte[] buffer = SerializeTool.objectToByteArray(map);
		if (buffer != null)
		{
			try
			{
				// MODE_PRIVATE replaces the file's previous contents with the whole map.
				FileOutputStream out = this.application.openFileOutput(PROPERTIES_FILE, Context.MODE_PRIVATE);

				out.write(buffer);
				out.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private static TalkSettings instance = null;

	public static TalkSettings getInstance()
	{
		if (instance == null)
		{
			synchronized (TalkSettings.class)
			{
				if (instance == null)
				{
					instance = new TalkSettings();
				}
			}
		}
		return instance;
	}

	public Object get(Object key) throws Exception
	{
		if (application == null)
		{
			throw new Exception("application not set exception");
		}

		Object value = map.get(key);

		return value;
	}

	public Object get(Object key, Object defaultValue)
	{

		Object value = null;
		try
		{
			value = get(key);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// A missing key and an application that was never set both yield defaultValue.
		if (value == null)
		{
			value = defaultValue;
		}
		return value;
	}

	public void put(Object key, Object value) throws Exception
	{
		if (application == null)
		{
			throw new Exception("application not set exception");
		}

		// An unchanged value skips the disk write; a null value throws NullPointerException here.
		if (!value.equals(map.get(key)))
		{

			map.put(key, value);
			save();
		}
	}

	public void putInt(Object key, Integer value) throws Exception
	{
		put(key, value);
	}

	public Integer getInt(Object key) throws Exception
	{

		// Throws ClassCastException if another type was stored under the key.
		return (Integer) get(key);
	}

	public void putString(Object key, String value) throws Exception
	{
		put(key, value);
	}

	public String getString(Object key) throws Exception
	{

		return (String) get(key);
	}

	public void putBoolean(Object key, Boolean value) throws Exception
	{
		put(key, value);
	}

	public Boolean getBoolean(Object key) throws Exception
	{

		return (Boolean) get(key);
	}

}
