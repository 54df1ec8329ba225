package com.velredor.android.driver.mainboard;

import java.io.IOException;

/**
 * Raw byte transport to the mainboard; unlike read, write declares no IOException.
 */
public interface IMainboardIO {

	/**
	 * read sth from mainboard
	 * 
	 * @param buffer
	 * @return
	 * @throws IOException
	 */
	int read(byte[] buffer) throws IOException;

	/**
	 * write proper sth to mainboard
	 * 
	 * @param buffer
	 */
	void write(byte[] buffer);
}
