/*
 * Converts full-width characters in a string to their half-width forms.
 */
package com.veltebex.lingtumap;

public final class FullWidthConverter {

    /**
     * Maps U+3000 to an ASCII space and shifts U+FF21 through U+FF5A down by 0xFEE0, so U+FF21
     * becomes 'A'. All other chars are copied unchanged, and a null str throws.
     */
    public static final String toHalfWidth(String str) {  
        char c[] = str.toCharArray();  
        String new_str = "";  
        for(int i = 0; i < c.length; i++)  
        {  
            if(c[i] == '\u3000')
                c[i] = ' ';
            else if(c[i] <= '\uff5a' && c[i] >= '\uff21')
                c[i] = (char)(c[i] - '\uFEE0');
            new_str += c[i];  
        }  
        return new_str;  
    }
}
