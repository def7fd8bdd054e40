package com.pelretia.bean;

/**
 * 磁贴（与 wigit.ItemDemo 相同）
 */
public class ItemDemo extends com.pelretia.wigit.ItemDemo {
}
