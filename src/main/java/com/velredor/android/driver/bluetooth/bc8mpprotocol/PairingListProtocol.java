package com.velredor.android.driver.bluetooth.bc8mpprotocol;

/**
 * 配对列表, 多行协议, 单元为PairingListUnitProtocol
 */
public class PairingListProtocol extends BaseMutilineProtocol {
}
