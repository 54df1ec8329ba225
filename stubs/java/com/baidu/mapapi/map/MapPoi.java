// Stand-in for the Baidu map SDK: a point of interest; the stand-in's plain map shows none.
package com.baidu.mapapi.map;

public class MapPoi {
}
