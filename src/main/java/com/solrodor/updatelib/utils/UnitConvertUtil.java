/*
 * Formats a byte count as a size string with up to two decimals and a K, M or G suffix.
 */
package com.solrodor.updatelib.utils;

import java.text.DecimalFormat;

public class UnitConvertUtil {

    public static final String UNIT_KBYTES = "K";

    public static final String UNIT_MBYTES = "M";

    public static final String UNIT_GBYTES = "G";

    public static final int BYTE_MULTIPLE = 1024;

    public static final long KBYTES = 1024;

    public static final long MBYTES = 1024 * KBYTES;

    public static final long GBYTES = 1024 * MBYTES;
    /**
     * input byte
     * output XX.XXUNIT
     */
    public static String convertThroughputByte(long size){



        // "#.##" drops trailing zeros, so 2048 prints as "2K", not "2.00K".
        DecimalFormat df = new DecimalFormat("#.##");
        double result;

        // Integer division picks the largest unit that fits at least once. For example, 1536 gives
        // 0 for both G and M, so it prints "1.5K". Counts below 1024 still use K, so 512 prints
        // "0.5K".
        if((size/GBYTES) > 0){
            result = (double)size/GBYTES;
            return df.format(result) + UNIT_GBYTES;
        }else if((size/MBYTES) > 0){
            result = (double)size/MBYTES;
            return df.format(result) + UNIT_MBYTES;
        }else{
            result = (double)size/KBYTES;
            return df.format(result) + UNIT_KBYTES;
        }
    }

}
