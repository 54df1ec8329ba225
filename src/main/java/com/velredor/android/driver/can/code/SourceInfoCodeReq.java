/*
 * Request carrying a source channel from CAN_SOURCE_INFO_DATA1 and a media type from
 * CAN_SOURCE_INFO_MEDIATYPE. Both fields stay null until set and are returned exactly as stored.
 */
package com.velredor.android.driver.can.code;

import com.velredor.android.driver.can.type.CAN_TYPE.CAN_SOURCE_INFO_DATA1;
import com.velredor.android.driver.can.type.CAN_TYPE.CAN_SOURCE_INFO_MEDIATYPE;

public class SourceInfoCodeReq extends BaseCodeReq {

	private CAN_SOURCE_INFO_DATA1 soure;
	private CAN_SOURCE_INFO_MEDIATYPE mediaType;

	public CAN_SOURCE_INFO_DATA1 getSoure() {
		return soure;
	}

	public void setSoure(CAN_SOURCE_INFO_DATA1 soure) {
		this.soure = soure;
	}

	public CAN_SOURCE_INFO_MEDIATYPE getMediaType() {
		return mediaType;
	}

	public void setMediaType(CAN_SOURCE_INFO_MEDIATYPE mediaType) {
		this.mediaType = mediaType;
	}

}
