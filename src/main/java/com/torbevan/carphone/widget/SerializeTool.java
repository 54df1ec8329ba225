/*
 * Round-trips objects through Java serialization in memory: one method writes an object to bytes,
 * and the other reads those bytes back as an Object for the caller to cast.
 */
package com.torbevan.carphone.widget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeTool
{
	public static Object byteArrayToObject(byte[] bytes) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try
		{
			return in.readObject();
		} finally
		{
			// The stream is closed in finally, so a failed read still releases it before the
			// exception propagates.
			in.close();
		}
	}

	/**
	 * @return the serialized bytes, or null when the object cannot be written
	 */
	public static byte[] objectToByteArray(Object obj)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			ObjectOutputStream oos = new ObjectOutputStream(out);
			// An object that is not Serializable fails here with an IOException, and the method
			// returns null.
			oos.writeObject(obj);
			// ObjectOutputStream buffers its output, so it must be closed, which flushes it,
			// before the bytes are taken.
			oos.close();
		} catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		return out.toByteArray();
	}
}
