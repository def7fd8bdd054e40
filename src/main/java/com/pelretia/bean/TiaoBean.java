/*
 * Declares an empty class with no fields or methods.
 */
package com.pelretia.bean;

public class TiaoBean {

}
