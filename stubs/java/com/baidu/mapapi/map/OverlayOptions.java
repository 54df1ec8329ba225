// Stand-in for the Baidu map SDK: what BaiduMap.addOverlay takes; markers are the only overlay here.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
