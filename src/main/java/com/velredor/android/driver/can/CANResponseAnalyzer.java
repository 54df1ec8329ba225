/*
 * Decodes raw response frames from a CAN box into typed response objects and delivers them to a
 * registered callback. The caller identifies the server type and passes it with the frame to
 * analyzer, which routes the frame to one private handler per type. Each handler first checks a
 * minimum frame length, then reads payload bytes starting at index 5 or 6, unpacks bit fields and
 * multi-byte numbers, and fills a new response object tagged with its server type before passing
 * it to canBoxBackData. Short frames and unknown codes are reported through errorCallback instead.
 * The callback field is the only shared state, and nothing is delivered until setCallback has been
 * called with a non-null value.
 */
package com.velredor.android.driver.can;

import android.util.Log;

import com.velredor.android.driver.Utils;
import com.velredor.android.driver.can.CANManager.ICANCallBack;
import com.velredor.android.driver.can.code.ResponseAirConditionDisplay;
import com.velredor.android.driver.can.code.ResponseAirConditionDisplay.ECircleStatus;
import com.velredor.android.driver.can.code.ResponseCarStatusDisplay1;
import com.velredor.android.driver.can.code.ResponseCarStatusDisplay2;
import com.velredor.android.driver.can.code.ResponseCarStatusDisplay3;
import com.velredor.android.driver.can.code.ResponseHandbrakeStatus;
import com.velredor.android.driver.can.code.ResponseOcarMediaBoxStatus;
import com.velredor.android.driver.can.code.ResponseOcarMediaBoxStatus.EPlayMode;
import com.velredor.android.driver.can.code.ResponseOcarMediaBoxStatus.EPlayStatus;
import com.velredor.android.driver.can.code.ResponseOcarMediaBoxStatus.ERepeatMode;
import com.velredor.android.driver.can.code.ResponseOcarMediaBoxString;
import com.velredor.android.driver.can.code.ResponseOcarMediaBoxString.EStringType;
import com.velredor.android.driver.can.code.ResponseOcarPowerDisplay;
import com.velredor.android.driver.can.code.ResponseOcarPowerDisplay.EAmplifierType;
import com.velredor.android.driver.can.code.ResponseRequestHostInfo;
import com.velredor.android.driver.can.code.ResponseSpeedDisplay;
import com.velredor.android.driver.can.type.CAN_TYPE.REQUEST_HOST_INFO_DATA1;
import com.velredor.android.driver.can.type.CAN_TYPE.ResponseServerType;

public class CANResponseAnalyzer{

	/**
	 * Null until setCallback is called; every delivery and every error report checks it first, so
	 * with no callback both results and failures are silently dropped.
	 */
	private ICANCallBack callback;

	/**
	 * Protected, so instances can only be created from this package or from subclasses.
	 */
	protected CANResponseAnalyzer()
	{
	}

	/**
	 * Replaces any earlier callback; frames analysed afterwards report only to the new one.
	 */
	public void setCallback(ICANCallBack callback)
	{
		this.callback = callback;
	}

	/**
	 * buffer is the whole frame; the handlers skip the leading header bytes and read the payload
	 * from index 5 or 6. Server types without a case fall to default and are ignored without an
	 * error, while a null resServerType makes the enum switch throw NullPointerException.
	 */
	public void analyzer(ResponseServerType resServerType, byte[] buffer)
	{
		switch (resServerType) {
		case REQUEST_HOST_INFO:
			//请求CAN盒发送主机信息
			{
				handRequestHostInfoBuffer(buffer);
			}
			break;
		case SPEED_DISPLAY:
			//速度显示
			{
				handSpeedDisplayBuffer(buffer);
			}
			break;
		case AIR_CONDITION_DISPLAY:
			//空调状态显示
			{
				handAirConditionDisplayBuffer(buffer);
			}
			break;
		case OCAR_POWER_DISPLAY:
			//OCAR电源显示
			{
				handOcarPowerDisplayBuffer(buffer);
			}
			break;
		case OCAR_MEDIA_BOX_STATUS_DISPLAY:
			//OCAR专用媒体盒状态显示
			{
				handOcarMediaBoxStatusBuffer(buffer);
			}
			break;
		case OCAR_MEDIA_BOX_STRING_DISPLAY:
			//OCAR专用媒体盒字符显示
			{
				handOcarMediaBoxStringBuffer(buffer);
			}
			break;
		case CAR_STATUS_DISPLAY_1:
			//汽车状态显示1
			{
				handCarStatusDisplayBuffer1(buffer);
			}
			break;
		case CAR_STATUS_DISPLAY_2:
			//汽车状态显示2
			{
				handCarStatusDisplayBuffer2(buffer);
			}
			break;
		case CAR_STATUS_DISPLAY_3:
			//汽车状态显示3
			{
				handCarStatusDisplayBuffer3(buffer);
			}
			break;
		case HAND_BRAKE_STATUS:
			//手刹状态
			{
				handHandBrakeStatus(buffer);
			}
			break;

		default:
			break;
		}
	}

	
	/**
	 * Needs at least 6 bytes because the code byte sits at index 5. The case labels are cast to
	 * byte because Java bytes are signed: buffer[5] holding 0xC0 reads as -64 and would never
	 * match the int 192.
	 */
	private void handRequestHostInfoBuffer(byte[] buffer)
	{
		if(buffer != null && buffer.length >= 6)
		{
			byte type = buffer[5];
			ResponseRequestHostInfo rsp = new ResponseRequestHostInfo();
			rsp.setResponseServerType(ResponseServerType.REQUEST_HOST_INFO);
			switch (type) {
			case (byte)0xC0:
				rsp.setResponseType(REQUEST_HOST_INFO_DATA1.SOURCE);
				break;
			case (byte)0xC2:
				rsp.setResponseType(REQUEST_HOST_INFO_DATA1.RADIO);
				break;
			case (byte)0xC3:
				rsp.setResponseType(REQUEST_HOST_INFO_DATA1.MEDIA);
				break;
			default:
				// An unknown code returns before the callback is reached, so no response object is
				// delivered. The signed byte is concatenated, so 0xC1 appears in the message as
				// -63.
				errorCallback("REQUEST_HOST_INFO 返回无效值" + type);
				return;
			}
			if(callback != null)
				this.callback.canBoxBackData(rsp);
		}
		else
		{
			errorCallback("invalid buffer " + Utils.byteArrayToHexString(buffer)
			+ " in handRequestHostInfoBuffer()");
		}

	}
	private void handSpeedDisplayBuffer(byte[] buffer)
	{
		if(buffer != null && buffer.length >= 7)
		{
			Log.d("buffer:: ", Utils.byteArrayToHexString(buffer));
			ResponseSpeedDisplay sdr = new ResponseSpeedDisplay();
			sdr.setResponseServerType(ResponseServerType.SPEED_DISPLAY);
			// Speed is an unsigned 16-bit little-endian value, with the low byte at index 5 and
			// the high byte at index 6, divided by 16 with integer truncation.
			int low = buffer[5];
			int high = buffer[6];
			
			// Adding 256 turns a negative Java byte into its 0–255 value, for example -112 becomes
			// 144. The same pattern is used for nearly every byte read in this class.
			if(low<0) low += 256;
			if(high<0) high += 256;
			
			// Example: a low byte of 0x40 (64) and a high byte of 0x06 (6) give 6*256+64 = 1600,
			// and 1600/16 = 100. Remainders are dropped, so 1615 also gives 100.
			int mSpeed = (high *256 + low) / 16;
			sdr.setSpeed(mSpeed);
			if(callback != null)
				this.callback.canBoxBackData(sdr);
		}
		else
		{
			errorCallback("invalid buffer " + Utils.byteArrayToHexString(buffer)
			+ " in handSpeedDisplayBuffer()");
		}

	}
	private void handAirConditionDisplayBuffer(byte[] buffer)
	{
		if(buffer != null && buffer.length >= 10)
		{
			Log.d("buffer:: ", Utils.byteArrayToHexString(buffer));
			ResponseAirConditionDisplay acdr = new ResponseAirConditionDisplay();
			acdr.setResponseServerType(ResponseServerType.AIR_CONDITION_DISPLAY);
			int data1 = 0,data2 = 0,data3 = 0,data4 = 0;
			boolean airConditionOn = false,AQS = false,AC = false,upAirSwitchOn = false,parallelAirSwitchOn = false,downAirSwitchOn = false,
					airConditionDisplay = false,rearLock = false,acMAX = false;
			float leftTemp = 0,rightTemp = 0;
			int airVolume = 0,leftSeatTemp = 0,rightSeatTemp = 0;
			ECircleStatus circleStatus;
			if(buffer[5] < 0) data1 = buffer[5]+256;
			else data1 = buffer[5];
			// In the first payload byte, bit 7 is air conditioning on, bit 6 is AC, bit 5 selects
			// inner circulation (clear means outer), and bits 4 to 0 are lamp flags. For example,
			// 0xA0 gives air conditioning on, AC off and inner circulation, with all lamps off.
			airConditionOn = ((data1 & 0x80) >> 7 == 1?true:false);
			AC = ((data1 & 0x40) >> 6 == 1?true:false);
			if(((data1 & 0x20) >> 5 == 1)) circleStatus = ECircleStatus.CIRCLE_INNER;
			else circleStatus = ECircleStatus.CIRCLE_OUTER;
			boolean largeLanternOn = ((data1 & 0x10) >> 4 == 1?true:false);
			boolean littleLanternOn = ((data1 & 0x08) >> 3 == 1?true:false);
			boolean dualLampOn = ((data1 & 0x04) >> 2 == 1?true:false);
			boolean maxFrontLampOn = ((data1 & 0x02) >> 1 == 1?true:false);
			boolean rearLampOn = ((data1 & 0x01) == 1?true:false);
			acdr.setAirConditionOn(airConditionOn);
			acdr.setAcOn(AC);
			acdr.setCircleStatus(circleStatus);
			acdr.setLargeLanternOn(largeLanternOn);
			acdr.setLittleLanternOn(littleLanternOn);
			acdr.setDualLampOn(dualLampOn);
			acdr.setMaxFrontLampOn(maxFrontLampOn);
			acdr.setRearLampOn(rearLampOn);
			if(buffer[6] < 0) data2 = buffer[6]+256;
			else data2 = buffer[6];
			upAirSwitchOn = ((data2 & 0x80) >> 7 == 1?true:false);
			parallelAirSwitchOn = ((data2 & 0x40) >> 6 == 1?true:false);
			downAirSwitchOn = ((data2 & 0x20) >> 5 == 1?true:false);
			airConditionDisplay = ((data2 & 0x10) >> 4 == 1?true:false);
			// The low nibble is the air volume, 0–15; the four bits above it are the switch and
			// display flags.
			airVolume = data2 & 0x0F;
			acdr.setUpAirSwitchOn(upAirSwitchOn);
			acdr.setParallelAirSwitchOn(parallelAirSwitchOn);
			acdr.setDownAirSwitchOn(downAirSwitchOn);
			acdr.setAirConditionDisplay(airConditionDisplay);
			acdr.setAirVolume(airVolume);
			//左边温度
			if(buffer[7] < 0) data3 = buffer[7]+256;
			else data3 = buffer[7];
			// Temperature code 0 maps to 0 and 0x1F maps to 1. Every other code maps to 18 +
			// (code−1)*0.5 in half-degree steps: code 5 gives 20.0, code 0x1E (30) gives 32.5, and
			// code 0x20 falls through to the formula and gives 33.5.
			if(data3 == 0x00) leftTemp = 0;
			else if(data3 == 0x1F) leftTemp = 1;
			else leftTemp = 18+(data3-1)*0.5f;
			acdr.setLeftTemp(leftTemp);
			//右边温度
			if(buffer[8] < 0) data4 = buffer[8]+256;
			else data4 = buffer[8];
			// Same mapping as the left temperature, applied to the byte at index 8.
			if(data4 == 0x00) rightTemp = 0;
			else if(data4 == 0x1F) rightTemp = 1;
			else rightTemp = 18+(data4-1)*0.5f;
			acdr.setRightTemp(rightTemp);
			//AQS LOCK ACMax、左右座椅加热
			int data5 = 0;
			if(buffer[9] < 0) data5 = buffer[9]+256;
			else data5 = buffer[9];
			AQS = ((data5 & 0x80) >> 7 == 1?true:false);
			// Bits 5 and 4 are combined into a two-bit level from 0 to 3, the same as (data5 >> 4)
			// & 0x03. For example, 0x30 gives 3 and 0x10 gives 1. Bit 6 is not read.
			int i5 = (data5 & 0x20) >> 5;
			int i4 = (data5 & 0x10) >> 4;
			if(i5 == 0){
				if(i4 == 0) leftSeatTemp = 0x00;
				else leftSeatTemp = 0x01;
			}else{
				if(i4 == 0) leftSeatTemp = 0x02;
				else leftSeatTemp = 0x03;
			}
			rearLock = ((data5 & 0x08) >> 3 == 1?true:false);
			acMAX = ((data5 & 0x04) >> 2 == 1?true:false);
			// Bits 1 and 0 form the right seat level in the same way: 0x02 gives 2 and 0x03 gives
			// 3.
			int i1 = (data5 & 0x02) >> 1;
			int i0 = (data5 & 0x01);
			if(i1 == 0){
				if( i0 == 0) rightSeatTemp = 0x00;
				else rightSeatTemp = 0x01;
			}else{
				if( i0 == 0) rightSeatTemp = 0x02;
				else rightSeatTemp = 0x03;
			}
			acdr.setAQS(AQS);
			acdr.setRearLock(rearLock);
			acdr.setAcMAX(acMAX);
			acdr.setLeftSeatTemp(leftSeatTemp);
			acdr.setRightSeatTemp(rightSeatTemp);
			if(callback != null)
				this.callback.canBoxBackData(acdr);
		}
		else
		{
			errorCallback("invalid buffer " + Utils.byteArrayToHexString(buffer)
			+ " in handAirConditionDisplayBuffer()");
		}

	}
	private void handOcarPowerDisplayBuffer(byte[] buffer)
	{
		// Reads indices 5 to 12, so 13 bytes are required. The byte at index 5 is mapped to an
		// amplifier type. The next seven bytes are passed on unchanged as 0–255 values, in fixed
		// order: volume, balance, fader, bass, middle, treble and speed-dependent volume.
		if(buffer != null && buffer.length >= 13)
		{
			Log.d("buffer:: ", Utils.byteArrayToHexString(buffer));
			ResponseOcarPowerDisplay opdr = new ResponseOcarPowerDisplay();
			opdr.setResponseServerType(ResponseServerType.OCAR_POWER_DISPLAY);
			int data0 = 0,data1 = 0,data2 = 0,data3 = 0,data4 = 0,data5 = 0,data6 = 0,data7 = 0;
			EAmplifierType amplifierType;
			if(buffer[5] < 0) data0 = buffer[5]+256;
			else data0 = buffer[5];
			amplifierType = EAmplifierType.int2Type(data0);
			if(buffer[6] < 0) data1 = buffer[6]+256;
			else data1 = buffer[6];
			if(buffer[7] < 0) data2 = buffer[7]+256;
			else data2 = buffer[7];
			if(buffer[8] < 0) data3 = buffer[8]+256;
			else data3 = buffer[8];
			if(buffer[9] < 0) data4 = buffer[9]+256;
			else data4 = buffer[9];
			if(buffer[10] < 0) data5 = buffer[10]+256;
			else data5 = buffer[10];
			if(buffer[11] < 0) data6 = buffer[11]+256;
			else data6 = buffer[11];
			if(buffer[12] < 0) data7 = buffer[12]+256;
			else data7 = buffer[12];
			opdr.setAmplifierType(amplifierType);
			opdr.setVolume(data1);
			opdr.setBalance(data2);
			opdr.setFader(data3);
			opdr.setBass(data4);
			opdr.setMiddle(data5);
			opdr.setTreble(data6);
			opdr.setVolumeChangeWithSpeee(data7);
			if(callback != null)
				this.callback.canBoxBackData(opdr);
		}
		else
		{
			errorCallback("invalid buffer " + Utils.byteArrayToHexString(buffer)
			+ " in handOcarPowerDisplayBuffer()");
		}

	}
	private void handOcarMediaBoxStatusBuffer(byte[] buffer)
	{
		// Reads indices 5 to 14, so 15 bytes are required.
		if(buffer != null && buffer.length >= 15)
		{
			Log.d("buffer:: ", Utils.byteArrayToHexString(buffer));
			ResponseOcarMediaBoxStatus ombsr = new ResponseOcarMediaBoxStatus();
			ombsr.setResponseServerType(ResponseServerType.OCAR_MEDIA_BOX_STATUS_DISPLAY);
			int data0 = 0,data1 = 0,data2 = 0,data3 = 0,data4 = 0,data5 = 0,data6 = 0,data7 = 0,data8 = 0,data9 = 0;
			boolean hasMediaBox;
			EPlayMode playMode;
			ERepeatMode repeatMode;
			EPlayStatus playStatus;
			//是否有专用CD CHANGE盒
			if(buffer[5] < 0) data0 = buffer[5]+256;
			else data0 = buffer[5];
			// Bit 7 signals a media box. The play mode is passed to int2Type still in place, not
			// shifted, so its possible values are 0, 4, 8 or 12. The repeat mode uses bits 1 and
			// 0, giving 0–3. The whole byte at index 6 becomes the play status.
			hasMediaBox= ((data0 & 0x80) >> 7 == 1?true:false);
			//播放模式
			playMode = EPlayMode.int2Type(data0 & 0x0C);
			//循环播放模式
			repeatMode = ERepeatMode.int2Type(data0 & 0x03);
			//播放状态
			if(buffer[6] < 0) data1 = buffer[6]+256;
			else data1 = buffer[6];
			playStatus =EPlayStatus.int2Type(data1);
			if(buffer[7] < 0) data2 = buffer[7]+256;
			else data2 = buffer[7];
			if(buffer[8] < 0) data3 = buffer[8]+256;
			else data3 = buffer[8];
			if(buffer[9] < 0) data4 = buffer[9]+256;
			else data4 = buffer[9];
			if(buffer[10] < 0) data5 = buffer[10]+256;
			else data5 = buffer[10];
			if(buffer[11] < 0) data6 = buffer[11]+256;
			else data6 = buffer[11];
			if(buffer[12] < 0) data7 = buffer[12]+256;
			else data7 = buffer[12];
			if(buffer[13] < 0) data8 = buffer[13]+256;
			else data8 = buffer[13];
			if(buffer[14] < 0) data9 = buffer[14]+256;
			else data9 = buffer[14];
			//当前曲目序号
			int trackIndex = data2 *256 + data3;
			// Each of the four counters is a big-endian 16-bit pair. For example, 0x01 and 0x2C
			// give 1*256+44 = 300. When both bytes of a pair are 0xFF, the value 65535 is replaced
			// by -1, which marks it as unknown.
			if(data2 == 0xFF && data3 == 0xFF) trackIndex = -1;
			//总曲目数
			int totalTrack = data4 *256 + data5;
			// Same 0xFFFF-to-minus-one rule as the track index, applied to indices 9 and 10.
			if(data4 == 0xFF && data5 == 0xFF) totalTrack = -1;
			//当前播放时间
			int currentTime = data6 *256 + data7;
			// Current time uses indices 11 and 12, with the same sentinel rule.
			if(data6 == 0xFF && data7 == 0xFF) currentTime = -1;
			//总时间
			int totalTime = data8 *256 + data9;
			// Total time uses indices 13 and 14, with the same sentinel rule.
			if(data8 == 0xFF && data9 == 0xFF) totalTime = -1;
			ombsr.setHasMediaBox(hasMediaBox);
			ombsr.setPlayMode(playMode);
			ombsr.setRepeatMode(repeatMode);
			ombsr.setPlayStatus(playStatus);
			ombsr.setTrackIndex(trackIndex);
			ombsr.setTotalTrack(totalTrack);
			ombsr.setCurrentTime(currentTime);
			ombsr.setTotalTime(totalTime);
			if(callback != null)
				this.callback.canBoxBackData(ombsr);
		}
		else
		{
			errorCallback("invalid buffer " + Utils.byteArrayToHexString(buffer)
			+ " in handOcarMediaBoxStatusBuffer()");
		}

	}
	private void handOcarMediaBoxStringBuffer(byte[] buffer)
	{
		// Bit 6 of index 5 means playing, bit 5 means folder, and the low nibble selects the
		// string type; bit 7 and bit 4 are not read. Only the low nibble of index 6 is used as the
		// menu list count, so the count is limited to 0–15.
		if(buffer != null && buffer.length >= 7)
		{
			Log.d("buffer:: ", Utils.byteArrayToHexString(buffer));
			ResponseOcarMediaBoxString ombsr = new ResponseOcarMediaBoxString();
			ombsr.setResponseServerType(ResponseServerType.OCAR_MEDIA_BOX_STRING_DISPLAY);
			int data0 = 0,data1 = 0;
			boolean isPlaying = false,isFolder = false;
			EStringType stringType;
			if(buffer[5] < 0) data0 = buffer[5]+256;
			else data0 = buffer[5];
			if(buffer[6] < 0) data1 = buffer[6]+256;
			else data1 = buffer[6];
			isPlaying = ((data0 & 0x40) >> 6 == 1?true:false);
			isFolder = ((data0 & 0x20) >> 5 == 1?true:false);
			stringType = EStringType.int2Type(data0 & 0x0F);
			ombsr.setPlaying(isPlaying);
			ombsr.setFolder(isFolder);
			ombsr.setStringType(stringType);
			ombsr.setMenuListCount(data1 & 0x0F);
			if(callback != null)
				this.callback.canBoxBackData(ombsr);
		}
		else
		{
			errorCallback("invalid buffer " + Utils.byteArrayToHexString(buffer)
			+ " in handOcarMediaBoxStringBuffer()");
		}

	}
	/**
	 * Only the byte at index 6 is decoded; index 5 is not read.
	 */
	private void handCarStatusDisplayBuffer1(byte[] buffer)
	{
		if(buffer != null && buffer.length >= 7)
		{
			Log.d("buffer:: ", Utils.byteArrayToHexString(buffer));
			ResponseCarStatusDisplay1 csdr = new ResponseCarStatusDisplay1();
			csdr.setResponseServerType(ResponseServerType.CAR_STATUS_DISPLAY_1);
			int data1 = 0;
			boolean buckleUp = false,handBrakeDown = false,leanerNoraml = false;
			int door_L_F = 0,door_R_F = 0,door_L_R = 0,door_R_R = 0,door_B = 0;
			if(buffer[6] < 0) data1 = buffer[6]+256;
			else data1 = buffer[6];
			// The first three flags are active-low: a cleared bit means true. For example, 0x00
			// gives buckled up, leaner normal and hand brake down.
			buckleUp = ((data1 & 0x80) >> 7 == 0?true:false);
			leanerNoraml = ((data1 & 0x40) >> 6 == 0?true:false);
			handBrakeDown = ((data1 & 0x20) >> 5 == 0?true:false);
			//尾门
			door_B = ((data1 & 0x10) >> 4 == 0?0:1);
			door_R_R = ((data1 & 0x08) >> 3 == 0?0:1);
			door_L_R = ((data1 & 0x04) >> 2 == 0?0:1);
			door_R_F = ((data1 & 0x02) >> 1 == 0?0:1);
			door_L_F = ((data1 & 0x01) == 0?0:1);
			int[] doorStatus = {door_B,door_R_R,door_L_R,door_R_F,door_L_F};
			csdr.setBuckleUp(buckleUp);
			csdr.setHandBrakeDown(handBrakeDown);
			csdr.setDoorStatus(doorStatus);
			csdr.setLeanerNoraml(leanerNoraml);
			if(callback != null)
				this.callback.canBoxBackData(csdr);
		}
		else
		{
			errorCallback("invalid buffer " + Utils.byteArrayToHexString(buffer)
			+ " in handCarStatusDisplayBuffer1()");
		}

	}
	private void handCarStatusDisplayBuffer2(byte[] buffer)
	{
		// Reads indices 6 to 17; index 5 is skipped.
		if(buffer != null && buffer.length >= 19)
		{
			Log.d("buffer:: ", Utils.byteArrayToHexString(buffer));
			ResponseCarStatusDisplay2 csdr = new ResponseCarStatusDisplay2();
			csdr.setResponseServerType(ResponseServerType.CAR_STATUS_DISPLAY_2);
			int data0 = 0,data1 = 0,data2 = 0,data3 = 0,data4 = 0,data5 = 0,data6 = 0,data7 = 0,data8 = 0,data9 = 0,data10 = 0,data11 = 0;
			int engineSpeed = 0,remainL = 0,mileAge = 0;
			float batteryVoltage = 0,instantaneousSpeed = 0,outTemp = 0;
			if(buffer[6] < 0) data0 = buffer[6]+256;
			else data0 = buffer[6];
			if(buffer[7] < 0) data1 = buffer[7]+256;
			else data1 = buffer[7];
			// Engine speed is big-endian unsigned: 0x0B and 0xB8 give 11*256+184 = 3000.
			engineSpeed = data0 * 256 + data1;
			if(buffer[8] < 0) data2 = buffer[8]+256;
			else data2 = buffer[8];
			if(buffer[9] < 0) data3 = buffer[9]+256;
			else data3 = buffer[9];
			// Scaled by 0.01: 0x27 and 0x10 give 10000, which becomes 100.0.
			instantaneousSpeed = ((data2 * 256 + data3) * 0.01f);
			if(buffer[10] < 0) data4 = buffer[10]+256;
			else data4 = buffer[10];
			if(buffer[11] < 0) data5 = buffer[11]+256;
			else data5 = buffer[11];
			// Scaled by 0.01 as well: 0x04 and 0xD8 give 1240, which becomes 12.4.
			batteryVoltage = (data4 * 256 + data5) * 0.01f;
			// outside temperature bytes, kept signed
			data6 = buffer[12];
			data7 = buffer[13];
			
			// The log runs before data7 is made unsigned below, so a low byte above 0x7F is logged
			// as a negative number.
			Log.d("buffer::", "data8="+data6+"  data9="+data7);
			
			if(buffer[14] < 0) data8 = buffer[14]+256;
			else data8 = buffer[14];
			if(buffer[15] < 0) data9 = buffer[15]+256;
			else data9 = buffer[15];
			if(buffer[16] < 0) data10 = buffer[16]+256;
			else data10 = buffer[16];
			if(buffer[17] < 0) data11 = buffer[17]+256;
			else data11 = buffer[17];
			// The low byte is made unsigned here, but the high byte stays signed so that its sign
			// can choose the formula. A negative high byte gives -(low)*0.1 and ignores the rest
			// of its value, so 0xFF with 0x32 gives -5.0. Otherwise the big-endian pair is scaled
			// by 0.1, so 0x00 with 0xFA gives 25.0.
			if(data7 < 0) data7 = 256+data7;
			if(data6 < 0)
				outTemp=-data7 * 0.1f;
			else
				outTemp=(data6 * 256 + data7) * 0.1f;
			// Mileage is a 24-bit big-endian value from indices 14 to 16: 0x01, 0x00 and 0x00 give
			// 65536.
			mileAge = data8 * 256*256 + data9 * 256 + data10;
			// The remaining amount is the raw unsigned byte at index 17, with no scaling.
			remainL = data11;
			csdr.setEngineSpeed(engineSpeed);
			csdr.setBatteryVoltage(batteryVoltage);
			csdr.setInstantaneousSpeed(instantaneousSpeed);
			csdr.setOutTemp(outTemp);
			csdr.setMileAge(mileAge);
			csdr.setRemainL(remainL);
			if(callback != null)
				this.callback.canBoxBackData(csdr);
		}
		else
		{
			errorCallback("invalid buffer " + Utils.byteArrayToHexString(buffer)
			+ " in handCarStatusDisplayBuffer2()");
		}

	}
	private void handCarStatusDisplayBuffer3(byte[] buffer)
	{
		// Reads only index 6. Unlike display 1, these flags are active-high: bit 7 set means low
		// oil and bit 6 set means low battery, so 0xC0 sets both.
		if(buffer != null && buffer.length >=7)
		{
			Log.d("buffer:: ", Utils.byteArrayToHexString(buffer));
			ResponseCarStatusDisplay3 csdr = new ResponseCarStatusDisplay3();
			csdr.setResponseServerType(ResponseServerType.CAR_STATUS_DISPLAY_3);
			int data0 = 0;
			boolean lowOil = false,lowBattery = false;
			if(buffer[6] < 0) data0 = buffer[6]+256;
			else data0 = buffer[6];
			lowOil = ((data0 & 0x80) >> 7 == 0?false:true);
			lowBattery = ((data0 & 0x40) >> 6 == 0?false:true);
			csdr.setLowBattery(lowBattery);
			csdr.setLowOil(lowOil);
			if(callback != null)
				this.callback.canBoxBackData(csdr);
		}
		else
		{
			errorCallback("invalid buffer " + Utils.byteArrayToHexString(buffer)
			+ " in handCarStatusDisplayBuffer3()");
		}

	}
	private void handHandBrakeStatus(byte[] buffer)
	{
		// Requires 7 bytes but reads only index 5. The value 0 means the hand brake is down and 1
		// means it is up.
		if(buffer != null && buffer.length >= 7)
		{
			Log.d("buffer:: ", Utils.byteArrayToHexString(buffer));
			ResponseHandbrakeStatus rhs = new ResponseHandbrakeStatus();
			rhs.setResponseServerType(ResponseServerType.HAND_BRAKE_STATUS);
			int data0 = 0;
			if(buffer[5] < 0) data0 = buffer[5]+256;
			else data0 = buffer[5];
			boolean handBrakeDown = false;
			if(data0 == 0x00) handBrakeDown=true;
			else if(data0 == 0x01)	handBrakeDown = false;
			else 
			{
				// Any other value is reported as an error, and the method returns without
				// delivering a response.
				errorCallback("invalid hand brake status " + data0);
				return;
			}
			rhs.setHandBrakeDown(handBrakeDown);
			if(callback != null)callback.canBoxBackData(rhs);
		}
		else
		{
			errorCallback("invalid buffer " + Utils.byteArrayToHexString(buffer)
			+ " in handHandBrakeStatus()");
		}

	}

	/**
	 * Routes every decoding failure to fail. If no callback has been set, the message is
	 * discarded.
	 */
	private void errorCallback(String err)
	{
		if(callback != null)
			callback.fail(err);
	}

}
