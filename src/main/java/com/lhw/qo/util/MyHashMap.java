/*
 * A raw HashMap with get2; VController reads its settings snapshot back through it.
 */
package com.lhw.qo.util;

import java.util.HashMap;

/**
 * A HashMap whose get2 gives the value of a key, or null.
 */
public class MyHashMap extends HashMap {

    public Object get2(Object key) {
        return get(key);
    }
}
