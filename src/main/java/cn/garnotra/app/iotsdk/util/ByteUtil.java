package cn.garnotra.app.iotsdk.util;

public class ByteUtil
{

    /**
     * 字符转换为byte
     * 
     * @param c char
     * @return byte
     */
    public static byte charToByte(char c)
    {
        // Characters outside upper-case hex give -1 here, which then corrupts the byte built from
        // it.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 16进制表示的字符串转换为字节数组
     * 
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexStringToBytes(String hexString)
    {
        if (hexString == null || hexString.equals(""))
        {
            return null;
        }
        // Upper-casing lets lower-case hex map through charToByte; an odd trailing character is
        // dropped, e.g. "ABC" gives one byte 0xAB.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++)
        {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 将一个表示为16进制表示的字符串，转为byte
     * @param hexString hexString
     * @return byte
     */
    public static byte hexString2Byte(String hexString)
    {
        if (hexString == null || hexString.equals(""))
        {
            return 0;
        }
        hexString = hexString.toUpperCase();
        char[] hexChars = hexString.toCharArray();
        // Only the first two characters are read; a one-character string throws.
        return (byte) (charToByte(hexChars[0]) << 4 | charToByte(hexChars[1]));
    }

    /**
     * 字节数组转为短整型
     * 
     * @param b 字节数组
     * @return short
     */
    public static short byteArrayToShort(byte[] b)
    {
        short s = 0;
        short s0 = 0;
        short s1 = 0;

        for (int i = 0; i < 2; i++)
        {
            // Little-endian: b[0] is the low byte, so {0x34, 0x12} gives 0x1234.
            s0 = (short) ((short) (b[i] & 0xff) << 8 * i);
            s1 += s0;
            s = s1;
        }
        return s;
    }

    /**
     * 短整型转为字节数组
     * 
     * @param s 短整数
     * @return 字节数组
     */
    public static byte[] shortToByteArray(short s)
    {
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++)
        {
            // Writes little-endian, low byte first: 0x1234 gives {0x34, 0x12}.
            b[i] = (byte) ((s >> (8 * i)) & 0xff);
        }
        return b;
    }


    /**
     * 字节数组转为短整型，以大端模式。
     * 即字节数组的最低字节表示短整型的最高字节。
     * 
     * @param b 字节数组
     * @return short
     */
    public static short byteArrayToShortBig(byte[] b)
    {
        // Big-endian, b[0] high: {0x12, 0x34} gives 0x1234.
        return (short) (((b[0] & 0xff) << 8) | ((b[1] & 0xff) << 0));
    }

    /**
     * 将int转成2个byte表示的
     * 
     * @param number number
     * @return byte[]
     */
    public static byte[] unsignedShortToByte2(int number)
    {
        byte[] abyte0 = new byte[2];
        // Big-endian, only the low 16 bits of number are kept.
        abyte0[0] = (byte) ((number >> 8) & 0xff);
        abyte0[1] = (byte) ((number >> 0) & 0xff);
        return abyte0;
    }


    /**
     * 校验和，将数组内的byte值相加.
     * 注意，使用时，应保证总和不超过byte表示范围。
     * 
     * @param arrb 二进制数据
     * @param len 长度
     * @return 数组内byte值相加总和
     */
    public static byte chekcSum(byte[] arrb, int len)
    {
        byte b = 0;
        // Sums the first len bytes, wrapping modulo 256; e.g. 0xFF + 0x02 gives 0x01.
        while (--len >= 0)
        {
            b += arrb[len];
        }
        return b;
    }


    /**
     * 将字节数组转换为long, 低位在前高位在后，即Native ORDER
     * 
     * @param b 字节数组
     * @return 数字
     */
    public static long byte2Long(byte[] b)
    {
        long s = 0;

        for (int i = 0; i < 4; i++)
        {
            // Reads 4 bytes little-endian; the shift is done in long, so the result is the
            // unsigned 32-bit value.
            s += (long) (b[i] & 0xff) << (8 * i);
        }

        return s;
    }


    /**
     * long int 变成4个字节的字节数组，小端模式即低位在前高位在后。
     * 
     * @param lVal lVal
     * @return byte[]
     */
    public static byte[] swapInt32(final long lVal)
    {
        int i;
        byte buf[] = new byte[4];

        for (i = 3; i >= 0; i--)
        {
            // Little-endian: buf[0] holds the low byte of lVal, and only the low 32 bits are kept.
            buf[i] = (byte) (lVal >> (i * 8) & 255);
        }

        return buf;
    }


    /**
     * 取int型的低两个字节，转为byte后结果为低字节
     * 
     * @param iVal iVal
     * @return byte
     */
    public static byte swapInt16(final int iVal)
    {
        long ret = 0;

        ret = iVal & 0xFF; // 取低位
        ret |= (iVal & 0xFF00); // 取出高位上的一个Byte，和低位进行或运算
        // The byte cast keeps only the low 8 bits, so the OR with the high byte has no effect on
        // the result.
        return (byte) ret;
    }

}
