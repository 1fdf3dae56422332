/*
 * Holds one shared process code, read through the static field PROCESS_SHOWOCR.
 */
package com.peltavan.bean;

//通用常量
public class ConstantBean {
	public static int	PROCESS_SHOWOCR	= 0x2B68;
}
