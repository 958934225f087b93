// Stand-in for the Baidu map SDK's CoordType: the coordinate systems a caller may name.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
