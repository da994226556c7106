/*
 * Limits an edit field by the byte size of its text rather than its character count. Android calls
 * filter on each edit. The method works out how many bytes the untouched part of the field already
 * uses. It then accepts the whole insert, rejects it, or keeps the longest prefix of whole code
 * points that still fits.
 */
package com.beldevo.skin;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLengthInputFilter implements InputFilter {
    private int max_bytes;//定义最大字节数
    public ByteLengthInputFilter(int max_bytes){  
        this.max_bytes=max_bytes;  
    }  
      
    /*求出字符占有字节数*/ 
    int  byteLength(CharSequence myString) {  
        // Counts bytes in the platform default charset, so a character may count as more than one
        // byte.
        return myString.toString().getBytes().length;
    }  
  
    @Override  
    public CharSequence filter(CharSequence source, int start, int end,  
                                Spanned dest, int dstart, int dend) {  
          
        // Subtracts the bytes of the range being replaced, so overwriting a selection frees its
        // bytes before the new input is measured.
        int res = byteLength(dest) - byteLength(dest.subSequence(dstart, dend));//保留部分的字节数
        int bytes = max_bytes - res;//可用字节数    
        if (bytes <= 0){  
            return "";//达到最大长度，之后输入无效
        }else{  
            // Returning null tells the framework to insert the source unchanged.
            if (bytes >= byteLength(source.subSequence(start, end)))//可用字节数足够
                return null;  
            else {  
                int keep = start;
                while (keep < end) {
                    // Steps one code point at a time, so a surrogate pair is kept or dropped as a
                    // unit and never split.
                    int next = keep + Character.charCount(Character.codePointAt(source, keep));
                    // For example, with 2 bytes free and a first character of 3 bytes, the loop
                    // stops at once and an empty prefix is returned.
                    if (next > end || byteLength(source.subSequence(start, next)) > bytes) break;
                    keep = next;
                }
                return source.subSequence(start, keep);//只接受一部分输入
            }  
        }  
    }  
  
}
