package com.torbevan.carphone.ICallBack;

/**
 * 列表项按钮点击回调接口
 */
public interface IBtnCallBack
{
	/**
	 * 列表项按钮事件返回
	 * @param index 列表位置
	 * @param btnType 按钮类型
	 */
	public void btnCallBack(int index,int btnType);
}
