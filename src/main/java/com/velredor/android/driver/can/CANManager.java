/*
 * Acts as the single client of the local socket named "canboxLocalServerSocket", turning typed
 * requests into byte frames and turning incoming frames into typed responses. Outgoing,
 * sendControlCode checks that the request's server type matches its class, and a write method
 * fills payload bytes into a frame array taken from CAN_Protocal_type. It then appends a checksum
 * and passes the frame to writeMcu. Incoming, push classifies each received buffer and hands it to
 * the shared CANResponseAnalyzer. Failures and analyzer results only reach the caller after
 * setCanCallBack has installed an ICANCallBack.
 */
package com.velredor.android.driver.can;

import android.net.LocalSocketAddress;
import android.util.Log;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.can.code.BaseCodeReq;
import com.velredor.android.driver.can.code.BaseResponse;
import com.velredor.android.driver.can.code.MediaPlayInfoCodeReq;
import com.velredor.android.driver.can.code.OCarMediaBoxControlCodeReq;
import com.velredor.android.driver.can.code.OCarPowerControlCodeReq;
import com.velredor.android.driver.can.code.QueryCarInfoCodeReq;
import com.velredor.android.driver.can.code.RadioInfoCodeReq;
import com.velredor.android.driver.can.code.SourceInfoCodeReq;
import com.velredor.android.driver.can.code.SourcePlayStatusCodeReq;
import com.velredor.android.driver.can.code.VolumeDisplayCodeReq;
import com.velredor.android.driver.can.type.CAN_TYPE;

public class CANManager extends AbstractLocalSocketClient {
	/**
	 * Volatile so the double-checked locking in getInstance never publishes a partly constructed
	 * instance to another thread.
	 */
	private static volatile CANManager instance;
	/**
	 * Static and created only inside getInstance, so every instance returned there shares one
	 * analyzer.
	 */
	private static CANResponseAnalyzer mCANAnalyzer;

	/**
	 * Returns the lazily created singleton; if the constructor throws, instance stays null and the
	 * next call tries again.
	 */
	public static CANManager getInstance() throws Exception{
		if(instance == null){
			synchronized (CANManager.class) {
				if(instance == null){
					// Created before instance is assigned, so any caller that sees a non-null
					// instance can also rely on a non-null analyzer in setCanCallBack.
					mCANAnalyzer = new CANResponseAnalyzer();
					instance = new CANManager();
				}
			}
		}
		return instance;
	}
	
	
	
	/**
	 * CAN盒反馈结果的回调
	 */
	public void setCanCallBack(ICANCallBack callBack){
		// Kept here for sendFailCallback, while the analyzer gets the same object for delivering
		// parsed responses.
		this.callback = callBack;
		mCANAnalyzer.setCallback(callBack);
	}
	
	
	
	private ICANCallBack callback;
	

	public CANManager() throws Exception {
		super(new LocalSocketAddress("canboxLocalServerSocket"));
	}
	/**
	 * Holds the server type of the most recent sendControlCode call; each call overwrites it.
	 */
	private CAN_TYPE.ServerType serverType;

	/**
	 * 发送控制数据
	 */
	public void sendControlCode(final BaseCodeReq code_buffer) {
		
		serverType = code_buffer.getServerType();

		// Each case checks the concrete class before casting, so a request whose type and class
		// disagree ends in a fail callback rather than a ClassCastException.
		switch (serverType) {
		case SOURCE_INFO:
			if(code_buffer instanceof SourceInfoCodeReq)
				writeSourceInfoCode((SourceInfoCodeReq) code_buffer);
			else
				sendFailCallback("SOURCE_INFO code object err!");
			break;
		case SOURCE_PLAY_STATUS:
			if(code_buffer instanceof SourcePlayStatusCodeReq)
				writeSourcePlayStatusCode((SourcePlayStatusCodeReq) code_buffer);
			else
				sendFailCallback("SOURCE_PLAY_STATUS code object err!");
			break;
		case RADIO_INFO:
			if(code_buffer instanceof RadioInfoCodeReq)
				writeRadioInfoCode((RadioInfoCodeReq) code_buffer);
			else
				sendFailCallback("RADIO_INFO code object err!");
			break;
		case MEDIA_PLAY_INFO:
			if(code_buffer instanceof MediaPlayInfoCodeReq)
				writeMediaPlayInfoCode((MediaPlayInfoCodeReq) code_buffer);
			else
				sendFailCallback("MEDIA_PLAY_INFO code object err!");
			break;
		case DISPLAY_VOLUME:
			if(code_buffer instanceof VolumeDisplayCodeReq)
				writeVolumeDisplayCode((VolumeDisplayCodeReq) code_buffer);
			else
				sendFailCallback("DISPLAY_VOLUME code object err!");
			break;
		case QUERY_CAR_INFO:
			if(code_buffer instanceof QueryCarInfoCodeReq)
				writeQueryCarInfoCode((QueryCarInfoCodeReq) code_buffer);
			else
				sendFailCallback("QUERY_CAR_INFO code object err!");
			break;
		case OCAR_POWER_CONTROL:
			if(code_buffer instanceof OCarPowerControlCodeReq)
				writeOCarPowerControlCode((OCarPowerControlCodeReq) code_buffer);
			else
				sendFailCallback("OCAR_POWER_CONTROL code object err!");
			break;
		case OCAR_MEDIABOX_CONTROL_COMMAND:
			if(code_buffer instanceof OCarMediaBoxControlCodeReq)
				writeOCarMediaBoxControlCode((OCarMediaBoxControlCodeReq) code_buffer);
			else
				sendFailCallback("OCAR_MEDIABOX_CONTROL_COMMAND code object err!");
			break;

		default:
			sendFailCallback("cant found servertype !");
			break;
		}
	}


	

	
	
	/***
	 * 源信息处理
	 * @param sicr  
	 */
	private void writeSourceInfoCode(SourceInfoCodeReq sicr){

		// The frame array is not copied, so each call writes its payload into the same array. Byte
		// 5 carries the source code and byte 6 the media type code. Byte 7 is the checksum over
		// bytes 4 to 6.
		byte[] code = CAN_Protocal_type.SOURCE_INFO_ARM_MCU;	

		switch(sicr.getSoure()){
		case OFF:code[5]=0x00;break;
		case Tuner:code[5]=0x01;break;
		case Disc:code[5]=0x02;break;
		case TV:code[5]=0x03;break;
		case NAVI:code[5]=0x04;break;
		case Phone:code[5]=0x5;break;
		case IPAD:code[5]=0x6;break;
		case AUX:code[5]=0x7;break;
		case SD:code[5]=0x9;break;
		case DVB_T:code[5]=0x0a;break;
		case Phone_A2DP:code[5]=0x0b;break;
		// Binary literal for 0x0d; source codes missing from this switch fall back to 0x0c.
		case CDC:code[5]=0b1101;break;
		default:code[5]=0x0c;break;
		}
		
		switch(sicr.getMediaType()){
		case Tuner:code[6]=0x01;break;
		case Simple_Audio_Media:code[6]=0x10;break;
		case Enhanced_Audio_Media:code[6]=0x11;break;
		case iPod:code[6]=0x12;break;
		case File_based_Video:code[6]=0x20;break;
		case DVD_Video:code[6]=0x21;break;
		case Other_Aux:code[6]=0x30;break;
		case Phone:;code[6]=0x40;break;
		default:;code[6]=0x22;break;
		}


		// Java adds the bytes as sign-extended ints, and the byte cast keeps the low 8 bits, so
		// the result is the sum mod 256. For example, with Tuner/Tuner the checksum is code[4] +
		// 0x01 + 0x01, truncated to a byte.
		code[7]=(byte) (code[4]+code[5]+code[6]);
		try {
			Log.d("CANBOX", "CANBOX---->>>>  writeSourceInfoCode:" + code.toString());
			writeMcu(code);
		} catch (Exception e) {
			e.printStackTrace();
			sendFailCallback("writeSourceInfoCode WriteMcu err");
		}
	}
	
	private  void writeSourcePlayStatusCode(SourcePlayStatusCodeReq spscr) {
		byte[] code = CAN_Protocal_type.SOURCE_PLAY_STATUS_ARM_MCU;	
		// A single status byte is passed through unchanged, and the checksum covers only bytes 4
		// and 5.
		code[5]=spscr.getBIT0_8();
		Log.d("CANBOX", "CANBOX---->>>>  getBIT0_8:" + code[5]);
		code[6]=(byte) (code[4]+code[5]);

		try {
			writeMcu(code);
		} catch (Exception e) {
			e.printStackTrace();
			sendFailCallback("writeSourcePlayStatusCode WriteMcu err");
		}
	}

	
	/**
	 * Frame layout is byte 5 for the band (0 for FM, 1 for any other mode), bytes 6 and 7 for the
	 * frequency high and low bytes, byte 8 for the preset, and byte 9 for the checksum.
	 */
	private  void writeRadioInfoCode(RadioInfoCodeReq ricr){
		byte[] code = CAN_Protocal_type.RADIO_INFO_ARM_MCU;	
		int khz;
		
		khz=ricr.getFreqKHz();

		switch (ricr.getMode()) {
		case FM:
			code[5]=0;

			try {
				// FM frequencies are divided by 10 before encoding. For example, 98100 kHz becomes
				// 9810, formatted as "2652", so byte 6 is 0x26 and byte 7 is 0x52.
				String hex = String.format("%04x", (khz) / 10);
				int len = hex.length();
				String hex_L = hex.substring(len - 2);
				// The high part is everything before the last two hex digits, so values above
				// 0xffff produce a longer prefix, and the later byte cast keeps only its low 8
				// bits.
				String hex_H = hex.substring(0, len - 2);
				Log.d("CANBOX", "CANBOX---->>>>hex=" + hex +"  hex2_H=" + hex_H +" ,hex2_L=" + hex_L);
				int byteH_value = Integer.parseInt(hex_H,16);
				System.out.println("byte hex value:"+byteH_value);
				code[6] = (byte) byteH_value;
				int byteL_value = Integer.parseInt(hex_L, 16);
				System.out.println("byte hex value:"+byteL_value);
				code[7] = (byte) byteL_value;

			} catch (NumberFormatException e) {
				e.printStackTrace();
				sendFailCallback("writeRadioInfoCode NumberFormatException");
			}

			break;

		default:
			code[5]=1;
			try {
				// Non-FM modes send the kHz value unscaled. For example, 1000 kHz is "03e8", so
				// byte 6 is 0x03 and byte 7 is 0xe8.
				String hex2 = String.format("%04x", (khz));
				int len2 = hex2.length();
				String hex2_L = hex2.substring(len2 - 2);
				String hex2_H = hex2.substring(0, len2 - 2);
				Log.d("CANBOX", "CANBOX---->>>>hex2=" + hex2 + "  hex2_H="
						+ hex2_H + " ,hex2_L=" + hex2_L);
				int byteH_value = Integer.parseInt(hex2_H,16);
				System.out.println("byte hex value:" + byteH_value);
				code[6] = (byte) byteH_value;
				int byteL_value = Integer.parseInt(hex2_L,16);
				System.out.println("byte hex value:" + byteL_value);
				code[7] = (byte) byteL_value;
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
				sendFailCallback("writeRadioInfoCode NumberFormatException");
			}
			break;
		}

		Log.d("CANBOX", "CANBOX---->>>>code[6]=" + code[6] + "  code[7]=" + code[7]);
		
		// The byte cast keeps only the low 8 bits of the preset number.
		code[8]=(byte) ricr.getPreRadioStation();	
		// Checksum over bytes 4 to 8, computed the same way as in the other frames.
		code[9]=(byte) (code[4]+code[5]+code[6]+code[7]+code[8]);
		
		try {
			writeMcu(code);
		} catch (Exception e) {
			e.printStackTrace();
			sendFailCallback("writeRadioInfoCode WriteMcu err");
		}

	}

	/**
	 * The media type decides how many parameters are sent. Simple audio and DVD video send two and
	 * zero bytes 7 and 8, while enhanced audio, iPod and file-based video send four. Any other
	 * type sends all zeros.
	 */
	private void writeMediaPlayInfoCode(MediaPlayInfoCodeReq mpicr){
		byte[] code = CAN_Protocal_type.MEDIA_PLAY_INFO_ARM_MCU;	

		switch (mpicr.getMediaType()) {
		case Simple_Audio_Media:
		case DVD_Video:
			code[5]=(byte) mpicr.get1Param();
			code[6]=(byte) mpicr.get2Param();
			code[7]=0;
			code[8]=0;
			break;
		case Enhanced_Audio_Media:
		case iPod:
		case File_based_Video:
			code[5]=(byte) mpicr.get1Param();
			code[6]=(byte) mpicr.get2Param();
			code[7]=(byte) mpicr.get3Param();
			code[8]=(byte) mpicr.get4Param();
			break;
		default:
			code[5]=0;
			code[6]=0;
			code[7]=0;
			code[8]=0;
			break;
		}

		// Checksum covers bytes 4 to 9, so zeroed parameter bytes add nothing to it.
		code[9]=(byte) (code[4]+code[5]+code[6]+code[7]+code[8]);
		try {
			writeMcu(code);
		} catch (Exception e) {
			e.printStackTrace();
			sendFailCallback("writeMediaPlayInfoCode WriteMcu err");
		}
	}

	
	private void writeVolumeDisplayCode(VolumeDisplayCodeReq vdcr){
		byte[] code = CAN_Protocal_type.DISPLAY_VOLUME_ARM_MCU;	

		// The request supplies the display byte directly, with no mapping in this class.
		code[5]=vdcr.getCode();
		code[6]=(byte) (code[4]+code[5]);

		try {
			writeMcu(code);
		} catch (Exception e) {
			e.printStackTrace();
			sendFailCallback("writeVolumeDisplayCode WriteMcu err");
		}
	}
	
	
	private void writeQueryCarInfoCode(QueryCarInfoCodeReq qcicr){
		byte[] code = CAN_Protocal_type.QUERY_CAR_INFO_ARM_MCU;	
		// Byte 5 is always the ASCII letter 'A' (0x41), and only byte 6 varies with the request.
		code[5]=(byte) 'A';
		code[6]=qcicr.getCode();
		code[7]=(byte) (code[4]+code[5]+code[6]);

		try {
			writeMcu(code);
		} catch (Exception e) {
			e.printStackTrace();
			sendFailCallback("writeQueryCarInfoCode WriteMcu err");
		}
	}
	
	
	private void writeOCarPowerControlCode(OCarPowerControlCodeReq opccr){
		byte[] code = CAN_Protocal_type.OCAR_POWER_CONTROL_ARM_MCU;	

		// Audio settings map to codes 0 to 5, and any other mode is sent as 6.
		switch (opccr.getPowerMode()) {
		case Volume:code[5]=0;break;
		case Balance:code[5]=1;break;
		case Fader:code[5]=2;break;
		case Bass:code[5]=3;break;
		case Treble:code[5]=4;break;
		case Middle:code[5]=5;break;
		default:code[5]=6;break;
		}

		// The byte cast keeps only the low 8 bits of the setting value.
		code[6]= (byte) opccr.getValue();
		
		code[7]=(byte) (code[4]+code[5]+code[6]);
		
		try {
			writeMcu(code);
		} catch (Exception e) {
			e.printStackTrace();
			sendFailCallback("writeOCarPowerControlCode WriteMcu err");
		}
	}
	
	
	private void writeOCarMediaBoxControlCode(OCarMediaBoxControlCodeReq ombccr){
		byte[] code = CAN_Protocal_type.OCAR_MEDIABOX_CONTROL_COMMAND_ARM_MCU;	

		// Codes 0x0e and 0x0f are never produced here; any unlisted control mode is sent as 0.
		switch (ombccr.getControlMode()) {
		case Play:code[5]=0x01;break;
		case Stop:code[5]=0x02;break;
		case Next:code[5]=0x03;break;
		case Previous:code[5]=0x04;break;
		case Speed:code[5]=0x05;break;
		case Back:code[5]=0x06;break;
		case SingleRepeat:code[5]=0x07;break;
		case DectoryRepeat:code[5]=0x08;break;
		case CancelRepeat:code[5]=0x09;break;
		case Random_Play:code[5]=0x0a;break;
		case CancelRandomPlay:code[5]=0x0b;break;
		case BrowersPlay:code[5]=0x0c;break;
		case CancelBrowersPlay:code[5]=0x0d;break;
		case SelectTables:code[5]=0x10;break;
		case SelectTablesItem:code[5]=0x11;break;
		case ObtainStringInfo:code[5]=0x12;break;
		case LastDectory:code[5]=0x13;break;
		case DisplayNextItem:code[5]=0x14;break;
		case DisplayPreviousItem:code[5]=0x15;break;
		case PlayMode:code[5]=0x16;break;
		default:code[5]=0x0;break;
		}

		code[6]= (byte) ombccr.getValue();

		code[7]=(byte) (code[4]+code[5]+code[6]);


		try {
			writeMcu(code);
		} catch (Exception e) {
			e.printStackTrace();
			sendFailCallback("writeOCarMediaBoxControlCode WriteMcu err");
		}
	}

	
	/**
	 * With no callback installed, failure messages are dropped silently.
	 */
	private void sendFailCallback(final String msg){
		if(callback != null)
			callback.fail(msg);
	}










	/*
	 * CAN盒反馈处理
	 */
	
	
	@Override
	protected void push(byte[] buffer) {
		// Overrides the base client's receive hook. The frame is classified by its byte at index
		// 4, and some kinds also need index 3 or 5. Indices are read without a length check, so a
		// buffer too short for the byte being read throws. Unrecognised frames leave resServerType
		// null.
		CAN_TYPE.ResponseServerType resServerType = null;
		
		switch (buffer[4]) {
		case 0x10:
			resServerType = CAN_TYPE.ResponseServerType.REQUEST_HOST_INFO; // 请求主机信息的数据
			break;
		case 0x16:
			resServerType = CAN_TYPE.ResponseServerType.SPEED_DISPLAY; // 速度显示的数据
			break;
		case 0x41:
			// Frame kind 0x41 has three sub-types, chosen by byte 5; any other value of byte 5
			// leaves the type null.
			if (buffer[5] == 0x01) {
				resServerType = CAN_TYPE.ResponseServerType.CAR_STATUS_DISPLAY_1; // 车身状态显示的数据
			} else if (buffer[5] == 0x02) {
				resServerType = CAN_TYPE.ResponseServerType.CAR_STATUS_DISPLAY_2; // 车身状态显示的数据
			} else if (buffer[5] == 0x03) {
				resServerType = CAN_TYPE.ResponseServerType.CAR_STATUS_DISPLAY_3; // 车身状态显示的数据
			}
			break;
		case 0x27:
			resServerType = CAN_TYPE.ResponseServerType.OCAR_POWER_DISPLAY; // oCar的功放显示数据
			break;
		case 0x29:
			resServerType = CAN_TYPE.ResponseServerType.OCAR_MEDIA_BOX_STATUS_DISPLAY; // oCar的媒体盒信息
			break;
		case 0x25:
			// Frame kind 0x25 counts only when byte 3 is 0x01; otherwise it is reported as
			// unrecognised.
			if (buffer[3] == 0x01) {
				resServerType = CAN_TYPE.ResponseServerType.HAND_BRAKE_STATUS; // 手刹
			}
			break;
		case 0x2a:
			resServerType = CAN_TYPE.ResponseServerType.OCAR_MEDIA_BOX_STRING_DISPLAY; // oCar的媒体盒字符串数据
			break;
		case 0x21:
			resServerType = CAN_TYPE.ResponseServerType.AIR_CONDITION_DISPLAY; // 空调显示的数据
			break;
		default:
			break;
		}

		handResponseBuffer(resServerType, buffer);// 分析CAN盒发过来的数据
	}


	/**
	 * A null type produces a fail callback instead of reaching the analyzer. Otherwise the
	 * analyzer receives the full raw buffer along with the type chosen in push.
	 */
	private void handResponseBuffer(CAN_TYPE.ResponseServerType resServerType,byte[] buffer) {
		if(resServerType == null){
			sendFailCallback("handResponseBuffer resServerType == null");
			return;
		}
		mCANAnalyzer.analyzer(resServerType, buffer);
	}


	/**
	 *	CAN盒反馈结果的回调
	 */
	public static interface ICANCallBack{
		/**
		 * CAN盒反馈回来的数据
		 * @param response 解析后的数据将封装在该对象当中，子类已经规定
		 */
		void canBoxBackData(BaseResponse response);
		
		/**
		 * 发送控制命令失败的时候回调
		 */
		void fail(String errorMsg);
	}

	
	
	
	
	
}
