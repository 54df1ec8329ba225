package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * Title Len\r Artist Len\r Album Len\r 多行协议, 单元为MediaInfoUnitProtocol
 */
public class MediaInfoProtocol extends BaseMultilineProtocol {
}
