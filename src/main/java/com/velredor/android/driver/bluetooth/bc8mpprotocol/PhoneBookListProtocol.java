package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * PBDOWN:NAME,PHONE\r ... 电话本(AT+PBDOWN=1), 多行协议, 单元为PhoneBookUnitProtocol
 */
public class PhoneBookListProtocol extends BaseMultilineProtocol {
}
