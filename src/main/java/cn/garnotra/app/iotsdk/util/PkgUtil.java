package cn.garnotra.app.iotsdk.util;

/**
 * 压缩包工具类
 * <p>
 * 用于封包等操作
 */
public class PkgUtil {

    /**
     * 帧头	2	0xDDCC	魔术字
     * 版本号	3bit	0x0-0x7	协议版本号
     * 帧类型	5bit	0x0-0x1F	帧类型
     *
     * @param type    type
     * @param version version
     * @return CarHead
     */
    public static byte[] pkgHead(byte type, int version) {
        byte[] income = new byte[3];
        try {

            int b1 = 0;
            b1 &= 0xFF;
            b1 |= ((version & 0x7) << 5);

            // A type above 0x1F would spill into the version bits.
            b1 |= type;
            // The magic number goes out little-endian, as CC DD.
            byte[] preamble = ByteUtil.shortToByteArray((short) 0xDDCC);
            System.arraycopy(preamble, 0, income, 0, preamble.length);
            income[2] = (byte) b1;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return income;
    }

    /**
     * 通用数据帧头	1	0	保留标志
     * 有效数据区加密校验	1		是否AES加密标识
     * 有效数据区校验和	1		有效数据区byte类型溢出
     * 有效数据区长度	2		有效数据区Data长度
     *
     * @return CarHead
     */
    private static byte[] dataHead(byte check, byte crc, int content_length) {
        byte[] income = new byte[4];
        try {
            income[0] = (byte) 0xF;
            income[1] = crc;
            System.arraycopy(ByteUtil.shortToByteArray((short) content_length), 0, income, 2, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return income;
    }
}
