/*
 * Groups stateless string helpers: zero-padded sequence strings to and from long values, file name
 * and extension from slash-separated paths, URL encoding, Base64 image decoding, angle-bracket tag
 * stripping, and captcha prompt styling. No method keeps state between calls.
 */
package com.peltavan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;

import java.net.URLEncoder;

/**
 * 字符串处理类
 */
public class StrUtil {
	/**
	 * 根据fileseq 字符串获取长整数
	 * @param fileseqStr
	 * @return
	 */
	public static long getFileseqFromStr(String fileseqStr){
		// Leading '0' characters are skipped before parsing. If every character is '0', index
		// stays 0 and the whole string parses, so "000" gives 0 and "000123" gives 123. An empty
		// string reaches parseLong as "" and throws NumberFormatException.
		long result;
		int len=fileseqStr.length();//字符串长度
		int index=0;
		char[] strs=fileseqStr.toCharArray();
		for(int i=0;i<len;i++){
			if('0'!=strs[i]){
				index=i;
				break;
			}
		}
		String strLast=fileseqStr.substring(index, len);
		result=Long.parseLong(strLast);
		return result;
	}
	
	/**
	 * 根据数字获取全序列字符串
	 * @param num
	 * @param fileseq
	 * @return
	 */
	public static String getAllFileseq (long num,String fileseq){
		String numStr=""+num;
		// Left-pads num with zeros to the template's length, so 42 with "00017" gives "00042". A
		// longer number makes this negative, the loop is skipped and the digits come back
		// unpadded.
		int apartLength=fileseq.length()-numStr.length();
		String zeroStr="";
		for(int i=0;i<apartLength;i++){
			zeroStr=zeroStr+"0";
		}
		return zeroStr+num;
	}
	
	/**
	 * 字符串从左到右 变为从右至左
	 * @param str
	 * @return
	 */
	public static String reverseString(String str){  
        StringBuffer buf = new StringBuffer(str);  
        return buf.reverse().toString();  
	}  
	
	/**
	 * 从文件路径从提取文件名字
	 * @param pathandname
	 * @return
	 */
	public static String getFileName(String pathandname){  
        int start=pathandname.lastIndexOf("/");  
        int end=pathandname.lastIndexOf(".");  
        // A dot before the last slash belongs to a folder, so the name runs to the end: "a/b.c/d"
        // gives "d", while "/x/y.txt" gives "y". Without a slash, start is -1 and null is
        // returned.
        if(end<start){  
            //文件名没有后缀，截取到末尾  
            end=pathandname.length();  
        }  
        if(start!=-1 && end!=-1){  
            return pathandname.substring(start+1, end);      
        }else{  
            return null;  
        }     
    } 
	
	/**
	 * 获取文件名的后缀
	 * @param pathandname
	 * @return
	 */
	public static String getFileType(String pathandname){  
        int start=pathandname.lastIndexOf(".");    
        int end=pathandname.lastIndexOf("/");      
        // The dot must follow the last slash, so "/x/y.txt" gives "txt", while "y.txt" and "a.b/c"
        // give null.
        if(start!=-1 && end!=-1 && start>end){      
            return pathandname.substring(start+1);      
        }else{      
            return null;  
        }     
  
    }  
	
	/**
	 * 对xml 字符串进行 utf-8 URL编码处理
	 * @param xml
	 * @return
	 */
	public static String getUTF8XMLString(String xml)
    {
        // A StringBuffer Object
        StringBuffer sb = new StringBuffer();
        sb.append(xml);
        String xmString = "";
        String xmlUTF8="";
        try
        {
            // Any exception leaves xmlUTF8 empty, so a failure returns "" rather than null.
            // URLEncoder maps spaces to "+", turning "<a b>" into "%3Ca+b%3E".
            xmString = new String(sb.toString().getBytes("UTF-8"));
            xmlUTF8 = URLEncoder.encode(xmString, "UTF-8");
            System.out.println("utf-8 编码：" + xmlUTF8);
        } catch (Exception e)
        {
        	e.printStackTrace();
        }
        // return to String Formed
        return xmlUTF8;
    }
	
	/**
	 * Base64 字符串转 bitmap
	 * @param base64String
	 * @return
	 */
	public static Bitmap stringtoBitmap(String base64String) {
		// 将字符串转换成Bitmap类型
		Bitmap bitmap = null;
		try {
			// Invalid Base64 throws and is caught here, and BitmapFactory returns null for
			// unreadable bytes, so both failures yield null.
			byte[] bitmapArray = Base64.decode(base64String,
					Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 去除html 样式文件
	 * @param html
	 * @return
	 */
	public static String removeHtmlStyle(String html){
        while (true) {
        	// Each pass removes the first "<...>" pair, so "<b>hi</b>" becomes "hi". A "<" with no
        	// later ">" ends the loop and stays in the text.
        	int index1 = html.indexOf("<");
        	int index2 = html.indexOf(">", index1 + 1);
        	if (index1 >= 0 && index2 > index1) {
        		String tempStr1 = html.substring(0, index1);
        		String tempStr2 = html.substring(index2+1, html.length());
        		html = tempStr1 + tempStr2;
        	} else {
        		break;
        	}
        }
        return html;
	}
	
	/***
	 * 给验证码加背景颜色
	 * @param yzmText
	 * @return
	 */
	public static SpannableStringBuilder addBackgroundToYzm(String yzmText){
		SpannableStringBuilder s=null;
		// The span covers "色" and the character before it. In "请输入黄色字", bstart is 3 and bend is 5,
		// covering "黄色". Null is returned when "色" is absent or first.
		int bstart=yzmText.indexOf("色")-1;
		int bend=bstart+"色".length()+1;
		
		if(bstart>=0){
			s = new SpannableStringBuilder(yzmText);
			s.setSpan(new BackgroundColorSpan(Color.GRAY), bstart, bend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The text colour comes from the first of 黄, 蓝, 红 found anywhere in the text, checked
			// in that order. If none is found, only the gray background remains.
			if(yzmText.contains("黄")){
				 s.setSpan(new ForegroundColorSpan(Color.YELLOW), bstart, bend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
			}else if(yzmText.contains("蓝")){
				s.setSpan(new ForegroundColorSpan(Color.BLUE), bstart, bend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else if(yzmText.contains("红")){
				s.setSpan(new ForegroundColorSpan(Color.RED), bstart, bend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}
	
	/***
	 * 给验证码的颜色字加黄色背景
	 * @param yzmText
	 * @return
	 */
	public static SpannableStringBuilder addForegroundToYzm(String yzmText){
		SpannableStringBuilder s=null;
		// Uses the same span and null cases as addBackgroundToYzm but sets only a yellow
		// background.
		int bstart=yzmText.indexOf("色")-1;
		int bend=bstart+"色".length()+1;
		
		if(bstart>=0){
			s = new SpannableStringBuilder(yzmText);
			s.setSpan(new BackgroundColorSpan(Color.YELLOW), bstart, bend, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}
	
}
