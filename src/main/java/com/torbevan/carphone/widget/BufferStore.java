/*
 * Persists a bounded, sorted list with no duplicates as one Java-serialized file per name under a
 * fixed external-storage directory. write merges the incoming list into what get reads back, sorts
 * it by the elements' natural order, trims it to the limit and passes it to put, which rewrites
 * the whole file. read and write share the instance lock, so a merge on one store never
 * interleaves with its own reads.
 */
package com.torbevan.carphone.widget;

import android.os.Environment;

import com.torbevan.carphone.bean.PlaceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferStore<T extends Serializable & Comparable<T>>
{
	private final String BuffPath = Environment.getExternalStorageDirectory() + "/carphone/navigator_user_data/";
	private final String mBuffPath;

	public BufferStore(String buffFilename)
	{
		// For example, the name "history" maps to navigator_user_data/history.dat.
		mBuffPath = BuffPath + buffFilename + ".dat";
	}

	/**
	 * 写入缓冲列表，排序后截去超出最大长度的部分；列表为空或长度无效时删除缓存文件
	 * 
	 * @param iSaveList
	 *            保存的列表
	 * @param iMaxSize
	 *            保存的最大长度
	 */
	public synchronized void write(List<T> iSaveList, int iMaxSize)
	{
		if (null != iSaveList && 0 < iMaxSize)
		{
			List<T> mList = get();
			for (T mPlace : iSaveList)
			{
				// contains uses equals, so when a new entry equals a stored one, the stored copy
				// is kept.
				if (!mList.contains(mPlace))
				{
					mList.add(mPlace);
				}
			}
			Collections.sort(mList);
			// Removes from the end so the remaining indexes stay valid; with 5 sorted entries and
			// a limit of 4, only index 4 is dropped.
			for (int i = mList.size() - 1; i >= iMaxSize; i--)
			{
				mList.remove(i);
			}
			put(mList);
		}
		else
		{
			// A null list or a limit of zero or less deletes the cache file instead, and any error
			// is ignored.
			try
			{
				File f = new File(mBuffPath);
				if (f.exists())
				{
					f.delete();
				}
			} catch (Exception e)
			{
			}
		}
	}

	/**
	 * 读取缓冲列表
	 * 
	 * @return 缓存的列表，没有缓存时为空列表
	 */
	public synchronized List<T> read()
	{
		return get();
	}

	private void put(List<T> iList)
	{
		try
		{
			File saveDir = new File(BuffPath);
			if (!saveDir.exists())
			{
				saveDir.mkdirs();
			}
			File f = new File(mBuffPath);
			if (!f.exists())
			{
				f.createNewFile();
			}
			// Overwrites the previous contents, so the file always holds exactly the list passed
			// in.
			FileOutputStream fout = new FileOutputStream(f);
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			oos.writeObject(iList);
			oos.close();
			fout.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	private List<T> get()
	{
		List<T> iList = new ArrayList<T>();
		try
		{
			File f = new File(mBuffPath);
			// A missing file yields an empty list.
			if (!f.exists()) { return iList; }
			FileInputStream fin = new FileInputStream(mBuffPath);
			// The file lies in shared storage: only the list and the app's own beans are read back.
			ObjectInputStream ois = new ObjectInputStream(fin)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					// Any other class throws InvalidClassException, an IOException caught below,
					// so read returns an empty list.
					if (!desc.getName().equals(ArrayList.class.getName()) && !desc.getName().startsWith(PlaceInfo.class.getPackage().getName() + "."))
					{
						throw new InvalidClassException(desc.getName(), "not a cached entry");
					}
					return super.resolveClass(desc);
				}
			};
			// The element type is not checked beyond the package filter.
			iList = (List<T>) ois.readObject();
			ois.close();
			fin.close();
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		return iList;
	}

	public void clearData()
	{
		// Afterwards read returns an empty list.
		File mFile = new File(mBuffPath);
		if (mFile.exists() && mFile.isFile())
		{
			mFile.delete();
		}
	}
}
