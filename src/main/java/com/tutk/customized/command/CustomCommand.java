/*
 * Declares one request and one response IOCtrl type code, the response being the request plus one,
 * and builds that request's body as the integer 0.
 */
package com.tutk.customized.command;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;

/**
 * 栏目：Customized IOCtrl Command
 * 说明: Android APP自定义IOCTRL命令定义
 * 该IO命令主要用于：APP面向Android Device端发送IOCtrl。
  */

public class CustomCommand extends AVIOCTRLDEFs {
	
	public static final int IOTYPE_USER_GETIPAddress_REQ = 1793;
	public static final int IOTYPE_USER_GETIPAddress_RESP = 1794;

    
    public static class SMsgAVIoctrlGetIPAddressReq {
		
		public static byte[] parseContent() {
			// The body is exactly four bytes, copied from the start of the converted value.
			byte[] out = new byte[4];
			byte[] result = Packet.intToByteArray_Little(0);
			System.arraycopy(result, 0, out, 0, 4);
			return out;
		}
	}
}
